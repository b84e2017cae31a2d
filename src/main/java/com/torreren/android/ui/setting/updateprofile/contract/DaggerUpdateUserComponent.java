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

/**
 * Wires the presenter for UpdateUserActivity from an UpdateProfileModule and an AppModule. It is
 * built only through Builder.
 */
public final class DaggerUpdateUserComponent implements UpdateUserInjector {
  private h.a.a<String> nameProvider;

  private h.a.a<Context> contextProvider;

  private h.a.a<AppDatabase> appDatabaseProvider;

  private h.a.a<DatabaseSource> dbSourceProvider;

  private h.a.a<AppDao> daoProvider;

  private h.a.a<String> stringProvider;

  private h.a.a<AppPreferencesHelper> preferencesHelperProvider;

  private h.a.a<Preferences> preferencesProvider;

  private h.a.a<PublicHeader> publicHeaderProvider;

  private h.a.a<ProtectedHeader> protectedHeaderProvider;

  private h.a.a<ApiHeaders> apiHeadersProvider;

  private h.a.a<CharmApiImpl> charmApiProvider;

  private h.a.a<ApiService> apiServiceProvider;

  private h.a.a<AppDataManager> dataManagerProvider;

  private h.a.a<AppStore> appStoreProvider;

  private final AppModule appComponent;

  private final UpdateProfileModule updateProfileModule;

  /**
   * initialize runs once per component, so all injections through one instance share a single
   * provider graph.
   */
  private DaggerUpdateUserComponent(
      UpdateProfileModule updateProfileModuleParam, AppModule appComponentParam) {
    this.appComponent = appComponentParam;
    this.updateProfileModule = updateProfileModuleParam;
    initialize(updateProfileModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment reads fields set by earlier lines, so this sequence cannot be reordered
   * freely. For example, apiHeadersProvider needs both header providers, and those need
   * preferencesHelperProvider, which needs contextProvider and stringProvider. If a line is moved
   * above the line it depends on, a null provider is passed in.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      UpdateProfileModule updateProfileModuleParam, final AppModule appComponentParam) {
    this.nameProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    this.appDatabaseProvider =
        f.a.a.a(
            AppDatabaseFactory.create(appComponentParam, nameProvider, contextProvider));
    this.dbSourceProvider =
        f.a.a.a(DaoFactory.createDatabaseSource(appDatabaseProvider));
    this.daoProvider =
        f.a.a.a(LocalDbFactory.create(appComponentParam, dbSourceProvider));
    this.stringProvider = ProvidedStringFactory.create(appComponentParam);
    // The helper provider is shared by preferences and both header providers below.
    this.preferencesHelperProvider =
        AuthDataSourceFactory.providePreferencesHelper(contextProvider, stringProvider);
    this.preferencesProvider =
        f.a.a.a(
            ProvidedRepositoryFactory.create(appComponentParam, preferencesHelperProvider));
    this.publicHeaderProvider =
        f.a.a.a(
            ProvidedViewModelFactory.create(appComponentParam, preferencesHelperProvider));
    this.protectedHeaderProvider =
        f.a.a.a(
            ProvidedPresenterFactory.create(appComponentParam, preferencesHelperProvider));
    this.apiHeadersProvider =
        f.a.a.a(
            AuthRepositoryFactory.provideApiHeaders(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider =
        f.a.a.a(AuthRemoteSourceFactory.provideCharmApi(apiHeadersProvider));
    this.apiServiceProvider =
        f.a.a.a(ProvidedComponentFactory.create(appComponentParam, charmApiProvider));
    this.dataManagerProvider =
        f.a.a.a(
            SignUpUseCaseFactory.createAppDataManager(
                daoProvider, preferencesProvider, apiServiceProvider));
    this.appStoreProvider =
        f.a.a.a(ProvidedDataSourceFactory.create(appComponentParam, dataManagerProvider));
  }

  /**
   * AppStore is the only dependency taken from the chain. The composite disposable and the
   * scheduler provider are fetched from the AppModule on each call, not held in fields.
   */
  private UpdateProfilePresenter createPresenter() {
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

  /**
   * A presenter is requested per injection, so injecting two activities asks the module twice.
   */
  private UpdateUserActivity injectUpdateUserActivity(UpdateUserActivity instance) {
    UpdateUserActivityMembersInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  public static final class Builder {
    private AppModule appComponent;

    private UpdateProfileModule updateProfileModule;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      f.a.b.b(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    /**
     * The method name says updateUserModule, but it sets the UpdateProfileModule.
     */
    public Builder updateUserModule(UpdateProfileModule updateProfileModule) {
      f.a.b.b(updateProfileModule);
      this.updateProfileModule = updateProfileModule;
      return this;
    }

    public UpdateUserInjector build() {
      // A missing UpdateProfileModule is replaced by a default instance. AppModule has no default
      // and must be given before build.
      if (updateProfileModule == null) {
        this.updateProfileModule = new UpdateProfileModule();
      }
      f.a.b.a(appComponent, AppModule.class);
      return new DaggerUpdateUserComponent(updateProfileModule, appComponent);
    }
  }
}
