/*
 * Wires the object graph that gives ConfigActivity its ConfigUpdatePresenter. The constructor
 * builds a chain of providers from AppModule. The database name and the context feed the database,
 * then the DAO. The context and a string feed the preferences helper, which feeds the preferences
 * and both header kinds. Those lead on to ApiHeaders, CharmApiImpl, ApiService, AppDataManager and
 * finally AppStore. inject() builds a new presenter from the cached AppStore plus an rx bus and
 * utils taken from AppModule, and stores it in the activity. Instances come only from Builder,
 * which requires an AppModule and supplies a default ConfigModule.
 */
package com.torreren.android.ui.setting.configupdate.contract;

import android.content.Context;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.AppDataManager;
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
import com.torreren.android.network.api.ApiHeaders.PublicHeader;
import com.torreren.android.network.api.ApiHeaders.ProtectedHeader;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.setting.configupdate.presenter.ConfigUpdatePresenter;
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity;
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivityMembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerConfigComponent implements ConfigActivityInjector {
  /**
   * All provider fields are assigned once in initialize(), which the constructor calls, so none is
   * null by the time inject() runs.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> dbSourceProvider;

  private Provider<AppDao> daoProvider;

  private Provider<String> stringProvider;

  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<PublicHeader> publicHeaderProvider;

  private Provider<ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> dataManagerProvider;

  /**
   * This is the only provider that createPresenter reads; every provider above exists to build it.
   */
  private Provider<AppStore> appStoreProvider;

  /**
   * Kept so that createPresenter can ask AppModule directly for the rx bus and utils, which are
   * not wrapped in providers.
   */
  private final AppModule appComponent;

  private final ConfigModule configModule;

  private DaggerConfigComponent(ConfigModule configModuleParam, AppModule appComponentParam) {
    this.appComponent = appComponentParam;
    this.configModule = configModuleParam;
    // Only wires providers. Values behind DoubleCheck are computed on their first get(), which
    // happens at the earliest during inject().
    initialize(configModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters. Each factory receives provider fields assigned on earlier lines, so moving a
   * line below one that consumes it would pass null into that factory.
   */
  private void initialize(ConfigModule configModuleParam, final AppModule appComponentParam) {
    this.nameProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    // DoubleCheck makes this provider compute the database once per component and return that same
    // instance afterwards. The unwrapped name and context providers go back to AppModule on every
    // get().
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appComponentParam, nameProvider, contextProvider));
    this.dbSourceProvider = DoubleCheck.provider(DaoFactory.createDatabaseSource(appDatabaseProvider));
    this.daoProvider = DoubleCheck.provider(LocalDbFactory.create(appComponentParam, dbSourceProvider));
    this.stringProvider = ProvidedStringFactory.create(appComponentParam);
    // This provider is not wrapped in DoubleCheck, so each get() goes back to the factory. The
    // preferences provider and both header providers may therefore each be built from a separate
    // helper instance.
    this.preferencesHelperProvider = AuthDataSourceFactory.providePreferencesHelper(contextProvider, stringProvider);
    this.preferencesProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appComponentParam, preferencesHelperProvider));
    this.publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appComponentParam, preferencesHelperProvider));
    this.protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appComponentParam, preferencesHelperProvider));
    this.apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory.provideApiHeaders(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.provideCharmApi(apiHeadersProvider));
    this.apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, charmApiProvider));
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.createAppDataManager(daoProvider, preferencesProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, dataManagerProvider));
  }

  private ConfigUpdatePresenter createPresenter() {
    // Runs once per inject(). Each injected activity gets a new presenter and shares this
    // component's single AppStore, while the rx bus and utils are requested from AppModule on
    // every call.
    return ConfigPresenterProvider.provideConfigPresenter(configModule, appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  @Override
  public void inject(ConfigActivity configActivity) {
    injectConfigActivity(configActivity);
  }

  private ConfigActivity injectConfigActivity(ConfigActivity instance) {
    // Returns the instance only for chaining; inject() ignores the result.
    ConfigActivityMembersInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  /**
   * The only way to create the component, since its constructor is private.
   */
  public static final class Builder {
    private AppModule appComponent;

    private ConfigModule configModule;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      // Rejects null when the setter is called, throwing NullPointerException, rather than waiting
      // until build().
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      Preconditions.checkNotNull(configModule);
      this.configModule = configModule;
      return this;
    }

    public ConfigActivityInjector build() {
      // ConfigModule is optional and falls back to a new instance. AppModule is required:
      // checkBuilderRequirement throws IllegalStateException if appComponent was never set.
      if (configModule == null) {
        this.configModule = new ConfigModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new DaggerConfigComponent(configModule, appComponent);
    }
  }
}
