/*
 * Sends user feedback through AppStore and reports the outcome to a FeedbackView. submitFeedback
 * builds a request from the stored refreshToken, the title and description, a device-info JSON
 * object and optional event and screen names. It subscribes on the computation scheduler and
 * observes on the main thread. A 200 status reports success and any other status shows the server
 * message, with both logged. Failures are logged and hide progress. Subscriptions live in the
 * injected CompositeDisposable.
 */
package com.torreren.android.ui.setting.feedback.presenter

import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.setting.feedback.di.FeedbackView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

class FeedbackPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<FeedbackView>() {


    /**
     * Stores the token in lastCharm.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token through saveFbToken paired with the stored refreshToken; FeedbackObserver
     * discards both success and error.
     */
    override fun saveUserToken(token: String, isNewUser: Boolean) {
        val refreshTokenObservable =
            this.dataManager.saveFbToken(token, this.dataManager.refreshToken)
        compositeDisposable.add(
            refreshTokenObservable
                .subscribeOn(schedulerProvider.computation())
                .observeOn(this.schedulerProvider.mainThread())
                .subscribeWith(FeedbackObserver()))
    }

    fun getUserToken(): String {
        return dataManager.themeName ?: ""
    }

    fun getUserId(): String {
        return dataManager.refreshToken;
    }


    /**
     * Title, description and device info go to the store unchanged; eventName and screenName may
     * be null.
     */
    fun submitFeedback(
        title: String,
        description: String,
        deviceInfo: JSONObject,
        eventName: String?,
        screenName: String?
    ) {
        getView()?.showNoInternet()
            val feedbackSubmitObservable: Single<StatusResponse> =
                this.dataManager.sendEvent(
                    this.dataManager.refreshToken,
                    title,
                    description,
                    deviceInfo,
                    eventName,
                    screenName
                )

            compositeDisposable.add(
                feedbackSubmitObservable
                    .subscribeOn(schedulerProvider.computation())
                    .observeOn(this.schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                        // The logged text is the error message plus " Error", or just " Error"
                        // when there is no message.
                        public override fun onError(throwable: Throwable) {
                            getView()?.logEvent("FeedbackSubmit", "FeedbackSubmit_API_Error", (throwable.localizedMessage ?: "") + " Error")
                            getView()?.hideProgress()
                            // Only errors of type ANError go to handleError. Other errors are only
                            // logged.
                            if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                        }

                        public override fun onSuccess(response: StatusResponse) {
                            // A null statusCode counts as failure: 200 reports success, while 404
                            // or null shows the server message as a toast.
                            if (response.statusCode!=null && response.statusCode==200){

                                getView()?.hideProgress()

                                getView()?.showFeedbackSuccess()
                         }else {
                                getView()?.hideProgress()
                                getView()?.showToast(response.message)
                            }
                            // Runs after either branch, so every response is logged with its
                            // status and response time.
                            getView()?.logApiResponse(
                                "FeedbackSubmit",
                                "FeedbackSubmit_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }
                    }))
    }

    // The result of the token refresh is not used.
    class FeedbackObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {

        override fun onSuccess(t: StatusResponse) {
        }

        public override fun onError(e: Throwable) {
        }
    }

}
