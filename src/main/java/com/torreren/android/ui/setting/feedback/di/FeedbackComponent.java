package com.torreren.android.ui.setting.feedback.di;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiHeaders.ProtectedHeader;
import com.torreren.android.network.api.ApiHeaders.PublicHeader;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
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
import com.torreren.android.ui.setting.feedback.view.FeedbackActivity;
import com.torreren.android.ui.setting.feedback.view.FeedbackActivityMembersInjector;
import com.torreren.android.ui.setting.feedback.presenter.FeedbackPresenter;

/**
 * Builds the feedback screen's object graph once per component and gives a presenter to each
 * FeedbackActivity passed to inject.
 */
public final class FeedbackComponent implements FeedbackComponent2 {
  private h.a.a<String> databaseName;

  private h.a.a<Context> contextProvider;

  private h.a.a<AppDatabase> appDatabaseProvider;

  private h.a.a<DatabaseSource> daoProvider;

  private h.a.a<AppDao> localDataSourceProvider;

  private h.a.a<String> appVersionProvider;

  private h.a.a<AppPreferencesHelper> appPreferencesHelperProvider;

  private h.a.a<Preferences> appRepositoryImplProvider;

  private h.a.a<PublicHeader> settingsLocalSourceProvider;

  private h.a.a<ProtectedHeader> settingsRemoteSourceProvider;

  private h.a.a<ApiHeaders> settingsRepositoryImplProvider;

  private h.a.a<CharmApiImpl> settingsRepositoryProvider;

  private h.a.a<ApiService> settingsUseCaseProvider;

  private h.a.a<AppDataManager> appDataManagerProvider;

  private h.a.a<AppStore> appDataSourceProvider;

  private final FeedbackPresenterFactory feedbackModule;

  private final AppModule appModule;

  /**
   * Private; instances come only from FeedbackComponentBuilder.build(), which always supplies a
   * non-null feedback module.
   */
  private FeedbackComponent(
      FeedbackPresenterFactory feedbackModuleParam, AppModule appModuleParam) {
    this.feedbackModule = feedbackModuleParam;
    this.appModule = appModuleParam;
    // Modules are stored first; initialize reads only its parameters, while getFeedbackPresenter
    // later reads the stored fields.
    initialize(feedbackModuleParam, appModuleParam);
  }

  public static FeedbackComponentBuilder builder() {
    return new FeedbackComponentBuilder();
  }

  /**
   * Each call asks the module again, and takes the RxBus and Utils results straight from appModule
   * rather than from a stored provider.
   */
  private FeedbackPresenter getFeedbackPresenter() {
    return FeedbackPresenterProvider.providePresenter(
        feedbackModule,
        appDataSourceProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final FeedbackPresenterFactory feedbackModuleParam, final AppModule appModuleParam) {
    // Order matters: each create call gets the current value of fields assigned above it, so
    // moving a line above its inputs passes null.
    this.databaseName = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    this.appDatabaseProvider =
        f.a.a.a(AppDatabaseFactory.create(appModuleParam, databaseName, contextProvider));
    this.daoProvider = f.a.a.a(DaoFactory.create(appDatabaseProvider));
    this.localDataSourceProvider =
        f.a.a.a(LocalDbFactory.create(appModuleParam, daoProvider));
    this.appVersionProvider = ProvidedStringFactory.create(appModuleParam);
    // This single provider feeds the three factories below, so all three draw from the same
    // source.
    this.appPreferencesHelperProvider =
        AuthDataSourceFactory.create(contextProvider, appVersionProvider);
    this.appRepositoryImplProvider =
        f.a.a.a(ProvidedRepositoryFactory.create(appModuleParam, appPreferencesHelperProvider));
    this.settingsLocalSourceProvider =
        f.a.a.a(ProvidedViewModelFactory.create(appModuleParam, appPreferencesHelperProvider));
    this.settingsRemoteSourceProvider =
        f.a.a.a(ProvidedPresenterFactory.create(appModuleParam, appPreferencesHelperProvider));
    this.settingsRepositoryImplProvider =
        f.a.a.a(AuthRepositoryFactory.create(settingsLocalSourceProvider, settingsRemoteSourceProvider));
    this.settingsRepositoryProvider = f.a.a.a(AuthRemoteSourceFactory.create(settingsRepositoryImplProvider));
    this.settingsUseCaseProvider =
        f.a.a.a(ProvidedComponentFactory.create(appModuleParam, settingsRepositoryProvider));
    // Joins the database, preferences and API chains built above; it must stay after all three.
    this.appDataManagerProvider =
        f.a.a.a(
            SignUpUseCaseFactory.create(localDataSourceProvider, appRepositoryImplProvider, settingsUseCaseProvider));
    // Last in the chain, and the only provider field that getFeedbackPresenter reads.
    this.appDataSourceProvider =
        f.a.a.a(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  @Override
  public void inject(FeedbackActivity activity) {
    injectFeedbackActivity(activity);
  }

  /**
   * Returns the same instance it received, after its presenter field is set.
   */
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
    FeedbackActivityMembersInjector.injectPresenter(instance, getFeedbackPresenter());
    return instance;
  }

  public static final class FeedbackComponentBuilder {
    private FeedbackPresenterFactory feedbackModule;

    private AppModule appModule;

    private FeedbackComponentBuilder() {}

    public FeedbackComponentBuilder appModule(AppModule appModule) {
      this.appModule = f.a.b.b(appModule);
      return this;
    }

    /**
     * The feedback module gets a default when unset; appModule gets none, so it must be supplied
     * before build.
     */
    public FeedbackComponent2 build() {
      if (feedbackModule == null) {
        this.feedbackModule = new FeedbackPresenterFactory();
      }
      f.a.b.a(appModule, AppModule.class);
      return new FeedbackComponent(feedbackModule, appModule);
    }

    /**
     * Optional; a module passed here replaces the default that build() would create.
     */
    public FeedbackComponentBuilder feedbackModule(FeedbackPresenterFactory feedbackModule) {
      this.feedbackModule = f.a.b.b(feedbackModule);
      return this;
    }
  }
}
