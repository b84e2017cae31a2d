/*
 * Supplies a PhotoPresenter to the two looks fragments. The builder requires an AppModule and
 * defaults the LooksPresenterFactory. The constructor then runs initialize, which chains providers
 * from database name and context through the database, preferences, API headers and service up to
 * a cached AppStore. Each attachView call builds a presenter from that AppStore and the module's
 * RxBus and Utils values, then writes it into the fragment's field. The DoubleCheck caches belong
 * to one component instance and are not shared with any other built component.
 */
package com.torreren.android.feed.di;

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
import com.torreren.android.feed.holder.FeedPresenterInjector;
import com.torreren.android.feed.holder.FeedViewInjector;
import com.torreren.android.feed.holder.LooksFragment;
import com.torreren.android.feed.holder.UserLooksFragment;
import com.torreren.android.photos.presenter.PhotoPresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.CharmApiImpl;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerFeedComponent implements LooksCallbacks {
  private Provider<String> databaseNameProvider;

  private Provider<Context> contextProvider;

  /**
   * Wrapped in DoubleCheck, so the first get() result is kept and returned by every later call on
   * this component.
   */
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

  private final LooksPresenterFactory looksPresenterFactory;

  private final AppModule appModule;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives providers assigned earlier in this method, so moving a
   * line below its first use would hand a null field to that factory. The name, context and
   * preference-helper providers are not wrapped in DoubleCheck and are evaluated on every request.
   */
  private void initialize(LooksPresenterFactory looksPresenterFactoryParam, AppModule appModuleParam) {
    databaseNameProvider = ProvidedNameFactory.create(appModuleParam);
    contextProvider = ContextFactory.create(appModuleParam);
    appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, databaseNameProvider, contextProvider));
    appDaoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    databaseSourceProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, appDaoProvider));
    preferenceNameProvider = ProvidedStringFactory.create(appModuleParam);
    // Not scoped: a new preferences helper per request
    appPreferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferenceNameProvider);
    // Preferences and both header providers each pull the helper separately through the unscoped
    // provider.
    preferencesProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, appPreferencesHelperProvider));
    protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, appPreferencesHelperProvider));
    publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, appPreferencesHelperProvider));
    apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    charmApiImplProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, charmApiImplProvider));
    // The only consumer of both the local-database chain and the API chain; the AppStore below is
    // the single provider read outside this method.
    appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(databaseSourceProvider, preferencesProvider, apiServiceProvider));
    appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  /**
   * Overwrites any presenter the fragment held before with a newly requested one.
   */
  private LooksFragment injectLooksFragment(LooksFragment fragment) {
    FeedPresenterInjector.injectPresenter(fragment, getPhotoPresenter());
    return fragment;
  }

  /**
   * Same flow as injectLooksFragment, but goes through FeedViewInjector for UserLooksFragment.
   */
  private UserLooksFragment injectUserLooksFragment(UserLooksFragment fragment) {
    FeedViewInjector.injectPresenter(fragment, getPhotoPresenter());
    return fragment;
  }

  /**
   * Not cached: each call hands the scoped AppStore and the module's RxBus and Utils values, taken
   * fresh from the module methods, to FeedPresenterFactory. The RxBus value fills the
   * CompositeDisposable parameter and Utils fills the SchedulerProvider one. A null from
   * createPresenter raises a NullPointerException.
   */
  private PhotoPresenter getPhotoPresenter() {
    return FeedPresenterFactory.providePresenter(looksPresenterFactory, appStoreProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void attachView(UserLooksFragment fragment) {
    injectUserLooksFragment(fragment);
  }

  @Override
  public void attachView(LooksFragment fragment) {
    injectLooksFragment(fragment);
  }

  /**
   * Keeps both modules because getPhotoPresenter reads them on every request; initialize needs
   * only the AppModule.
   */
  private DaggerFeedComponent(LooksPresenterFactory looksPresenterFactoryParam, AppModule appModuleParam) {
    this.looksPresenterFactory = looksPresenterFactoryParam;
    this.appModule = appModuleParam;
    initialize(looksPresenterFactoryParam, appModuleParam);
  }

  public static final class Builder {
    private LooksPresenterFactory looksPresenterFactory;

    private AppModule appModule;

    /**
     * Rejects null immediately with NullPointerException; calling it again replaces the earlier
     * module.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * Supplies a default LooksPresenterFactory when none was set, but throws IllegalStateException
     * without an AppModule, which most providers in initialize need.
     */
    public LooksCallbacks build() {
      if (looksPresenterFactory == null) {
        looksPresenterFactory = new LooksPresenterFactory();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerFeedComponent(looksPresenterFactory, appModule);
    }

    public Builder looksPresenterFactory(LooksPresenterFactory looksPresenterFactory) {
      Preconditions.checkNotNull(looksPresenterFactory);
      this.looksPresenterFactory = looksPresenterFactory;
      return this;
    }

    /**
     * Private, so builders come only from builder().
     */
    private Builder() {}
  }
}
