/*
 * Presenter for the try-on screen that loads color options and stores tokens. fetchModelsList
 * calls AppStore.fetchSponsors with the stored refreshToken plus the optional filter and theme,
 * and does the work on the io scheduler. Back on the main thread, it routes the reply to
 * showModelsList or showErrorDetail, then reports the outcome through showResponse or showError.
 * saveUserToken fires a session request whose result is discarded and sets searchQuery
 * immediately. Each subscription is added to the shared CompositeDisposable.
 */
package com.torreren.android.mvp.tryon.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.ColorOptionsResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.mvp.tryon.contract.TryOnView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class TryOnPresenter(
    private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<TryOnView>() {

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
        // Set without waiting for the request, so it holds the new token whether or not
        // fetchSessionInfo succeeds.
        dataManager.searchQuery = token
    }

    /**
     * Call dataManager to get models list
     */
    fun fetchModelsList(filter: String?, theme: String?) {
        // Requires an attached view: the !! throws NullPointerException when view is null, before
        // any request starts.
        view!!.showNoInternet()

        compositeDisposable.add(
            dataManager.fetchSponsors(dataManager.refreshToken, filter, theme)
                .observeOn(schedulerProvider.mainThread())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : DisposableSingleObserver<ColorOptionsResponse>() {
                    override fun onSuccess(response: ColorOptionsResponse) {
                        // Called first on both the success and error paths.
                        view?.hideProgress()

                        val status = response.statusCode
                        // Only status 200 with non-null data shows the list. For example, status
                        // 200 with null data and status 404 both end in showErrorDetail with an
                        // empty message.
                        if (status == 200) {
                            if (response.data != null) {
                                view?.showModelsList(response.data!!)
                            } else {
                                view?.showErrorDetail("")
                            }

                        } else {
                            view?.showErrorDetail("")


                        }

                        // Reported for every reply whatever its status code, passing
                        // response.status and responseTime.
                        view?.showResponse(
                            "getModelsList",
                            "getModelsList_API_Response",
                            response.status, response.responseTime
                        )


                    }

                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        // A null localized message yields just " Error".
                        view?.showError("getModelsList", "getModelsList_API_Error", (throwable.localizedMessage ?: "") + " Error")
                        // Only errors of type ANError get the extra detail handling.
                        if (throwable is ANError) {
                            handleErrorWithDetail(throwable)
                        }
                    }

                })
        )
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
