/*
 * Asks an AddVideoModule for an AddVideoPresenter and refuses a null result before
 * AddVideoComponent uses it.
 */
package com.torreren.android.ui.addsection.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.addsection.presenter.AddVideoPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class AddVideoPresenterFactory {
  public static AddVideoPresenter providePresenter(AddVideoModule addVideoModule, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    AddVideoPresenter presenter = addVideoModule.createPresenter(appStore, compositeDisposable, schedulerProvider);
    // Throws NullPointerException when the module returned null, so AddVideoComponent never
    // injects a null presenter.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
