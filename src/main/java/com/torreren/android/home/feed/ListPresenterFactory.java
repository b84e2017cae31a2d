package com.torreren.android.home.feed;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.feed.presenter.HomeFeedPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

/**
 * Each get() reads all three providers and calls module.provideFeedPresenter again, so nothing is
 * kept between calls.
 */
public final class ListPresenterFactory implements h.a.a<HomeFeedPresenter> {
  private final HomeFeedModule module;

  private final h.a.a<AppStore> storeProvider;

  private final h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final h.a.a<SchedulerProvider> schedulerProvider;

  public ListPresenterFactory(HomeFeedModule module,
      h.a.a<AppStore> storeProvider,
      h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      h.a.a<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public HomeFeedPresenter get() {
    return provideFeedPresenter(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through f.a.b.c before it is returned.
   */
  public static HomeFeedPresenter provideFeedPresenter(HomeFeedModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    HomeFeedPresenter presenter = module.provideFeedPresenter(store, composite, scheduler);
    f.a.b.c(presenter);
    return presenter;
  }
}
