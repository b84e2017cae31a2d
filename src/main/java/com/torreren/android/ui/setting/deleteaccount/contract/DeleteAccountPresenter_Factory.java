/*
 * Produces a DeleteAccountPresenter by passing the store, disposable container and scheduler
 * provider to deleteAccountModule.providePresenter. Preconditions.checkNotNullFromProvides throws
 * NullPointerException if the module gives back null. DaggerDeleteAccountComponent invokes the
 * static method on every injection.
 */
package com.torreren.android.ui.setting.deleteaccount.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.deleteaccount.presenter.DeleteAccountPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeleteAccountPresenter_Factory implements Provider {
  public static DeleteAccountPresenter provideDeleteAccountPresenter(DeleteAccountModule deleteAccountModule, AppStore appDataManager, io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(deleteAccountModule.providePresenter(appDataManager, compositeDisposable, schedulerProvider));
  }

  @Override
  public DeleteAccountPresenter get() {
    return null;
  }
}
