/*
 * Wires the object graph that gives UpdateUserActivity its UpdateProfilePresenter. The constructor
 * builds a provider chain from AppModule: database, then database source, then DAO; preferences
 * helper, then preferences and both header kinds; then ApiHeaders, CharmApiImpl and ApiService.
 * AppDataManager combines the DAO, the preferences and the ApiService, and AppStore wraps
 * AppDataManager. Each inject() call builds a new presenter through UpdateUserPresenterProvider
 * from this component's cached AppStore plus an rx bus and utils fetched from AppModule, then
 * assigns it to the activity. Instances are made only through Builder, which requires an AppModule
 * and supplies a default UpdateProfileModule.
 */
package com.torreren.android.ui.setting.updateprofile.contract;

import android.content.Context;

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
import com.torreren.android.network.api.ApiHeaders.PublicHeader;
import com.torreren.android.network.api.ApiHeaders.ProtectedHeader;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.setting.updateprofile.presenter.UpdateProfilePresenter;
import com.torreren.android.ui.setting.updateuserprofile.view.UpdateUserActivity;
import com.torreren.android.ui.setting.updateuserprofile.view.UpdateUserActivityMembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerUpdateUserComponent implements UpdateUserInjector {
  /**
   * Assigned once in initialize() along with every other provider field; none of them is
   * reassigned later.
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
   * The only provider that createPresenter reads directly; the chain above exists to produce it.
   */
  private Provider<AppStore> appStoreProvider;

  /**
   * Used directly in createPresenter for the rx bus and utils, which are not held in provider
   * fields.
   */
  private final AppModule appComponent;

  private final UpdateProfileModule updateProfileModule;

  private DaggerUpdateUserComponent(
      UpdateProfileModule updateProfileModuleParam, AppModule appComponentParam) {
    this.appComponent = appComponentParam;
    this.updateProfileModule = updateProfileModuleParam;
    // Only wires providers. DoubleCheck-wrapped values are built on their first get(), which comes
    // at the earliest from inject().
    initialize(updateProfileModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The annotation only silences unchecked-conversion warnings; it changes no behaviour.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      UpdateProfileModule updateProfileModuleParam, final AppModule appComponentParam) {
    // Each assignment below consumes fields assigned above it. Reordering them would hand a null
    // provider to a factory.
    this.nameProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    // DoubleCheck caches the first result, so this component opens at most one AppDatabase however
    // many injections run.
    this.appDatabaseProvider =
        DoubleCheck.provider(
            AppDatabaseFactory.create(appComponentParam, nameProvider, contextProvider));
    this.dbSourceProvider =
        DoubleCheck.provider(DaoFactory.createDatabaseSource(appDatabaseProvider));
    this.daoProvider =
        DoubleCheck.provider(LocalDbFactory.create(appComponentParam, dbSourceProvider));
    this.stringProvider = ProvidedStringFactory.create(appComponentParam);
    // This provider has no DoubleCheck wrapper, so the preferences provider and both header
    // providers each trigger their own factory call.
    this.preferencesHelperProvider =
        AuthDataSourceFactory.providePreferencesHelper(contextProvider, stringProvider);
    this.preferencesProvider =
        DoubleCheck.provider(
            ProvidedRepositoryFactory.create(appComponentParam, preferencesHelperProvider));
    this.publicHeaderProvider =
        DoubleCheck.provider(
            ProvidedViewModelFactory.create(appComponentParam, preferencesHelperProvider));
    this.protectedHeaderProvider =
        DoubleCheck.provider(
            ProvidedPresenterFactory.create(appComponentParam, preferencesHelperProvider));
    this.apiHeadersProvider =
        DoubleCheck.provider(
            AuthRepositoryFactory.provideApiHeaders(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider =
        DoubleCheck.provider(AuthRemoteSourceFactory.provideCharmApi(apiHeadersProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, charmApiProvider));
    // The data manager is built from the DAO, preferences and ApiService providers, each of which
    // is cached by DoubleCheck.
    this.dataManagerProvider =
        DoubleCheck.provider(
            SignUpUseCaseFactory.createAppDataManager(
                daoProvider, preferencesProvider, apiServiceProvider));
    this.appStoreProvider =
        DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, dataManagerProvider));
  }

  private UpdateProfilePresenter createPresenter() {
    // Runs once per injection, so two inject() calls give two presenters that share one AppStore.
    return UpdateUserPresenterProvider.provideUpdateUserPresenter(
        updateProfileModule,
        appStoreProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appComponent),
        ProvidedUtilsFactory.provideUtils(appComponent));
  }

  @Override
  public void inject(UpdateUserActivity updateUserActivity) {
    injectUpdateUserActivity(updateUserActivity);
  }

  private UpdateUserActivity injectUpdateUserActivity(UpdateUserActivity instance) {
    // The presenter is created at the moment of injection, never before.
    UpdateUserActivityMembersInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  public static final class Builder {
    private AppModule appComponent;

    private UpdateProfileModule updateProfileModule;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder updateUserModule(UpdateProfileModule updateProfileModule) {
      Preconditions.checkNotNull(updateProfileModule);
      this.updateProfileModule = updateProfileModule;
      return this;
    }

    /**
     * UpdateProfileModule falls back to a new instance when not set. A missing AppModule makes
     * checkBuilderRequirement throw IllegalStateException.
     */
    public UpdateUserInjector build() {
      if (updateProfileModule == null) {
        this.updateProfileModule = new UpdateProfileModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new DaggerUpdateUserComponent(updateProfileModule, appComponent);
    }
  }
}
