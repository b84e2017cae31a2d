package com.torreren.android.upload.di;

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
import com.torreren.android.upload.presenter.UploadPresenter;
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
import com.torreren.android.ui.addphoto.uploads.service.UploadService;
import com.torreren.android.ui.addphoto.uploads.service.UploadService_MembersInjector;

public final class ServiceComponentImpl implements UploadServiceInjector {
  private h.a.a<String> appName;

  private h.a.a<Context> context;

  private h.a.a<AppDatabase> database;

  private h.a.a<DatabaseSource> localDataSource;

  private h.a.a<AppDao> localRepository;

  private h.a.a<String> baseUrl;

  private h.a.a<AppPreferencesHelper> apiService;

  private h.a.a<Preferences> remoteDataSource;

  private h.a.a<ApiHeaders.PublicHeader> uploadRequestProvider;

  private h.a.a<ApiHeaders.ProtectedHeader> uploadRequestFactory;

  private h.a.a<ApiHeaders> questionRepositoryProvider;

  private h.a.a<CharmApiImpl> questionRepository;

  private h.a.a<ApiService> photoRepositoryProvider;

  private h.a.a<AppDataManager> useCaseProvider;

  private h.a.a<AppStore> presenterProvider;

  private final UploadPresenterModule presenterModule;

  private final AppModule appModule;

  private ServiceComponentImpl(UploadPresenterModule presenterModuleParam,
      AppModule appModuleParam) {
    this.presenterModule = presenterModuleParam;
    this.appModule = appModuleParam;
    initialize(presenterModuleParam, appModuleParam);
  }

  public static ServiceComponentImpl.Builder builder() {
    return new ServiceComponentImpl.Builder();
  }

  private void initialize(final UploadPresenterModule presenterModuleParam,
      final AppModule appModuleParam) {
    this.appName = ProvidedNameFactory.create(appModuleParam);
    this.context = ContextFactory.create(appModuleParam);
    this.database = f.a.a.a(AppDatabaseFactory.create(appModuleParam, appName, context));
    this.localDataSource = f.a.a.a(DaoFactory.provideDatabaseSource(database));
    this.localRepository = f.a.a.a(LocalDbFactory.create(appModuleParam, localDataSource));
    this.baseUrl = ProvidedStringFactory.create(appModuleParam);
    this.apiService = AuthDataSourceFactory.create(context, baseUrl);
    this.remoteDataSource = f.a.a.a(ProvidedRepositoryFactory.create(appModuleParam, apiService));
    this.uploadRequestProvider = f.a.a.a(ProvidedViewModelFactory.create(appModuleParam, apiService));
    this.uploadRequestFactory = f.a.a.a(ProvidedPresenterFactory.create(appModuleParam, apiService));
    this.questionRepositoryProvider = f.a.a.a(AuthRepositoryFactory.create(uploadRequestProvider, uploadRequestFactory));
    this.questionRepository = f.a.a.a(AuthRemoteSourceFactory.create(questionRepositoryProvider));
    this.photoRepositoryProvider = f.a.a.a(ProvidedComponentFactory.create(appModuleParam, questionRepository));
    this.useCaseProvider = f.a.a.a(SignUpUseCaseFactory.create(localRepository, remoteDataSource, photoRepositoryProvider));
    this.presenterProvider = f.a.a.a(ProvidedDataSourceFactory.create(appModuleParam, useCaseProvider));
  }

  private UploadService injectUploadService(UploadService uploadService) {
    UploadService_MembersInjector.injectUploadRepository(uploadService, createPresenter());
    return uploadService;
  }

  private UploadPresenter createPresenter() {
    return ServiceComponentFactory.create(presenterModule, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void inject(UploadService mainActivity) {
    injectUploadService(mainActivity);
  }

  public static final class Builder {
    private UploadPresenterModule presenterModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      f.a.b.b(appModule);
      this.appModule = appModule;
      return this;
    }

    public UploadServiceInjector build() {
      if (presenterModule == null) {
        this.presenterModule = new UploadPresenterModule();
      }
      f.a.b.a(appModule, AppModule.class);
      return new ServiceComponentImpl(presenterModule, appModule);
    }

    public Builder presenterModule(UploadPresenterModule presenterModule) {
      f.a.b.b(presenterModule);
      this.presenterModule = presenterModule;
      return this;
    }
  }
}
