/*
 * Builds the dependencies of a BoardListFragment and injects a BoardsPresenter into it through
 * PresenterInjector. A Builder collects a mandatory AppModule and an optional BoardsModule, and
 * the constructor immediately runs initialize. initialize creates a fixed sequence of providers
 * that turn a name string and a context into a database and DAO, and a token string and the
 * context into a preference helper, header objects and an API service; these meet in an
 * AppDataManager, which is then wrapped as an AppStore. attachSheet, the SheetCallback method,
 * creates a fresh presenter from that AppStore each time it runs.
 */
package com.torreren.android.di.presenter;

import android.content.Context;

import com.torreren.android.boards.adapter.BoardListFragment;
import com.torreren.android.boards.adapter.PresenterInjector;
import com.torreren.android.boards.presenter.BoardsPresenter;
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

public final class DaggerPresenterComponent implements SheetCallback {
  /**
   * Held so that createPresenter can pull a disposable container and a scheduler provider from the
   * AppModule at injection time, long after initialize has finished.
   */
  private final AppModule appComponent;

  private final BoardsModule module;

  private Provider<Context> contextProvider;

  private Provider<String> stringProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> localDataProvider;

  private Provider<String> tokenProvider;

  private Provider<AppPreferencesHelper> remoteDataSourceProvider;

  private Provider<Preferences> repositoryProvider;

  /**
   * Although named as a use-case provider, this field and the next two provide
   * ApiHeaders.PublicHeader, ApiHeaders.ProtectedHeader and ApiHeaders.
   */
  private Provider<ApiHeaders.PublicHeader> useCaseProvider;

  private Provider<ApiHeaders.ProtectedHeader> useCaseFactoryProvider;

  private Provider<ApiHeaders> useCaseGroupProvider;

  private Provider<CharmApiImpl> injectorProvider;

  private Provider<ApiService> viewModelProvider;

  private Provider<AppDataManager> interactorProvider;

  private Provider<AppStore> presenterProvider;

  private DaggerPresenterComponent(BoardsModule moduleParam, AppModule appComponentParam) {
    this.module = moduleParam;
    this.appComponent = appComponentParam;
    initialize(moduleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory is given provider references that must already be assigned, so the lines cannot
   * be reordered freely; for example, databaseProvider needs stringProvider and contextProvider to
   * be set first.
   */
  private void initialize(final BoardsModule moduleParam, final AppModule appComponentParam) {
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appComponentParam, stringProvider, this.contextProvider));
    // Every DoubleCheck wrapper caches its first value in this component's own fields, so one
    // AppDatabase, one DatabaseSource and one AppDao serve all later lookups made through this
    // component.
    this.daoProvider = DoubleCheck.provider(DaoFactory.create(this.databaseProvider));
    this.localDataProvider = DoubleCheck.provider(LocalDbFactory.create(appComponentParam, this.daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appComponentParam);
    // The preference helper provider is not memoized here; repositoryProvider and the two header
    // providers each consult it separately.
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(this.contextProvider, tokenProvider);
    this.repositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseFactoryProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseGroupProvider = DoubleCheck.provider(AuthRepositoryFactory.create(this.useCaseProvider, this.useCaseFactoryProvider));
    this.injectorProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(this.useCaseGroupProvider));
    this.viewModelProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, this.injectorProvider));
    // Depends on three memoized providers, so the AppDataManager it creates once holds the single
    // AppDao, Preferences and ApiService of this component.
    this.interactorProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(this.localDataProvider, this.repositoryProvider, this.viewModelProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, this.interactorProvider));
  }

  private BoardListFragment injectMembers(BoardListFragment instance) {
    // A new presenter is built and written into the fragment on every call; any presenter already
    // there is overwritten.
    PresenterInjector.setPresenter(instance, createPresenter());
    return instance;
  }

  @Override
  public void attachSheet(BoardListFragment boardFragment) {
    // Returns nothing, so the fragment is changed in place.
    injectMembers(boardFragment);
  }

  private BoardsPresenter createPresenter() {
    // The AppStore is shared across calls through the memoized provider, while the disposable
    // container and scheduler provider are requested from AppModule anew on each call.
    return ProvidePresenterFactory.provide(module, this.presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  public static final class Builder {
    private AppModule appComponent;

    private BoardsModule module;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder module(BoardsModule module) {
      // Null is rejected here with a NullPointerException instead of silently falling back to the
      // default module.
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    /**
     * An unset BoardsModule is replaced with a new default instance; an unset AppModule makes
     * checkBuilderRequirement throw IllegalStateException, so no component exists without one.
     */
    public SheetCallback build() {
      if (module == null) {
        this.module = new BoardsModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new DaggerPresenterComponent(module, appComponent);
    }
  }
}
