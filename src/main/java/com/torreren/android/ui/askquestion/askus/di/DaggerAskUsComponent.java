/*
 * Supplies AskUsActivity with its presenter. The Builder demands an AppModule and supplies a
 * default AskUsPresenterFactory. The constructor links providers from the database, preferences,
 * headers and API service up to a data manager and an AppStore, without creating any of them.
 * attachActivity then makes a new AskUsPresenter over the component's single AppStore and sets it
 * on the activity through AskUsActivityInjector. Scoped objects are held per instance of this
 * component and are not shared with other components.
 */
package com.torreren.android.ui.askquestion.askus.di;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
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
import com.torreren.android.ui.askquestion.askus.presenter.AskUsPresenter;
import com.torreren.android.ui.askquestion.askus.view.AskUsActivity;
import com.torreren.android.ui.askquestion.askus.view.AskUsActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAskUsComponent implements AskUsAttachListener {
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> databaseSourceProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<String> preferencesNameProvider;

  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> repositoryProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> dataManagerProvider;

  private Provider<AppStore> appStoreProvider;

  private final AskUsPresenterFactory askUsPresenterFactory;

  private final AppModule appModule;

  private AskUsPresenter createPresenter() {
    // A new presenter is made for each attachActivity call, and all of them share the memoized
    // AppStore. The disposable container and the scheduler source are requested from appModule
    // again every time.
    return AskUsPresenterFactory2.providePresenter(askUsPresenterFactory, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  // Wires the provider graph; scoped providers are wrapped in DoubleCheck.
  private void initialize(final AskUsPresenterFactory askUsPresenterFactory, final AppModule appModule) {
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // Because of DoubleCheck, the database is created at most once per component, on the first
    // get(), however many dependants ask for it.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModule, nameProvider, contextProvider));
    this.databaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseSourceProvider));
    this.preferencesNameProvider = ProvidedStringFactory.create(appModule);
    // This provider is not memoized here. The repository and both header providers each call get()
    // on it when they are first resolved, so each may receive its own helper.
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferencesNameProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModule, preferencesHelperProvider));
    this.publicHeaderProvider =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModule, preferencesHelperProvider));
    this.protectedHeaderProvider =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModule, preferencesHelperProvider));
    this.apiHeadersProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    // Each factory stores the provider it was handed, so every provider must be assigned before
    // the line that passes it on. Moving this line above the headers assignment would capture
    // null.
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModule, charmApiProvider));
    // The data manager gathers the DAO, the preferences repository and the API service. Nothing in
    // this chain is built until appStoreProvider.get() runs in createPresenter.
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, repositoryProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, dataManagerProvider));
  }

  private AskUsActivity injectActivity(AskUsActivity activity) {
    AskUsActivityInjector.injectPresenter(activity, createPresenter());
    return activity;
  }

  @Override
  public void attachActivity(AskUsActivity activity) {
    // Building the presenter waits until this call, so the first attach also pays for creating the
    // whole scoped graph.
    injectActivity(activity);
  }

  /**
   * Only Builder.build reaches this, after it has enforced a non-null appModule and filled in the
   * presenter factory.
   */
  private DaggerAskUsComponent(final AskUsPresenterFactory askUsPresenterFactory, final AppModule appModule) {
    this.askUsPresenterFactory = askUsPresenterFactory;
    this.appModule = appModule;

    initialize(askUsPresenterFactory, appModule);
  }

  public static final class Builder {
    private AppModule appModule;

    private AskUsPresenterFactory askUsPresenterFactory;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder askUsPresenterFactory(AskUsPresenterFactory askUsPresenterFactory) {
      // Passing null throws NullPointerException here, so a null argument does not fall through to
      // the default factory in build.
      this.askUsPresenterFactory = Preconditions.checkNotNull(askUsPresenterFactory);
      return this;
    }

    public AskUsAttachListener build() {
      // A default AskUsPresenterFactory is made when none was set. Only appModule is mandatory,
      // and the next line enforces it with IllegalStateException.
      if (askUsPresenterFactory == null) {
        this.askUsPresenterFactory = new AskUsPresenterFactory();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAskUsComponent(askUsPresenterFactory, appModule);
    }
  }
}
