package com.torreren.android.ui.collection.user.di;

import com.torreren.android.ui.collection.user.presenter.CollectionPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

public final class ActivityPresenterFactory {
  /**
   * Delegates to the collection module's providePresenter and passes the result through f.a.b.c
   * before returning it.
   */
  public static CollectionPresenter createPresenter(CollectionModule instance,
      AppStore mvpProvider, io.reactivex.disposables.CompositeDisposable rxSubProvider,
      SchedulerProvider schedulerProvider) {
    CollectionPresenter presenter = instance.providePresenter(mvpProvider, rxSubProvider, schedulerProvider);
    f.a.b.c(presenter);
    return presenter;
  }
}
