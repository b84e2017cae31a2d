/*
 * Static bridge that calls SignInPresenterFactory.createPresenter and turns a null result into a
 * NullPointerException through checkNotNullFromProvides. AuthComponent uses it for each bottom
 * sheet it attaches.
 */
package com.torreren.android.authentication.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.authentication.presenter.SignInPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class AskQuestionPresenterFactory {
  public static SignInPresenter providePresenter(SignInPresenterFactory instance,
      AppStore appStore, io.reactivex.disposables.CompositeDisposable rxBus, SchedulerProvider utils) {
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(appStore, rxBus, utils));
  }
}
