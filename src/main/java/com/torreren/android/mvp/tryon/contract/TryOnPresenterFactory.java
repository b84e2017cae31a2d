/*
 * Creates the try-on presenter by forwarding the store, disposable container and scheduler source
 * to the module's providePresenter, and never returns null.
 */
package com.torreren.android.mvp.tryon.contract;

import com.torreren.android.mvp.tryon.presenter.TryOnPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class TryOnPresenterFactory {
  public static TryOnPresenter providePresenter(
      TryOnModule instance,
      AppStore sourceCallback,
      io.reactivex.disposables.CompositeDisposable rxBus,
      SchedulerProvider schedulerProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module yields null, so injection
    // never stores a null presenter.
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(sourceCallback, rxBus, schedulerProvider));
  }
}
