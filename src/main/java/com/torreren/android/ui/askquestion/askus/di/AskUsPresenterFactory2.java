/*
 * Static bridge that calls AskUsPresenterFactory.createPresenter with the store, the disposable
 * container and the scheduler source. It throws NullPointerException through
 * checkNotNullFromProvides if the result is null.
 */
package com.torreren.android.ui.askquestion.askus.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.askquestion.askus.presenter.AskUsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class AskUsPresenterFactory2 {
  public static AskUsPresenter providePresenter(AskUsPresenterFactory instance, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable rxBus, SchedulerProvider utils) {
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(appStore, rxBus, utils));
  }
}
