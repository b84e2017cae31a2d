/*
 * Creates an AuthPresenter from the data store, CompositeDisposable and scheduler provider,
 * passing them straight to its constructor, so every call yields a new presenter.
 */
package com.torreren.android.auth.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.auth.presenter.AuthPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class AuthPresenterModule {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): AuthPresenter {
        return AuthPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
