/*
 * Obtains an UploadPresenter from an UploadPresenterModule using the supplied AppStore,
 * CompositeDisposable and SchedulerProvider. Dagger's Preconditions rejects a null result with a
 * NullPointerException, so callers always receive a presenter.
 */
package com.torreren.android.upload.di;

import com.torreren.android.upload.presenter.UploadPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ServiceComponentFactory {
  public static UploadPresenter create(UploadPresenterModule instance, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    UploadPresenter presenter = instance.createPresenter(appStore, compositeDisposable, schedulerProvider);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
