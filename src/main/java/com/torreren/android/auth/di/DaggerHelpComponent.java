/*
 * Builds a presenter for HelpActivity from a chain of providers and hands it to the activity. The
 * Builder takes a required AppModule and an optional AuthPresenterModule. The constructor stores
 * both and runs initialize, which links the database, preferences, header and API providers into
 * one that yields the AppStore. Each inject call then runs createPresenter, which reads that
 * AppStore and two AppModule values, and injectHelpActivity passes the result to
 * HelpActivityInjector. The providers are instance fields, so each component instance keeps its
 * own cached objects.
 */
package com.torreren.android.auth.di;

import android.content.Context;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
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
import com.torreren.android.auth.presenter.AuthPresenter;
import com.torreren.android.ui.help.view.HelpActivity;
import com.torreren.android.ui.help.view.HelpActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerHelpComponent implements HelpComponent {
  /**
   * Read on every createPresenter call to supply the second and third presenter arguments. It is
   * set once in the constructor and never reassigned.
   */
  private final AppModule appModule;

  /**
   * Receives the presenter request in createPresenter. The Builder fills it with a new
   * AuthPresenterModule when none was set.
   */
  private final AuthPresenterModule module;

  /**
   * Unlike most of the fields below, this one, contextProvider, stringProvider and
   * preferencesHelperProvider are stored without DoubleCheck, so each get() on them goes back to
   * their factory.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> databaseSourceProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<String> stringProvider;

  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> appDataManagerProvider;

  /**
   * End of the chain and the only provider that createPresenter reads. DoubleCheck makes it return
   * the same AppStore to every presenter this component builds.
   */
  private Provider<AppStore> appStoreProvider;

  private DaggerHelpComponent(AuthPresenterModule helpPresenterModuleParam, AppModule appModuleParam) {
    this.module = helpPresenterModuleParam;
    this.appModule = appModuleParam;
    // initialize works from the parameters, not the fields, so it does not depend on the two
    // assignments above. createPresenter does depend on them.
    initialize(helpPresenterModuleParam, appModuleParam);
  }

  /**
   * The only way to obtain a component, since the constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs on every injection, so each activity gets the result of a fresh module call while sharing
   * the cached AppStore. For example, injecting two activities calls providePresenter twice, but
   * the AppDatabase factory runs at most once for this component.
   */
  private AuthPresenter createPresenter() {
    return HelpPresenterFactory.providePresenter(module, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  /**
   * Order matters: each create call receives the current value of the fields passed to it, so a
   * provider must be assigned before any line that hands it on. Moving a line above its inputs
   * would give that factory a null. DoubleCheck.provider keeps the first get() result and returns
   * it on later calls.
   */
  private void initialize(final AuthPresenterModule helpPresenterModuleParam, final AppModule appModuleParam) {
    this.nameProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, nameProvider, contextProvider));
    this.databaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, databaseSourceProvider));
    this.stringProvider = ProvidedStringFactory.create(appModuleParam);
    // Not cached, yet the preferences and both header providers below depend on it. Whatever they
    // request goes straight to AuthDataSourceFactory.
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, stringProvider);
    this.preferencesProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, preferencesHelperProvider));
    this.publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, preferencesHelperProvider));
    this.protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, preferencesHelperProvider));
    // Combines the public and protected header providers, so both must be assigned first.
    this.apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, charmApiProvider));
    // Joins the local database, preferences and network branches, so all three must already exist.
    this.appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, preferencesProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  /**
   * Returns the instance so calls can be chained. inject ignores the value.
   */
  private HelpActivity injectHelpActivity(HelpActivity instance) {
    HelpActivityInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  /**
   * Each call builds a second, separate presenter and passes it to the injector again. Nothing
   * guards against repeated calls for the same activity.
   */
  @Override
  public void inject(HelpActivity activity) {
    injectHelpActivity(activity);
  }

  /**
   * Collects the two modules before a component is created. Setters only reject nulls, and nothing
   * is validated as a whole until build.
   */
  public static final class Builder {
    private AuthPresenterModule helpPresenterModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * The argument goes through Preconditions.checkNotNull before it is stored. Calling the setter again replaces the
     * earlier value.
     */
    public Builder appModule(AppModule appModuleParam) {
      Preconditions.checkNotNull(appModuleParam);
      this.appModule = appModuleParam;
      return this;
    }

    /**
     * The presenter module is optional and defaults to a new instance. appModule has no default
     * and is checked with Preconditions.checkBuilderRequirement before the component is constructed.
     */
    public HelpComponent build() {
      if (helpPresenterModule == null) {
      this.helpPresenterModule = new AuthPresenterModule();
    }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerHelpComponent(helpPresenterModule, appModule);
    }

    /**
     * Optional. If it is never called, build supplies a default module. The null rule and the
     * replacement on repeat calls match appModule.
     */
    public Builder helpModule(AuthPresenterModule helpPresenterModuleParam) {
      Preconditions.checkNotNull(helpPresenterModuleParam);
      this.helpPresenterModule = helpPresenterModuleParam;
      return this;
    }
  }
}
