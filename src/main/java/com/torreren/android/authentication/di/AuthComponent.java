/*
 * Assembles the dependencies behind the sign-in presenter of an AuthBottomSheet. Builder.build
 * requires an AppModule and supplies a default SignInPresenterFactory. The constructor then links
 * providers from the local database and preferences, through the API headers and the API service,
 * to the data manager and the AppStore. Each attachView call creates a new SignInPresenter over
 * the one AppStore this component holds and writes it into the sheet through AskQuestionInjector.
 * Scoped objects live per component instance, so a second AuthComponent builds its own database,
 * API service and store.
 */
package com.torreren.android.authentication.di;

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
import com.torreren.android.authentication.bottomsheet.AskQuestionInjector;
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet;
import com.torreren.android.authentication.presenter.SignInPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthComponent implements SignInAttachListener {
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

  private final SignInPresenterFactory signInPresenterFactory;

  private final AppModule appModule;

  private SignInPresenter createPresenter() {
    // Called once per attachView. The SignInPresenterFactory makes a new presenter each time and
    // the AppStore is the memoized one. The disposable container and the scheduler source are
    // fetched from appModule on each call and are not cached here.
    return AskQuestionPresenterFactory.providePresenter(signInPresenterFactory, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  // Wires the provider graph; scoped providers are wrapped in DoubleCheck.
  private void initialize(final SignInPresenterFactory signInPresenterFactory, final AppModule appModule) {
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // DoubleCheck makes the first get() create the database, and every later get() from this
    // component returns that same instance. The name and context providers above stay unwrapped
    // and go to appModule on every get().
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModule, nameProvider, contextProvider));
    this.databaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseSourceProvider));
    this.preferencesNameProvider = ProvidedStringFactory.create(appModule);
    // This helper provider is unscoped, so the repository and both header providers below each
    // pull their own helper the first time they are resolved.
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferencesNameProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModule, preferencesHelperProvider));
    this.publicHeaderProvider =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModule, preferencesHelperProvider));
    this.protectedHeaderProvider =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModule, preferencesHelperProvider));
    // Assignment order follows the dependencies. A factory keeps the provider reference it
    // receives, so moving this line above the two header assignments would capture null providers
    // and fail when the headers are first needed.
    this.apiHeadersProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModule, charmApiProvider));
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, repositoryProvider, apiServiceProvider));
    // This is the top of the chain. The whole graph below it is built lazily on the first
    // appStoreProvider.get(), which happens in the first attachView.
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, dataManagerProvider));
  }

  private AuthBottomSheet injectBottomSheet(AuthBottomSheet bottomSheet) {
    AskQuestionInjector.injectPresenter(bottomSheet, createPresenter());
    return bottomSheet;
  }

  @Override
  public void attachView(AuthBottomSheet bottomSheet) {
    // The presenter is created and injected here, not at build time, so a component can be built
    // before any sheet exists.
    injectBottomSheet(bottomSheet);
  }

  /**
   * Only Builder.build calls this, after appModule has been checked as non-null and a presenter
   * factory has been chosen.
   */
  private AuthComponent(final SignInPresenterFactory signInPresenterFactory, final AppModule appModule) {
    this.signInPresenterFactory = signInPresenterFactory;
    this.appModule = appModule;

    initialize(signInPresenterFactory, appModule);
  }

  public static final class Builder {
    private SignInPresenterFactory signInPresenterFactory;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Null is refused at once with NullPointerException, instead of being caught later by build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder signInPresenterFactory(SignInPresenterFactory signInPresenterFactory) {
      this.signInPresenterFactory = Preconditions.checkNotNull(signInPresenterFactory);
      return this;
    }

    public SignInAttachListener build() {
      // An unset presenter factory falls back to a new default instance, while an unset appModule
      // makes checkBuilderRequirement throw IllegalStateException.
      if (signInPresenterFactory == null) {
        this.signInPresenterFactory = new SignInPresenterFactory();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AuthComponent(signInPresenterFactory, appModule);
    }
  }
}
