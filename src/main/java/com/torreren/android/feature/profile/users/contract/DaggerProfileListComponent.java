/*
 * Wires a chain of providers from AppModule down to AppStore and uses it to give each
 * UsersFragment passed to onEvent a fresh ProfileListPresenter. Builder collects the two modules,
 * initialize connects the providers once in dependency order, and onEvent performs the injection.
 * Providers wrapped in DoubleCheck keep one instance for the life of this component, so every
 * fragment it injects shares the same database, DAO, preferences repository, headers, API service,
 * data manager and AppStore. The presenter itself is not cached.
 */
package com.torreren.android.feature.profile.users.contract;

import android.content.Context;

import com.torreren.android.ui.profile.contract.EventListener;
import com.torreren.android.ui.profile.contract.ProfileListModule;
import com.torreren.android.ui.profile.presenter2.ProfileListPresenter;
import com.torreren.android.users.fragments.UsersFragment;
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
 * Injects UsersFragment (followers, following, likers, recommended users) with a new
 * ProfileListPresenter from ProfileListModule; the data graph below the presenter is scoped per
 * component.
 */
public final class DaggerProfileListComponent implements EventListener {
  /**
   * Not wrapped in DoubleCheck, so no instance is kept here; each get() goes back to its factory.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> databaseSourceProvider;

  private Provider<AppDao> appDaoProvider;

  private Provider<String> preferencesNameProvider;

  /**
   * Not cached here either; the repository and both header providers are built from it.
   */
  private Provider<AppPreferencesHelper> preferencesHelperProvider;

  private Provider<Preferences> repositoryProvider;

  private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;

  private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;

  private Provider<ApiHeaders> apiHeadersProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * Cached per component; without DoubleCheck, SignUpUseCaseFactory would build a new
   * AppDataManager on every get().
   */
  private Provider<AppDataManager> dataManagerProvider;

  private Provider<AppStore> appStoreProvider;

  /**
   * Kept after initialize because createPresenter uses it on every injection.
   */
  private final ProfileListModule profileListModule;

  private final AppModule appModule;

  /**
   * Private: instances come only from Builder.build, which has already checked that appModule is
   * set.
   */
  private DaggerProfileListComponent(final ProfileListModule profileListModule, final AppModule appModule) {
    this.profileListModule = profileListModule;
    this.appModule = appModule;
    initialize(profileListModule, appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  private ProfileListPresenter createPresenter() {
    // A new presenter is built on every call; RxBus and utils come straight from AppModule through
    // static provide methods, not through cached providers.
    return profileListModule.providePresenter(appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ProfileListModule profileListModule, final AppModule appModule) {
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // DoubleCheck builds the database on the first get() and returns that same instance
    // afterwards, guarded by double-checked locking.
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

  private UsersFragment injectUsersFragment(UsersFragment instance) {
    // Replaces any presenter the fragment already held, so calling onEvent twice on one fragment
    // gives it a second new presenter.
    instance.usersFragmentPresenter = createPresenter();
    return instance;
  }

  @Override
  public void onEvent(UsersFragment fragment) {
    injectUsersFragment(fragment);
  }

  public static final class Builder {
    private ProfileListModule profileListModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws here at once instead of failing later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder profileListModule(ProfileListModule profileListModule) {
      this.profileListModule = Preconditions.checkNotNull(profileListModule);
      return this;
    }

    public EventListener build() {
      // ProfileListModule falls back to its no-argument constructor, so it is optional, while
      // AppModule is not.
      if (profileListModule == null) {
        this.profileListModule = new ProfileListModule();
      }
      // Throws IllegalStateException when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerProfileListComponent(profileListModule, appModule);
    }
  }
}
