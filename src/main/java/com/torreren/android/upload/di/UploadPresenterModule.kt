/*
 * Builds an UploadPresenter from the app store, a CompositeDisposable and a scheduler provider,
 * passing each through unchanged; the module keeps no state, so each call returns a new presenter.
 */
package com.torreren.android.upload.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.upload.presenter.UploadPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

/**
 * Creates the [UploadPresenter].
 */
class UploadPresenterModule {
    fun createPresenter(dataManager: AppStore, compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                        schedulerProvider: SchedulerProvider): UploadPresenter {
        return UploadPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
