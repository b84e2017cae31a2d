package com.torreren.android.blogdetail.di;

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
import com.torreren.android.ui.magazine.presenter.MagazinePresenter;
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity;
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivityInjector;

/**
 * Component that injects BlogDetailActivity. Its providers are fields of this instance, so
 * components built from the same AppModule do not share them.
 */
public final class BlogDetailComponent2 implements BlogDetailComponent {
  private h.a.a<String> baseUrl;

  private h.a.a<Context> retrofit;

  private h.a.a<AppDatabase> database;

  private h.a.a<DatabaseSource> userDao;

  private h.a.a<AppDao> userLocalDataSource;

  private h.a.a<String> sessionKey;

  private h.a.a<AppPreferencesHelper> authLocalDataSource;

  private h.a.a<Preferences> authRemoteApi;

  private h.a.a<PublicHeader> apiService;

  private h.a.a<ProtectedHeader> localService;

  private h.a.a<ApiHeaders> authRepository;

  private h.a.a<CharmApiImpl> authRemoteSource;

  private h.a.a<ApiService> userSession;

  private h.a.a<AppDataManager> blogDetailUseCase;

  private h.a.a<AppStore> blogDetailInteractor;

  private final BlogDetailModule blogDetailModule;

  private final AppModule appModule;

  // Builds the provider graph; scoped bindings are wrapped in a double-check provider.
  @SuppressWarnings("unchecked")
  private void initialize(
      final BlogDetailModule blogDetailModuleParam, final AppModule appModuleParam) {
    // These two must be set before AppDatabaseFactory receives them in the next statement.
    this.baseUrl = ProvidedNameFactory.create(appModuleParam);
    this.retrofit = ContextFactory.create(appModuleParam);
    // database and userDao are assigned only inside this nested call, which also fixes their
    // order: database before userDao before userLocalDataSource.
    this.userLocalDataSource =
        f.a.a.a(
            LocalDbFactory.create(
                appModuleParam, userDao = f.a.a.a(DaoFactory.create(database = f.a.a.a(
                    AppDatabaseFactory.create(appModuleParam, this.baseUrl, this.retrofit))))));
    // This must be set before AuthDataSourceFactory.create reads it.
    this.sessionKey = ProvidedStringFactory.create(appModuleParam);
    // authLocalDataSource is set inline and not passed through f.a.a.a. apiService and
    // localService use it next, so this statement must stay above them.
    this.authRemoteApi =
        f.a.a.a(
            ProvidedRepositoryFactory.create(
                appModuleParam,
                authLocalDataSource =
                    AuthDataSourceFactory.create(this.retrofit, this.sessionKey)));
    this.apiService =
        f.a.a.a(ProvidedViewModelFactory.create(appModuleParam, this.authLocalDataSource));
    this.localService =
        f.a.a.a(ProvidedPresenterFactory.create(appModuleParam, this.authLocalDataSource));
    // This must come after apiService and localService. authRepository and authRemoteSource are
    // set only inside it.
    this.userSession =
        f.a.a.a(
            ProvidedComponentFactory.create(
                appModuleParam,
                authRemoteSource =
                    f.a.a.a(
                        AuthRemoteSourceFactory.create(
                            authRepository =
                                f.a.a.a(
                                    AuthRepositoryFactory.create(this.apiService, this.localService))))));
    // This is the last step and relies on userLocalDataSource, authRemoteApi and userSession
    // already being assigned.
    this.blogDetailInteractor =
        f.a.a.a(
            ProvidedDataSourceFactory.create(
                appModuleParam,
                blogDetailUseCase =
                    f.a.a.a(
                        SignUpUseCaseFactory.create(
                            this.userLocalDataSource, this.authRemoteApi, this.userSession))));
  }

  @Override
  public void inject(BlogDetailActivity activity) {
    injectBlogDetailActivity(activity);
  }

  private BlogDetailActivity injectBlogDetailActivity(BlogDetailActivity instance) {
    BlogDetailActivityInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  /**
   * This runs for every injection without keeping the presenter. RxBus and utils come straight
   * from appModule on each call.
   */
  private MagazinePresenter providePresenter() {
    return BlogDetailPresenterProvider.providePresenter(
        blogDetailModule,
        this.blogDetailInteractor.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  private BlogDetailComponent2(
      BlogDetailModule blogDetailModuleParam, AppModule appModuleParam) {
    this.blogDetailModule = blogDetailModuleParam;
    this.appModule = appModuleParam;
    initialize(blogDetailModuleParam, appModuleParam);
  }

  public static BlogDetailComponentBuilder builder() {
    return new BlogDetailComponentBuilder();
  }

  public static final class BlogDetailComponentBuilder {
    private BlogDetailModule blogDetailModule;

    private AppModule appModule;

    private BlogDetailComponentBuilder() {}

    public BlogDetailComponentBuilder blogDetailModule(BlogDetailModule blogDetailModule) {
      f.a.b.b(blogDetailModule);
      this.blogDetailModule = blogDetailModule;
      return this;
    }

    public BlogDetailComponentBuilder appModule(AppModule appModule) {
      f.a.b.b(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * blogDetailModule defaults to a new BlogDetailModule. appModule has no default and is passed
     * to f.a.b.a with its class before construction.
     */
    public BlogDetailComponent build() {
      if (blogDetailModule == null) {
        this.blogDetailModule = new BlogDetailModule();
      }
      f.a.b.a(appModule, AppModule.class);
      return new BlogDetailComponent2(blogDetailModule, appModule);
    }
  }
}
