/*
 * Calls the SettingsModule's providePresenter with the given data manager, disposables and
 * scheduler provider, and returns the result. It throws a NullPointerException if the module
 * returned null.
 */
package com.torreren.android.ui.setting.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.presenter.SettingsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class SettingsPresenterProvider {
  public static SettingsPresenter providePresenter(
      SettingsModule instance,
      AppStore dataManager,
      io.reactivex.disposables.CompositeDisposable subscriptions,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dataManager, subscriptions, schedulerProvider));
  }
}
