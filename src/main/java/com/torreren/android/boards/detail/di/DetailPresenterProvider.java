/*
 * Adapts BoardDetailPresenterModule's providePresenter for the component, passing the AppStore,
 * CompositeDisposable and SchedulerProvider through unchanged and returning the module's
 * presenter.
 */
package com.torreren.android.boards.detail.di;

import com.torreren.android.ui.boards.detail.presenter.BoardDetailPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class DetailPresenterProvider {

  public static BoardDetailPresenter providePresenter(BoardDetailPresenterModule instance,
      AppStore dataSource, io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider schedulerProvider) {
    // A null presenter from the module throws NullPointerException here instead of reaching the
    // activity.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(
        dataSource, compositeDisposable, schedulerProvider));
  }
}
