/*
 * Builds a DorroNiaPresenter from the given store, disposable container and scheduler provider,
 * and passes them straight to its constructor in that order.
 */
package com.torreren.android.charmdetail.contract

import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class CharmDetailPresenterFactory {
    fun create(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): DorroNiaPresenter {
        // Each call yields a fresh presenter, and none is cached or reused.
        return DorroNiaPresenter(
            dataManager,
            compositeDisposable,
            schedulerProvider
        )
    }
}
