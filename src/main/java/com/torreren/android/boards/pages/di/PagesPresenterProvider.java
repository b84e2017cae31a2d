/*
 * Delegates presenter creation to BlogsPresenterFactory.createPresenter, passing the AppStore,
 * CompositeDisposable and SchedulerProvider straight through.
 */
package com.torreren.android.boards.pages.di;

import com.torreren.android.ui.boards.pages.presenter.BlogsPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class PagesPresenterProvider {

  public static BlogsPresenter providePresenter(BlogsPresenterFactory instance, AppStore dataSource,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    // Throws NullPointerException when the factory returns null, so attach never stores a null
    // presenter.
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(dataSource, compositeDisposable, schedulerProvider));
  }
}
