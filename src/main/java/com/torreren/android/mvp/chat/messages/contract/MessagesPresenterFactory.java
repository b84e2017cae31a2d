/*
 * Static bridge that MessagesComponent calls to obtain a NotificationPresenter from a ChatModule
 * and its three dependencies.
 */
package com.torreren.android.mvp.chat.messages.contract;

import com.torreren.android.notify.NotificationPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class MessagesPresenterFactory {
  /**
   * Delegates to the module's providePresenter and passes the result through Preconditions.checkNotNullFromProvides before
   * returning it.
   */
  public static NotificationPresenter createPresenter(ChatModule instance,
      AppStore mvpProvider, io.reactivex.disposables.CompositeDisposable rxSubProvider,
      SchedulerProvider schedulerProvider) {
    NotificationPresenter presenter = instance.providePresenter(mvpProvider, rxSubProvider, schedulerProvider);
    // A null from the module throws NullPointerException here instead of reaching the
    // ChatActivity.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
