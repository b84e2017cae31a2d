package com.torreren.android.posts.contract;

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
import com.torreren.android.posts.presenter.PostsPresenter;
import com.torreren.android.ui.looks.activity.view.PostsActivity;
import com.torreren.android.ui.looks.activity.view.PostsActivityInjector;

/**
 * Builds the database, preferences and network chain from an AppModule, then gives PostsActivity a
 * PostsPresenter through inject. Every component instance builds its own chain.
 */
public final class DaggerPostsComponent implements com.torreren.android.posts.contract.PostsActivityInjector {
  private final AppModule appModule;

  private final PostsPresenterModule module;

  private h.a.a<String> nameProvider;

  private h.a.a<Context> contextProvider;

  private h.a.a<AppDatabase> appDatabaseProvider;

  private h.a.a<DatabaseSource> databaseSourceProvider;

  private h.a.a<AppDao> appDaoProvider;

  private h.a.a<String> stringProvider;

  private h.a.a<AppPreferencesHelper> preferencesHelperProvider;

  private h.a.a<Preferences> preferencesProvider;

  private h.a.a<ApiHeaders.PublicHeader> publicHeaderProvider;

  private h.a.a<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private h.a.a<ApiHeaders> apiHeadersProvider;

  private h.a.a<CharmApiImpl> charmApiProvider;

  private h.a.a<ApiService> apiServiceProvider;

  private h.a.a<AppDataManager> appDataManagerProvider;

  private h.a.a<AppStore> appStoreProvider;

  /**
   * Both modules are stored before initialize runs. createPresenter reads these fields later,
   * while initialize uses only its parameters.
   */
  private DaggerPostsComponent(PostsPresenterModule postsPresenterModuleParam, AppModule appModuleParam) {
    this.module = postsPresenterModuleParam;
    this.appModule = appModuleParam;
    initialize(postsPresenterModuleParam, appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each provider is built from providers created earlier, and a field read
   * before it is assigned is still null. For example, moving the charmApiProvider line above
   * apiHeadersProvider would hand AuthRemoteSourceFactory a null.
   */
  private void initialize(final PostsPresenterModule postsPresenterModuleParam,
      final AppModule appModuleParam) {
    this.nameProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    this.appDatabaseProvider = f.a.a.a(AppDatabaseFactory.create(appModuleParam, nameProvider, contextProvider));
    this.databaseSourceProvider = f.a.a.a(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = f.a.a.a(LocalDbFactory.create(appModuleParam, databaseSourceProvider));
    this.stringProvider = ProvidedStringFactory.create(appModuleParam);
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, stringProvider);
    this.preferencesProvider = f.a.a.a(ProvidedRepositoryFactory.create(appModuleParam, preferencesHelperProvider));
    this.publicHeaderProvider = f.a.a.a(ProvidedViewModelFactory.create(appModuleParam, preferencesHelperProvider));
    this.protectedHeaderProvider = f.a.a.a(ProvidedPresenterFactory.create(appModuleParam, preferencesHelperProvider));
    this.apiHeadersProvider = f.a.a.a(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = f.a.a.a(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider = f.a.a.a(ProvidedComponentFactory.create(appModuleParam, charmApiProvider));
    // Needs the DAO, preferences and API branches, so it must come after all three.
    this.appDataManagerProvider = f.a.a.a(SignUpUseCaseFactory.create(appDaoProvider, preferencesProvider, apiServiceProvider));
    this.appStoreProvider = f.a.a.a(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  /**
   * Runs on every inject, so module.providePostsPresenter is called once per injected activity.
   * The RxBus and utils arguments come from appModule at call time rather than from a stored
   * provider.
   */
  private PostsPresenter createPresenter() {
    return PostsPresenterFactory.providePostsPresenter(module, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  private PostsActivity injectPostsActivity(PostsActivity instance) {
    // The activity's presenter field is overwritten with a newly provided presenter on every
    // inject call.
    PostsActivityInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  @Override
  public void inject(PostsActivity activity) {
    injectPostsActivity(activity);
  }

  public static final class Builder {
    private PostsPresenterModule postsPresenterModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * The argument goes through f.a.b.b before it is stored. Calling the setter again replaces the
     * earlier value.
     */
    public Builder appModule(AppModule appModuleParam) {
      f.a.b.b(appModuleParam);
      this.appModule = appModuleParam;
      return this;
    }

    /**
     * postsPresenterModule is optional and defaults to a new instance. appModule has no default
     * and is checked with f.a.b.a before the component is constructed.
     */
    public com.torreren.android.posts.contract.PostsActivityInjector build() {
      if (postsPresenterModule == null) {
      this.postsPresenterModule = new PostsPresenterModule();
    }
      f.a.b.a(appModule, AppModule.class);
      return new DaggerPostsComponent(postsPresenterModule, appModule);
    }

    public Builder postsPresenterModule(PostsPresenterModule postsPresenterModuleParam) {
      f.a.b.b(postsPresenterModuleParam);
      this.postsPresenterModule = postsPresenterModuleParam;
      return this;
    }
  }
}
