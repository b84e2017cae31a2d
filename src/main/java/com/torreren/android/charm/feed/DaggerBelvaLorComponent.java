/*
 * Wires one data stack from a single AppModule: a local database, preferences, API headers and an
 * API service, joined into AppDataManager and wrapped in AppStore. initialize builds the provider
 * chain in dependency order, and DoubleCheck makes each wrapped stage one lazily built instance
 * within this component. inject has the presenter factory build a new BoardCharmPresenter from the
 * shared AppStore plus an RxBus and utils taken from AppModule, and passes it to SpecBinder.
 * BelvaLorFragment builds a new component in each onCreateView, so each fragment view gets its own
 * graph.
 */
package com.torreren.android.charm.feed;

import android.content.Context;

import com.torreren.android.belvalor.contract.BelvaLorPresenterFactory;
import com.torreren.android.board.charms.BoardCharmPresenter;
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the data graph once per component and gives a BoardCharmPresenter to each
 * BelvaLorFragment passed to inject.
 */
public final class DaggerBelvaLorComponent {
  private final AppModule appComponent;

  /**
   * Builds the presenters; build supplies a default when none was given.
   */
  private final BelvaLorPresenterFactory module;

  /**
   * Provider fields are assigned only in initialize. Those wrapped in DoubleCheck build lazily on
   * their first get and keep the result for this component.
   */
  private Provider<Context> contextProvider;

  private Provider<String> stringProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> localDataProvider;

  private Provider<String> tokenProvider;

  /**
   * Not wrapped in DoubleCheck, so each of its consumers triggers its own call to the factory.
   */
  private Provider<AppPreferencesHelper> remoteDataSourceProvider;

  private Provider<Preferences> repositoryProvider;

  private Provider<ApiHeaders.PublicHeader> useCaseProvider;

  private Provider<ApiHeaders.ProtectedHeader> useCaseFactoryProvider;

  private Provider<ApiHeaders> useCaseGroupProvider;

  private Provider<CharmApiImpl> injectorProvider;

  private Provider<ApiService> viewModelProvider;

  private Provider<AppDataManager> interactorProvider;

  /**
   * Top of the chain. Every presenter made by createPresenter gets this same AppStore.
   */
  private Provider<AppStore> presenterProvider;

  /**
   * Both fields are set before initialize runs, and createPresenter reads them again on every
   * injection, not only at construction.
   */
  private DaggerBelvaLorComponent(BelvaLorPresenterFactory moduleParam, AppModule appComponentParam) {
    this.module = moduleParam;
    this.appComponent = appComponentParam;
    initialize(moduleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call gets the current value of the fields assigned above it. Moving
   * a line above the one that assigns its input passes null in.
   */
  private void initialize(final BelvaLorPresenterFactory moduleParam, final AppModule appComponentParam) {
    // stringProvider and tokenProvider are both String providers from different factories. The
    // database takes stringProvider and the preferences take tokenProvider, and swapping them
    // still compiles.
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    // Wrapped so the database is built once per component on first use, however many stages depend
    // on it.
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appComponentParam, stringProvider, this.contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.create(this.databaseProvider));
    this.localDataProvider = DoubleCheck.provider(LocalDbFactory.create(appComponentParam, this.daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appComponentParam);
    // This one provider feeds the repository and both header factories below, so it must be
    // assigned before all three.
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(this.contextProvider, tokenProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseFactoryProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appComponentParam, this.remoteDataSourceProvider));
    // Combines the public and protected header stages into the ApiHeaders that the API layer is
    // built from.
    this.useCaseGroupProvider = DoubleCheck.provider(AuthRepositoryFactory.create(this.useCaseProvider, this.useCaseFactoryProvider));
    this.injectorProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(this.useCaseGroupProvider));
    this.viewModelProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, this.injectorProvider));
    // The data manager joins the local database branch, the preferences branch and the network
    // branch built above.
    this.interactorProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(this.localDataProvider, this.repositoryProvider, this.viewModelProvider));
    // The AppStore is built on the first presenter request, which is when the whole chain below it
    // is first constructed.
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, this.interactorProvider));
  }

  private BelvaLorFragment injectMembers(BelvaLorFragment instance) {
    // A new presenter is made on every injection, so injecting the same fragment twice replaces
    // its presenter.
    SpecBinder.bindSpec(instance, createPresenter());
    return instance;
  }

  public void inject(BelvaLorFragment fragment) {
    injectMembers(fragment);
  }

  private BoardCharmPresenter createPresenter() {
    // RxBus and utils come straight from AppModule on each call, not through memoized providers.
    BoardCharmPresenter presenter = module.create(this.presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
    // Throws if the factory returns null, before SpecBinder ever sees it.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }

  public static final class Builder {
    private AppModule appComponent;

    private BelvaLorPresenterFactory module;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      // Rejects null at once, so a missing module surfaces here rather than inside initialize.
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder module(BelvaLorPresenterFactory module) {
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    public DaggerBelvaLorComponent build() {
      // The presenter factory is optional; without one, a default is created.
      if (module == null) {
        this.module = new BelvaLorPresenterFactory();
      }
      // AppModule is required; build throws IllegalStateException when it was never set.
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new DaggerBelvaLorComponent(module, appComponent);
    }
  }
}
