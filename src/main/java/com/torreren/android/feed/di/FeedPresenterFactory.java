/*
 * Adapts LooksPresenterFactory.createPresenter to a Provider of PhotoPresenter. get() resolves the
 * three dependency providers on each call and passes them to the static providePresenter, which
 * the feed component also calls directly with values it already holds.
 */
package com.torreren.android.feed.di;

import com.torreren.android.photos.presenter.PhotoPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FeedPresenterFactory implements Provider<PhotoPresenter> {
  // The module whose createPresenter builds each presenter.
  private final LooksPresenterFactory module;

  private final Provider<AppStore> useCaseExecutorProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public FeedPresenterFactory(LooksPresenterFactory module,
      Provider<AppStore> useCaseExecutorProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.useCaseExecutorProvider = useCaseExecutorProvider;
    this.disposableProvider = disposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public PhotoPresenter get() {
    // Each call gets the dependencies anew, so any reuse depends on how those providers are
    // scoped.
    return providePresenter(module, useCaseExecutorProvider.get(), disposableProvider.get(), schedulerProvider.get());
  }

  public static PhotoPresenter providePresenter(LooksPresenterFactory instance,
      AppStore useCaseExecutor, io.reactivex.disposables.CompositeDisposable disposable, SchedulerProvider provider) {
    // Throws NullPointerException if createPresenter returns null.
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(useCaseExecutor, disposable, provider));
  }
}
