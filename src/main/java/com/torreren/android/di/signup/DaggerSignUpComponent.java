/*
 * Assembles a component that gives SignUpActivity a SignUpPresenter. Construction stores
 * SignUpModule and AppModule, then initialize links factory providers built from AppModule into
 * the AppStore provider signUpInteractor; the links wrapped in DoubleCheck produce at most one
 * object each per component. inject passes the activity a presenter from
 * SignUpPresenterProvider.providePresenter, which combines that AppStore with two values requested
 * from AppModule on each call. The private constructor is reached only through
 * SignUpComponentBuilder.build().
 */
package com.torreren.android.di.signup;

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
import com.torreren.android.signup.presenter.SignUpPresenter;
import com.torreren.android.ui.authentication.signup.view.SignUpActivity;
import com.torreren.android.ui.authentication.signup.view.SignUpActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerSignUpComponent implements SignUpComponent2 {
  /**
   * The providers are not final because initialize fills them in dependency order after the
   * constructor has stored the modules.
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

  private Provider<AppDataManager> signUpUseCase;

  private Provider<AppStore> signUpInteractor;

  /**
   * Only providePresenter reads signUpModule; initialize is given it but creates no provider from
   * it.
   */
  private final SignUpModule signUpModule;

  /**
   * Retained because providePresenter calls into AppModule again for every injected activity.
   */
  private final AppModule appModule;

  // Builds the provider graph; scoped bindings are wrapped in a double-check provider.
  @SuppressWarnings("unchecked")
  private void initialize(
      final SignUpModule signUpModuleParam, final AppModule appModuleParam) {
    // No DoubleCheck wraps baseUrl, retrofit or sessionKey, so this component keeps no cached copy
    // of them.
    this.baseUrl = ProvidedNameFactory.create(appModuleParam);
    this.retrofit = ContextFactory.create(appModuleParam);
    // Evaluated innermost first: database is built from baseUrl and retrofit, userDao wraps
    // database, and userLocalDataSource wraps the LocalDbFactory over userDao. baseUrl and
    // retrofit must therefore already hold providers.
    this.userLocalDataSource =
        DoubleCheck.provider(
            LocalDbFactory.create(
                appModuleParam, userDao = DoubleCheck.provider(DaoFactory.create(database = DoubleCheck.provider(
                    AppDatabaseFactory.create(appModuleParam, this.baseUrl, this.retrofit))))));
    // Assigned here because the following statement hands sessionKey and retrofit to
    // AuthDataSourceFactory.
    this.sessionKey = ProvidedStringFactory.create(appModuleParam);
    // authLocalDataSource is assigned inside this call and is not passed through DoubleCheck.provider.
    // apiService and localService read it next, so moving them above this statement would make
    // them read a null field.
    this.authRemoteApi =
        DoubleCheck.provider(
            ProvidedRepositoryFactory.create(
                appModuleParam,
                authLocalDataSource =
                    AuthDataSourceFactory.create(this.retrofit, this.sessionKey)));
    // apiService and localService share one uncached authLocalDataSource provider, but each has a
    // separate DoubleCheck, so they hold independent cached values.
    this.apiService =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, this.authLocalDataSource));
    this.localService =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, this.authLocalDataSource));
    // authRepository is built from apiService and localService, authRemoteSource from
    // authRepository, and userSession from authRemoteSource. This nesting requires both header
    // providers to be set first.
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
    // Placed last since it reads userLocalDataSource, authRemoteApi and userSession. signUpUseCase
    // is set inline, and signUpInteractor is the only provider built from it.
    this.signUpInteractor =
        DoubleCheck.provider(
            ProvidedDataSourceFactory.create(
                appModuleParam,
                signUpUseCase =
                    DoubleCheck.provider(
                        SignUpUseCaseFactory.create(
                            this.userLocalDataSource, this.authRemoteApi, this.userSession))));
  }

  @Override
  public void inject(SignUpActivity activity) {
    // injectSignUpActivity returns its argument, which is not used here; the presenter set on the
    // activity is the effect.
    injectSignUpActivity(activity);
  }

  private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
    // A new request for a presenter is made per injection; the component stores none, so each
    // activity receives the module's result for that call.
    SignUpActivityInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  private SignUpPresenter providePresenter() {
    // signUpInteractor.get() makes the DoubleCheck chain resolve an AppStore on first use and
    // return the same one afterwards. The AppModule calls are repeated on every injection.
    return SignUpPresenterProvider.providePresenter(
        signUpModule,
        this.signUpInteractor.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  private DaggerSignUpComponent(SignUpModule signUpModuleParam, AppModule appModuleParam) {
    this.signUpModule = signUpModuleParam;
    this.appModule = appModuleParam;
    // initialize is the final step, so all providers are in place before any inject call reads
    // signUpInteractor.
    initialize(signUpModuleParam, appModuleParam);
  }

  public static SignUpComponentBuilder builder() {
    return new SignUpComponentBuilder();
  }

  /**
   * Stores the modules until build(). Repeated setter calls overwrite the earlier value.
   */
  public static final class SignUpComponentBuilder {
    private SignUpModule signUpModule;

    private AppModule appModule;

    private SignUpComponentBuilder() {}

    public SignUpComponentBuilder signUpModule(SignUpModule signUpModule) {
      // A null module fails here with a NullPointerException rather than later in build().
      Preconditions.checkNotNull(signUpModule);
      this.signUpModule = signUpModule;
      return this;
    }

    public SignUpComponentBuilder appModule(AppModule appModule) {
      // Null is rejected immediately; an appModule that was never set is detected only in build().
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * signUpModule is optional and defaults to a new SignUpModule. appModule has no default and is
     * checked with Preconditions.checkBuilderRequirement before construction.
     */
    public SignUpComponent2 build() {
      if (signUpModule == null) {
        // The new module is kept in the builder, so later build() calls on this builder share it.
        this.signUpModule = new SignUpModule();
      }
      // Fails with IllegalStateException naming AppModule if no appModule was supplied.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Every call constructs a fresh component whose DoubleCheck caches are its own, so wrapped
      // objects like the AppDatabase are not shared across components.
      return new DaggerSignUpComponent(signUpModule, appModule);
    }
  }
}
