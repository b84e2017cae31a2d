/*
 * Calls the InviteModule's providePresenter with the given data manager, disposables and scheduler
 * provider, and returns the result. It throws a NullPointerException if the module returned null.
 */
package com.torreren.android.ui.setting.invite.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.invite.presenter.InvitePresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class InvitePresenterProvider {
  public static InvitePresenter providePresenter(
      InviteModule instance,
      AppStore dataManager,
      io.reactivex.disposables.CompositeDisposable subscriptions,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dataManager, subscriptions, schedulerProvider));
  }
}
