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

/**
 * This component builds the same data graph as the boards component and gives a brand detail
 * presenter to each activity passed to inject.
 */
public final class DaggerBrandPresenterComponent implements BrandDetailComponent {
  private final AppModule appComponent;

  private final BrandDetailModule module;

  private h.a.a<Context> contextProvider;

  private h.a.a<String> stringProvider;

  private h.a.a<AppDatabase> databaseProvider;

  private h.a.a<DatabaseSource> daoProvider;

  private h.a.a<AppDao> localDataProvider;

  private h.a.a<String> tokenProvider;

  private h.a.a<AppPreferencesHelper> remoteDataSourceProvider;

  private h.a.a<Preferences> repositoryProvider;

  private h.a.a<ApiHeaders.PublicHeader> useCaseProvider;

  private h.a.a<ApiHeaders.ProtectedHeader> useCaseFactoryProvider;

  private h.a.a<ApiHeaders> useCaseGroupProvider;

  private h.a.a<CharmApiImpl> injectorProvider;

  private h.a.a<ApiService> viewModelProvider;

  private h.a.a<AppDataManager> interactorProvider;

  private h.a.a<AppStore> presenterProvider;

  /**
   * module and appComponent are stored before initialize, because createPresenter needs both on
   * every later inject call.
   */
  private DaggerBrandPresenterComponent(BrandDetailModule moduleParam, AppModule appComponentParam) {
    this.module = moduleParam;
    this.appComponent = appComponentParam;
    initialize(moduleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each line passes in fields assigned earlier in this method. Moving a line ahead of the one
   * that assigns its input hands the factory a null field.
   */
  private void initialize(final BrandDetailModule moduleParam, final AppModule appComponentParam) {
    // The database gets stringProvider and the preferences get tokenProvider. Both are String
    // providers, so a mix-up is not caught at compile time.
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    this.databaseProvider = f.a.a.a(AppDatabaseFactory.create(appComponentParam, stringProvider, this.contextProvider));
    this.daoProvider = f.a.a.a(DaoFactory.create(this.databaseProvider));
    this.localDataProvider = f.a.a.a(LocalDbFactory.create(appComponentParam, this.daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appComponentParam);
    // The repository and both header factories below all take this provider, so it has to come
    // first.
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(this.contextProvider, tokenProvider);
    this.repositoryProvider = f.a.a.a(ProvidedRepositoryFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseProvider = f.a.a.a(ProvidedViewModelFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseFactoryProvider = f.a.a.a(ProvidedPresenterFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseGroupProvider = f.a.a.a(AuthRepositoryFactory.create(this.useCaseProvider, this.useCaseFactoryProvider));
    this.injectorProvider = f.a.a.a(AuthRemoteSourceFactory.create(this.useCaseGroupProvider));
    this.viewModelProvider = f.a.a.a(ProvidedComponentFactory.create(appComponentParam, this.injectorProvider));
    // The local database, preferences and network branches all meet here in one data manager.
    this.interactorProvider = f.a.a.a(SignUpUseCaseFactory.create(this.localDataProvider, this.repositoryProvider, this.viewModelProvider));
    this.presenterProvider = f.a.a.a(ProvidedDataSourceFactory.create(appComponentParam, this.interactorProvider));
  }

  private BrandDetailActivity injectMembers(BrandDetailActivity instance) {
    // The activity gets its presenter only through this call. Until inject runs, its presenter
    // stays unset.
    BrandDetailActivityInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  @Override
  public void inject(BrandDetailActivity activity) {
    injectMembers(activity);
  }

  private BrandDetailPresenter createPresenter() {
    // Every inject call asks the module again and refetches the rx bus and utils from
    // appComponent. Only the AppStore provider is shared across calls.
    return ProvideBrandPresenterFactory.provide(module, this.presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  public static final class Builder {
    private AppModule appComponent;

    private BrandDetailModule module;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      f.a.b.b(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder module(BrandDetailModule module) {
      f.a.b.b(module);
      this.module = module;
      return this;
    }

    /**
     * If no module was given, a new BrandDetailModule is created and stored, so later build()
     * calls on this builder reuse it. appComponent must have been set.
     */
    public BrandDetailComponent build() {
      if (module == null) {
        this.module = new BrandDetailModule();
      }
      f.a.b.a(appComponent, AppModule.class);
      return new DaggerBrandPresenterComponent(module, appComponent);
    }
  }
}
