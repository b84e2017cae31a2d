package com.torreren.android.posts.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.posts.presenter.PostsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

/**
 * Each get() reads all three providers and calls module.providePostsPresenter again, so nothing is
 * kept between calls.
 */
public final class PostsPresenterFactory implements h.a.a<PostsPresenter> {
  private final PostsPresenterModule module;

  private final h.a.a<AppStore> storeProvider;

  private final h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final h.a.a<SchedulerProvider> schedulerProvider;

  public PostsPresenterFactory(PostsPresenterModule module,
      h.a.a<AppStore> storeProvider,
      h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      h.a.a<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public PostsPresenter get() {
    return providePostsPresenter(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through f.a.b.c before it is returned.
   */
  public static PostsPresenter providePostsPresenter(PostsPresenterModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    PostsPresenter presenter = module.providePostsPresenter(store, composite, scheduler);
    f.a.b.c(presenter);
    return presenter;
  }
}
