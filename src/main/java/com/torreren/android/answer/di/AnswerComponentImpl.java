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

public final class AnswerComponentImpl implements AnswerInjector {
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

  private final AnswerPresenterModule presenterModule;

  private final AppModule appModule;

  private AnswerComponentImpl(AnswerPresenterModule presenterModuleParam,
      AppModule appModuleParam) {
    this.presenterModule = presenterModuleParam;
    this.appModule = appModuleParam;
    initialize(presenterModuleParam, appModuleParam);
  }

  public static AnswerComponentImpl.Builder builder() {
    return new AnswerComponentImpl.Builder();
  }

  private void initialize(final AnswerPresenterModule presenterModuleParam,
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

  private AnswerActivity injectAnswerActivity(AnswerActivity answerActivity) {
    AnswerActivityInjector.injectPresenter(answerActivity, createPresenter());
    return answerActivity;
  }

  private AnswerPresenter createPresenter() {
    return ActivityComponentFactory.create(presenterModule, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @Override
  public void inject(AnswerActivity mainActivity) {
    injectAnswerActivity(mainActivity);
  }

  public static final class Builder {
    private AnswerPresenterModule presenterModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder presenterModule(AnswerPresenterModule presenterModule) {
      f.a.b.b(presenterModule);
      this.presenterModule = presenterModule;
      return this;
    }

    public Builder appModule(AppModule appModule) {
      f.a.b.b(appModule);
      this.appModule = appModule;
      return this;
    }

    public AnswerInjector build() {
      if (presenterModule == null) {
        this.presenterModule = new AnswerPresenterModule();
      }
      f.a.b.a(appModule, AppModule.class);
      return new AnswerComponentImpl(presenterModule, appModule);
    }
  }
}
