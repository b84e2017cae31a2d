package com.torreren.android.notification.view

import com.torreren.android.datamanager.AppStore
import com.torreren.android.profile.presenter.ProfilePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import g.c.u.b

class PresenterFactory{
    /**
     * Each call builds a new ProfilePresenter that shares the caller's compositeDisposable and
     * schedulerProvider.
     */
    fun createPresenter(dataManager: AppStore, compositeDisposable: b, schedulerProvider: SchedulerProvider) : ProfilePresenter {
        return ProfilePresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
