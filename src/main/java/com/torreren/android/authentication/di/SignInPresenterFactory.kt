/*
 * Builds a SignInPresenter by passing the data store, disposable container and scheduler provider
 * straight to its constructor with no caching, so every call returns a new presenter.
 */
package com.torreren.android.authentication.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.authentication.presenter.SignInPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SignInPresenterFactory {

    fun createPresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider):SignInPresenter{
        return SignInPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
