package com.torreren.android.activities.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.activities.presenter.ActivitiesPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class ActivitiesModule {

    /**
     * Builds a new ActivitiesPresenter per call; the disposable container is shared with the
     * caller.
     */
    fun provideActivitiesPresenter(dataManager: AppStore,compositeDisposable: g.c.u.b, schedulerProvider: SchedulerProvider): ActivitiesPresenter {
        return ActivitiesPresenter(dataManager ,compositeDisposable, schedulerProvider)
    }
}
