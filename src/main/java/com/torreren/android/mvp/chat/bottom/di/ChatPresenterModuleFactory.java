/*
 * Builds the chat bottom presenter by passing the store, disposable container and scheduler source
 * to the module's providePresenter. A null result is never returned.
 */
package com.torreren.android.mvp.chat.bottom.di;

import com.torreren.android.mvp.chat.bottom.presenter.ChatBottomPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

public final class ChatPresenterModuleFactory {
  public static ChatBottomPresenter providePresenter(
      ChatBottomModule instance,
      AppStore sourceCallback,
      io.reactivex.disposables.CompositeDisposable rxBus,
      SchedulerProvider schedulerProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // the injector never receives a null presenter.
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(sourceCallback, rxBus, schedulerProvider));
  }
}
