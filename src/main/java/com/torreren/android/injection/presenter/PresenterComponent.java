/*
 * Supplies an AddPhotoFragment with its PhotoUploadPresenter. The builder takes an optional
 * EditProfileModule and a required AppModule. The constructor wires a provider chain that runs
 * from the database and preferences through the API service and AppDataManager to an AppStore,
 * without building anything. onImageSelected then injects the fragment, which is when the chain is
 * first pulled. Scoped objects live as long as this component instance, and any other component
 * holds its own copies.
 */
package com.torreren.android.injection.presenter;

import android.content.Context;

import com.torreren.android.addphoto.view.AddPhotoFragment;
import com.torreren.android.addphoto.view.FieldInjector;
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
import com.torreren.android.photo.upload.PhotoUploadPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * As an ImageSelectionListener, its callback onImageSelected performs field injection on the
 * fragment it receives; no image data passes through this class.
 */
public final class PresenterComponent implements ImageSelectionListener {
  /**
   * The EditProfileModule whose provideEditProfilePresenter builds each presenter, reached through
   * PresenterFactory.providePresenter.
   */
  private final EditProfileModule parentComponent;

  private Provider<String> baseUrlProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<Context> contextProvider;

  private Provider<DatabaseSource> provideDatabaseSourceProvider;

  private Provider<AppDao> localDataSourceProvider;

  /**
   * Unscoped; read, with contextProvider, only by AuthDataSourceFactory.
   */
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
   * The AppStore provider at the end of the chain; createPresenter is the only place in this class
   * that calls get() on a provider.
   */
  private Provider<AppStore> presenterRunnerProvider;

  /**
   * Held so createPresenter can call the rxBus and utils factories on it directly each time.
   */
  private final AppModule appModule;

  private PresenterComponent(EditProfileModule parentComponentParam, AppModule appModuleParam) {
    this.parentComponent = parentComponentParam;
    this.appModule = appModuleParam;
    initialize(parentComponentParam, appModuleParam);
  }

  public static PresenterComponentBuilder builder() {
    return new PresenterComponentBuilder();
  }

  // Wires the provider graph; scoped bindings are wrapped in DoubleCheck.
  @SuppressWarnings("unchecked")
  private void initialize(final EditProfileModule parentComponentParam, final AppModule appModuleParam) {
    this.baseUrlProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    // DoubleCheck builds the AppDatabase once per component, at its first get(), and returns that
    // same object afterwards. The two providers it takes must already be assigned above, or the
    // factory would capture null.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, baseUrlProvider, contextProvider));
    this.provideDatabaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.localDataSourceProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, provideDatabaseSourceProvider));
    this.apiKeyProvider = ProvidedStringFactory.create(appModuleParam);
    // Left unwrapped, so this component keeps no single AppPreferencesHelper, although three
    // scoped providers below read from it.
    this.dataRepositoryProvider = AuthDataSourceFactory.create(contextProvider, apiKeyProvider);
    this.remoteDataSourceProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadRemoteProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadLocalProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, dataRepositoryProvider));
    this.uploadUseCaseProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadRemoteProvider, uploadLocalProvider));
    this.uploadMapperProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(uploadUseCaseProvider));
    this.uploadSchedulerProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, uploadMapperProvider));
    // The DAO-backed local branch and the Preferences and ApiService remote branches are combined
    // here into one AppDataManager.
    this.fileRepositoryProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(localDataSourceProvider, remoteDataSourceProvider, uploadSchedulerProvider));
    this.presenterRunnerProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, fileRepositoryProvider));
  }

  private AddPhotoFragment injectAddPhotoFragment(AddPhotoFragment instance) {
    // The presenter is made at injection time, so building the component alone opens no database
    // and creates no API objects.
    FieldInjector.injectLocalRepository(instance, createPresenter());
    return instance;
  }

  private PhotoUploadPresenter createPresenter() {
    // The rxBus value from appModule fills providePresenter's CompositeDisposable parameter. For
    // example, two onImageSelected calls on one component give two providePresenter calls that
    // share one AppStore.
    return PresenterFactory.providePresenter(parentComponent, presenterRunnerProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void onImageSelected(AddPhotoFragment addPhotoFragment) {
    // Each call overwrites the fragment's injected field with a newly requested presenter.
    injectAddPhotoFragment(addPhotoFragment);
  }

  public static final class PresenterComponentBuilder {
    private EditProfileModule parentComponent;

    private AppModule appModule;

    private PresenterComponentBuilder() {
    }

    public PresenterComponentBuilder parentComponent(EditProfileModule parentComponent) {
      // A null argument fails here with a NullPointerException; leave the setter out to get the
      // default module.
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    public PresenterComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public ImageSelectionListener build() {
      if (parentComponent == null) {
        // EditProfileModule is optional, and a no-argument instance is used when none was set.
        this.parentComponent = new EditProfileModule();
      }
      // Throws an IllegalStateException naming AppModule when the appModule setter was never
      // called, since AppModule has no default.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new PresenterComponent(parentComponent, appModule);
    }
  }
}
