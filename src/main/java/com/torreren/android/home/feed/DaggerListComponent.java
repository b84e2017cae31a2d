/*
 * Builds a HomeFeedPresenter and places it on a HomeFeedFragment whenever onFeedLoaded is called.
 * The Builder needs an AppModule and may take a HomeFeedModule, defaulting to a new one. The
 * constructor stores both and runs initialize, which chains the database, preferences, header and
 * API providers into a cached AppStore provider. onFeedLoaded then calls createPresenter, which
 * combines that AppStore with two AppModule values, and injectListView hands the presenter to
 * ListViewInjector. Each component instance holds its own provider caches.
 */
package com.torreren.android.home.feed;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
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
import com.torreren.android.feed.presenter.HomeFeedPresenter;
import com.torreren.android.feed.widgets.HomeFeedFragment;
import com.torreren.android.feed.widgets.ListViewInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerListComponent implements FeedListener {
  /**
   * Kept for createPresenter, which pulls two more presenter arguments from it on every call.
   */
  private final AppModule appModule;

  /**
   * The presenter comes from this module's provideFeedPresenter. The Builder creates a default
   * module when none was given.
   */
  private final HomeFeedModule module;

  /**
   * Not wrapped in DoubleCheck. Neither are contextProvider, stringProvider or
   * preferencesHelperProvider, so their values are not cached by this component.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> databaseSourceProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<String> stringProvider;

  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> appDataManagerProvider;

  /**
   * The only provider that createPresenter reads. It is cached, so every presenter from this
   * component shares one AppStore.
   */
  private Provider<AppStore> appStoreProvider;

  private DaggerListComponent(HomeFeedModule homeFeedModuleParam, AppModule appModuleParam) {
    this.module = homeFeedModuleParam;
    this.appModule = appModuleParam;
    // Both fields are assigned before initialize. initialize itself uses only its parameters.
    initialize(homeFeedModuleParam, appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A new module call happens each time a fragment is injected. The AppStore under it comes from
   * the cache, so the database and network objects are built at most once per component.
   */
  private HomeFeedPresenter createPresenter() {
    return ListPresenterFactory.provideFeedPresenter(module, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  /**
   * Each create call takes the provider fields as they stand at that moment, so the lines must
   * stay in dependency order. For example, appDatabaseProvider needs nameProvider and
   * contextProvider assigned above it, and appStoreProvider must come last. DoubleCheck.provider
   * keeps the first result it produces.
   */
  private void initialize(final HomeFeedModule homeFeedModuleParam, final AppModule appModuleParam) {
    this.nameProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, nameProvider, contextProvider));
    this.databaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, databaseSourceProvider));
    this.stringProvider = ProvidedStringFactory.create(appModuleParam);
    // Stays uncached although three providers below read from it. Each request from them reaches
    // AuthDataSourceFactory directly.
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, stringProvider);
    this.preferencesProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, preferencesHelperProvider));
    this.publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, preferencesHelperProvider));
    this.protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, preferencesHelperProvider));
    // Needs both header providers above it already assigned.
    this.apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, charmApiProvider));
    // Depends on the database, preferences and API branches, which must all be set above.
    this.appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, preferencesProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  /**
   * Builds a fresh presenter and writes it into the fragment's homePresenter field through
   * ListViewInjector.
   */
  private HomeFeedFragment injectListView(HomeFeedFragment instance) {
    ListViewInjector.setPresenter(instance, createPresenter());
    return instance;
  }

  /**
   * Calling this again for the same fragment overwrites its homePresenter with a newly built one.
   */
  @Override
  public void onFeedLoaded(HomeFeedFragment fragment) {
    injectListView(fragment);
  }

  /**
   * Holds the modules until build. The setters reject null, and a repeat call replaces the earlier
   * value.
   */
  public static final class Builder {
    private HomeFeedModule homeFeedModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * The argument goes through Preconditions.checkNotNull before it is stored. Calling the setter again replaces the
     * earlier value.
     */
    public Builder appModule(AppModule appModuleParam) {
      Preconditions.checkNotNull(appModuleParam);
      this.appModule = appModuleParam;
      return this;
    }

    /**
     * homeFeedModule is optional and defaults to a new instance. appModule has no default and is
     * checked with Preconditions.checkBuilderRequirement before the component is constructed.
     */
    public FeedListener build() {
      if (homeFeedModule == null) {
      this.homeFeedModule = new HomeFeedModule();
    }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerListComponent(homeFeedModule, appModule);
    }

    /**
     * Optional. Without it, build uses a new HomeFeedModule. Null is rejected, and a second call
     * replaces the first module.
     */
    public Builder homeFeedModule(HomeFeedModule homeFeedModuleParam) {
      Preconditions.checkNotNull(homeFeedModuleParam);
      this.homeFeedModule = homeFeedModuleParam;
      return this;
    }
  }
}
