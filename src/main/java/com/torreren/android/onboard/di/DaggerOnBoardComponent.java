package com.torreren.android.onboard.di;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.di.module.AppDatabaseFactory;
import com.torreren.android.di.module.AppModule;
import com.torreren.android.di.module.ContextFactory;
import com.torreren.android.di.module.ProvideApiServiceFactory;
import com.torreren.android.di.module.ProvideAppStoreFactory;
import com.torreren.android.di.module.ProvideDatabaseNameFactory;
import com.torreren.android.di.module.ProvideDatabaseSourceFactory;
import com.torreren.android.di.module.ProvideDisposableFactory;
import com.torreren.android.di.module.ProvidePreferenceNameFactory;
import com.torreren.android.di.module.ProvidePreferencesFactory;
import com.torreren.android.di.module.ProvideProtectedHeaderFactory;
import com.torreren.android.di.module.ProvidePublicHeaderFactory;
import com.torreren.android.di.module.ProvideSchedulerProviderFactory;
import com.torreren.android.onboarding.presenter.OnBoardPresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.manager.AppDataManagerFactory;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.manager.local.prefs.AppPreferencesHelperFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.manager.network.ApiHeadersFactory;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.manager.network.CharmApiImplFactory;
import com.torreren.android.ui.onboarding.view.OnBoardActivity;
import com.torreren.android.ui.onboarding.view.OnBoardActivityMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Object graph for OnBoardActivity. DoubleCheck providers keep one instance per component, so this
 * component has its own database, preferences, API service and store, separate from the other
 * components.
 */
public final class DaggerOnBoardComponent implements OnBoardComponent {
  private Provider<String> databaseNameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<DatabaseSource> databaseSourceProvider;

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

  private final OnBoardModule onBoardModule;

  private final AppModule appModule;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each line takes providers assigned above it, and moving one earlier would pass
   * a null field. Nothing scoped is constructed until its first get.
   */
  private void initialize(OnBoardModule onBoardModuleParam, AppModule appModuleParam) {
    databaseNameProvider = ProvideDatabaseNameFactory.create(appModuleParam);
    contextProvider = ContextFactory.create(appModuleParam);
    appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, databaseNameProvider, contextProvider));
    appDaoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    databaseSourceProvider = DoubleCheck.provider(ProvideDatabaseSourceFactory.create(appModuleParam, appDaoProvider));
    preferenceNameProvider = ProvidePreferenceNameFactory.create(appModuleParam);
    // Not scoped: a new preferences helper per request
    appPreferencesHelperProvider = AppPreferencesHelperFactory.create(contextProvider, preferenceNameProvider);
    // The three scoped consumers below each get the unscoped helper independently, so up to three
    // helper instances are created per component.
    preferencesProvider = DoubleCheck.provider(ProvidePreferencesFactory.create(appModuleParam, appPreferencesHelperProvider));
    protectedHeaderProvider = DoubleCheck.provider(ProvideProtectedHeaderFactory.create(appModuleParam, appPreferencesHelperProvider));
    publicHeaderProvider = DoubleCheck.provider(ProvidePublicHeaderFactory.create(appModuleParam, appPreferencesHelperProvider));
    apiHeadersProvider = DoubleCheck.provider(ApiHeadersFactory.create(protectedHeaderProvider, publicHeaderProvider));
    charmApiImplProvider = DoubleCheck.provider(CharmApiImplFactory.create(apiHeadersProvider));
    apiServiceProvider = DoubleCheck.provider(ProvideApiServiceFactory.create(appModuleParam, charmApiImplProvider));
    appDataManagerProvider = DoubleCheck.provider(AppDataManagerFactory.create(databaseSourceProvider, preferencesProvider, apiServiceProvider));
    appStoreProvider = DoubleCheck.provider(ProvideAppStoreFactory.create(appModuleParam, appDataManagerProvider));
  }

  private OnBoardActivity injectOnBoardActivity(OnBoardActivity activity) {
    OnBoardActivityMembersInjector.injectPresenter(activity, getOnBoardPresenter());
    return activity;
  }

  /**
   * Creates a new presenter per call, sharing only the component's AppStore. The disposable and
   * the scheduler provider are requested from the module methods on each call, not cached here.
   */
  private OnBoardPresenter getOnBoardPresenter() {
    return OnBoardPresenterFactory.providePresenter(onBoardModule, appStoreProvider.get(),
        ProvideDisposableFactory.provideDisposable(appModule),
        ProvideSchedulerProviderFactory.provideSchedulerProvider(appModule));
  }

  /**
   * Injecting the same activity again swaps in a freshly built presenter.
   */
  @Override
  public void inject(OnBoardActivity activity) {
    injectOnBoardActivity(activity);
  }

  private DaggerOnBoardComponent(OnBoardModule onBoardModuleParam, AppModule appModuleParam) {
    this.onBoardModule = onBoardModuleParam;
    this.appModule = appModuleParam;
    initialize(onBoardModuleParam, appModuleParam);
  }

  public static final class Builder {
    private OnBoardModule onBoardModule;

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
     * Throws IllegalStateException without appModule. The default OnBoardModule is stored on the
     * builder, so later builds reuse it, but every build gets its own scoped graph.
     */
    public OnBoardComponent build() {
      if (onBoardModule == null) {
        onBoardModule = new OnBoardModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerOnBoardComponent(onBoardModule, appModule);
    }

    /**
     * Optional. Null is rejected with NullPointerException, and leaving it unset makes build
     * create a default.
     */
    public Builder onBoardModule(OnBoardModule onBoardModule) {
      Preconditions.checkNotNull(onBoardModule);
      this.onBoardModule = onBoardModule;
      return this;
    }

    private Builder() {}
  }
}
