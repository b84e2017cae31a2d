/*
 * Static helper that ActivityComponent calls to have a CollectionModule produce a
 * CollectionPresenter from the AppStore, CompositeDisposable and SchedulerProvider.
 */
package com.torreren.android.ui.collection.user.di;

import com.torreren.android.ui.collection.user.presenter.CollectionPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ActivityPresenterFactory {
  /**
   * Delegates to the collection module's providePresenter and passes the result through Preconditions.checkNotNullFromProvides
   * before returning it.
   */
  public static CollectionPresenter createPresenter(CollectionModule instance,
      AppStore mvpProvider, io.reactivex.disposables.CompositeDisposable rxSubProvider,
      SchedulerProvider schedulerProvider) {
    CollectionPresenter presenter = instance.providePresenter(mvpProvider, rxSubProvider, schedulerProvider);
    // A null from the module throws NullPointerException here, so the fragment never receives a
    // null presenter.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
