/*
 * Wires dependencies for a TrendingBlogsFragment and injects a ContentEditPresenter into it. On
 * construction, initialize creates every provider once, running from the local database and
 * preference storage through the network headers and API classes into AppDataManager and then
 * AppStore. Each onResult call asks BlogsPresenterModule, via ListPresenterProvider, for a
 * presenter made from the cached AppStore and from AppModule's CompositeDisposable and
 * SchedulerProvider. It then stores that presenter through ListPresenterInjector. The module
 * fields must outlive construction because they are read again at each injection.
 */
package com.torreren.android.boards.list.di;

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
import com.torreren.android.presenter.editcontent.ContentEditPresenter;
import com.torreren.android.blogs.trending.ListPresenterInjector;
import com.torreren.android.blogs.trending.TrendingBlogsFragment;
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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerListComponent implements BlogsCallback {
  /**
   * Unscoped: with no DoubleCheck wrapper, values from this provider, contextProvider,
   * providedStringProvider and authDataSourceProvider are not memoized by the component.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  /**
   * Memoized with DoubleCheck: the first get builds the database, and later gets, across all
   * injections by this component, return the same object.
   */
  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> boardDaoProvider;

  private Provider<AppDao> daoProvider;

  private Provider<String> providedStringProvider;

  private Provider<AppPreferencesHelper> authDataSourceProvider;

  private Provider<Preferences> providedRepositoryProvider;

  private Provider<ApiHeaders.PublicHeader> providedViewModelProvider;

  private Provider<ApiHeaders.ProtectedHeader> providedPresenterProvider;

  private Provider<ApiHeaders> authRepositoryProvider;

  private Provider<CharmApiImpl> authRemoteSourceProvider;

  private Provider<ApiService> providedComponentProvider;

  private Provider<AppDataManager> signUpUseCaseProvider;

  /**
   * Top of the chain and the only provider that createPresenter reads directly.
   */
  private Provider<AppStore> providedDataSourceProvider;

  private final BlogsPresenterModule presenterModule;

  private final AppModule appModule;

  /**
   * Runs per injection and the result is not cached here, so each onResult call gets whatever the
   * module returns on that call.
   */
  private ContentEditPresenter createPresenter() {
    return ListPresenterProvider.providePresenter(presenterModule, providedDataSourceProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each statement depends only on providers assigned above it. For example, daoProvider wraps
   * this.boardDaoProvider from the previous line, and signUpUseCaseProvider needs daoProvider,
   * providedRepositoryProvider and providedComponentProvider. Reordering would hand a factory a
   * null field.
   */
  private void initialize(final BlogsPresenterModule presenterModuleParam, final AppModule appModuleParam) {
    this.nameProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    // Uses the local unwrapped provider; the next line then stores the DoubleCheck wrapper in the
    // field, so later factories see only the cached version.
    Provider<AppDatabase> appDatabaseProvider = AppDatabaseFactory.create(appModuleParam, nameProvider, (ContextFactory) contextProvider);
    this.appDatabaseProvider = DoubleCheck.provider(appDatabaseProvider);
    Provider<DatabaseSource> boardDaoProvider = DaoFactory.create(this.appDatabaseProvider);
    this.boardDaoProvider = DoubleCheck.provider(boardDaoProvider);
    this.daoProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, this.boardDaoProvider));
    this.providedStringProvider = ProvidedStringFactory.create(appModuleParam);
    // Casting providedStringProvider back to ProvidedStringFactory works only while
    // ProvidedStringFactory.create returns that type; otherwise it throws ClassCastException.
    this.authDataSourceProvider = AuthDataSourceFactory.create(contextProvider, (ProvidedStringFactory) providedStringProvider);
    this.providedRepositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, authDataSourceProvider));
    this.providedViewModelProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, authDataSourceProvider));
    this.providedPresenterProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, authDataSourceProvider));
    this.authRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(providedViewModelProvider, providedPresenterProvider));
    this.authRemoteSourceProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(authRepositoryProvider));
    this.providedComponentProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, authRemoteSourceProvider));
    this.signUpUseCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(daoProvider, providedRepositoryProvider, providedComponentProvider));
    this.providedDataSourceProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, signUpUseCaseProvider));
  }

  /**
   * A null fragment still gets a presenter created, then ListPresenterInjector's field write
   * throws NullPointerException.
   */
  @Override
  public void onResult(TrendingBlogsFragment callback) {
    injectPresenter(callback);
  }

  private TrendingBlogsFragment injectPresenter(TrendingBlogsFragment trendingBlogsFragment) {
    ListPresenterInjector.setPresenter(trendingBlogsFragment, createPresenter());
    return trendingBlogsFragment;
  }

  /**
   * Private, so instances come only from Builder.build, which has already supplied the module
   * default.
   */
  private DaggerListComponent(BlogsPresenterModule presenterModuleParam, AppModule appModuleParam) {

    this.presenterModule = presenterModuleParam;
    this.appModule = appModuleParam;
    initialize(presenterModuleParam, appModuleParam);
  }

  public static final class Builder {
    private BlogsPresenterModule presenterModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * Rejects null with NullPointerException; leaving it unset instead makes build create a
     * default BlogsPresenterModule.
     */
    public Builder setPresenterModule(BlogsPresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Returns the BlogsCallback interface type. appModule is mandatory, and
     * checkBuilderRequirement throws IllegalStateException when it is missing.
     */
    public BlogsCallback build() {
      if (presenterModule == null) {
        this.presenterModule = new BlogsPresenterModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerListComponent(presenterModule, appModule);
    }
  }
}
