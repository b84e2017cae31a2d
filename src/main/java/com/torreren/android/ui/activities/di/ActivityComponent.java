/*
 * Wires UserActivityFragment to a presenter that sits on a data chain built from AppModule. The
 * database name and context feed the database, then the DAO wrapper and the local source. The
 * preferences file name feeds the helper, the repository and two headers, and the headers lead to
 * the API implementation and service. The data manager combines the local source, the repository
 * and the service, and AppStore wraps it. initialize creates only providers at construction; those
 * wrapped in DoubleCheck build their object on first get and then return it for this component
 * alone.
 */
package com.torreren.android.ui.activities.di;

import android.content.Context;

import com.torreren.android.activities.di.ActivitiesComponent;
import com.torreren.android.activities.di.ActivitiesModule;
import com.torreren.android.activities.presenter.ActivitiesPresenter;
import com.torreren.android.activities.view.UserActivityFragment;
import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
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
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Injects UserActivityFragment (the activity timeline of a profile) with a new ActivitiesPresenter
 * from ActivitiesModule; the data graph below the presenter is scoped per component.
 */
public final class ActivityComponent implements ActivitiesComponent {
  /**
   * Not wrapped in DoubleCheck; AppDatabaseFactory receives it as the database name together with
   * the context.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  /**
   * Built by DaoFactory from the database; LocalDbFactory then turns it into the AppDao held
   * below, which is what the data manager receives.
   */
  private Provider<DatabaseSource> databaseSourceProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<String> preferencesNameProvider;

  /**
   * Unscoped: every get makes a new helper over the same file, so the repository and the two
   * headers each end up with their own instance, up to three per component.
   */
  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> repositoryProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> dataManagerProvider;

  private Provider<AppStore> appStoreProvider;

  private final ActivitiesModule activitiesModule;

  private final AppModule appModule;

  /**
   * Private, so instances come only from Builder.build, which has already checked that appModule
   * is set.
   */
  private ActivityComponent(final ActivitiesModule activitiesModule, final AppModule appModule) {
    this.activitiesModule = activitiesModule;
    this.appModule = appModule;
    initialize(activitiesModule, appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * No DoubleCheck here, so every call makes a new presenter; among its arguments only the
   * AppStore is held by this component and shared between presenters.
   */
  private ActivitiesPresenter createPresenter() {
    return activitiesModule.provideActivitiesPresenter(appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActivitiesModule activitiesModule, final AppModule appModule) {
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // Scoping example: the first appStoreProvider.get() walks down this chain and builds the
    // database once; later gets in this component reuse it, while a second component builds its
    // own.
    this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModule, nameProvider, contextProvider));
    this.databaseSourceProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.appDaoProvider = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseSourceProvider));
    this.preferencesNameProvider = ProvidedStringFactory.create(appModule);
    this.preferencesHelperProvider = AuthDataSourceFactory.create(contextProvider, preferencesNameProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModule, preferencesHelperProvider));
    this.publicHeaderProvider =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModule, preferencesHelperProvider));
    this.protectedHeaderProvider =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModule, preferencesHelperProvider));
    this.apiHeadersProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModule, charmApiProvider));
    // Arguments in order: the local source from LocalDbFactory, the preferences repository, then
    // the API service.
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, repositoryProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, dataManagerProvider));
  }

  private UserActivityFragment injectUserActivityFragment(UserActivityFragment instance) {
    // Assigns the field directly; injecting the same fragment again replaces its presenter with a
    // new one.
    instance.userActivityPresenter = createPresenter();
    return instance;
  }

  @Override
  public void inject(UserActivityFragment fragment) {
    injectUserActivityFragment(fragment);
  }

  public static final class Builder {
    private ActivitiesModule activitiesModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on null and otherwise returns its argument, so a
     * null module fails here instead of at build.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder activitiesModule(ActivitiesModule activitiesModule) {
      this.activitiesModule = Preconditions.checkNotNull(activitiesModule);
      return this;
    }

    /**
     * A missing appModule throws IllegalStateException. The default ActivitiesModule is kept on
     * the builder, so later builds reuse it, yet each build still gets its own scoped providers.
     */
    public ActivitiesComponent build() {
      if (activitiesModule == null) {
        this.activitiesModule = new ActivitiesModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new ActivityComponent(activitiesModule, appModule);
    }
  }
}
