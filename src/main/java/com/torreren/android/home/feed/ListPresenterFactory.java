/*
 * Supplies HomePresenter instances by passing a HomeFeedModule and three injected values to the
 * module's provideFeedPresenter. get() resolves the providers, and the static method performs the
 * module call and the null check.
 */
package com.torreren.android.home.feed;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.feed.presenter.HomeFeedPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListPresenterFactory implements Provider<HomeFeedPresenter> {
  private final HomeFeedModule module;

  private final Provider<AppStore> storeProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public ListPresenterFactory(HomeFeedModule module,
      Provider<AppStore> storeProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    // The arguments are stored as given without null checks, so a null provider fails only inside
    // get().
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Every call reads all three providers and asks the module again, so results are never cached
   * here.
   */
  @Override
  public HomeFeedPresenter get() {
    return provideFeedPresenter(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static HomeFeedPresenter provideFeedPresenter(HomeFeedModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    // Returns exactly what the module produces. A null result is stopped on the next line instead
    // of reaching the caller.
    HomeFeedPresenter presenter = module.provideFeedPresenter(store, composite, scheduler);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
