/*
 * Builds the object graph that gives a TopItemsActivity its ExplorePresenter. The Builder collects
 * a required AppModule and a TopItemsPresenterProvider, creating a default one when none is given.
 * The constructor stores both, and initialize chains factory providers from a name string and
 * Context, through the database, preferences, API headers and service, up to a single AppStore.
 * Each inject call asks the TopItemsPresenterProvider for a presenter, built with that AppStore
 * and two values from the AppModule, and passes it to the activity's members injector.
 * DoubleCheck-wrapped providers hold one instance per component, so repeated injections share the
 * database, data manager and store.
 */
package com.torreren.android.di.topitems;

import android.content.Context;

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
import com.torreren.android.ui.explore.ExplorePresenter;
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
import com.torreren.android.ui.search.topitems.view.TopItemsActivity;
import com.torreren.android.ui.search.topitems.view.TopItemsActivityMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TopItemsActivityComponent implements TopItemsInjector {
  /**
   * Not memoized by this component; it feeds only the database factory.
   */
  private Provider<String> stringProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> localDataSourceProvider;

  /**
   * A second String source from the AppModule, combined with the Context to build the preferences
   * helper.
   */
  private Provider<String> keyProvider;

  /**
   * Not cached here; the repository and both header providers read it, each through its own
   * memoized wrapper.
   */
  private Provider<AppPreferencesHelper> remoteSourceProvider;

  private Provider<Preferences> repositoryProvider;

  private Provider<ApiHeaders.PublicHeader> viewModelProvider;

  private Provider<ApiHeaders.ProtectedHeader> presenterProvider;

  /**
   * Merges the public and protected headers into one ApiHeaders for the API layer.
   */
  private Provider<ApiHeaders> authRepositoryProvider;

  private Provider<CharmApiImpl> charmApiProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<AppDataManager> dataManagerProvider;

  /**
   * Top of the chain; this single AppStore goes into every presenter this component builds.
   */
  private Provider<AppStore> appStoreProvider;

  private final AppModule appComponent;

  /**
   * Kept so that createPresenter can call its providePresenter method on each injection.
   */
  private final TopItemsPresenterProvider module;

  /**
   * Private so that instances come only from Builder.build, which has already made sure
   * appComponent is non-null.
   */
  private TopItemsActivityComponent(TopItemsPresenterProvider module, AppModule appComponent) {
    this.module = module;
    this.appComponent = appComponent;
    initialize(module, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Wires the dependency graph; DoubleCheck-wrapped providers are created only once.
  private void initialize(TopItemsPresenterProvider module, AppModule appComponent) {
    // Order matters: each factory keeps the provider fields it receives at creation, so a field
    // must be assigned before a later line passes it along. Moving a line earlier would pass null
    // and fail on the first get.
    this.stringProvider = ProvidedNameFactory.create(appComponent);
    this.contextProvider = ContextFactory.create(appComponent);
    // A single database built from the name and Context; the DAO and the local source below are
    // derived from it.
    this.appDatabaseProvider =
        DoubleCheck.provider(
            AppDatabaseFactory.create(
                appComponent, stringProvider, contextProvider));
    this.daoProvider =
        DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
    this.localDataSourceProvider =
        DoubleCheck.provider(
            LocalDbFactory.create(appComponent, daoProvider));
    this.keyProvider = ProvidedStringFactory.create(appComponent);
    this.remoteSourceProvider =
        AuthDataSourceFactory.create(
            contextProvider, keyProvider);
    this.repositoryProvider =
        DoubleCheck.provider(
            ProvidedRepositoryFactory.create(appComponent, remoteSourceProvider));
    this.viewModelProvider =
        DoubleCheck.provider(
            ProvidedViewModelFactory.create(
                appComponent, remoteSourceProvider));
    this.presenterProvider =
        DoubleCheck.provider(
            ProvidedPresenterFactory.create(
                appComponent, remoteSourceProvider));
    this.authRepositoryProvider =
        DoubleCheck.provider(
            AuthRepositoryFactory.create(
                viewModelProvider, presenterProvider));
    this.charmApiProvider =
        DoubleCheck.provider(AuthRemoteSourceFactory.create(authRepositoryProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appComponent, charmApiProvider));
    // The local DAO source, the preferences repository and the API service are joined here into
    // one data manager.
    this.dataManagerProvider =
        DoubleCheck.provider(
            SignUpUseCaseFactory.create(
                localDataSourceProvider, repositoryProvider, apiServiceProvider));
    this.appStoreProvider =
        DoubleCheck.provider(
            ProvidedDataSourceFactory.create(appComponent, dataManagerProvider));
  }

  /**
   * Injects a newly requested presenter into the activity and returns the same instance.
   */
  private TopItemsActivity injectTopItemsActivity(TopItemsActivity instance) {
    TopItemsActivityMembersInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  /**
   * Calls the static helper rather than a provider, so the module is reached again on every call.
   * The AppStore comes from the memoized provider, and the other two arguments come from the
   * AppModule each time.
   */
  private ExplorePresenter createPresenter() {
    return TopItemsPresenterProvider_ProvidePresenterFactory.providePresenter(
        module,
        appStoreProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appComponent),
        ProvidedUtilsFactory.provideUtils(appComponent));
  }

  @Override
  public void inject(TopItemsActivity view) {
    // Each call requests a presenter from the module again, even for the same activity.
    injectTopItemsActivity(view);
  }

  /**
   * The setters throw a NullPointerException on null immediately, not at build time.
   */
  public static final class Builder {
    private TopItemsPresenterProvider module;

    private AppModule appComponent;

    private Builder() {}

    public Builder module(TopItemsPresenterProvider module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppModule appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * module falls back to a new no-argument instance; appComponent must have been set, or build
     * throws.
     */
    public TopItemsInjector build() {
      if (module == null) {
        this.module = new TopItemsPresenterProvider();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new TopItemsActivityComponent(module, appComponent);
    }
  }
}
