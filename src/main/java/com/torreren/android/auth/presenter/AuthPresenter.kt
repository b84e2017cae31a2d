/*
 * Stores and reads auth values through AppStore and sends a token to the server in the background.
 * saveUserToken runs saveFbToken on the io scheduler, delivers the result on the main thread and
 * adds the subscription to the shared CompositeDisposable, so disposing that container cancels a
 * pending request.
 */
package com.torreren.android.auth.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class AuthPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<com.torreren.android.ui.base.MvpView>() {
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, isPasscode: Boolean) {
        val observer = LoginObserver()
        // Sends the new token together with the stored refreshToken; the result goes to
        // LoginObserver, whose callbacks do nothing with it.
        dataManager.saveFbToken(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread()).subscribeWith(
                observer
            )
        compositeDisposable.add(observer)
        // Written at once, whether or not the request succeeds.
        dataManager.searchQuery = token
    }

    fun getSavedToken(): String {
        // A null themeName comes back as an empty string.
        return dataManager.themeName ?: ""
    }

    fun getSessionId(): String {
        return dataManager.refreshToken
    }

    private class LoginObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onError(e: Throwable) {}

        public override fun onSuccess(response: StatusResponse) {}
    }

}
