/*
 * Builds a ProductSuggestionPresenter for each SuggestProductFragment passed to onResult. The
 * builder takes a required AppModule and an optional SuggestionPresenterFactory, which defaults
 * when absent. The constructor immediately runs initialize, which links providers from the app
 * name and context through the database, preferences, header and API layers to an AppStore.
 * DoubleCheck caches most of those links, so their values are made once per component and shared
 * across injections. Each onResult call builds a new presenter from that AppStore plus values
 * ProvidedRxBusFactory and ProvidedUtilsFactory draw from the AppModule, and ActivityFieldInjector
 * writes it into the fragment.
 */
package com.torreren.android.di.component.activity;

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
import com.torreren.android.suggest.presenter.ProductSuggestionPresenter;
import com.torreren.android.suggestproduct.ui.ActivityFieldInjector;
import com.torreren.android.suggestproduct.ui.SuggestProductFragment;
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityComponentImpl implements SuggestionResultCallback {
  private Provider<String> appName;

  private Provider<Context> context;

  /**
   * DoubleCheck keeps the first AppDatabase this provider returns, so the DAO chain built on it
   * reuses that single object for the life of this component.
   */
  private Provider<AppDatabase> database;

  private Provider<DatabaseSource> localDataSource;

  private Provider<AppDao> localRepository;

  private Provider<String> baseUrl;

  /**
   * This provider is not cached here. remoteDataSource, uploadRequestProvider and
   * uploadRequestFactory each call AuthDataSourceFactory for their own value.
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
   * Supplies the one cached AppStore that every ProductSuggestionPresenter from this component
   * receives.
   */
  private Provider<AppStore> presenterProvider;

  /**
   * Stored after construction because createPresenter reads it on every onResult call.
   */
  private final SuggestionPresenterFactory componentFactory;

  /**
   * Read again on each injection, not only during initialize, to obtain the disposable container
   * and SchedulerProvider.
   */
  private final AppModule appModule;

  private ActivityComponentImpl(SuggestionPresenterFactory componentFactoryParam,
      AppModule appModuleParam) {
    this.componentFactory = componentFactoryParam;
    this.appModule = appModuleParam;
    // Completes every provider field before the instance reaches the caller, so onResult never
    // sees an unset provider.
    initialize(componentFactoryParam, appModuleParam);
  }

  public static ActivityComponentImpl.Builder builder() {
    return new ActivityComponentImpl.Builder();
  }

  /**
   * Each line depends on fields assigned above it, so the order cannot change without handing a
   * null provider to a factory. For example, localRepository needs localDataSource, which needs
   * database, which needs appName and context.
   */
  private void initialize(final SuggestionPresenterFactory componentFactoryParam,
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
    // Combines the two header providers, each derived from apiService, into the ApiHeaders
    // provider that the API layer is built on.
    this.questionRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadRequestProvider, uploadRequestFactory));
    this.questionRepository = DoubleCheck.provider(AuthRemoteSourceFactory.create(questionRepositoryProvider));
    this.photoRepositoryProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, questionRepository));
    // Joins the local, preferences and API branches into the AppDataManager provider.
    this.useCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(localRepository, remoteDataSource, photoRepositoryProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, useCaseProvider));
  }

  /**
   * Returns the fragment it was given, with its presenter field now set.
   */
  private SuggestProductFragment injectSuggestProductFragment(
      SuggestProductFragment suggestProductFragment) {
    ActivityFieldInjector.injectPresenterField(suggestProductFragment, createPresenter());
    return suggestProductFragment;
  }

  /**
   * Builds a new presenter on every call. Two fragments injected through one component get
   * distinct presenters that share the same AppStore, because presenterProvider caches its first
   * result.
   */
  private ProductSuggestionPresenter createPresenter() {
    return ComponentFactory.create(componentFactory, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  /**
   * Each callback injects the fragment it is given. Calling it twice on the same fragment replaces
   * the first presenter with a second one.
   */
  @Override
  public void onResult(SuggestProductFragment result) {
    injectSuggestProductFragment(result);
  }

  /**
   * Gathers the modules for one component. appModule is mandatory, and componentFactory falls back
   * to a new instance.
   */
  public static final class Builder {
    private SuggestionPresenterFactory componentFactory;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Fails immediately with a NullPointerException on null, instead of deferring the error to
      // build.
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * Each call creates an independent component with its own provider caches. A default
     * componentFactory made on the first call stays in the builder and is reused by later calls.
     */
    public SuggestionResultCallback build() {
      if (componentFactory == null) {
        this.componentFactory = new SuggestionPresenterFactory();
      }
      // Throws an IllegalStateException naming AppModule if appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new ActivityComponentImpl(componentFactory, appModule);
    }

    public Builder componentFactory(SuggestionPresenterFactory componentFactory) {
      // Rejects null with a NullPointerException, so the default in build only applies when this
      // setter is never called.
      Preconditions.checkNotNull(componentFactory);
      this.componentFactory = componentFactory;
      return this;
    }
  }
}
