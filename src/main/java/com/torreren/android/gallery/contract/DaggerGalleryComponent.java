/*
 * Gives each GalleryFragment passed to onViewAttached a GalleryPresenter backed by one data graph
 * per component. initialize turns the AppModule into providers that feed each other: the app name
 * and context go into the database, the DAO and the local repository. The context and base URL go
 * into the preferences helper, which feeds the stored preferences and both API headers. The
 * headers feed the API and the ApiService, and the three branches join in an AppDataManager under
 * the AppStore. Instances come only from the Builder, which requires an AppModule.
 */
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Injects GalleryFragment with a GalleryPresenter, in the style of the other generated components:
 * the AppStore graph is memoized per component, the presenter is new on each injection.
 */
public final class DaggerGalleryComponent implements GalleryViewListener {
  /**
   * Not memoized, so each get() asks AppModule again, though only the memoized database reads it,
   * at most once.
   */
  private Provider<String> appName;

  private Provider<Context> context;

  private Provider<AppDatabase> database;

  private Provider<DatabaseSource> localDataSource;

  private Provider<AppDao> localRepository;

  private Provider<String> baseUrl;

  /**
   * Not wrapped in DoubleCheck, so each get() goes back to AuthDataSourceFactory; its three
   * memoized consumers call it at most once each.
   */
  private Provider<AppPreferencesHelper> preferencesHelper;

  private Provider<Preferences> remoteDataSource;

  private Provider<ApiHeaders.PublicHeader> publicHeader;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeader;

  private Provider<ApiHeaders> apiHeaders;

  private Provider<CharmApiImpl> charmApi;

  private Provider<ApiService> apiService;

  private Provider<AppDataManager> dataManager;

  private Provider<AppStore> appStore;

  /**
   * Kept after construction because createPresenter calls providePresenter on it at every attach.
   */
  private final GalleryPresenterModule galleryPresenterModule;

  /**
   * Kept for createPresenter, which asks it for an RxBus and utils on every attach.
   */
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
    // DoubleCheck builds the database on the first get() and returns that same instance
    // afterwards, so every provider below that reaches it shares it for this component's life.
    this.database = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, appName, context));
    this.localDataSource = DoubleCheck.provider(DaoFactory.create(database));
    this.localRepository = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, localDataSource));
    this.baseUrl = ProvidedStringFactory.create(appModuleParam);
    // Must be assigned before the next three lines, which capture the field's current value;
    // placed after them it would hand them null.
    this.preferencesHelper = AuthDataSourceFactory.create(context, baseUrl);
    this.remoteDataSource = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, preferencesHelper));
    this.publicHeader = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, preferencesHelper));
    this.protectedHeader = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, preferencesHelper));
    this.apiHeaders = DoubleCheck.provider(AuthRepositoryFactory.create(publicHeader, protectedHeader));
    this.charmApi = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeaders));
    this.apiService = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, charmApi));
    // Joins the local repository, the preferences and the API service, in that argument order.
    this.dataManager = DoubleCheck.provider(SignUpUseCaseFactory.create(localRepository, remoteDataSource, apiService));
    this.appStore = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, dataManager));
  }

  private GalleryFragment injectGalleryFragment(GalleryFragment instance) {
    // A fragment attached twice gets a second presenter here, replacing the first in its field.
    instance.galleryPresenter = createPresenter();
    return instance;
  }

  private GalleryPresenter createPresenter() {
    // The AppStore is the memoized one, so all presenters from this component share it, while the
    // RxBus and utils are requested from AppModule anew on each call.
    GalleryPresenter presenter = galleryPresenterModule.providePresenter(appStore.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
    // Throws NullPointerException if providePresenter returned null, so the fragment never gets a
    // null presenter.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }

  @Override
  public void onViewAttached(GalleryFragment view) {
    // The fragment is changed in place, so the returned instance is not needed.
    injectGalleryFragment(view);
  }

  public static final class Builder {
    private GalleryPresenterModule galleryPresenterModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here with NullPointerException rather than later in build.
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    public Builder galleryPresenterModule(GalleryPresenterModule galleryPresenterModule) {
      Preconditions.checkNotNull(galleryPresenterModule);
      this.galleryPresenterModule = galleryPresenterModule;
      return this;
    }

    public GalleryViewListener build() {
      if (galleryPresenterModule == null) {
        // GalleryPresenterModule is optional: a new default instance is used when none was set.
        this.galleryPresenterModule = new GalleryPresenterModule();
      }
      // Throws IllegalStateException naming AppModule when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build makes a separate component with its own memoized graph, database and AppStore
      // included.
      return new DaggerGalleryComponent(galleryPresenterModule, appModule);
    }
  }
}
