/*
 * Supplies a CardsFragment with a CardsPresenter by building the needed data layer and passing a
 * presenter to CardsPresenterInjector. The Builder requires an AppModule and creates a
 * TopCharmModule if none is given; construction then runs initialize once. initialize creates
 * providers in dependency order, starting from a name string, a token string and a context, and
 * building up to a single AppStore backed by an AppDataManager that joins the local DAO, the
 * preferences and the API service. inject creates a new CardsPresenter from that AppStore, with a
 * disposable container and a scheduler provider taken from the AppModule.
 */
package com.torreren.android.di.screen;

import android.content.Context;

import com.torreren.android.cards.adapter.CardsFragment;
import com.torreren.android.cards.adapter.CardsPresenterInjector;
import com.torreren.android.cards.presenter.CardsPresenter;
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerScreenPresenterComponent implements TopCharmComponent {
  /**
   * Needed beyond initialize because createPresenter calls ProvidedRxBusFactory and
   * ProvidedUtilsFactory with it on every injection.
   */
  private final AppModule appComponent;

  private final TopCharmModule module;

  /**
   * The fields are declared in a different order from their assignment in initialize; only the
   * assignment order matters, because each factory captures the provider references it is passed.
   */
  private Provider<String> stringProvider;

  private Provider<String> tokenProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> localDataProvider;

  private Provider<Context> contextProvider;

  /**
   * Holds an ApiHeaders.PublicHeader provider; the name does not match the type, and the same
   * applies to the header fields that follow.
   */
  private Provider<ApiHeaders.PublicHeader> useCaseProvider;

  private Provider<ApiHeaders.ProtectedHeader> useCaseFactoryProvider;

  private Provider<ApiHeaders> useCaseGroupProvider;

  private Provider<CharmApiImpl> injectorProvider;

  private Provider<ApiService> viewModelProvider;

  private Provider<AppDataManager> interactorProvider;

  private Provider<AppStore> presenterProvider;

  private Provider<AppPreferencesHelper> remoteDataSourceProvider;

  private Provider<Preferences> repositoryProvider;

  private DaggerScreenPresenterComponent(TopCharmModule moduleParam,
                                         AppModule appComponentParam) {
    this.module = moduleParam;
    this.appComponent = appComponentParam;
    initialize(moduleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once from the constructor; contextProvider is created before databaseProvider and
   * remoteDataSourceProvider because both factories are passed it.
   */
  private void initialize(final TopCharmModule moduleParam, final AppModule appComponentParam) {
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    // DoubleCheck caches the first AppDatabase produced and returns it on each later get(), giving
    // one database per component instance; the other DoubleCheck lines below behave the same way.
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appComponentParam, stringProvider, this.contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.create(this.databaseProvider));
    this.localDataProvider = DoubleCheck.provider(LocalDbFactory.create(appComponentParam, this.daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appComponentParam);
    // Not wrapped in DoubleCheck, so each of the three providers on the next lines that depends on
    // it triggers its own AuthDataSourceFactory lookup.
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(this.contextProvider, tokenProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseFactoryProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseGroupProvider = DoubleCheck.provider(AuthRepositoryFactory.create(this.useCaseProvider, this.useCaseFactoryProvider));
    this.injectorProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(this.useCaseGroupProvider));
    this.viewModelProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, this.injectorProvider));
    // The AppDataManager is built once from the cached AppDao, Preferences and ApiService, and the
    // following line wraps it as the AppStore that createPresenter uses.
    this.interactorProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(this.localDataProvider, this.repositoryProvider, this.viewModelProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, this.interactorProvider));
  }

  private CardsFragment injectMembers(CardsFragment instance) {
    // Called on every inject, so each injection gives the fragment a new CardsPresenter and
    // replaces any earlier one.
    CardsPresenterInjector.setPresenter(instance, createPresenter());
    return instance;
  }

  @Override
  public void inject(CardsFragment cardsFragment) {
    injectMembers(cardsFragment);
  }

  private CardsPresenter createPresenter() {
    // Only the AppStore comes from a cached provider; the disposable container and scheduler
    // provider are fetched from AppModule on each call.
    return ProvideScreenPresenterFactory.provide(module, this.presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  public static final class Builder {
    private TopCharmModule module;

    private AppModule appComponent;

    private Builder() {
    }

    public Builder module(TopCharmModule module) {
      // A null TopCharmModule throws a NullPointerException here rather than falling back to the
      // default created in build().
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    public Builder appComponent(AppModule appComponent) {
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    /**
     * If module was never set, a new TopCharmModule is used; if appComponent was never set,
     * checkBuilderRequirement throws IllegalStateException and no component is created.
     */
    public TopCharmComponent build() {
      if (module == null) {
        this.module = new TopCharmModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new DaggerScreenPresenterComponent(module, appComponent);
    }
  }
}
