/*
 * Builds ActivitiesPresenter from the AppStore, the CompositeDisposable that will collect its
 * subscriptions, and the scheduler provider.
 */
package com.torreren.android.activities.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.activities.presenter.ActivitiesPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class ActivitiesModule {

    fun provideActivitiesPresenter(dataManager: AppStore,compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider): ActivitiesPresenter {
        return ActivitiesPresenter(dataManager ,compositeDisposable, schedulerProvider)
    }
}
