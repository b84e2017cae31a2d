/*
 * Presenter that stores tokens in AppStore and reads stored values back. saveUserToken starts a
 * fetchSessionInfo call with the stored refreshToken on the io scheduler, discards its outcome,
 * and sets searchQuery straight away.
 */
package com.torreren.android.mvp.inbox.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class InboxPresenter(
    private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<com.torreren.android.ui.base.MvpView>() {

    /**
     * Save the token through dataManager
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, isTyping: Boolean) {
        compositeDisposable.add(
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .observeOn(schedulerProvider.mainThread())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(SaveTokenObserver())
        )
        // Runs right after subscribing, before the request returns, so searchQuery changes even if
        // the call later fails.
        dataManager.searchQuery = token
    }


    /**
     * A null themeName maps to an empty string.
     */
    val savedToken: String
        get() = dataManager.themeName ?: ""


    val userId: String
        get() = dataManager.refreshToken


    /* The result of the token request is ignored. */
    private class SaveTokenObserver : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }


    }


}
