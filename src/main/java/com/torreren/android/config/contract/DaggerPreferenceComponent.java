package com.torreren.android.config.contract;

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
import com.torreren.android.config.presenter.ConfigPresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.preference.view.FullConfigActivity;
import com.torreren.android.ui.preference.view.FullConfigActivityMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Object graph for FullConfigActivity. DoubleCheck providers keep one instance per component, so this
 * component has its own database, preferences, API service and store, separate from the other
 * components.
 */
public final class DaggerPreferenceComponent implements ConfigActivityListener {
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

  private final ConfigPresenterModule configPresenterModule;

  private final AppModule appModule;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each line takes providers assigned above it, and moving one earlier would pass
   * a null field. Nothing scoped is constructed until its first get.
   */
  private void initialize(ConfigPresenterModule configPresenterModuleParam, AppModule appModuleParam) {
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

  private FullConfigActivity injectFullConfigActivity(FullConfigActivity activity) {
    FullConfigActivityMembersInjector.injectPresenter(activity, getConfigPresenter());
    return activity;
  }

  /**
   * Creates a new presenter per call, sharing only the component's AppStore.
   */
  private ConfigPresenter getConfigPresenter() {
    return Preconditions.checkNotNullFromProvides(configPresenterModule.providePresenter(appStoreProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule)));
  }

  /**
   * Injecting the same activity again swaps in a freshly built presenter.
   */
  @Override
  public void bindActivity(FullConfigActivity activity) {
    injectFullConfigActivity(activity);
  }

  private DaggerPreferenceComponent(ConfigPresenterModule configPresenterModuleParam, AppModule appModuleParam) {
    this.configPresenterModule = configPresenterModuleParam;
    this.appModule = appModuleParam;
    initialize(configPresenterModuleParam, appModuleParam);
  }

  public static final class Builder {
    private ConfigPresenterModule configPresenterModule;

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
     * Throws IllegalStateException without appModule. The default ConfigPresenterModule is stored on the
     * builder, so later builds reuse it, but every build gets its own scoped graph.
     */
    public ConfigActivityListener build() {
      if (configPresenterModule == null) {
        configPresenterModule = new ConfigPresenterModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerPreferenceComponent(configPresenterModule, appModule);
    }

    /**
     * Optional. Null is rejected with NullPointerException, and leaving it unset makes build
     * create a default.
     */
    public Builder configPresenterModule(ConfigPresenterModule configPresenterModule) {
      Preconditions.checkNotNull(configPresenterModule);
      this.configPresenterModule = configPresenterModule;
      return this;
    }

    private Builder() {}
  }
}
