/*
 * Supplies BlogsFragment with a BlogsPresenter through the ViewAttacher interface. Builder.build
 * fills in a default BlogsPresenterFactory if none was set and requires an AppModule. The
 * constructor then runs initialize to chain providers from database and preferences access, up
 * through API headers, ApiService and AppDataManager, to one cached AppStore per component. attach
 * casts the incoming BlogsView to BlogsFragment and asks PagesPresenterProvider for a presenter
 * built from that AppStore and AppModule's CompositeDisposable and SchedulerProvider. It then
 * writes the presenter into the fragment with PagesPresenterInjector.
 */
package com.torreren.android.boards.pages.di;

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
import com.torreren.android.ui.boards.pages.presenter.BlogsPresenter;
import com.torreren.android.blogs.list.BlogsFragment;
import com.torreren.android.blogs.list.PagesPresenterInjector;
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

public final class DaggerPagesComponent implements ViewAttacher {
  /**
   * One of four providers left without DoubleCheck, together with contextProvider,
   * providedStringProvider and authDataSourceProvider; the component keeps no instance from them.
   */
  private Provider<String> nameProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<DatabaseSource> boardDaoProvider;

  /**
   * Built on the cached boardDaoProvider and cached itself, so every get on it returns the same
   * AppDao.
   */
  private Provider<AppDao> daoProvider;

  private Provider<String> providedStringProvider;

  private Provider<AppPreferencesHelper> authDataSourceProvider;

  private Provider<Preferences> providedRepositoryProvider;

  private Provider<ApiHeaders.PublicHeader> providedViewModelProvider;

  private Provider<ApiHeaders.ProtectedHeader> providedPresenterProvider;

  private Provider<ApiHeaders> authRepositoryProvider;

  private Provider<CharmApiImpl> authRemoteSourceProvider;

  private Provider<ApiService> providedComponentProvider;

  private Provider<AppDataManager> signUpUseCaseProvider;

  private Provider<AppStore> providedDataSourceProvider;

  /**
   * Stored as a field because createPresenter passes it to PagesPresenterProvider at every attach.
   */
  private final BlogsPresenterFactory blogsPresenterFactory;

  private final AppModule appModule;

  /**
   * Only providedDataSourceProvider is read through a cached provider. The CompositeDisposable and
   * SchedulerProvider are fetched from AppModule's factories on each call, and the presenter
   * itself is not kept by the component.
   */
  private BlogsPresenter createPresenter() {
    return PagesPresenterProvider.providePresenter(blogsPresenterFactory,
        providedDataSourceProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule),
        ProvidedUtilsFactory.provideUtils(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order follows the dependency chain: a factory receives a field only after that
   * field was set, so the DoubleCheck wrappers never wrap null. DoubleCheck defers creation of the
   * wrapped values until their first get.
   */
  private void initialize(final BlogsPresenterFactory blogsPresenterFactoryParam, final AppModule appModuleParam) {
    this.nameProvider = ProvidedNameFactory.create(appModuleParam);
    this.contextProvider = ContextFactory.create(appModuleParam);
    Provider<AppDatabase> appDatabaseProvider = AppDatabaseFactory.create(appModuleParam, nameProvider, (ContextFactory) contextProvider);
    this.appDatabaseProvider = DoubleCheck.provider(appDatabaseProvider);
    Provider<DatabaseSource> boardDaoProvider = DaoFactory.create(this.appDatabaseProvider);
    this.boardDaoProvider = DoubleCheck.provider(boardDaoProvider);
    this.daoProvider = DoubleCheck.provider(LocalDbFactory.create(appModuleParam, this.boardDaoProvider));
    this.providedStringProvider = ProvidedStringFactory.create(appModuleParam);
    // Takes contextProvider unwrapped, plus a cast of providedStringProvider that holds only while
    // ProvidedStringFactory.create returns a ProvidedStringFactory; otherwise it throws
    // ClassCastException.
    this.authDataSourceProvider = AuthDataSourceFactory.create(contextProvider, (ProvidedStringFactory) providedStringProvider);
    this.providedRepositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModuleParam, authDataSourceProvider));
    this.providedViewModelProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appModuleParam, authDataSourceProvider));
    this.providedPresenterProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appModuleParam, authDataSourceProvider));
    // ApiHeaders is assembled from the cached PublicHeader and ProtectedHeader providers, both of
    // which are built from authDataSourceProvider.
    this.authRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(providedViewModelProvider, providedPresenterProvider));
    this.authRemoteSourceProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(authRepositoryProvider));
    this.providedComponentProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appModuleParam, authRemoteSourceProvider));
    this.signUpUseCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(daoProvider, providedRepositoryProvider, providedComponentProvider));
    this.providedDataSourceProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModuleParam, signUpUseCaseProvider));
  }

  /**
   * Accepts any BlogsView but works only for BlogsFragment; another implementation fails the cast
   * with ClassCastException before any presenter is created.
   */
  @Override
  public void attach(BlogsView fragment) {
    injectPresenter((BlogsFragment) fragment);
  }

  private BlogsFragment injectPresenter(BlogsFragment blogsFragment) {
    PagesPresenterInjector.setPresenter(blogsFragment, createPresenter());
    return blogsFragment;
  }

  /**
   * Keeps both arguments and builds the provider graph at once; construction happens only via
   * Builder.build.
   */
  private DaggerPagesComponent(BlogsPresenterFactory blogsPresenterFactoryParam, AppModule appModuleParam) {

    this.blogsPresenterFactory = blogsPresenterFactoryParam;
    this.appModule = appModuleParam;
    initialize(blogsPresenterFactoryParam, appModuleParam);
  }

  public static final class Builder {
    private BlogsPresenterFactory blogsPresenterFactory;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * Sets the BlogsPresenterFactory. Null throws NullPointerException, while never calling this
     * lets build use a new default.
     */
    public Builder presenterModule(BlogsPresenterFactory blogsPresenterFactory) {
      this.blogsPresenterFactory = Preconditions.checkNotNull(blogsPresenterFactory);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public ViewAttacher build() {
      if (blogsPresenterFactory == null) {
        this.blogsPresenterFactory = new BlogsPresenterFactory();
      }
      // An unset appModule stops construction here with IllegalStateException.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerPagesComponent(blogsPresenterFactory, appModule);
    }
  }
}
