/*
 * Deletes the user's account through AppStore and reports to a DeleteAccountView, subscribing on
 * the computation scheduler and delivering on the main thread. deleteAccount sends a request keyed
 * by the stored refreshToken. A 200 status turns sound off, resets preferences and notifies the
 * view, and any other status shows the server message; both paths then log status and response
 * time. Every subscription goes into the injected CompositeDisposable, so whoever owns it controls
 * cancellation.
 */
package com.torreren.android.ui.setting.deleteaccount.presenter

import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.setting.deleteaccount.contract.DeleteAccountView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class DeleteAccountPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<DeleteAccountView>() {

    /**
     * Stores the token in lastCharm.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token through saveFbToken without waiting; EmptyResponseObserver swallows the
     * result, and searchQuery is written at once, before the request completes.
     */
    override fun saveUserToken(token: String, isNewUser: Boolean) {
        val refreshTokenObservable = this.dataManager.saveFbToken(token, this.dataManager.refreshToken)
        compositeDisposable.add(refreshTokenObservable
                    .subscribeOn(schedulerProvider.computation())
                    .observeOn(this.schedulerProvider.mainThread())
                .subscribeWith(EmptyResponseObserver()))
            this.dataManager.searchQuery = token
      
    }

    /**
     * getView() may be null after detach, and every view call is null-safe, so a late response is
     * dropped instead of crashing.
     */
    fun deleteAccount(){
        getView()?.showNoInternet()
        this.compositeDisposable.add(
            this.dataManager.fetchCharmById(this.dataManager.refreshToken)
                .subscribeOn(this.schedulerProvider.computation())
                .observeOn(this.schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                    // The shown text is the error message plus " Error"; with no message it is
                    // just " Error".
                    public override fun onError(throwable: Throwable) {
                        getView()?.hideProgress()
                        getView()?.showConfirmation(
                            "deleteAccount",
                            "deleteAccount_API_Error",
                            (throwable.localizedMessage ?: "") + " Error"
                        )

                        // Only errors of type ANError reach handleError. Other errors are only
                        // shown in the confirmation.
                        if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                    }

                    public override fun onSuccess(response: AppConfigResponse) {
                            // A null statusCode counts as failure: 200 deletes, while 500 or null
                            // shows the toast.
                            if (response.statusCode!=null && response.statusCode==200){
                                // Sound is turned off and preferences reset before the view is
                                // told, so the view already sees the cleared state.
                                dataManager.setSoundEnabled(false)
                                dataManager.resetPreferences()
                                getView()?.onAccountDeleted(response)
                            }else {
                                getView()?.showToast(response.message)
                            }
                            // Progress is hidden on both branches, and the response is logged
                            // either way.
                            getView()?.hideProgress()
                        getView()?.showDeletionDetails(
                            "deleteAccount",
                            "deleteAccount_API_Response",
                            response.status,
                            response.responseTime
                        )
                    }
                })
        )
    }


    // The result of the token refresh is not used.
    class EmptyResponseObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        public override fun onError(e: Throwable) {
        }
    }

    /**
     * Returns an empty string when themeName is null.
     */
    fun getUserToken(): String {
        return dataManager.themeName ?: ""
    }

    fun getDataManager(): AppStore {
        return dataManager
    }

    fun getUserId(): String {
        return dataManager.refreshToken;
    }


}
