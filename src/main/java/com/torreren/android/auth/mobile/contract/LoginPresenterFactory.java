/*
 * Static bridge that asks a MobileAuthPresenterFactory for a presenter built from an AppStore, a
 * CompositeDisposable and a SchedulerProvider. DaggerLoginComponent calls it on every attach.
 */
package com.torreren.android.auth.mobile.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.auth.mobile.presenter.MobileAuthPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class LoginPresenterFactory {
  public static MobileAuthPresenter providePresenter(MobileAuthPresenterFactory instance,
      AppStore appStore, io.reactivex.disposables.CompositeDisposable rxBus, SchedulerProvider utils) {
    // A null result from providePresenter becomes a NullPointerException here, so null is never
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(appStore, rxBus, utils));
  }
}
