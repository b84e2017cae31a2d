/*
 * Builds the object graph that gives SubmittedCardsFragment its presenter. Builder.build()
 * requires an AppModule and makes a default UserProfileModule when none was given. The constructor
 * wires the providers, which form three chains that meet in AppDataManager: database name and
 * context to AppDatabase and AppDao, preferences name to the helper and Preferences, and headers
 * to CharmApiImpl and ApiService. AppDataManager feeds AppStore. attachView sets the fragment's
 * userSubmittedPresenter to a new presenter built on that AppStore.
 */
package com.torreren.android.ui.usersubmitted.di;

import android.content.Context;

import com.torreren.android.feed.actions.SubmittedCardsFragment;
import com.torreren.android.userprofile.presenter.UserProfilePresenter;
import com.torreren.android.userprofile.view.UserProfileModule;
import com.torreren.android.userprofile.view.ViewAttacher;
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
 * Injects SubmittedCardsFragment (the products a user submitted) with a new UserProfilePresenter
 * from UserProfileModule; the data graph below the presenter is scoped per component.
 */
public final class DaggerSubmittedCardsComponent implements ViewAttacher {
  /**
   * Filled in by initialize(). The name, context, preferences-name and preferences-helper
   * providers are not wrapped in DoubleCheck; the rest return one instance per component.
   */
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

  /**
   * Kept after construction because createPresenter() calls into both modules on every injection.
   */
  private final UserProfileModule userProfileModule;

  private final AppModule appModule;

  /**
   * Reached only through Builder.build(), which has already checked appModule.
   */
  private DaggerSubmittedCardsComponent(final UserProfileModule userProfileModule, final AppModule appModule) {
    this.userProfileModule = userProfileModule;
    this.appModule = appModule;
    initialize(userProfileModule, appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Makes a new presenter on each call. The AppStore is the component's single instance, while the
   * RxBus and utils are requested from appModule each time.
   */
  private UserProfilePresenter createPresenter() {
    return userProfileModule.providePresenter(appStoreProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory.provideUtils(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final UserProfileModule userProfileModule, final AppModule appModule) {
    // The order matters: each factory is handed providers assigned on earlier lines, and moving a
    // line above its inputs would pass null.
    this.nameProvider = ProvidedNameFactory.create(appModule);
    this.contextProvider = ContextFactory.create(appModule);
    // One AppDatabase per component, so the DAO chain below is opened only once.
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
    // Combines the public and protected headers that the network client is built with.
    this.apiHeadersProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(publicHeaderProvider, protectedHeaderProvider));
    this.charmApiProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModule, charmApiProvider));
    // The data manager joins the local DAO, the preferences repository and the API service.
    this.dataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(appDaoProvider, repositoryProvider, apiServiceProvider));
    // Everything the presenter reads comes through this scoped AppStore.
    this.appStoreProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, dataManagerProvider));
  }

  private SubmittedCardsFragment injectSubmittedCardsFragment(SubmittedCardsFragment instance) {
    // Writes the field directly, so each attachView replaces the fragment's presenter with a new
    // one.
    instance.userSubmittedPresenter = createPresenter();
    return instance;
  }

  @Override
  public void attachView(SubmittedCardsFragment fragment) {
    injectSubmittedCardsFragment(fragment);
  }

  public static final class Builder {
    private UserProfileModule userProfileModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws at once, not later in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder userProfileModule(UserProfileModule userProfileModule) {
      this.userProfileModule = Preconditions.checkNotNull(userProfileModule);
      return this;
    }

    public ViewAttacher build() {
      // UserProfileModule is optional and defaults to a new one.
      if (userProfileModule == null) {
        this.userProfileModule = new UserProfileModule();
      }
      // Throws IllegalStateException when appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerSubmittedCardsComponent(userProfileModule, appModule);
    }
  }
}
