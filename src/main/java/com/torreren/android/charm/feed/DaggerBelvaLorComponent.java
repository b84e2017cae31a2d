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

/**
 * Builds the data graph once per component and gives a BoardCharmPresenter to each
 * BelvaLorFragment passed to inject.
 */
public final class DaggerBelvaLorComponent {
  private final AppModule appComponent;

  private final BelvaLorPresenterFactory module;

  private h.a.a<Context> contextProvider;

  private h.a.a<String> stringProvider;

  private h.a.a<AppDatabase> databaseProvider;

  private h.a.a<DatabaseSource> daoProvider;

  private h.a.a<AppDao> localDataProvider;

  private h.a.a<String> tokenProvider;

  private h.a.a<AppPreferencesHelper> remoteDataSourceProvider;

  private h.a.a<Preferences> repositoryProvider;

  private h.a.a<ApiHeaders.PublicHeader> useCaseProvider;

  private h.a.a<ApiHeaders.ProtectedHeader> useCaseFactoryProvider;

  private h.a.a<ApiHeaders> useCaseGroupProvider;

  private h.a.a<CharmApiImpl> injectorProvider;

  private h.a.a<ApiService> viewModelProvider;

  private h.a.a<AppDataManager> interactorProvider;

  private h.a.a<AppStore> presenterProvider;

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
    this.databaseProvider = f.a.a.a(AppDatabaseFactory.create(appComponentParam, stringProvider, this.contextProvider));
    this.daoProvider = f.a.a.a(DaoFactory.create(this.databaseProvider));
    this.localDataProvider = f.a.a.a(LocalDbFactory.create(appComponentParam, this.daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appComponentParam);
    // This one provider feeds the repository and both header factories below, so it must be
    // assigned before all three.
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(this.contextProvider, tokenProvider);
    this.repositoryProvider = f.a.a.a(ProvidedRepositoryFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseProvider = f.a.a.a(ProvidedViewModelFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseFactoryProvider = f.a.a.a(ProvidedPresenterFactory.create(appComponentParam, this.remoteDataSourceProvider));
    this.useCaseGroupProvider = f.a.a.a(AuthRepositoryFactory.create(this.useCaseProvider, this.useCaseFactoryProvider));
    this.injectorProvider = f.a.a.a(AuthRemoteSourceFactory.create(this.useCaseGroupProvider));
    this.viewModelProvider = f.a.a.a(ProvidedComponentFactory.create(appComponentParam, this.injectorProvider));
    // The data manager joins the local database branch, the preferences branch and the network
    // branch built above.
    this.interactorProvider = f.a.a.a(SignUpUseCaseFactory.create(this.localDataProvider, this.repositoryProvider, this.viewModelProvider));
    this.presenterProvider = f.a.a.a(ProvidedDataSourceFactory.create(appComponentParam, this.interactorProvider));
  }

  private BelvaLorFragment injectMembers(BelvaLorFragment instance) {
    SpecBinder.bindSpec(instance, createPresenter());
    return instance;
  }

  public void inject(BelvaLorFragment fragment) {
    injectMembers(fragment);
  }

  private BoardCharmPresenter createPresenter() {
    BoardCharmPresenter presenter = module.create(this.presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
    f.a.b.c(presenter);
    return presenter;
  }

  public static final class Builder {
    private AppModule appComponent;

    private BelvaLorPresenterFactory module;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      f.a.b.b(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder module(BelvaLorPresenterFactory module) {
      f.a.b.b(module);
      this.module = module;
      return this;
    }

    public DaggerBelvaLorComponent build() {
      if (module == null) {
        this.module = new BelvaLorPresenterFactory();
      }
      f.a.b.a(appComponent, AppModule.class);
      return new DaggerBelvaLorComponent(module, appComponent);
    }
  }
}
