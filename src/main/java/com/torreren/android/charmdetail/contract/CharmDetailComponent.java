/*
 * Builds the data chain that the other components also use and equips charm detail screens with
 * presenters made from it. initialize wires the providers once: the preferences helper, database
 * and headers feed AppDataManager, which is wrapped into the memoized AppStore at the top.
 * createPresenter asks CharmDetailPresenterFactory to build a DorroNiaPresenter around that
 * AppStore plus an RxBus and utils from AppModule. The two CharmDetailNavigator methods pass such
 * a presenter to a DorroNiaFragment or to a DorroNiaActivity, each through its own injector. build
 * returns only the navigator interface, so callers reach nothing else.
 */
package com.torreren.android.charmdetail.contract;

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
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter;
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
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaActivity;
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaActivityInjector;
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment;
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragmentInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new charm detail presenter on each open call. The data chain beneath it is memoized for
 * the life of this component. Instances are created only through builder().
 */
public final class CharmDetailComponent implements CharmDetailNavigator {

  private Provider<Context> contextProvider;

  private Provider<String> stringProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> daoProvider;

  /**
   * Holds the AppDao built over the database branch; it is the local input of the data manager.
   */
  private Provider<AppDao> repositoryProvider;

  private Provider<String> tokenProvider;

  private Provider<AppPreferencesHelper> dataSourceProvider;

  private Provider<Preferences> dataSourceFactoryProvider;

  private Provider<ApiHeaders.PublicHeader> chatCacheProvider;

  private Provider<ApiHeaders.ProtectedHeader> chatApiProvider;

  private Provider<ApiHeaders> chatStoreProvider;

  private Provider<CharmApiImpl> chatRepositoryProvider;

  private Provider<ApiService> chatSourceProvider;

  private Provider<AppDataManager> useCaseRunnerProvider;

  /**
   * The memoized AppStore shared by every presenter this component creates.
   */
  private Provider<AppStore> useCaseProvider;

  /**
   * Fixed at construction; build fills in a default factory when the builder got none.
   */
  private final CharmDetailPresenterFactory presenterFactory;

  private final AppModule appModule;

  private CharmDetailComponent(CharmDetailPresenterFactory presenterFactory, AppModule appModule) {
    this.presenterFactory = presenterFactory;
    this.appModule = appModule;
    // The fields are assigned first, because createPresenter reads them on every open call, after
    // construction.
    initialize(appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  private DorroNiaPresenter createPresenter() {
    return presenterFactory.create(
        useCaseProvider.get(),
        ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {
    // Order matters: each create call receives fields assigned above it. stringProvider feeds the
    // database and tokenProvider feeds the preferences helper, and both are String providers.
    this.stringProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    this.appDatabaseProvider =
        DoubleCheck.provider(
            AppDatabaseFactory.create(appModuleParam, stringProvider, contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.provideDao(appDatabaseProvider));
    this.repositoryProvider =
        DoubleCheck.provider(LocalDbFactory.create(appModuleParam, daoProvider));
    this.tokenProvider = ProvidedStringFactory.create(appModuleParam);
    // This provider is not wrapped, so every get() goes back to the factory. The three memoized
    // consumers below each call it at most once.
    this.dataSourceProvider = AuthDataSourceFactory.create(contextProvider, tokenProvider);
    this.dataSourceFactoryProvider =
        DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, dataSourceProvider));
    this.chatCacheProvider =
        DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, dataSourceProvider));
    this.chatApiProvider =
        DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, dataSourceProvider));
    // Joins the public and protected header stages, both built from the preferences helper.
    this.chatStoreProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(chatCacheProvider, chatApiProvider));
    this.chatRepositoryProvider =
        DoubleCheck.provider(AuthRemoteSourceFactory.create(chatStoreProvider));
    this.chatSourceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, chatRepositoryProvider));
    // Joins the local database, preferences and network branches into the data manager.
    this.useCaseRunnerProvider =
        DoubleCheck.provider(
            SignUpUseCaseFactory.create(
                repositoryProvider, dataSourceFactoryProvider, chatSourceProvider));
    this.useCaseProvider =
        DoubleCheck.provider(
            ProvidedDataSourceFactory.create(appModuleParam, useCaseRunnerProvider));
  }

  @Override
  public void openDorroNia(DorroNiaFragment detailsFragment) {
    // Each call builds a new presenter and sets it on the fragment, replacing any earlier one.
    DorroNiaFragmentInjector.injectPresenter(detailsFragment, createPresenter());
  }

  @Override
  public void openDorroNiaSheet(DorroNiaActivity activity) {
    // Same as the fragment path, but the fresh presenter goes to the activity's injector.
    DorroNiaActivityInjector.injectPresenter(activity, createPresenter());
  }

  public static final class Builder {
    private CharmDetailPresenterFactory presenterFactory;

    private AppModule appModule;

    private Builder() {
    }

    public Builder presenterFactory(CharmDetailPresenterFactory presenterFactory) {
      // checkNotNull returns its argument, so null fails here with NullPointerException.
      this.presenterFactory = Preconditions.checkNotNull(presenterFactory);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public CharmDetailNavigator build() {
      // The presenter factory is optional; a default one is created here.
      if (presenterFactory == null) {
        this.presenterFactory = new CharmDetailPresenterFactory();
      }
      // Throws IllegalStateException when appModule was never supplied.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // The component is returned as CharmDetailNavigator, exposing only the two open methods.
      return new CharmDetailComponent(presenterFactory, appModule);
    }
  }
}
