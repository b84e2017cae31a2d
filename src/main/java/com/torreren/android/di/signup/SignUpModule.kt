/*
 * Builds a SignUpPresenter from the AppStore, a CompositeDisposable that will collect its request
 * subscriptions, and the SchedulerProvider that picks the background and main threads for those
 * requests.
 */
package com.torreren.android.di.signup

import com.torreren.android.datamanager.AppStore
import com.torreren.android.signup.presenter.SignUpPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SignUpModule {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): SignUpPresenter {

        return SignUpPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
