/*
 * Builds a BoardCharmPresenter from the store, disposable container and scheduler provider it is
 * given, and passes them straight to its constructor in that order.
 */
package com.torreren.android.belvalor.contract

import com.torreren.android.board.charms.BoardCharmPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class BelvaLorPresenterFactory {
    fun create(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): BoardCharmPresenter {
        // Each call makes a new presenter, and none is cached or reused.
        return BoardCharmPresenter(
            dataManager,
            compositeDisposable,
            schedulerProvider
        )
    }
}
