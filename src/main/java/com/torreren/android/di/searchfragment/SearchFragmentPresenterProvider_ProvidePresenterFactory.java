/*
 * Provider that produces an ExplorePresenter by delegating to a SearchFragmentPresenterProvider.
 * get() resolves an AppStore, a CompositeDisposable and a SchedulerProvider on each call, while
 * the static providePresenter lets a component pass values it has already resolved without
 * creating this factory.
 */
package com.torreren.android.di.searchfragment;

import com.torreren.android.explore.presenter.ExplorePresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SearchFragmentPresenterProvider_ProvidePresenterFactory implements Provider<ExplorePresenter> {
  private final SearchFragmentPresenterProvider module;

  private final Provider<AppStore> appStoreProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public SearchFragmentPresenterProvider_ProvidePresenterFactory(
      SearchFragmentPresenterProvider module,
      Provider<AppStore> appStoreProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.appStoreProvider = appStoreProvider;
    this.disposableProvider = disposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public ExplorePresenter get() {
    // Nothing is cached: every get fetches all three dependencies and calls the module again.
    return providePresenter(
        module, appStoreProvider.get(), disposableProvider.get(), schedulerProvider.get());
  }

  /**
   * Throws NullPointerException when the module method returns null, so a null presenter never
   * reaches the caller.
   */
  public static ExplorePresenter providePresenter(
      SearchFragmentPresenterProvider instance,
      AppStore store,
      io.reactivex.disposables.CompositeDisposable disposable,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(store, disposable, schedulerProvider));
  }
}
