/*
 * Assembles a component that gives BlogDetailActivity a MagazinePresenter. The constructor stores
 * the two modules and then calls initialize, which chains factory providers built from AppModule
 * into one AppStore provider held in blogDetailInteractor; most links are wrapped by DoubleCheck,
 * so each of those objects is created at most once per component instance. inject hands the
 * activity a presenter from BlogDetailPresenterProvider.providePresenter, built from that AppStore
 * and two values taken from AppModule. Instances come only through builder(), which checks the
 * modules before constructing.
 */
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BlogDetailComponent2 implements BlogDetailComponent {
  /**
   * The Provider fields are not final because initialize assigns them after construction starts,
   * and each one is set before any later statement in initialize reads it.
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

  private Provider<AppDataManager> blogDetailUseCase;

  private Provider<AppStore> blogDetailInteractor;

  /**
   * Used only by providePresenter; initialize receives this module but builds no provider from it.
   */
  private final BlogDetailModule blogDetailModule;

  /**
   * Kept after initialize because providePresenter asks AppModule for two presenter arguments on
   * every injection.
   */
  private final AppModule appModule;

  // Builds the provider graph; scoped bindings are wrapped in a double-check provider.
  @SuppressWarnings("unchecked")
  private void initialize(
      final BlogDetailModule blogDetailModuleParam, final AppModule appModuleParam) {
    // baseUrl, retrofit and sessionKey are plain factory providers with no DoubleCheck, so this
    // component caches none of their values.
    this.baseUrl = ProvidedNameFactory.create(appModuleParam);
    this.retrofit = ContextFactory.create(appModuleParam);
    // The nested assignments run inside out: database is set first from baseUrl and retrofit, then
    // userDao wraps it, then userLocalDataSource wraps the LocalDbFactory provider. Because of
    // this, baseUrl and retrofit must already be assigned. Each DoubleCheck layer yields at most
    // one AppDatabase, one DatabaseSource and one AppDao per component.
    this.userLocalDataSource =
        DoubleCheck.provider(
            LocalDbFactory.create(
                appModuleParam, userDao = DoubleCheck.provider(DaoFactory.create(database = DoubleCheck.provider(
                    AppDatabaseFactory.create(appModuleParam, this.baseUrl, this.retrofit))))));
    // Must come before the next statement, which passes sessionKey together with retrofit to
    // AuthDataSourceFactory.
    this.sessionKey = ProvidedStringFactory.create(appModuleParam);
    // authLocalDataSource is set inline and not passed through DoubleCheck.provider. apiService and
    // localService use it next, so this statement must stay above them.
    this.authRemoteApi =
        DoubleCheck.provider(
            ProvidedRepositoryFactory.create(
                appModuleParam,
                authLocalDataSource =
                    AuthDataSourceFactory.create(this.retrofit, this.sessionKey)));
    // apiService and localService each get their own DoubleCheck cache, even though both read the
    // same uncached authLocalDataSource provider.
    this.apiService =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, this.authLocalDataSource));
    this.localService =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, this.authLocalDataSource));
    // Inside out: authRepository combines apiService and localService, authRemoteSource wraps it,
    // and userSession wraps the ProvidedComponentFactory over authRemoteSource. Both header
    // providers therefore have to be assigned above.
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
    // Comes last because it consumes userLocalDataSource, authRemoteApi and userSession.
    // blogDetailUseCase is assigned inline and is read nowhere else in this class.
    this.blogDetailInteractor =
        DoubleCheck.provider(
            ProvidedDataSourceFactory.create(
                appModuleParam,
                blogDetailUseCase =
                    DoubleCheck.provider(
                        SignUpUseCaseFactory.create(
                            this.userLocalDataSource, this.authRemoteApi, this.userSession))));
  }

  @Override
  public void inject(BlogDetailActivity activity) {
    // The instance returned by injectBlogDetailActivity is ignored here; the effect is the
    // presenter set on the activity.
    injectBlogDetailActivity(activity);
  }

  private BlogDetailActivity injectBlogDetailActivity(BlogDetailActivity instance) {
    // A presenter is requested on every injection and none is cached in this component, so each
    // activity gets what the module returns for its own call.
    BlogDetailActivityInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  private MagazinePresenter providePresenter() {
    // The first blogDetailInteractor.get() is when the DoubleCheck chain first asks its delegate
    // for an AppStore, and later injections reuse that value. The two AppModule calls run anew
    // each time.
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
    // initialize runs last, so every provider field is set before the constructor returns and
    // before inject can read blogDetailInteractor.
    initialize(blogDetailModuleParam, appModuleParam);
  }

  public static BlogDetailComponentBuilder builder() {
    return new BlogDetailComponentBuilder();
  }

  /**
   * Holds the two modules until build(). Setters can be called repeatedly, and the last non-null
   * value is kept.
   */
  public static final class BlogDetailComponentBuilder {
    private BlogDetailModule blogDetailModule;

    private AppModule appModule;

    private BlogDetailComponentBuilder() {}

    public BlogDetailComponentBuilder blogDetailModule(BlogDetailModule blogDetailModule) {
      // Rejects null at once with a NullPointerException instead of deferring the failure to
      // build().
      Preconditions.checkNotNull(blogDetailModule);
      this.blogDetailModule = blogDetailModule;
      return this;
    }

    public BlogDetailComponentBuilder appModule(AppModule appModule) {
      // Same immediate null rejection; an appModule that was never set is only caught in build().
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * blogDetailModule defaults to a new BlogDetailModule. appModule has no default and is passed
     * to Preconditions.checkBuilderRequirement with its class before construction.
     */
    public BlogDetailComponent build() {
      if (blogDetailModule == null) {
        // The default is stored in the builder, so a second build() reuses this same
        // BlogDetailModule.
        this.blogDetailModule = new BlogDetailModule();
      }
      // Throws IllegalStateException naming AppModule when appModule() was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build() makes a separate component with its own DoubleCheck caches, so no wrapped
      // object, such as the AppDatabase, is shared across components.
      return new BlogDetailComponent2(blogDetailModule, appModule);
    }
  }
}
