package com.torreren.android.details.contract;

import android.content.Context;

import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.details.presenter.DetailsPresenter;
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
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity;
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivityMembersInjector;

/**
 * Wires a DetailsPresenter into VideoDetailsActivity. Instances come only from Builder, because
 * the constructor is private.
 */
public final class VideoDetailsComponent implements DetailsViewAttacher {
  private h.a.a<String> stringProvider;

  private h.a.a<Context> contextProvider;

  private h.a.a<AppDatabase> databaseProvider;

  private h.a.a<DatabaseSource> databaseDaoProvider;

  private h.a.a<AppDao> repositoryProvider;

  private h.a.a<String> prefsKeyProvider;

  private h.a.a<AppPreferencesHelper> remoteDataSourceProvider;

  private h.a.a<Preferences> videoRepositoryProvider;

  private h.a.a<ApiHeaders.PublicHeader> uploadApiProvider;

  private h.a.a<ApiHeaders.ProtectedHeader> uploadRetrofitProvider;

  private h.a.a<ApiHeaders> uploadServiceProvider;

  private h.a.a<CharmApiImpl> uploadUseCaseProvider;

  private h.a.a<ApiService> presenterFactoryProvider;

  private h.a.a<AppDataManager> useCaseProvider;

  private h.a.a<AppStore> presenterProvider;

  private final DetailsPresenterFactory videoModule;

  private final AppModule appComponent;

  /**
   * Both fields are set before initialize runs. initialize reads only its parameters, and
   * providePresenter later reads the fields.
   */
  private VideoDetailsComponent(DetailsPresenterFactory videoModuleParam,
      AppModule appComponentParam) {
    this.videoModule = videoModuleParam;
    this.appComponent = appComponentParam;
    initialize(videoModuleParam, appComponentParam);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Builds the provider chain once per component. Each line uses providers assigned on earlier
   * lines, so the order is fixed. Moving a line above its inputs would pass a still-null field to
   * the factory. The chain runs from name and context to database, then DAO source, then AppDao.
   * Separately, context and prefs key lead to preferences, then both headers, then ApiHeaders,
   * CharmApiImpl and ApiService.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final DetailsPresenterFactory videoModuleParam,
      final AppModule appComponentParam) {
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    this.databaseProvider = f.a.a.a(AppDatabaseFactory.create(appComponentParam, stringProvider, contextProvider));
    this.databaseDaoProvider = f.a.a.a(DaoFactory.create(databaseProvider));
    this.repositoryProvider = f.a.a.a(LocalDbFactory.create(appComponentParam, databaseDaoProvider));
    this.prefsKeyProvider = ProvidedStringFactory.create(appComponentParam);
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(contextProvider, prefsKeyProvider);
    this.videoRepositoryProvider = f.a.a.a(ProvidedRepositoryFactory.create(appComponentParam, remoteDataSourceProvider));
    this.uploadApiProvider = f.a.a.a(ProvidedViewModelFactory.create(appComponentParam, remoteDataSourceProvider));
    this.uploadRetrofitProvider = f.a.a.a(ProvidedPresenterFactory.create(appComponentParam, remoteDataSourceProvider));
    this.uploadServiceProvider = f.a.a.a(AuthRepositoryFactory.create(uploadApiProvider, uploadRetrofitProvider));
    this.uploadUseCaseProvider = f.a.a.a(AuthRemoteSourceFactory.create(uploadServiceProvider));
    this.presenterFactoryProvider = f.a.a.a(ProvidedComponentFactory.create(appComponentParam, uploadUseCaseProvider));
    // Needs the AppDao, Preferences and ApiService providers, so all three branches must already
    // be built.
    this.useCaseProvider = f.a.a.a(SignUpUseCaseFactory.create(repositoryProvider, videoRepositoryProvider, presenterFactoryProvider));
    // This is the only provider read outside initialize.
    this.presenterProvider = f.a.a.a(ProvidedDataSourceFactory.create(appComponentParam, useCaseProvider));
  }

  /**
   * Returns the same instance it was given, after its presenter field has been set.
   */
  private VideoDetailsActivity injectVideoDetails(VideoDetailsActivity instance) {
    VideoDetailsActivityMembersInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  /**
   * Runs on every injection. presenterProvider.get(), both AppModule lookups and the module's
   * createPresenter are all called again each time.
   */
  private DetailsPresenter providePresenter() {
    return VideoDetailsPresenterFactory.providePresenter(videoModule, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  /**
   * A second call on the same activity overwrites its presenter with the result of another
   * providePresenter call.
   */
  @Override
  public void attachView(VideoDetailsActivity videoDetailsActivity) {
    injectVideoDetails(videoDetailsActivity);
  }

  /**
   * Setters may be called in any order and repeatedly; the last value set is used.
   */
  public static final class Builder {
    private DetailsPresenterFactory videoModule;

    private AppModule appComponent;

    private Builder() {
    }

    public Builder videoModule(DetailsPresenterFactory videoModule) {
      f.a.b.b(videoModule);
      this.videoModule = videoModule;
      return this;
    }

    public Builder appComponent(AppModule appComponent) {
      f.a.b.b(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    /**
     * videoModule is optional and falls back to a new DetailsPresenterFactory. appComponent gets
     * no default here.
     */
    public DetailsViewAttacher build() {

      if (videoModule == null) {
        this.videoModule = new DetailsPresenterFactory();
      }
      f.a.b.a(appComponent, AppModule.class);
      return new VideoDetailsComponent(videoModule, appComponent);
    }
  }
}
