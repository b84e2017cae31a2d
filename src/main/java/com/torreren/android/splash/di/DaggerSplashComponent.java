package com.torreren.android.splash.di;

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
import com.torreren.android.splash.presenter.SplashPresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.splash.view.SplashActivity;
import com.torreren.android.ui.splash.view.SplashActivityMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Object graph for SplashActivity. DoubleCheck providers keep one instance per component, so this
 * component has its own database, preferences, API service and store, separate from the other
 * components.
 */
public final class DaggerSplashComponent implements SplashComponent {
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

  private final SplashModule splashModule;

  private final AppModule appModule;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each line takes providers assigned above it, and moving one earlier would pass
   * a null field. Nothing scoped is constructed until its first get.
   */
  private void initialize(SplashModule splashModuleParam, AppModule appModuleParam) {
    databaseNameProvider = ProvidedNameFactory.create(appModuleParam);
    contextProvider = ContextFactory.create(appModuleParam);
    appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, databaseNameProvider, contextProvider));
    appDaoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    databaseSourceProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, appDaoProvider));
    preferenceNameProvider = ProvidedStringFactory.create(appModuleParam);
    // Not scoped: a new preferences helper per request
    appPreferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferenceNameProvider);
    // The three scoped consumers below each get the unscoped helper independently, so up to three
    // helper instances are created per component.
    preferencesProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, appPreferencesHelperProvider));
    protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, appPreferencesHelperProvider));
    publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, appPreferencesHelperProvider));
    apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    charmApiImplProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, charmApiImplProvider));
    appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(databaseSourceProvider, preferencesProvider, apiServiceProvider));
    appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  private SplashActivity injectSplashActivity(SplashActivity activity) {
    SplashActivityMembersInjector.injectPresenter(activity, getSplashPresenter());
    return activity;
  }

  /**
   * Creates a new presenter per call, sharing only the component's AppStore.
   */
  private SplashPresenter getSplashPresenter() {
    return Preconditions.checkNotNullFromProvides(splashModule.provideSplashPresenter(appStoreProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule)));
  }

  /**
   * Injecting the same activity again swaps in a freshly built presenter.
   */
  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  private DaggerSplashComponent(SplashModule splashModuleParam, AppModule appModuleParam) {
    this.splashModule = splashModuleParam;
    this.appModule = appModuleParam;
    initialize(splashModuleParam, appModuleParam);
  }

  public static final class Builder {
    private SplashModule splashModule;

    private AppModule appModule;

    /**
     * Required. Null throws NullPointerException right away.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * Throws IllegalStateException without appModule. The default SplashModule is stored on the
     * builder, so later builds reuse it, but every build gets its own scoped graph.
     */
    public SplashComponent build() {
      if (splashModule == null) {
        splashModule = new SplashModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerSplashComponent(splashModule, appModule);
    }

    /**
     * Optional. Null is rejected with NullPointerException, and leaving it unset makes build
     * create a default.
     */
    public Builder splashModule(SplashModule splashModule) {
      Preconditions.checkNotNull(splashModule);
      this.splashModule = splashModule;
      return this;
    }

    private Builder() {}
  }
}
