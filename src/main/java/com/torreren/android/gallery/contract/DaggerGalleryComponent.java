package com.torreren.android.gallery.contract;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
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
import com.torreren.android.gallery.crop.GalleryFragment;
import com.torreren.android.gallery.presenter.GalleryPresenter;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;

/**
 * Injects GalleryFragment with a GalleryPresenter, in the style of the other generated components:
 * the AppStore graph is memoized per component, the presenter is new on each injection.
 */
public final class DaggerGalleryComponent implements GalleryViewListener {
  private h.a.a<String> appName;

  private h.a.a<Context> context;

  private h.a.a<AppDatabase> database;

  private h.a.a<DatabaseSource> localDataSource;

  private h.a.a<AppDao> localRepository;

  private h.a.a<String> baseUrl;

  private h.a.a<AppPreferencesHelper> preferencesHelper;

  private h.a.a<Preferences> remoteDataSource;

  private h.a.a<ApiHeaders.PublicHeader> publicHeader;

  private h.a.a<ApiHeaders.ProtectedHeader> protectedHeader;

  private h.a.a<ApiHeaders> apiHeaders;

  private h.a.a<CharmApiImpl> charmApi;

  private h.a.a<ApiService> apiService;

  private h.a.a<AppDataManager> dataManager;

  private h.a.a<AppStore> appStore;

  private final GalleryPresenterModule galleryPresenterModule;

  private final AppModule appModule;

  private DaggerGalleryComponent(GalleryPresenterModule galleryPresenterModuleParam,
      AppModule appModuleParam) {
    this.galleryPresenterModule = galleryPresenterModuleParam;
    this.appModule = appModuleParam;
    initialize(galleryPresenterModuleParam, appModuleParam);
  }

  public static DaggerGalleryComponent.Builder builder() {
    return new DaggerGalleryComponent.Builder();
  }

  private void initialize(final GalleryPresenterModule galleryPresenterModuleParam,
      final AppModule appModuleParam) {
    this.appName = ProvidedNameFactory.create(appModuleParam);
    this.context = ContextFactory.create(appModuleParam);
    this.database = f.a.a.a(AppDatabaseFactory.create(appModuleParam, appName, context));
    this.localDataSource = f.a.a.a(DaoFactory.create(database));
    this.localRepository = f.a.a.a(LocalDbFactory.create(appModuleParam, localDataSource));
    this.baseUrl = ProvidedStringFactory.create(appModuleParam);
    this.preferencesHelper = AuthDataSourceFactory.create(context, baseUrl);
    this.remoteDataSource = f.a.a.a(ProvidedRepositoryFactory.create(appModuleParam, preferencesHelper));
    this.publicHeader = f.a.a.a(ProvidedViewModelFactory.create(appModuleParam, preferencesHelper));
    this.protectedHeader = f.a.a.a(ProvidedPresenterFactory.create(appModuleParam, preferencesHelper));
    this.apiHeaders = f.a.a.a(AuthRepositoryFactory.create(publicHeader, protectedHeader));
    this.charmApi = f.a.a.a(AuthRemoteSourceFactory.create(apiHeaders));
    this.apiService = f.a.a.a(ProvidedComponentFactory.create(appModuleParam, charmApi));
    this.dataManager = f.a.a.a(SignUpUseCaseFactory.create(localRepository, remoteDataSource, apiService));
    this.appStore = f.a.a.a(ProvidedDataSourceFactory.create(appModuleParam, dataManager));
  }

  private GalleryFragment injectGalleryFragment(GalleryFragment instance) {
    instance.galleryPresenter = createPresenter();
    return instance;
  }

  private GalleryPresenter createPresenter() {
    GalleryPresenter presenter = galleryPresenterModule.providePresenter(appStore.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
    f.a.b.c(presenter);
    return presenter;
  }

  @Override
  public void onViewAttached(GalleryFragment view) {
    injectGalleryFragment(view);
  }

  public static final class Builder {
    private GalleryPresenterModule galleryPresenterModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      f.a.b.b(appModule);
      this.appModule = appModule;
      return this;
    }

    public Builder galleryPresenterModule(GalleryPresenterModule galleryPresenterModule) {
      f.a.b.b(galleryPresenterModule);
      this.galleryPresenterModule = galleryPresenterModule;
      return this;
    }

    public GalleryViewListener build() {
      if (galleryPresenterModule == null) {
        this.galleryPresenterModule = new GalleryPresenterModule();
      }
      f.a.b.a(appModule, AppModule.class);
      return new DaggerGalleryComponent(galleryPresenterModule, appModule);
    }
  }
}
