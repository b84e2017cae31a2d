/*
 * Builds the object graph that gives a login screen its presenter. A Builder takes an AppModule,
 * which is required, and a presenter factory, which is created if not given. The constructor then
 * links providers from the database and preferences, through the request headers and the API
 * service, up to a shared AppStore. Nothing is created while the providers are linked; objects
 * come into being only when attachActivity first pulls on appStoreProvider. Each component
 * instance holds its own scoped objects, so two components built from one AppModule produce two
 * separate databases and stores.
 */
package com.torreren.android.auth.mobile.contract;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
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
import com.torreren.android.auth.mobile.presenter.MobileAuthPresenter;
import com.torreren.android.ui.authentication.login.view.LoginActivity;
import com.torreren.android.ui.authentication.login.view.LoginActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The implemented interface is written with its full package because the simple name
 * LoginActivityInjector is already taken by the imported view-package class, whose injectPresenter
 * is used below.
 */
public final class DaggerLoginComponent implements com.torreren.android.auth.mobile.contract.LoginActivityInjector {
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> databaseSourceProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<String> preferencesNameProvider;

  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> repositoryProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> dataManagerProvider;

  private Provider<AppStore> appStoreProvider;

  private final MobileAuthPresenterFactory mobileAuthPresenterFactory;

  private final AppModule appModule;

  /**
   * Builds a new presenter on each call. The AppStore comes from the memoized provider, so every
   * presenter made by this component shares one store. The disposable container and the scheduler
   * source are requested from appModule on every call and are not cached here.
   */
  private MobileAuthPresenter createPresenter() {
    return LoginPresenterFactory.providePresenter(mobileAuthPresenterFactory, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  // Wires the provider graph; scoped providers are wrapped in DoubleCheck.
  private void initialize(final MobileAuthPresenterFactory mobileAuthPresenterFactory, final AppModule appModule) {
    // These two providers are not wrapped in DoubleCheck, so each get() goes back to appModule;
    // they only feed the database provider below.
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // Fields must be assigned in dependency order. Each factory keeps the provider object passed
    // to it, so a field passed before its own assignment would be kept as null and fail on the
    // first get().
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModule, nameProvider, contextProvider));
    this.databaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseSourceProvider));
    this.preferencesNameProvider = ProvidedStringFactory.create(appModule);
    // The preferences helper is not memoized here, so the repository and both header providers
    // each obtain their own helper the first time they are resolved.
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferencesNameProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModule, preferencesHelperProvider));
    this.publicHeaderProvider =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModule, preferencesHelperProvider));
    this.protectedHeaderProvider =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModule, preferencesHelperProvider));
    this.apiHeadersProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModule, charmApiProvider));
    // The data manager joins the three branches: the local DAO, the preferences repository and the
    // API service. It and everything beneath it are resolved on the first appStoreProvider.get().
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, repositoryProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, dataManagerProvider));
  }

  private LoginActivity injectActivity(LoginActivity activity) {
    LoginActivityInjector.injectPresenter(activity, createPresenter());
    return activity;
  }

  @Override
  public void attachActivity(LoginActivity activity) {
    injectActivity(activity);
  }

  /**
   * Only Builder.build calls this, and by then it has ensured that appModule is non-null and that
   * a presenter factory is present.
   */
  private DaggerLoginComponent(final MobileAuthPresenterFactory mobileAuthPresenterFactory, final AppModule appModule) {
    this.mobileAuthPresenterFactory = mobileAuthPresenterFactory;
    this.appModule = appModule;

    initialize(mobileAuthPresenterFactory, appModule);
  }

  public static final class Builder {
    private AppModule appModule;

    private MobileAuthPresenterFactory mobileAuthPresenterFactory;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException at once, so a null module is rejected here rather
      // than at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder mobileAuthPresenterFactory(
        MobileAuthPresenterFactory mobileAuthPresenterFactory) {
      this.mobileAuthPresenterFactory = Preconditions.checkNotNull(mobileAuthPresenterFactory);
      return this;
    }

    public com.torreren.android.auth.mobile.contract.LoginActivityInjector build() {
      // A missing presenter factory is not an error, because a default instance is created. A
      // missing appModule makes checkBuilderRequirement throw IllegalStateException.
      if (mobileAuthPresenterFactory == null) {
        this.mobileAuthPresenterFactory = new MobileAuthPresenterFactory();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerLoginComponent(mobileAuthPresenterFactory, appModule);
    }
  }
}
