/*
 * Builds a ProfilePresenter by passing the given data store, disposable container and scheduler
 * provider straight to its constructor, returning a new presenter on each call.
 */
package com.torreren.android.notification.view

import com.torreren.android.datamanager.AppStore
import com.torreren.android.profile.presenter.ProfilePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PresenterFactory{
    fun createPresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider) : ProfilePresenter {
        return ProfilePresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
