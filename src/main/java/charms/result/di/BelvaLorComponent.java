/*
 * Gives the charm list screens their CharmPresenter instances, all built on one memoized provider
 * chain. BelvaLorFragment comes through attachView and BelvaLorContainerFragment through
 * setDataSource, and each call creates a fresh presenter. In initialize, a context and two Strings
 * lead through the database, DAO, preferences, API headers and API service to AppDataManager and
 * finally AppStore. Every presenter this component makes gets that same AppStore instance. The
 * composite disposable and the utils are fetched again for each presenter.
 */
package charms.result.di;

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
import com.torreren.android.di.module.ProvidedStringFactory;
import com.torreren.android.di.module.ProvidedUtilsFactory;
import com.torreren.android.di.module.ProvidedViewModelFactory;
import app.charm.feed.CharmPresenter;
import app.charm.list.BelvaLorContainerFragment;
import app.charm.list.BelvaLorFragment;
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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new charm list presenter for each fragment attached. The data chain beneath it is memoized for
 * the life of this component. Instances are created only through builder().
 */
public final class BelvaLorComponent implements CharmResultCallback {

  /**
   * Set once, in initialize, from the constructor. DoubleCheck-wrapped entries keep the object
   * from their first get() for as long as this component exists.
   */
  private Provider<Context> contextProvider;

  private Provider<String> stringProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> daoProvider;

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

  private Provider<AppStore> useCaseProvider;

  /**
   * Never null after build(), which creates a default CharmResultPresenterModule when the caller
   * gave none.
   */
  private final CharmResultPresenterModule charmResultPresenterModule;

  private final AppModule appModule;

  /**
   * Private, so components only come from Builder.build(). initialize fills every provider field
   * before any callback can reach createPresenter.
   */
  private BelvaLorComponent(CharmResultPresenterModule charmResultPresenterModule, AppModule appModule) {
    this.charmResultPresenterModule = charmResultPresenterModule;
    this.appModule = appModule;
    initialize(appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shared by both callbacks. Two fragments attached to one component therefore hold two different
   * presenters over one AppStore.
   */
  private CharmPresenter createPresenter() {
    return charmResultPresenterModule.createPresenter(
        useCaseProvider.get(),
        appModule.provideCompositeDisposable(),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  /**
   * Assignment order is load-bearing. Factories take the provider field values passed at creation,
   * so every input has to be assigned on an earlier line, or the factory receives null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {
    this.stringProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    this.appDatabaseProvider =
        DoubleCheck.provider(
            AppDatabaseFactory.create(appModuleParam, stringProvider, contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.provideDao(appDatabaseProvider));
    this.repositoryProvider =
        DoubleCheck.provider(LocalDbFactory.create(appModuleParam, daoProvider));
    // The token string, like the name string and the context, is not wrapped. Each get() on it
    // goes back to its factory.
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
    // Both header providers must already be set, since AuthRepositoryFactory takes them as its two
    // inputs.
    this.chatStoreProvider =
        DoubleCheck.provider(AuthRepositoryFactory.create(chatCacheProvider, chatApiProvider));
    this.chatRepositoryProvider =
        DoubleCheck.provider(AuthRemoteSourceFactory.create(chatStoreProvider));
    this.chatSourceProvider =
        DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, chatRepositoryProvider));
    this.useCaseRunnerProvider =
        DoubleCheck.provider(
            SignUpUseCaseFactory.create(
                repositoryProvider, dataSourceFactoryProvider, chatSourceProvider));
    // The last link. createPresenter reads it, and its first get() builds the whole wrapped chain
    // beneath it, one provider at a time.
    this.useCaseProvider =
        DoubleCheck.provider(
            ProvidedDataSourceFactory.create(appModuleParam, useCaseRunnerProvider));
  }

  /**
   * Sets a freshly built presenter on the list fragment each time it is called.
   */
  @Override
  public void attachView(BelvaLorFragment fragment) {
    fragment.setBelvaLorPresenter(createPresenter());
  }

  /**
   * Same as attachView, for the container fragment. Its presenter is separate from the list
   * fragment's, but shares the AppStore.
   */
  @Override
  public void setDataSource(BelvaLorContainerFragment listContainerFragment) {
    listContainerFragment.setBelvaLorPresenter(createPresenter());
  }

  public static final class Builder {
    private CharmResultPresenterModule charmResultPresenterModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * Optional. A null argument fails at once with NullPointerException, not at build().
     */
    public Builder charmResultPresenterModule(CharmResultPresenterModule charmResultPresenterModule) {
      this.charmResultPresenterModule = Preconditions.checkNotNull(charmResultPresenterModule);
      return this;
    }

    /**
     * Required. build() throws IllegalStateException through checkBuilderRequirement if it was
     * never called.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Returns only CharmResultCallback, so callers can do nothing but hand over fragments. Every
     * build() creates new providers, so separate components share no memoized values.
     */
    public CharmResultCallback build() {
      if (charmResultPresenterModule == null) {
        this.charmResultPresenterModule = new CharmResultPresenterModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new BelvaLorComponent(charmResultPresenterModule, appModule);
    }
  }
}
