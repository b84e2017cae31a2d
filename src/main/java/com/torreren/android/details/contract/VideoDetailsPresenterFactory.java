/*
 * Asks a DetailsPresenterFactory module for a DetailsPresenter and rejects a null result before
 * VideoDetailsComponent uses it.
 */
package com.torreren.android.details.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.details.presenter.DetailsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class VideoDetailsPresenterFactory {
  public static DetailsPresenter providePresenter(DetailsPresenterFactory videoModule,
      AppStore appStore, io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider schedulerProvider) {
    DetailsPresenter presenter = videoModule.createPresenter(appStore, compositeDisposable, schedulerProvider);
    // Throws NullPointerException if createPresenter returned null, so callers never receive a
    // null presenter from this path.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
