/*
 * Builds DetailsPresenter from an AppStore, CompositeDisposable and SchedulerProvider; the
 * presenter's constructor is internal, so code outside its module creates presenters through this
 * factory.
 */
package com.torreren.android.details.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.details.presenter.DetailsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Factory class that assists in the creation of presenters.
 */
class DetailsPresenterFactory {

    fun createPresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): DetailsPresenter {
        return DetailsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
