/*
 * Produces the inbox presenter by passing the store, disposable container and scheduler source to
 * the module's providePresenter, refusing a null result.
 */
package com.torreren.android.mvp.inbox.di;

import com.torreren.android.mvp.inbox.presenter.InboxPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class InboxPresenterFactory {
  public static InboxPresenter providePresenter(
      InboxModule instance,
      AppStore sourceCallback,
      io.reactivex.disposables.CompositeDisposable rxBus,
      SchedulerProvider schedulerProvider) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so
    // callers always get a presenter.
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(sourceCallback, rxBus, schedulerProvider));
  }
}
