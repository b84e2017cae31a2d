/*
 * Supplies a SyncDataWorker with its HomeDataPresenter. The builder takes a SyncModule, which has
 * a default, and a required AppModule. The constructor wires providers that lead from the
 * database, DAO, preferences and API headers through ApiService and AppDataManager to an AppStore,
 * without building any of them. inject is the step that finally resolves the chain, and everything
 * scoped stays tied to this component instance.
 */
package com.torreren.android.injection.sync;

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
import com.torreren.android.services.sync.service.SyncDataWorker;
import com.torreren.android.services.sync.service.SyncDataWorker_MembersInjector;
import com.torreren.android.sync.presenter.HomeDataPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * build() returns this class typed as SyncDataWorkerInjector, so callers hold the interface rather
 * than the provider fields.
 */
public final class SyncComponent implements SyncDataWorkerInjector {
  /**
   * The SyncModule handed to SyncHelperFactory.provideSyncHelper, which calls its
   * provideSyncPresenter.
   */
  private final SyncModule parentComponent;

  /**
   * Unscoped; each get() calls ProvidedNameFactory again, and only AppDatabaseFactory reads it.
   */
  private Provider<String> baseUrlProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<Context> contextProvider;

  private Provider<DatabaseSource> provideDatabaseSourceProvider;

  private Provider<AppDao> localDataSourceProvider;

  private Provider<String> apiKeyProvider;

  private Provider<AppPreferencesHelper> dataRepositoryProvider;

  private Provider<Preferences> remoteDataSourceProvider;

  private Provider<ApiHeaders.PublicHeader> uploadRemoteProvider;

  private Provider<ApiHeaders.ProtectedHeader> uploadLocalProvider;

  private Provider<ApiHeaders> uploadUseCaseProvider;

  private Provider<CharmApiImpl> uploadMapperProvider;

  private Provider<ApiService> uploadSchedulerProvider;

  private Provider<AppDataManager> fileRepositoryProvider;

  /**
   * End of the chain; createSyncHelper's get() on it is the one place this class reads a provider.
   */
  private Provider<AppStore> syncRunnerProvider;

  /**
   * Read directly by createSyncHelper for rxBus and utils, outside the provider graph.
   */
  private final AppModule appModule;

  private SyncComponent(SyncModule parentComponentParam, AppModule appModuleParam) {
    this.parentComponent = parentComponentParam;
    this.appModule = appModuleParam;
    initialize(parentComponentParam, appModuleParam);
  }

  public static SyncComponentBuilder builder() {
    return new SyncComponentBuilder();
  }

  // Wires the provider graph; scoped bindings are wrapped in DoubleCheck.
  @SuppressWarnings("unchecked")
  private void initialize(final SyncModule parentComponentParam, final AppModule appModuleParam) {
    this.baseUrlProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    // Wrapping in DoubleCheck makes the AppDatabase a once-per-component object. It must follow
    // the baseUrl and context assignments because the factory keeps whatever field values it is
    // given.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, baseUrlProvider, contextProvider));
    this.provideDatabaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.localDataSourceProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, provideDatabaseSourceProvider));
    this.apiKeyProvider = ProvidedStringFactory.create(appModuleParam);
    // Not memoized here, unlike the three providers built from it on the next lines.
    this.dataRepositoryProvider = AuthDataSourceFactory.create(contextProvider, apiKeyProvider);
    this.remoteDataSourceProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadRemoteProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadLocalProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, dataRepositoryProvider));
    // On the network side, the PublicHeader and ProtectedHeader providers merge into ApiHeaders,
    // which then feed CharmApiImpl and ApiService, each memoized.
    this.uploadUseCaseProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadRemoteProvider, uploadLocalProvider));
    this.uploadMapperProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(uploadUseCaseProvider));
    this.uploadSchedulerProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, uploadMapperProvider));
    // Local AppDao, Preferences and ApiService come together here as the AppDataManager behind the
    // AppStore.
    this.fileRepositoryProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(localDataSourceProvider, remoteDataSourceProvider, uploadSchedulerProvider));
    this.syncRunnerProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, fileRepositoryProvider));
  }

  private SyncDataWorker injectSyncDataWorker(SyncDataWorker instance) {
    // Sets the worker's sync field; the presenter is requested now, not when the component was
    // built.
    SyncDataWorker_MembersInjector.injectSyncRepository(instance, createSyncHelper());
    return instance;
  }

  /**
   * Returns a new presenter on each call; only the AppStore is shared between calls. The rxBus
   * value from appModule fills the io.reactivex.disposables.CompositeDisposable parameter.
   */
  private HomeDataPresenter createSyncHelper() {
    // The first call here is the first syncRunnerProvider.get(), so database and API objects are
    // first requested on the first inject rather than at build time.
    return SyncHelperFactory.provideSyncHelper(parentComponent, syncRunnerProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void inject(SyncDataWorker worker) {
    // Each inject gives the worker a newly requested presenter backed by this component's single
    // AppStore.
    injectSyncDataWorker(worker);
  }

  public static final class SyncComponentBuilder {
    private SyncModule parentComponent;

    private AppModule appModule;

    private SyncComponentBuilder() {
    }

    public SyncComponentBuilder syncModule(SyncModule parentComponent) {
      // Null fails immediately with a NullPointerException; omit the call to use the default
      // SyncModule.
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    public SyncComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public SyncDataWorkerInjector build() {
      if (parentComponent == null) {
        // SyncModule is optional: a no-argument instance is created when syncModule was not
        // called.
        this.parentComponent = new SyncModule();
      }
      // Throws an IllegalStateException naming AppModule if appModule was never set, since no
      // default exists for it.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new SyncComponent(parentComponent, appModule);
    }
  }
}
