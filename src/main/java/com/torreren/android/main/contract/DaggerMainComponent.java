/*
 * Supplies a HomePresenter to MainActivity. The builder requires an AppModule and creates a
 * HomeModule when none is given. The constructor then runs initialize, linking providers from
 * database name and context through the database, preferences, headers and ApiService to a cached
 * AppStore. inject builds a presenter from that AppStore and the module's RxBus and Utils values,
 * then passes it to MainActivityInjector. The DoubleCheck caches live in this component instance
 * only.
 */
package com.torreren.android.main.contract;

import android.content.Context;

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
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.main.presenter.HomePresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.mainactivity.ui.MainActivity;
import com.torreren.android.ui.mainactivity.ui.MainActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerMainComponent implements MainComponent {
  private Provider<String> databaseNameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> appDaoProvider;

  private Provider<AppDao> databaseSourceProvider;

  private Provider<String> preferenceNameProvider;

  private Provider<AppPreferencesHelper> appPreferencesHelperProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiImplProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> appDataManagerProvider;

  private Provider<AppStore> appStoreProvider;

  private final HomeModule homeModule;

  private final AppModule appModule;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignments follow dependency order: a factory given a provider field that is assigned later
   * in this method would receive null. Only the providers wrapped in DoubleCheck cache their first
   * result; the name, context and helper providers run each time they are asked.
   */
  private void initialize(HomeModule homeModuleParam, AppModule appModuleParam) {
    databaseNameProvider = ProvidedNameFactory.create(appModuleParam);
    contextProvider = ContextFactory.create(appModuleParam);
    // DoubleCheck keeps the first get() result and returns it afterwards for this component.
    appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, databaseNameProvider, contextProvider));
    appDaoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    databaseSourceProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, appDaoProvider));
    preferenceNameProvider = ProvidedStringFactory.create(appModuleParam);
    // Not scoped: a new preferences helper per request
    appPreferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferenceNameProvider);
    // The preferences, protected-header and public-header providers each request the helper on
    // their own through the unscoped provider.
    preferencesProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, appPreferencesHelperProvider));
    protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, appPreferencesHelperProvider));
    publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, appPreferencesHelperProvider));
    // Needs both header providers assigned above; the API implementation and ApiService then wrap
    // it in turn.
    apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    charmApiImplProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, charmApiImplProvider));
    // Joins the AppDao, Preferences and ApiService chains; nothing else here consumes those three
    // providers.
    appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(databaseSourceProvider, preferencesProvider, apiServiceProvider));
    appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  /**
   * Requests a new presenter on every inject and hands it to MainActivityInjector.
   */
  private MainActivity injectMainActivity(MainActivity activity) {
    MainActivityInjector.injectPresenter(activity, getHomePresenter());
    return activity;
  }

  /**
   * Nothing caches the presenter. Every call passes the scoped AppStore, plus RxBus and Utils
   * values read straight from the module, to MainPresenterFactory, where RxBus fills the
   * CompositeDisposable parameter and Utils the SchedulerProvider. A null from
   * provideHomePresenter ends in a NullPointerException.
   */
  private HomePresenter getHomePresenter() {
    return MainPresenterFactory.providePresenter(homeModule, appStoreProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  /**
   * Both modules are stored since getHomePresenter reads them per request; initialize uses only
   * the AppModule.
   */
  private DaggerMainComponent(HomeModule homeModuleParam, AppModule appModuleParam) {
    this.homeModule = homeModuleParam;
    this.appModule = appModuleParam;
    initialize(homeModuleParam, appModuleParam);
  }

  public static final class Builder {
    private HomeModule homeModule;

    private AppModule appModule;

    /**
     * Null throws NullPointerException at once; a repeat call replaces the earlier value.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * A missing HomeModule gets a default instance; a missing AppModule throws
     * IllegalStateException because most providers in initialize use it.
     */
    public MainComponent build() {
      if (homeModule == null) {
        homeModule = new HomeModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerMainComponent(homeModule, appModule);
    }

    /**
     * Lets callers supply their own HomeModule instead of the default; null is rejected.
     */
    public Builder homeModule(HomeModule homeModule) {
      Preconditions.checkNotNull(homeModule);
      this.homeModule = homeModule;
      return this;
    }

    private Builder() {}
  }
}
