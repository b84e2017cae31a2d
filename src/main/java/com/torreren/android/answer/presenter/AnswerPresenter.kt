/*
 * Drives an answer screen: each request method calls the AppStore, runs the work on the io
 * scheduler and delivers results on the mainThread scheduler to the attached AnswerView. Every Rx
 * subscription is added to the shared CompositeDisposable, so its owner can cancel all in-flight
 * calls at once. The view is read through the nullable view property when each callback fires, so
 * a detached view simply drops the update. Most requests send dataManager.refreshToken as their
 * first argument. Simple getters expose stored values from the same AppStore.
 */
package com.torreren.android.answer.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.PageCursor
import com.torreren.android.model.question.ApiResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.answer.di.AnswerView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.androidnetworking.error.ANError
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

class AnswerPresenter
constructor(private val dataManager: AppStore,
            private val compositeDisposable: CompositeDisposable,
            private val schedulerProvider: SchedulerProvider) : BasePresenter<AnswerView>() {

    // Fetches one page of answers. The page is passed as text, and only the value "1" selects the
    // detailed error path in onError.
    fun loadAnswers(questionId: String, page: String){
        try {
            // The try only covers exceptions thrown while building or subscribing the chain.
            // Network failures arrive in onError instead.
            compositeDisposable.add(dataManager.fetchPromotions(dataManager.refreshToken,
                questionId, page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(apiResponse: ApiResponse) {
                            // Only statusCode picks the branch. The status and responseTime fields
                            // are used only for the analytics event below.
                            val status: Int? = apiResponse.statusCode
                            when {
                                status == 200 -> {
                                    when {
                                        // A 200 with null data shows loading and no toast, the
                                        // same outcome as an empty result.
                                        apiResponse.data != null -> {
                                            view?.showAnswerResult(apiResponse.data!!)
                                        }
                                        else -> {
                                            view?.showLoading()
                                        }
                                    }
                                }
                                else -> {
                                    view?.showLoading()
                                    view?.showToast(apiResponse.message)
                                }
                            }
                            // Logged after either branch, so every successful delivery produces
                            // exactly one response event, whatever its status code.
                            view?.logEventWithValue("getAnswers", "getAnswers_API_Response", apiResponse.status, apiResponse.responseTime)
                        }

                        override fun onError(e: Throwable) {
                            // localizedMessage may be null. The fallback keeps the string template
                            // from printing the word null.
                            val errorMessage: String = e.localizedMessage ?: ""
                            view?.logEvent("getAnswers", "getAnswers_API_Error", "$errorMessage Error")
                            view?.showLoading()
                            // Only a request with page "1" goes to handleErrorWithDetail. Any
                            // other page hides loading first and uses handleError. A throwable
                            // that is not an ANError is passed on as null by the `as?` cast.
                            if(page != "1"){
                                view?.hideLoading()
                                handleError(e as? ANError)
                            } else {
                                handleErrorWithDetail(e as? ANError)
                            }
                        }
                    }))
        } catch (exception: Exception) {
        }
    }

    // resolve short url
    fun resolveShortUrl(shortenedUrl: String) {
        // Expands a short link by reading the Location header of its first response. The work runs
        // on a new plain Thread rather than through schedulerProvider.
        try {
            view?.showNoInternet()
            Thread {
                try {
                    val url = URL(shortenedUrl)
                    // NO_PROXY forces a direct connection. The connection is wrapped for Firebase
                    // Performance and cast to HttpURLConnection, so a non-HTTP URL fails the cast
                    // and ends in the catch below.
                    val ucon = FirebasePerfUrlConnection.instrument(url.openConnection(Proxy.NO_PROXY)) as HttpURLConnection
                    // With redirects on, the connection would follow the redirect, and the
                    // Location header of the first response would not be returned.
                    ucon.instanceFollowRedirects = false
                    // Reading a header triggers the request. If no Location header is present this
                    // returns null, and that null is passed to onUrlResolved.
                    val expandid = ucon.getHeaderField("Location")
                    ucon.disconnect()
                    view?.hideProgress()
                    view?.onUrlResolved(expandid)
                } catch (e: Exception) {
                    // Any failure, such as a malformed URL or a failed connection, ends here with
                    // the same fixed toast.
                    view?.hideProgress()
                    view?.showToast("Some error with this URL. Try again later.")
                }
            }.start()
        } catch (e: IOException) {
        }
    }

    // Sends the long url to fetchHistory with an empty third argument, and reads the short code
    // from lastId of the returned PageCursor.
    fun shortenUrl(url: String) {
        try {
            view?.showNoInternet()

            compositeDisposable.add(dataManager.fetchHistory(dataManager.refreshToken, url, "")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<PageCursor>() {
                    override fun onSuccess(response: PageCursor) {
                        view?.hideProgress()
                        // A null or empty lastId only hides progress. Otherwise the code is
                        // appended to a fixed base address and passed to showError.
                        if(!response.lastId.isNullOrEmpty()) {
                            view?.showError("https://links.example/" + response.lastId)
                        }
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        // On failure the caller gets the original url back instead of a shortened
                        // one.
                        view?.showError(url)
                    }
                }))
        } catch (exception: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    // Returns the same refreshToken value that the requests in this class send.
    val userId: String
        get() = dataManager.refreshToken

    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    val locale: String
        get() = dataManager.countryCode

    // Never null: a null themeName becomes an empty string.
    val token: String
        get() = dataManager.themeName ?: ""

    // Only stores the device token in the store's lastCharm field; nothing is sent over the
    // network.
    override fun saveToken(token: String) {
        val deviceToken: String = token
        dataManager.lastCharm = deviceToken
    }

    // Sends the new user token together with the current refreshToken. EmptyObserver discards the
    // result.
    override fun saveUserToken(token: String, doSync: Boolean) {
        val userToken: String = token
        compositeDisposable.add(dataManager.fetchSessionInfo(userToken, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(EmptyObserver()))
        // The token is stored locally at once, before the request finishes and even if it later
        // fails.
        dataManager.searchQuery = userToken
    }

    // A null id becomes the text "null" through toString() instead of throwing an exception.
    fun upvoteAnswer(questionID: String?, answerID: String?) {
        try {
            compositeDisposable.add(dataManager.fetchCharmPoster(dataManager.refreshToken,
                questionID.toString(), answerID.toString())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    // On success only an analytics event is logged; the view is not otherwise
                    // updated.
                    override fun onSuccess(apiResponse: AppConfigResponse) {
                        view?.logEventWithValue("onAnswerUpvote", "onAnswerUpvote_API_Response", apiResponse.status, apiResponse.responseTime)
                    }

                    override fun onError(e: Throwable) {
                        val errorMessage: String = e.localizedMessage ?: ""
                        view?.logEvent("onAnswerUpvote", "onAnswerUpvote_API_Error", "$errorMessage Error")
                        // Only throwables of type ANError reach handleError; any other failure is just
                        // logged.
                        if(e is ANError)
                            handleError(e)
                    }
                }))
        } catch (exception: Exception) {
            // Runs only if building the subscription throws, not for network failures.
            view?.hideProgress()
        }
    }

    // Has the same shape as upvoteAnswer, but calls deleteComment with the same arguments and logs
    // under the onAnswerDownvote names.
    fun downvoteAnswer(questionID: String?, answerID: String?) {
        try {
            compositeDisposable.add(dataManager.deleteComment(dataManager.refreshToken,
                questionID.toString(), answerID.toString())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(apiResponse: AppConfigResponse) {
                        view?.logEventWithValue("onAnswerDownvote", "onAnswerDownvote_API_Response", apiResponse.status, apiResponse.responseTime)
                    }

                    override fun onError(e: Throwable) {
                        val errorMessage: String = e.localizedMessage ?: ""
                        view?.logEvent("onAnswerDownvote", "onAnswerDownvote_API_Error", "$errorMessage Error")
                        if(e is ANError)
                            handleError(e)
                    }
                }))
        } catch (exception: Exception) {
            view?.hideProgress()
        }
    }

    // Posts the answer text through deleteCharm after calling showNoInternet on the view.
    fun submitAnswer(questionId: String, answer: String) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(dataManager.deleteCharm(dataManager.refreshToken,
                questionId, answer)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        // Only a 200 marks the answer as saved. For any status, progress is hidden
                        // and the server message is shown.
                        if (response.statusCode == 200) {
                            view?.onAnswerSaved()
                        }
                        view?.hideProgress()
                        view?.showToast(response.message)
                        view?.logEventWithValue("submitAnswer", "submitAnswer_API_Response", response.status, response.responseTime)
                    }

                    override fun onError(exception: Throwable) {
                        view?.hideProgress()
                        val errorMessage: String = exception.localizedMessage ?: ""
                        view?.logEvent("submitAnswer", "submitAnswer_API_Error", "$errorMessage Error")
                        // Failures that are not ANError are only logged, after progress has been
                        // hidden.
                        if (exception is ANError)
                            handleError(exception)
                    }
                }))
        } catch (exception: Exception) {
            view?.hideProgress()
        }

    }
}
