/*
 * Supplies an UploadService with a newly built UploadPresenter. The builder needs an AppModule and
 * defaults the UploadPresenterModule when it is not given. The constructor runs initialize at
 * once, chaining providers from the app name and context through the database, preferences, header
 * and API layers to an AppStore. DoubleCheck caches most of these providers, so each value is
 * created once per component and reused by every later injection. Each inject call builds a new
 * presenter from the cached AppStore and values from ProvidedRxBusFactory and
 * ProvidedUtilsFactory, then hands it to UploadService_MembersInjector.injectUploadRepository.
 */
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceComponentImpl implements UploadServiceInjector {
  private Provider<String> appName;

  private Provider<Context> context;

  /**
   * Wrapped in DoubleCheck, so localDataSource, and localRepository through it, share one
   * AppDatabase per component.
   */
  private Provider<AppDatabase> database;

  private Provider<DatabaseSource> localDataSource;

  private Provider<AppDao> localRepository;

  private Provider<String> baseUrl;

  /**
   * This provider is left uncached here. Each of the three providers that read it gets whatever
   * AuthDataSourceFactory returns for its own call.
   */
  private Provider<AppPreferencesHelper> apiService;

  private Provider<Preferences> remoteDataSource;

  private Provider<ApiHeaders.PublicHeader> uploadRequestProvider;

  private Provider<ApiHeaders.ProtectedHeader> uploadRequestFactory;

  private Provider<ApiHeaders> questionRepositoryProvider;

  private Provider<CharmApiImpl> questionRepository;

  private Provider<ApiService> photoRepositoryProvider;

  private Provider<AppDataManager> useCaseProvider;

  /**
   * The end of the chain. It hands the same AppStore to every UploadPresenter that createPresenter
   * builds.
   */
  private Provider<AppStore> presenterProvider;

  /**
   * Kept as a field because createPresenter uses it on each injection.
   */
  private final UploadPresenterModule presenterModule;

  private final AppModule appModule;

  private ServiceComponentImpl(UploadPresenterModule presenterModuleParam,
      AppModule appModuleParam) {
    this.presenterModule = presenterModuleParam;
    this.appModule = appModuleParam;
    // Every provider field is assigned here, before the builder returns the component, so inject
    // always finds them set.
    initialize(presenterModuleParam, appModuleParam);
  }

  public static ServiceComponentImpl.Builder builder() {
    return new ServiceComponentImpl.Builder();
  }

  /**
   * The assignments must stay in this order, because each one reads fields set above it. An
   * earlier placement would give its factory a null provider. For example, questionRepository
   * needs questionRepositoryProvider, which needs both header providers, which need apiService.
   */
  private void initialize(final UploadPresenterModule presenterModuleParam,
      final AppModule appModuleParam) {
    this.appName = ProvidedNameFactory.create(appModuleParam);
    this.context = ContextFactory.create(appModuleParam);
    this.database = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, appName, context));
    this.localDataSource = DoubleCheck.provider(DaoFactory.provideDatabaseSource(database));
    this.localRepository = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, localDataSource));
    this.baseUrl = ProvidedStringFactory.create(appModuleParam);
    this.apiService = AuthDataSourceFactory.create(context, baseUrl);
    this.remoteDataSource = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, apiService));
    this.uploadRequestProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, apiService));
    this.uploadRequestFactory = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, apiService));
    // Builds the ApiHeaders provider from the public and protected header providers, both derived
    // from apiService.
    this.questionRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadRequestProvider, uploadRequestFactory));
    this.questionRepository = DoubleCheck.provider(AuthRemoteSourceFactory.create(questionRepositoryProvider));
    this.photoRepositoryProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, questionRepository));
    // Merges the local, preferences and API branches into one AppDataManager provider.
    this.useCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(localRepository, remoteDataSource, photoRepositoryProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, useCaseProvider));
  }

  /**
   * Returns the same service instance after its UploadPresenter has been set.
   */
  private UploadService injectUploadService(UploadService uploadService) {
    UploadService_MembersInjector.injectUploadRepository(uploadService, createPresenter());
    return uploadService;
  }

  /**
   * A fresh presenter is made each time. Injecting two services through one component gives two
   * presenters that still share one AppStore, since presenterProvider returns its cached first
   * value.
   */
  private UploadPresenter createPresenter() {
    return ServiceComponentFactory.create(presenterModule, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void inject(UploadService mainActivity) {
    injectUploadService(mainActivity);
  }

  /**
   * Holds the modules for one component. appModule must be supplied and presenterModule may be
   * omitted.
   */
  public static final class Builder {
    private UploadPresenterModule presenterModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * A null argument fails here with a NullPointerException rather than later in build.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * Each call returns a new component with separate provider caches. A default presenterModule
     * created on the first call is stored and reused by later calls.
     */
    public UploadServiceInjector build() {
      if (presenterModule == null) {
        this.presenterModule = new UploadPresenterModule();
      }
      // Throws an IllegalStateException naming AppModule if appModule was never provided.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new ServiceComponentImpl(presenterModule, appModule);
    }

    /**
     * Null is rejected, so the default module in build only appears when this setter is never
     * called.
     */
    public Builder presenterModule(UploadPresenterModule presenterModule) {
      Preconditions.checkNotNull(presenterModule);
      this.presenterModule = presenterModule;
      return this;
    }
  }
}
