/*
 * Keeps the user search screen's state in an AppStore. saveToken and saveUserToken write to the
 * store, and saveUserToken also starts a fetchSessionInfo request on the io scheduler. That
 * request's result arrives on the main thread and goes to an observer that does nothing with it.
 * The subscription is held in the shared CompositeDisposable, and the two getters read values
 * straight from the store.
 */
package com.torreren.android.ui.chats.search.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SearchUserPresenter constructor(private val dataManager: AppStore,
                                      private val compositeDisposable: CompositeDisposable,

                                      private val schedulerProvider: SchedulerProvider)
    : BasePresenter<com.torreren.android.ui.base.MvpView>() {

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(userId: String, isMuted: Boolean) {
        compositeDisposable.add(dataManager.fetchSessionInfo(userId, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(SearchUserPresenterObserver()))
        // Runs right after the request is started, so the store is updated without waiting for the
        // request or depending on its outcome.
        dataManager.searchQuery = userId
    }

    class SearchUserPresenterObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }
    }

    fun getUserToken(): String {
        return dataManager.themeName ?: ""
    }

    fun getCurrentUserId(): String {
        return dataManager.refreshToken
    }
}
