/*
 * Builds a LoginPresenter by handing the given store, disposable container and scheduler provider
 * straight to its constructor, so the presenter shares those same instances.
 */
package com.torreren.android.di.verifyotp

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.authentication.login.presenter.LoginPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class LoginPresenterProvider {
    fun provideLoginPresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ):

            LoginPresenter = LoginPresenter(dataManager, compositeDisposable, schedulerProvider)
}
