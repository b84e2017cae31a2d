/*
 * Provider that produces a SearchPresenter by delegating to a SearchPresenterProvider. get() pulls
 * the AppStore, CompositeDisposable and SchedulerProvider from their providers, and the static
 * providePresenter lets a component pass values it has already resolved without creating this
 * factory.
 */
package com.torreren.android.di.searchactivity;

import com.torreren.android.di.search.activities.search.presenter.SearchPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SearchPresenterProvider_ProvidePresenterFactory implements Provider<SearchPresenter> {
  private final SearchPresenterProvider module;

  private final Provider<AppStore> appStoreProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public SearchPresenterProvider_ProvidePresenterFactory(
      SearchPresenterProvider module,
      Provider<AppStore> appStoreProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.appStoreProvider = appStoreProvider;
    this.disposableProvider = disposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public SearchPresenter get() {
    // No caching: each get resolves all three dependencies anew and calls the module again.
    return providePresenter(
        module, appStoreProvider.get(), disposableProvider.get(), schedulerProvider.get());
  }

  /**
   * Throws NullPointerException if the module method returns null, so callers never receive a null
   * presenter.
   */
  public static SearchPresenter providePresenter(
      SearchPresenterProvider instance,
      AppStore store,
      io.reactivex.disposables.CompositeDisposable disposable,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(store, disposable, schedulerProvider));
  }
}
