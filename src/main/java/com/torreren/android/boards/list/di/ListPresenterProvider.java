/*
 * Static bridge from the component to BlogsPresenterModule.providePresenter, forwarding the
 * AppStore, CompositeDisposable and SchedulerProvider in that order.
 */
package com.torreren.android.boards.list.di;

import com.torreren.android.presenter.editcontent.ContentEditPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class ListPresenterProvider {

  public static ContentEditPresenter providePresenter(BlogsPresenterModule instance,
      AppStore dataSource, io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider schedulerProvider) {
    // checkNotNullFromProvides turns a null presenter from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(
        dataSource, compositeDisposable, schedulerProvider));
  }
}
