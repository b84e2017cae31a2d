/*
 * Creates a HomeFeedPresenter from the data store, CompositeDisposable and scheduler provider,
 * passing them unchanged, so every call returns a new presenter.
 */
package com.torreren.android.home.feed

import com.torreren.android.datamanager.AppStore
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class HomeFeedModule {

    fun provideFeedPresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): HomeFeedPresenter {
        return HomeFeedPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
