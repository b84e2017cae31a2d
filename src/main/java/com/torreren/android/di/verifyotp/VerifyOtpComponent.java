/*
 * Assembles a component that gives VerifyOTPActivity a LoginPresenter, using a
 * LoginPresenterProvider in the module role. The constructor records that object and AppModule,
 * then initialize wires AppModule factory providers into the AppStore provider
 * verifyOtpInteractor, with DoubleCheck limiting each wrapped object to one per component. inject
 * sets the activity's presenter from VerifyOtpPresenterProvider.providePresenter, fed by that
 * AppStore and two values fetched from AppModule per call. Components are created only by
 * VerifyOtpComponentBuilder.build().
 */
package com.torreren.android.di.verifyotp;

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
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiHeaders.ProtectedHeader;
import com.torreren.android.network.api.ApiHeaders.PublicHeader;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.ui.authentication.login.presenter.LoginPresenter;
import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivity;
import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class VerifyOtpComponent implements VerifyOtpActivityInjector {
  /**
   * initialize sets these providers after the constructor has stored the modules, each before a
   * later statement reads it, so they cannot be final.
   */
  private Provider<String> baseUrl;

  private Provider<Context> retrofit;

  private Provider<AppDatabase> database;

  private Provider<DatabaseSource> userDao;

  private Provider<AppDao> userLocalDataSource;

  private Provider<String> sessionKey;

  private Provider<AppPreferencesHelper> authLocalDataSource;

  private Provider<Preferences> authRemoteApi;

  private Provider<PublicHeader> apiService;

  private Provider<ProtectedHeader> localService;

  private Provider<ApiHeaders> authRepository;

  private Provider<CharmApiImpl> authRemoteSource;

  private Provider<ApiService> userSession;

  private Provider<AppDataManager> verifyOtpUseCase;

  private Provider<AppStore> verifyOtpInteractor;

  /**
   * Read only by providePresenter; initialize receives it yet builds no provider from it.
   */
  private final LoginPresenterProvider verifyOtpModule;

  /**
   * Still needed after initialize, since providePresenter asks AppModule for two arguments on each
   * injection.
   */
  private final AppModule appModule;

  // Builds the provider graph; scoped bindings are wrapped in a double-check provider.
  @SuppressWarnings("unchecked")
  private void initialize(
      final LoginPresenterProvider verifyOtpModuleParam, final AppModule appModuleParam) {
    // baseUrl, retrofit and sessionKey lack a DoubleCheck wrapper, so this component caches none
    // of their values.
    this.baseUrl = ProvidedNameFactory.create(appModuleParam);
    this.retrofit = ContextFactory.create(appModuleParam);
    // Resolved innermost first: database from baseUrl and retrofit, then userDao over database,
    // then userLocalDataSource over the LocalDbFactory. baseUrl and retrofit must therefore be
    // assigned above.
    this.userLocalDataSource =
        DoubleCheck.provider(
            LocalDbFactory.create(
                appModuleParam, userDao = DoubleCheck.provider(DaoFactory.create(database = DoubleCheck.provider(
                    AppDatabaseFactory.create(appModuleParam, this.baseUrl, this.retrofit))))));
    // Set before the next statement, which passes sessionKey and retrofit into
    // AuthDataSourceFactory.
    this.sessionKey = ProvidedStringFactory.create(appModuleParam);
    // authLocalDataSource is assigned inside this call without a DoubleCheck wrapper. apiService
    // and localService read it next, so this statement has to stay above them or they would
    // receive a null field.
    this.authRemoteApi =
        DoubleCheck.provider(
            ProvidedRepositoryFactory.create(
                appModuleParam,
                authLocalDataSource =
                    AuthDataSourceFactory.create(this.retrofit, this.sessionKey)));
    // apiService and localService read the same uncached authLocalDataSource but cache their
    // results in separate DoubleCheck wrappers.
    this.apiService =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, this.authLocalDataSource));
    this.localService =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, this.authLocalDataSource));
    // authRepository combines apiService and localService, authRemoteSource wraps it, and
    // userSession wraps the ProvidedComponentFactory over authRemoteSource, so both header
    // providers must already be set.
    this.userSession =
        DoubleCheck.provider(
            ProvidedComponentFactory.create(
                appModuleParam,
                authRemoteSource =
                    DoubleCheck.provider(
                        AuthRemoteSourceFactory.create(
                            authRepository =
                                DoubleCheck.provider(
                                    AuthRepositoryFactory.create(this.apiService, this.localService))))));
    // Last because it uses userLocalDataSource, authRemoteApi and userSession. verifyOtpUseCase is
    // assigned inline and only feeds verifyOtpInteractor.
    this.verifyOtpInteractor =
        DoubleCheck.provider(
            ProvidedDataSourceFactory.create(
                appModuleParam,
                verifyOtpUseCase =
                    DoubleCheck.provider(
                        SignUpUseCaseFactory.create(
                            this.userLocalDataSource, this.authRemoteApi, this.userSession))));
  }

  @Override
  public void inject(VerifyOTPActivity activity) {
    // The instance returned by injectVerifyOtpActivity is dropped; the assignment of the presenter
    // is the effect.
    injectVerifyOtpActivity(activity);
  }

  private VerifyOTPActivity injectVerifyOtpActivity(VerifyOTPActivity instance) {
    // A presenter is produced for every injection with no caching in this component, so each
    // activity gets the module's result for its own call.
    VerifyOTPActivityInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  private LoginPresenter providePresenter() {
    // The first verifyOtpInteractor.get() makes the DoubleCheck chain fetch an AppStore, and later
    // calls reuse it. The two AppModule calls are made again each time.
    return VerifyOtpPresenterProvider.providePresenter(
        verifyOtpModule,
        this.verifyOtpInteractor.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  private VerifyOtpComponent(LoginPresenterProvider verifyOtpModuleParam, AppModule appModuleParam) {
    this.verifyOtpModule = verifyOtpModuleParam;
    this.appModule = appModuleParam;
    // Running initialize last guarantees that every provider is set before inject can read
    // verifyOtpInteractor.
    initialize(verifyOtpModuleParam, appModuleParam);
  }

  public static VerifyOtpComponentBuilder builder() {
    return new VerifyOtpComponentBuilder();
  }

  /**
   * Collects the two modules for build(); calling a setter again replaces the stored value.
   */
  public static final class VerifyOtpComponentBuilder {
    private LoginPresenterProvider verifyOtpModule;

    private AppModule appModule;

    private VerifyOtpComponentBuilder() {}

    public VerifyOtpComponentBuilder verifyOtpModule(LoginPresenterProvider verifyOtpModule) {
      // Null fails immediately with a NullPointerException, not later inside build().
      Preconditions.checkNotNull(verifyOtpModule);
      this.verifyOtpModule = verifyOtpModule;
      return this;
    }

    public VerifyOtpComponentBuilder appModule(AppModule appModule) {
      // Null is rejected at once; an appModule that was never given is caught only when build()
      // runs.
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * LoginPresenterProvider acts as the module here, and a new one is created when none was
     * supplied. appModule has no default and goes through Preconditions.checkBuilderRequirement before the component is built.
     */
    public VerifyOtpActivityInjector build() {
      if (verifyOtpModule == null) {
        // The default is saved in the builder, so a second build() reuses this same
        // LoginPresenterProvider.
        this.verifyOtpModule = new LoginPresenterProvider();
      }
      // Throws IllegalStateException naming AppModule when appModule() was not called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each call yields a separate component with private DoubleCheck caches, so wrapped objects
      // such as the AppDatabase are never shared between two components.
      return new VerifyOtpComponent(verifyOtpModule, appModule);
    }
  }
}
