/*
 * Builds the objects a FileUploadService needs for its uploader: a database and DAO on the local
 * side, and preference and header objects that feed the API service on the remote side. Both sides
 * meet in an AppDataManager and then an AppStore. The builder collects an AuthModule and an
 * AppModule, and the constructor wires the providers in initialize without creating any object.
 * inject is the entry point that first pulls on the chain. Scoped providers are memoized per
 * component instance, so two components built separately share nothing through this code.
 */
package com.torreren.android.injection.fileupload;

import android.content.Context;

import com.torreren.android.auth.di.AuthModule;
import com.torreren.android.auth.di.PresenterProviderFactory;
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
import com.torreren.android.services.fileupload.service.FileUploadService;
import com.torreren.android.services.fileupload.service.FileUploadService_MembersInjector;
import com.torreren.android.ui.profile.presenter.ProfileImagePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileUploadComponent implements FileUploadServiceInjector {
  /**
   * The AuthModule passed to PresenterProviderFactory on every createUploader call; it is the
   * builder's value, or a new AuthModule when the setter was never called.
   */
  private final AuthModule parentComponent;

  /**
   * Unscoped, so each get() goes back to ProvidedNameFactory; in this class its value feeds only
   * AppDatabaseFactory.
   */
  private Provider<String> baseUrlProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<Context> contextProvider;

  private Provider<DatabaseSource> provideDatabaseSourceProvider;

  private Provider<AppDao> localDataSourceProvider;

  /**
   * Unscoped like baseUrlProvider; it is read only by AuthDataSourceFactory, together with
   * contextProvider.
   */
  private Provider<String> apiKeyProvider;

  /**
   * Not wrapped in DoubleCheck, so this component keeps no single AppPreferencesHelper, even
   * though the Preferences, PublicHeader and ProtectedHeader providers are all built from it.
   */
  private Provider<AppPreferencesHelper> dataRepositoryProvider;

  private Provider<Preferences> remoteDataSourceProvider;

  private Provider<ApiHeaders.PublicHeader> uploadRemoteProvider;

  private Provider<ApiHeaders.ProtectedHeader> uploadLocalProvider;

  private Provider<ApiHeaders> uploadUseCaseProvider;

  private Provider<CharmApiImpl> uploadMapperProvider;

  private Provider<ApiService> uploadSchedulerProvider;

  private Provider<AppDataManager> fileRepositoryProvider;

  /**
   * The last link of the chain. No other provider's get() is called outside initialize, so the
   * objects above are reached only through this one.
   */
  private Provider<AppStore> uploadRunnerProvider;

  /**
   * Kept because createUploader reads rxBus and utils from it directly on each call, outside the
   * provider graph.
   */
  private final AppModule appModule;

  private FileUploadComponent(AuthModule parentComponentParam, AppModule appModuleParam) {
    this.parentComponent = parentComponentParam;
    this.appModule = appModuleParam;
    initialize(parentComponentParam, appModuleParam);
  }

  public static FileUploadComponentBuilder builder() {
    return new FileUploadComponentBuilder();
  }

  /**
   * Each call combines the memoized AppStore with rxBus and utils taken straight from appModule.
   * Repeated injections on one component therefore share one AppStore, while the other two
   * arguments are requested again every time.
   */
  private ProfileImagePresenter createUploader() {
    return PresenterProviderFactory.provideRepository(parentComponent, uploadRunnerProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  // Wires the provider graph; scoped bindings are wrapped in DoubleCheck.
  @SuppressWarnings("unchecked")
  private void initialize(final AuthModule parentComponentParam, final AppModule appModuleParam) {
    this.baseUrlProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    // Order matters: a factory receives the provider field's current value, so baseUrlProvider and
    // contextProvider must be assigned above this line or AppDatabaseFactory would hold null.
    // Every later line in this method relies on the same rule.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, baseUrlProvider, contextProvider));
    this.provideDatabaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.localDataSourceProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, provideDatabaseSourceProvider));
    this.apiKeyProvider = ProvidedStringFactory.create(appModuleParam);
    this.dataRepositoryProvider = AuthDataSourceFactory.create(contextProvider, apiKeyProvider);
    this.remoteDataSourceProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadRemoteProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadLocalProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadUseCaseProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadRemoteProvider, uploadLocalProvider));
    this.uploadMapperProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(uploadUseCaseProvider));
    this.uploadSchedulerProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, uploadMapperProvider));
    // The local branch (AppDao) and the remote branches (Preferences and ApiService) meet here to
    // form the AppDataManager.
    this.fileRepositoryProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(localDataSourceProvider, remoteDataSourceProvider, uploadSchedulerProvider));
    this.uploadRunnerProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, fileRepositoryProvider));
  }

  private FileUploadService injectFileUploadService(FileUploadService instance) {
    // The uploader is created at injection time, not at build time, so the first inject is when
    // the database and API objects are first requested.
    FileUploadService_MembersInjector.injectUploader(instance, createUploader());
    return instance;
  }

  @Override
  public void inject(FileUploadService service) {
    // Every call hands the service a presenter from a fresh createUploader call; the AppStore
    // inside it is the same across calls on this component.
    injectFileUploadService(service);
  }

  public static final class FileUploadComponentBuilder {
    private AuthModule parentComponent;

    private AppModule appModule;

    private FileUploadComponentBuilder() {
    }

    public FileUploadComponentBuilder parentComponent(AuthModule parentComponent) {
      // Null is rejected at once with a NullPointerException; to get the default AuthModule, skip
      // this setter rather than pass null.
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    public FileUploadComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public FileUploadServiceInjector build() {
      if (parentComponent == null) {
        // AuthModule is optional: a no-argument instance fills in when the setter was not called.
        this.parentComponent = new AuthModule();
      }
      // AppModule has no default, so build throws an IllegalStateException naming AppModule when
      // it was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new FileUploadComponent(parentComponent, appModule);
    }
  }
}
