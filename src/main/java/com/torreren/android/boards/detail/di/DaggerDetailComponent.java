/*
 * Builds the object graph that gives a BoardDetailActivity its BoardDetailPresenter. The builder
 * collects a BoardDetailPresenterModule and an AppModule. The constructor stores them and calls
 * initialize, which wires a chain of providers from the database and preferences layers up to a
 * single AppStore. Each attachView call then builds a presenter through DetailPresenterProvider
 * and injects it into the activity, feeding it that AppStore plus a CompositeDisposable and a
 * SchedulerProvider taken from AppModule. Cached objects live in this instance, so separately
 * built components do not share them.
 */
package com.torreren.android.boards.detail.di;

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
import com.torreren.android.ui.boards.detail.presenter.BoardDetailPresenter;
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
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity;
import com.torreren.android.ui.boards.activity.view.BoardDetailActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerDetailComponent implements BoardDetailActivityBinder {
  /**
   * Not wrapped in DoubleCheck, so this provider and the other plain factory providers cache
   * nothing at this level.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  /**
   * Scoped providers are wrapped with DoubleCheck, which creates the value on the first get and
   * returns that same instance afterwards, for this component only.
   */
  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> boardDaoProvider;

  private Provider<AppDao> daoProvider;

  private Provider<String> providedStringProvider;

  private Provider<AppPreferencesHelper> authDataSourceProvider;

  private Provider<Preferences> providedRepositoryProvider;

  private Provider<ApiHeaders.PublicHeader> providedViewModelProvider;

  private Provider<ApiHeaders.ProtectedHeader> providedPresenterProvider;

  private Provider<ApiHeaders> authRepositoryProvider;

  private Provider<CharmApiImpl> authRemoteSourceProvider;

  private Provider<ApiService> providedComponentProvider;

  private Provider<AppDataManager> signUpUseCaseProvider;

  private Provider<AppStore> providedDataSourceProvider;

  /**
   * Kept after initialize because createPresenter reads both modules on every injection, not just
   * at build time.
   */
  private final BoardDetailPresenterModule presenterModule;

  private final AppModule appModule;

  /**
   * Runs for each injection. Only the AppStore comes from a cached provider, while the
   * CompositeDisposable and SchedulerProvider are asked of AppModule directly each time, and the
   * presenter is not stored here.
   */
  private BoardDetailPresenter createPresenter() {
    return DetailPresenterProvider.providePresenter(presenterModule,
        providedDataSourceProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each provider is built only after the providers it is handed. Name and
   * Context feed the database, which feeds DatabaseSource and then AppDao. Context and the string
   * feed AppPreferencesHelper, which feeds Preferences and both header types. Those build
   * ApiHeaders, then CharmApiImpl, then ApiService. AppDao, Preferences and ApiService together
   * feed AppDataManager and finally AppStore. Moving a line above one of its inputs would pass a
   * null field.
   */
  private void initialize(final BoardDetailPresenterModule presenterModuleParam,
      final AppModule appModuleParam) {
    this.nameProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    // The cast requires ContextFactory.create to return a ContextFactory; any other Provider type
    // makes it throw ClassCastException.
    Provider<AppDatabase> appDatabaseProvider = AppDatabaseFactory.create(appModuleParam, nameProvider, (ContextFactory) contextProvider);
    this.appDatabaseProvider = DoubleCheck.provider(appDatabaseProvider);
    Provider<DatabaseSource> boardDaoProvider = DaoFactory.create(this.appDatabaseProvider);
    this.boardDaoProvider = DoubleCheck.provider(boardDaoProvider);
    this.daoProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, this.boardDaoProvider));
    this.providedStringProvider = ProvidedStringFactory.create(appModuleParam);
    this.authDataSourceProvider = AuthDataSourceFactory.create(contextProvider, (ProvidedStringFactory) providedStringProvider);
    this.providedRepositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, authDataSourceProvider));
    this.providedViewModelProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, authDataSourceProvider));
    this.providedPresenterProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, authDataSourceProvider));
    this.authRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(providedViewModelProvider, providedPresenterProvider));
    this.authRemoteSourceProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(authRepositoryProvider));
    this.providedComponentProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, authRemoteSourceProvider));
    this.signUpUseCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(daoProvider, providedRepositoryProvider, providedComponentProvider));
    this.providedDataSourceProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, signUpUseCaseProvider));
  }

  /**
   * Entry point for the activity: injection happens as a side effect, and the activity reference
   * that injectPresenter returns is dropped.
   */
  @Override
  public void attachView(BoardDetailActivity callback) {
    injectPresenter(callback);
  }

  private BoardDetailActivity injectPresenter(BoardDetailActivity boardDetailActivity) {
    BoardDetailActivityInjector.injectPresenter(boardDetailActivity, createPresenter());
    return boardDetailActivity;
  }

  /**
   * Called only from Builder.build, which has already made sure both modules are non-null before
   * initialize runs.
   */
  private DaggerDetailComponent(BoardDetailPresenterModule presenterModuleParam,
      AppModule appModuleParam) {

    this.presenterModule = presenterModuleParam;
    this.appModule = appModuleParam;
    initialize(presenterModuleParam, appModuleParam);
  }

  /**
   * presenterModule is optional and defaults to a new BoardDetailPresenterModule; appModule must
   * be set or build fails.
   */
  public static final class Builder {
    private BoardDetailPresenterModule presenterModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder presenterModule(BoardDetailPresenterModule presenterModule) {
      // Passing null throws NullPointerException immediately rather than at build time.
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public BoardDetailActivityBinder build() {
      if (presenterModule == null) {
        this.presenterModule = new BoardDetailPresenterModule();
      }
      // Throws IllegalStateException naming AppModule when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerDetailComponent(presenterModule, appModule);
    }
  }
}
