/*
 * Provider that produces an ExplorePresenter by delegating to a TopItemsPresenterProvider. get()
 * pulls an AppStore, a CompositeDisposable and a SchedulerProvider from their providers each time,
 * and the static providePresenter lets a component pass values it has already resolved without
 * creating this factory.
 */
package com.torreren.android.di.topitems;

import com.torreren.android.ui.explore.ExplorePresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TopItemsPresenterProvider_ProvidePresenterFactory implements Provider<ExplorePresenter> {
  private final TopItemsPresenterProvider module;

  private final Provider<AppStore> appStoreProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public TopItemsPresenterProvider_ProvidePresenterFactory(
      TopItemsPresenterProvider module,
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
    // No caching: each get resolves all three dependencies again and calls the module anew.
    return providePresenter(
        module, appStoreProvider.get(), disposableProvider.get(), schedulerProvider.get());
  }

  /**
   * Throws NullPointerException if the module method returns null, so a null presenter is never
   * returned.
   */
  public static ExplorePresenter providePresenter(
      TopItemsPresenterProvider instance,
      AppStore store,
      io.reactivex.disposables.CompositeDisposable disposable,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(store, disposable, schedulerProvider));
  }
}
