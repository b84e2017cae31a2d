/*
 * Supplies PostsPresenter instances by passing a PostsPresenterModule and three injected values to
 * the module's providePostsPresenter. get() resolves the providers, and the static method performs
 * the module call and the null check.
 */
package com.torreren.android.posts.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.posts.presenter.PostsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PostsPresenterFactory implements Provider<PostsPresenter> {
  private final PostsPresenterModule module;

  private final Provider<AppStore> storeProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public PostsPresenterFactory(PostsPresenterModule module,
      Provider<AppStore> storeProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    // Stored without null checks, so a null provider only fails when get() dereferences it.
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Resolves all three providers each time and keeps nothing, so every call produces a fresh
   * module request.
   */
  @Override
  public PostsPresenter get() {
    return providePostsPresenter(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static PostsPresenter providePostsPresenter(PostsPresenterModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    // The module's result is returned unchanged. A null return is caught on the next line before
    // it reaches the caller.
    PostsPresenter presenter = module.providePostsPresenter(store, composite, scheduler);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
