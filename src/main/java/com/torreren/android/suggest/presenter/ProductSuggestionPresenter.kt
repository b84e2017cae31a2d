/*
 * Sends a product suggestion through AppStore on the io scheduler and reports the outcome to the
 * attached SuggestionSubmitView on the main thread. Each subscription goes into the
 * CompositeDisposable passed in, so whoever owns that container controls cancellation. Callbacks
 * go through the nullable view, so if no view is attached when a result arrives, that call is
 * skipped. The other methods read or write single AppStore fields, and saveUserToken also starts a
 * session request whose result is discarded.
 */
package com.torreren.android.suggest.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.di.component.activity.SuggestionSubmitView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ProductSuggestionPresenter (private var dataManager: AppStore,
                                  private var compositeDisposable: CompositeDisposable,
                                  private var schedulerProvider: SchedulerProvider): BasePresenter<SuggestionSubmitView>() {

    /**
     * Takes the ten form values as given, with no checks for empty strings, and passes them to
     * createAccount in this order, after the stored refreshToken.
     */
    fun submitProductSuggestion(
        sgstProductTitle: String,
        sgstCharmId: String,
        sgstCardId: String,
        sgstVideoId: String,
        productUrl: String,
        discreption: String,
        comment: String,
        option: String,
        contact: String,
        location: String
    ) {
        // An `OnErrorNotImplementedException` thrown here skips every view callback below.
        try {
            view?.showNoInternet()
            val request = dataManager.createAccount(
                dataManager.refreshToken,
                sgstProductTitle,
                sgstCharmId,
                sgstCardId,
                sgstVideoId,
            productUrl,
            discreption,
            comment,
            option,
            contact,
            location
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            // subscribeWith returns the observer itself, which is a Disposable, so adding it lets
            // the shared container cancel the request.
            compositeDisposable.add(request.subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(response: AppConfigResponse) {
                    // Success needs a statusCode of exactly 200. A null code, or a code such as
                    // 201, reports false even though onSuccess ran.
                    view?.showSubmitted(response.statusCode != null && response.statusCode == 200)
                    view?.showToast(response.message)
                    view?.hideProgress()
                    view?.logApiResponse(
                        "submitProductSuggestion",
                        "submitProductSuggestion_API_Response",
                        response.status,
                        response.responseTime
                    )
                }

                override fun onError(throwable: Throwable) {
                    // If localizedMessage is null, the label is just " Error".
                    view?.logEvent("submitProductSuggestion", "submitProductSuggestion_API_Error", (throwable.localizedMessage ?: "") + " Error")
                    view?.hideProgress()
                    view?.showSubmitted(false)
                    // Only `ANError` errors reach `handleError`. Other errors are only logged and
                    // reported as a failed submit.
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }
            }))
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
            // Ignored: the submission is simply dropped
        }
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, firebase: Boolean) {
        compositeDisposable.add(
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(NoOpObserver())
        )
        // searchQuery is written right after subscribing, before the session request finishes and
        // whatever its outcome.
        dataManager.searchQuery = token
    }

    fun getSavedToken(): String {
        // A null themeName comes back as an empty string, so callers never get null.
        return dataManager.themeName ?: ""
    }

    fun isUserLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    fun getUserId(): String {
        return dataManager.refreshToken
    }

    // Ignores the result of the token update
    class NoOpObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {

        /**
         * Both callbacks are empty, so an error from fetchSessionInfo never reaches the view or
         * the logs.
         */
        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }
}
