/*
 * Builds a PhotoPresenter by passing the data store, the disposable container and the scheduler
 * provider straight to its constructor, with no further setup.
 */
package com.torreren.android.feed.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.photos.presenter.PhotoPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class LooksPresenterFactory {
    fun createPresenter(dataManager: AppStore, compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider): PhotoPresenter {
        return PhotoPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
