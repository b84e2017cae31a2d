/*
 * Builds the object graph that a BrandDetailActivity needs and gives the activity a
 * BrandDetailPresenter. The Builder takes a required AppModule and an optional BrandDetailModule.
 * The constructor stores both and runs initialize, which links providers from the database name,
 * context and token strings, through the local DAO, preference helper, API headers and API
 * service, to an AppDataManager and finally an AppStore. Each inject call asks
 * ProvideBrandPresenterFactory for a new presenter built from that AppStore plus a disposable
 * container and a scheduler provider taken from the AppModule.
 */
package com.torreren.android.brand.detail.contract;

import android.content.Context;

import com.torreren.android.brand.detail.presenter.BrandDetailPresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.di.module.AppDatabaseFactory;
import com.torreren.android.di.module.AppModule;
import com.torreren.android.di.module.ContextFactory;
import com.torreren.android.di.module.LocalDbFactory;
import com.torreren.android.di.module.ProvidedComponentFactory;
import com.torreren.android.di.module.ProvidedDataSourceFactory;
import com.torreren.android.di.module.ProvidedNameFactory;
import com.torreren.android.di.module.ProvidedPresenterFactory;
import com.torreren.android.di.module.ProvidedRepositoryFactory;
import com.torreren.android.di.module.ProvidedRxBusFactory;
import com.torreren.android.di.module.ProvidedStringFactory;
import com.torreren.android.di.module.ProvidedUtilsFactory;
import com.torreren.android.di.module.ProvidedViewModelFactory;
import com.torreren.android.ui.brand.activity.view.BrandDetailActivity;
import com.torreren.android.ui.brand.activity.view.BrandDetailActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerBrandPresenterComponent implements BrandDetailComponent {
  /**
   * Kept after construction because createPresenter reads the disposable container and scheduler
   * provider from it on every injection.
   */
  private final AppModule appComponent;

  private final BrandDetailModule module;

  private Provider<Context> contextProvider;

  private Provider<String> stringProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> localDataProvider;

  /**
   * A second String provider, separate from stringProvider: this one feeds AuthDataSourceFactory,
   * while stringProvider feeds AppDatabaseFactory.
   */
  private Provider<String> tokenProvider;

  private Provider<AppPreferencesHelper> remoteDataSourceProvider;

  private Provider<Preferences> repositoryProvider;

  /**
   * Provides ApiHeaders.PublicHeader, whatever the field name says; the next two fields likewise
   * hold header providers.
   */
  private Provider<ApiHeaders.PublicHeader> useCaseProvider;

  private Provider<ApiHeaders.ProtectedHeader> useCaseFactoryProvider;

  private Provider<ApiHeaders> useCaseGroupProvider;

  private Provider<CharmApiImpl> injectorProvider;

  private Provider<ApiService> viewModelProvider;

  private Provider<AppDataManager> interactorProvider;

  private Provider<AppStore> presenterProvider;

  private DaggerBrandPresenterComponent(BrandDetailModule moduleParam, AppModule appComponentParam) {
    this.module = moduleParam;
    this.appComponent = appComponentParam;
    initialize(moduleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each factory receives the provider fields assigned above it; moving a
   * line above its dependencies would pass null in place of a provider.
   */
  private void initialize(final BrandDetailModule moduleParam, final AppModule appComponentParam) {
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    // DoubleCheck.provider memoizes the first result, so within this component all dependants
    // share one AppDatabase; the same holds for each provider wrapped this way below.
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appComponentParam, stringProvider, this.contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.create(this.databaseProvider));
    this.localDataProvider = DoubleCheck.provider(LocalDbFactory.create(appComponentParam, this.daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appComponentParam);
    // Not wrapped in DoubleCheck, so nothing here caches the AppPreferencesHelper; the repository
    // provider and both header providers each reach AuthDataSourceFactory through their own get()
    // calls.
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(this.contextProvider, tokenProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseFactoryProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseGroupProvider = DoubleCheck.provider(AuthRepositoryFactory.create(this.useCaseProvider, this.useCaseFactoryProvider));
    this.injectorProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(this.useCaseGroupProvider));
    this.viewModelProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, this.injectorProvider));
    // AppDataManager joins the three branches built above: the local DAO, the preferences and the
    // API service.
    this.interactorProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(this.localDataProvider, this.repositoryProvider, this.viewModelProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, this.interactorProvider));
  }

  private BrandDetailActivity injectMembers(BrandDetailActivity instance) {
    // Each injection calls createPresenter, so injecting the same activity twice replaces its
    // presenter with a new one.
    BrandDetailActivityInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  @Override
  public void inject(BrandDetailActivity activity) {
    injectMembers(activity);
  }

  private BrandDetailPresenter createPresenter() {
    // presenterProvider.get() returns the memoized AppStore, but the disposable container and
    // scheduler provider come from direct AppModule calls on each invocation, and this component
    // caches neither.
    return ProvideBrandPresenterFactory.provide(module, this.presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  public static final class Builder {
    private AppModule appComponent;

    private BrandDetailModule module;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      // Rejects null at once, so a null AppModule fails here rather than at build().
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder module(BrandDetailModule module) {
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    /**
     * module may be left unset and then defaults to a new BrandDetailModule, but a missing
     * AppModule makes checkBuilderRequirement throw IllegalStateException before any provider is
     * created.
     */
    public BrandDetailComponent build() {
      if (module == null) {
        this.module = new BrandDetailModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new DaggerBrandPresenterComponent(module, appComponent);
    }
  }
}
