/*
 * Builds a ProductSuggestionPresenter by delegating to a SuggestionPresenterFactory with an
 * AppStore, a CompositeDisposable and a SchedulerProvider. The result passes through Dagger's
 * Preconditions, which throws a NullPointerException rather than return a null presenter to the
 * caller.
 */
package com.torreren.android.di.component.activity;

import com.torreren.android.suggest.presenter.ProductSuggestionPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ComponentFactory {
  public static ProductSuggestionPresenter create(SuggestionPresenterFactory instance, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    ProductSuggestionPresenter presenter = instance.createPresenter(appStore, compositeDisposable, schedulerProvider);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
