/*
 * Calls FeedbackPresenterFactory.create with the data manager, disposables and scheduler provider,
 * and returns the presenter. A null result makes checkNotNullFromProvides throw a
 * NullPointerException.
 */
package com.torreren.android.ui.setting.feedback.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.feedback.presenter.FeedbackPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class FeedbackPresenterProvider {
  public static FeedbackPresenter providePresenter(
      FeedbackPresenterFactory instance,
      AppStore dataManager,
      io.reactivex.disposables.CompositeDisposable subscriptions,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(instance.create(dataManager, subscriptions, schedulerProvider));
  }
}
