/*
 * Builds the objects a ProfilePresenter needs and puts a fresh presenter into each
 * UserProfileFragment passed to onResponse. initialize wires providers up from AppModule in four
 * chains. The database name and context give the database, its DatabaseSource and AppDao. The
 * context and a preferences name give the preferences helper, the Preferences repository and the
 * public and protected headers, and the headers give ApiHeaders, CharmApiImpl and ApiService.
 * AppDao, Preferences and ApiService give AppDataManager and then AppStore. The builder must
 * supply an AppModule, while PresenterFactory is optional.
 */
package com.torreren.android.ui.profile.user.di;

import android.content.Context;

import com.torreren.android.follow.callbacks.UserProfileFragment;
import com.torreren.android.notification.view.PresenterFactory;
import com.torreren.android.notification.view.ResultCallback;
import com.torreren.android.profile.presenter.ProfilePresenter;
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
 * Injects UserProfileFragment (own or another user's profile) with a new ProfilePresenter from
 * PresenterFactory; the data graph below the presenter is scoped per component.
 */
public final class ProfileComponent implements ResultCallback {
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

  private final PresenterFactory presenterFactory;

  private final AppModule appModule;

  private ProfileComponent(final PresenterFactory presenterFactory, final AppModule appModule) {
    this.presenterFactory = presenterFactory;
    this.appModule = appModule;
    // Providers are built in the constructor, so the component is complete when build returns.
    initialize(presenterFactory, appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  private ProfilePresenter createPresenter() {
    // Each call creates a new presenter. The AppStore comes from its memoized provider, while the
    // bus and utils are requested from the module directly on every call.
    return presenterFactory.createPresenter(appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final PresenterFactory presenterFactory, final AppModule appModule) {
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // DoubleCheck makes a provider return one instance per component after its first get.
    // Providers without it (name, context, preferences name, preferences helper) call their
    // factory on every get.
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
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, repositoryProvider, apiServiceProvider));
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, dataManagerProvider));
  }

  private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
    // Every injection gives the fragment a new presenter, while the memoized data objects beneath
    // it stay shared across injections by the same component.
    instance.userProfilePresenter = createPresenter();
    return instance;
  }

  @Override
  public void onResponse(UserProfileFragment fragment) {
    injectUserProfileFragment(fragment);
  }

  /**
   * Collects the two dependencies; each setter rejects null through checkNotNull.
   */
  public static final class Builder {
    private PresenterFactory presenterFactory;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder presenterFactory(PresenterFactory presenterFactory) {
      this.presenterFactory = Preconditions.checkNotNull(presenterFactory);
      return this;
    }

    /**
     * A missing PresenterFactory is replaced with a new default one, but a missing AppModule makes
     * checkBuilderRequirement throw, so appModule must be called before build. The result is typed
     * as ResultCallback, whose onResponse is the component's only public instance method.
     */
    public ResultCallback build() {
      if (presenterFactory == null) {
        this.presenterFactory = new PresenterFactory();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new ProfileComponent(presenterFactory, appModule);
    }
  }
}
