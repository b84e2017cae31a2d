/*
 * Asks an AnswerPresenterModule for an AnswerPresenter built from an AppStore, a
 * CompositeDisposable and a SchedulerProvider, and returns it. Dagger's Preconditions throws a
 * NullPointerException if the module returns null, so callers always get a non-null presenter.
 */
package com.torreren.android.answer.di;

import com.torreren.android.answer.presenter.AnswerPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ActivityComponentFactory {
  public static AnswerPresenter create(AnswerPresenterModule instance, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    AnswerPresenter presenter = instance.createPresenter(appStore, compositeDisposable, schedulerProvider);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
