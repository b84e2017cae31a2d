/*
 * Presenter that persists tokens through AppStore and reads them back. saveToken stores a value
 * directly. saveUserToken sends the token with the stored refreshToken to fetchSessionInfo on the
 * io scheduler and records it as searchQuery only after a successful reply. The two getters read
 * stored values back. Each subscription joins the shared CompositeDisposable, and no result is
 * passed to a view.
 */
package com.torreren.android.mvp.chat.bottom.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class ChatBottomPresenter(
    val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<com.torreren.android.ui.base.MvpView>() {



     override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, isTyping: Boolean) {
        // Only OnErrorNotImplementedException thrown while building the subscription is caught and dropped. Request failures
        // go to onError instead.
        try {
            compositeDisposable.add(
                dataManager.fetchSessionInfo(
                    token,
                    dataManager.refreshToken
                )
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                        override fun onSuccess(t: StatusResponse) {

                            // Runs on the main thread; if the request fails, searchQuery keeps its
                            // earlier value.
                            dataManager.searchQuery = token


                        }

                        override fun onError(e: Throwable) {
                        }

                    })
            )

        }
        catch (e: OnErrorNotImplementedException)
        {

        }
    }

    /**
     * themeName may be null; callers get an empty string instead.
     */
    val savedToken: String
        get() = dataManager.themeName ?: ""


    val userId: String
        get() = dataManager.refreshToken


}
