/*
 * Builds a MobileAuthPresenter from the given store, disposable container and schedulers. Each
 * call makes a new instance, and the caller keeps the CompositeDisposable that all of that
 * presenter's requests are added to.
 */
package com.torreren.android.auth.mobile.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.auth.mobile.presenter.MobileAuthPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class MobileAuthPresenterFactory {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): MobileAuthPresenter {
        return MobileAuthPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
