/*
 * Builds the object graph that supplies an InviteActivity with an InvitePresenter.
 * InviteComponentBuilder collects a mandatory AppModule and an optional InviteModule, and the
 * constructor passes both to initialize. initialize connects factories from the database and
 * preferences through API headers and service to an AppStore, wrapping most of them in DoubleCheck
 * so each is created once per component. inject then builds a new presenter from the cached
 * AppStore and from fresh AppModule values, and assigns it to the activity.
 */
package com.torreren.android.ui.setting.invite.di;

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
import com.torreren.android.ui.setting.invite.view.InviteActivity;
import com.torreren.android.ui.setting.invite.view.InviteActivityMembersInjector;
import com.torreren.android.ui.setting.invite.presenter.InvitePresenter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * All Provider fields are set in initialize and used only through get(). They remain null until
 * then.
 */
public final class InviteComponent implements InviteComponent2 {
  private Provider<String> databaseName;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> localDataSourceProvider;

  private Provider<String> appVersionProvider;

  private Provider<AppPreferencesHelper> appPreferencesHelperProvider;

  private Provider<Preferences> appRepositoryImplProvider;

  private Provider<PublicHeader> settingsLocalSourceProvider;

  private Provider<ProtectedHeader> settingsRemoteSourceProvider;

  private Provider<ApiHeaders> settingsRepositoryImplProvider;

  private Provider<CharmApiImpl> settingsRepositoryProvider;

  private Provider<ApiService> settingsUseCaseProvider;

  private Provider<AppDataManager> appDataManagerProvider;

  private Provider<AppStore> appDataSourceProvider;

  /**
   * Supplies providePresenter for every injection; build ensures it is non-null.
   */
  private final InviteModule inviteModule;

  /**
   * Read directly each time a presenter is built, for the rx bus and utils values.
   */
  private final AppModule appModule;

  /**
   * Reached only from build, which has already validated both modules.
   */
  private InviteComponent(InviteModule inviteModuleParam, AppModule appModuleParam) {
    this.inviteModule = inviteModuleParam;
    this.appModule = appModuleParam;
    initialize(inviteModuleParam, appModuleParam);
  }

  public static InviteComponentBuilder builder() {
    return new InviteComponentBuilder();
  }

  /**
   * Creates a new presenter per call. The AppStore is the single cached instance, and the other
   * two arguments are obtained from the AppModule again. InvitePresenterProvider throws if the
   * module returns null.
   */
  private InvitePresenter getInvitePresenter() {
    return InvitePresenterProvider.providePresenter(
        inviteModule,
        appDataSourceProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  /**
   * Assignment order follows dependencies. A factory captures the provider fields current at its
   * line, so a provider used before it is assigned would be passed as null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final InviteModule inviteModuleParam, final AppModule appModuleParam) {
    this.databaseName = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    // DoubleCheck caches the database after the first get, for the lifetime of this component.
    this.appDatabaseProvider =
        DoubleCheck.provider(AppDatabaseFactory.create(appModuleParam, databaseName, contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.localDataSourceProvider =
        DoubleCheck.provider(LocalDbFactory.create(appModuleParam, daoProvider));
    this.appVersionProvider = ProvidedStringFactory.create(appModuleParam);
    // Not cached by this component. The three DoubleCheck providers below share this unscoped
    // provider.
    this.appPreferencesHelperProvider =
        AuthDataSourceFactory.create(contextProvider, appVersionProvider);
    this.appRepositoryImplProvider =
        DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, appPreferencesHelperProvider));
    this.settingsLocalSourceProvider =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, appPreferencesHelperProvider));
    this.settingsRemoteSourceProvider =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, appPreferencesHelperProvider));
    this.settingsRepositoryImplProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(settingsLocalSourceProvider, settingsRemoteSourceProvider));
    this.settingsRepositoryProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(settingsRepositoryImplProvider));
    this.settingsUseCaseProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, settingsRepositoryProvider));
    // Merges the local database source, preferences repository and API service chain into one
    // AppDataManager.
    this.appDataManagerProvider =
        DoubleCheck.provider(
            SignUpUseCaseFactory.create(localDataSourceProvider, appRepositoryImplProvider, settingsUseCaseProvider));
    this.appDataSourceProvider =
        DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, appDataManagerProvider));
  }

  /**
   * Public injection entry point; the presenter is in place when it returns.
   */
  @Override
  public void inject(InviteActivity activity) {
    injectInviteActivity(activity);
  }

  /**
   * Hands back the same instance once its presenter is assigned.
   */
  private InviteActivity injectInviteActivity(InviteActivity instance) {
    InviteActivityMembersInjector.injectPresenter(instance, getInvitePresenter());
    return instance;
  }

  public static final class InviteComponentBuilder {
    private InviteModule inviteModule;

    private AppModule appModule;

    private InviteComponentBuilder() {}

    /**
     * Null is rejected here with a NullPointerException.
     */
    public InviteComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * A null inviteModule is replaced with a new InviteModule, but a null appModule makes
     * checkBuilderRequirement throw IllegalStateException. Example: builder().build() throws,
     * while builder().appModule(m).build() returns a component.
     */
    public InviteComponent2 build() {
      if (inviteModule == null) {
        this.inviteModule = new InviteModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new InviteComponent(inviteModule, appModule);
    }

    /**
     * Optional; when omitted, build uses a default InviteModule.
     */
    public InviteComponentBuilder inviteModule(InviteModule inviteModule) {
      this.inviteModule = Preconditions.checkNotNull(inviteModule);
      return this;
    }
  }
}
