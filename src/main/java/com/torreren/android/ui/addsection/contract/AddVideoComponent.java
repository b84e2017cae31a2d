/*
 * Wires the dependencies needed to give an AddVideoFragment its AddVideoPresenter. The Builder
 * requires an AppModule and defaults the AddVideoModule when none is given. The constructor runs
 * initialize once to chain providers from name and Context, through local database, preferences
 * and API headers, to an AppStore. attachVideoFragment then has AddVideoPresenterFactory build a
 * presenter from that AppStore and AppModule's Rx bus and utils, and writes it into the fragment
 * through AddVideoActivity_MembersInjector. Every DoubleCheck provider caches its first value, so
 * fragments attached through one component share the database, preferences, API and AppStore
 * objects.
 */
package com.torreren.android.ui.addsection.contract;

import android.content.Context;

import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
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
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.addsection.addvideo.view.AddVideoActivity_MembersInjector;
import com.torreren.android.ui.addsection.addvideo.view.AddVideoFragment;
import com.torreren.android.ui.addsection.presenter.AddVideoPresenter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AddVideoComponent implements AddVideoListener {
  /**
   * Only the memoized database provider reads this, so its factory is in practice consulted once.
   */
  private Provider<String> stringProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<DatabaseSource> databaseDaoProvider;

  private Provider<AppDao> repositoryProvider;

  private Provider<String> prefsKeyProvider;

  /**
   * Left unmemoized, so each of the three memoized providers built on it triggers its own
   * AuthDataSourceFactory call on first use.
   */
  private Provider<AppPreferencesHelper> remoteDataSourceProvider;

  private Provider<Preferences> videoRepositoryProvider;

  private Provider<ApiHeaders.PublicHeader> uploadApiProvider;

  private Provider<ApiHeaders.ProtectedHeader> uploadRetrofitProvider;

  private Provider<ApiHeaders> uploadServiceProvider;

  private Provider<CharmApiImpl> uploadUseCaseProvider;

  private Provider<ApiService> presenterFactoryProvider;

  private Provider<AppDataManager> useCaseProvider;

  /**
   * Holds the AppStore given to each AddVideoPresenter. It is memoized, so presenters built by one
   * component share it.
   */
  private Provider<AppStore> presenterProvider;

  /**
   * Non-null once built, because build falls back to a new AddVideoModule.
   */
  private final AddVideoModule addVideoModule;

  /**
   * Used again on each providePresenter call for the Rx bus and utils values, not only while
   * initializing.
   */
  private final AppModule appComponent;

  /**
   * Reached only from build, after appComponent has been checked, so initialize never receives a
   * null AppModule.
   */
  private AddVideoComponent(AddVideoModule addVideoModuleParam, AppModule appComponentParam) {
    this.addVideoModule = addVideoModuleParam;
    this.appComponent = appComponentParam;
    initialize(addVideoModuleParam, appComponentParam);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Each line must come after the providers it passes in, since factories capture the field values
   * as they are at this point; reordering could hand a factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AddVideoModule addVideoModuleParam, final AppModule appComponentParam) {
    this.stringProvider = ProvidedNameFactory.create(appComponentParam);
    this.contextProvider = ContextFactory.create(appComponentParam);
    // Database, DAO source and AppDao are each DoubleCheck-wrapped, so one set of local storage
    // objects serves this component.
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appComponentParam, stringProvider, contextProvider));
    this.databaseDaoProvider = DoubleCheck.provider(DaoFactory.create(databaseProvider));
    this.repositoryProvider = DoubleCheck.provider(LocalDbFactory.create(appComponentParam, databaseDaoProvider));
    this.prefsKeyProvider = ProvidedStringFactory.create(appComponentParam);
    this.remoteDataSourceProvider = AuthDataSourceFactory.create(contextProvider, prefsKeyProvider);
    this.videoRepositoryProvider = DoubleCheck.provider(ProvidedRepositoryFactory.create(appComponentParam, remoteDataSourceProvider));
    this.uploadApiProvider = DoubleCheck.provider(ProvidedViewModelFactory.create(appComponentParam, remoteDataSourceProvider));
    this.uploadRetrofitProvider = DoubleCheck.provider(ProvidedPresenterFactory.create(appComponentParam, remoteDataSourceProvider));
    // Depends on the public and protected header providers created by the two lines above.
    this.uploadServiceProvider = DoubleCheck.provider(AuthRepositoryFactory.create(uploadApiProvider, uploadRetrofitProvider));
    this.uploadUseCaseProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(uploadServiceProvider));
    this.presenterFactoryProvider = DoubleCheck.provider(ProvidedComponentFactory.create(appComponentParam, uploadUseCaseProvider));
    // Merges the AppDao, Preferences and ApiService branches into one AppDataManager.
    this.useCaseProvider = DoubleCheck.provider(SignUpUseCaseFactory.create(repositoryProvider, videoRepositoryProvider, presenterFactoryProvider));
    this.presenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appComponentParam, useCaseProvider));
  }

  /**
   * Returns the fragment it received, now holding a presenter.
   */
  private AddVideoFragment injectAddVideo(AddVideoFragment instance) {
    AddVideoActivity_MembersInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  /**
   * Builds a presenter on every call rather than caching one; only the AppStore argument is reused
   * across calls.
   */
  private AddVideoPresenter providePresenter() {
    return AddVideoPresenterFactory.providePresenter(addVideoModule, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appComponent), ProvidedUtilsFactory.provideUtils(appComponent));
  }

  /**
   * Attaching the same fragment again replaces its presenter with the result of another
   * providePresenter call.
   */
  @Override
  public void attachVideoFragment(AddVideoFragment addVideoFragment) {
    injectAddVideo(addVideoFragment);
  }

  /**
   * Both setters throw NullPointerException on null, so leaving a module unset is allowed but
   * passing null is not.
   */
  public static final class Builder {
    private AddVideoModule addVideoModule;

    private AppModule appComponent;

    private Builder() {
    }

    public Builder addVideoModule(AddVideoModule addVideoModule) {
      Preconditions.checkNotNull(addVideoModule);
      this.addVideoModule = addVideoModule;
      return this;
    }

    public Builder appComponent(AppModule appComponent) {
      Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    /**
     * For example, a builder given only appComponent yields a component with a default
     * AddVideoModule, while a builder missing appComponent throws IllegalStateException here.
     */
    public AddVideoListener build() {

      if (addVideoModule == null) {
        this.addVideoModule = new AddVideoModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new AddVideoComponent(addVideoModule, appComponent);
    }
  }
}
