/*
 * Sets up an AnswerActivity with a newly built AnswerPresenter. The builder takes an AppModule,
 * which is required, and an AnswerPresenterModule, which defaults when absent. The constructor
 * then runs initialize, which chains providers from the app name and context through the database,
 * preferences, header and API layers up to an AppStore. Most of these links are wrapped in
 * DoubleCheck, so each value is created once per component instance and shared by every later
 * injection. Each inject call builds a new presenter from the cached AppStore, adds the values
 * that ProvidedRxBusFactory and ProvidedUtilsFactory take from the AppModule, and stores the
 * presenter in the activity.
 */
package com.torreren.android.answer.di;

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
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity;
import com.torreren.android.ui.askquestion.answer.view.AnswerActivityInjector;
import com.torreren.android.answer.presenter.AnswerPresenter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnswerComponentImpl implements AnswerInjector {
  private Provider<String> appName;

  private Provider<Context> context;

  /**
   * Cached by DoubleCheck, so localDataSource, and localRepository above it, share a single
   * AppDatabase within this component.
   */
  private Provider<AppDatabase> database;

  private Provider<DatabaseSource> localDataSource;

  private Provider<AppDao> localRepository;

  private Provider<String> baseUrl;

  /**
   * This provider is not wrapped in DoubleCheck, so the component does not cache it. The three
   * providers that read it each receive whatever AuthDataSourceFactory yields on its own call.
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
   * The last link of the chain. Every AnswerPresenter built by createPresenter receives the one
   * AppStore cached here.
   */
  private Provider<AppStore> presenterProvider;

  /**
   * Kept after construction because createPresenter needs it on every injection, not only during
   * initialize.
   */
  private final AnswerPresenterModule presenterModule;

  private final AppModule appModule;

  private AnswerComponentImpl(AnswerPresenterModule presenterModuleParam,
      AppModule appModuleParam) {
    this.presenterModule = presenterModuleParam;
    this.appModule = appModuleParam;
    // Runs before the builder hands the component out, so every provider field is set before
    // inject can be reached.
    initialize(presenterModuleParam, appModuleParam);
  }

  public static AnswerComponentImpl.Builder builder() {
    return new AnswerComponentImpl.Builder();
  }

  /**
   * The order of these assignments matters, because each one reads fields set above it. Moving a
   * line up would pass a still-null provider to its factory. For example, database needs appName
   * and context, localDataSource needs database, and useCaseProvider needs localRepository,
   * remoteDataSource and photoRepositoryProvider.
   */
  private void initialize(final AnswerPresenterModule presenterModuleParam,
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
    // Merges the public and protected header providers, both built from apiService, into one
    // ApiHeaders provider.
    this.questionRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadRequestProvider, uploadRequestFactory));
    this.questionRepository = DoubleCheck.provider(AuthRemoteSourceFactory.create(questionRepositoryProvider));
    this.photoRepositoryProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, questionRepository));
    // Joins the local database branch, the preferences branch and the API branch into the
    // AppDataManager provider.
    this.useCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(localRepository, remoteDataSource, photoRepositoryProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, useCaseProvider));
  }

  /**
   * Returns the same activity it receives, after its presenter field has been set.
   */
  private AnswerActivity injectAnswerActivity(AnswerActivity answerActivity) {
    AnswerActivityInjector.injectPresenter(answerActivity, createPresenter());
    return answerActivity;
  }

  /**
   * A new presenter is built on each call. Injecting two activities gives two different
   * presenters, but both hold the same AppStore, because presenterProvider returns its first
   * cached result.
   */
  private AnswerPresenter createPresenter() {
    return ActivityComponentFactory.create(presenterModule, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void inject(AnswerActivity mainActivity) {
    injectAnswerActivity(mainActivity);
  }

  /**
   * Collects the modules for one component. appModule is required and presenterModule is optional.
   */
  public static final class Builder {
    private AnswerPresenterModule presenterModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder presenterModule(AnswerPresenterModule presenterModule) {
      // Rejects null at once with a NullPointerException instead of leaving build to substitute a
      // default.
      Preconditions.checkNotNull(presenterModule);
      this.presenterModule = presenterModule;
      return this;
    }

    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * build may be called more than once. Each call creates a separate component whose DoubleCheck
     * caches are its own. A default presenterModule created by the first call is kept and reused
     * by later calls on this builder.
     */
    public AnswerInjector build() {
      if (presenterModule == null) {
        this.presenterModule = new AnswerPresenterModule();
      }
      // Throws an IllegalStateException naming AppModule if appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AnswerComponentImpl(presenterModule, appModule);
    }
  }
}
