/*
 * Holds the view a presenter reports to and turns network failures, given as ANError, into calls
 * on that view. attachView and detachView set and clear the view, and every report uses a safe
 * call, so failures arriving after detach are dropped. handleError maps known code and detail
 * pairs to string resources, and handleErrorWithDetail passes the detail text on. Both fall back
 * to handleServerError, which reads the error body as JSON. Subclasses must supply the two
 * token-saving methods.
 */
package com.torreren.android.ui.base

import com.torreren.android.R
import com.torreren.android.network.api.ApiResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.androidnetworking.error.ANError

abstract class BasePresenter<V : MvpView> {

    /**
     * Null while no view is attached, and changed only by attachView and detachView.
     */
    var view: V? = null
        private set

    /** The same view, under the names some presenters read it by. */
    val mvpView: V? get() = view

    /**
     * Renamed for JVM callers because the getter of the view property already takes the name
     * getView.
     */
    @JvmName("getAttachedView")
    fun getView(): V? = view

    abstract fun saveUserToken(token: String, isForceReset: Boolean = true)

    abstract fun saveToken(token: String)

    /**
     * Takes Any? so callers need not know V, and passing null has the same effect as detachView.
     */
    fun attachView(mvpView: Any?) {
        view  = mvpView as V?
    }

    fun detachView() {
        view = null
    }

    /**
     * Checks run in order and the first match wins. For example, code 0 with connectionError gives
     * no_internet_connection, while code 500 with responseFromServerError matches nothing and goes
     * to handleServerError.
     */
    fun handleError(exception: ANError?) {
        if (exception == null || exception.errorDetail == null) {
            view?.showErrorResource(R.string.api_default_error)
        } else if (exception.errorCode == 404 && exception.errorDetail == "responseFromServerError") {
            view?.showErrorResource(R.string.server_error)
        } else if (exception.errorCode == 0 && exception.errorDetail == "connectionError") {
            view?.showErrorResource(R.string.no_internet_connection)
        } else if (exception.errorCode == 0 && exception.errorDetail == "requestCancelledError") {
            view?.showErrorResource(R.string.api_retry_error)
        } else if (exception.errorDetail == "parseError") {
            view?.showParseError(R.string.api_default_error)
        } else {
            handleServerError(exception)
        }
    }


    /**
     * Uses the same order as handleError but shows the detail string itself, and also matches 504.
     * A null exception or detail shows an empty string.
     */
    fun handleErrorWithDetail(exception: ANError?) {
        if (exception == null || exception.errorDetail == null) {
            view?.showErrorDetail("")
        } else if (exception.errorCode == 404 && exception.errorDetail == "responseFromServerError") {
            view?.showErrorDetail(exception.errorDetail)
        } else if (exception.errorCode == 504 && exception.errorDetail == "responseFromServerError") {
            view?.showErrorDetail(exception.errorDetail)
        } else if (exception.errorCode == 0 && exception.errorDetail == "connectionError") {
            view?.showErrorDetail(exception.errorDetail)
        } else if (exception.errorCode == 0 && exception.errorDetail == "requestCancelledError") {
            view?.showErrorDetail(exception.errorDetail)
        } else if (exception.errorDetail == "parseError") {
            view?.showErrorDetail(exception.errorDetail)
        } else {
            handleServerError(exception)
        }
    }

    //Here possible exception comes from Gson while parsing the error body
    protected fun handleServerError(apiExcetion: ANError) {
        // Only fields marked with @Expose on ApiResponse are read from the body.
        val gsonBilder = GsonBuilder()
        gsonBilder.excludeFieldsWithoutExposeAnnotation()
        val gson: Gson = gsonBilder.create()
        try {
            val apiResponse = gson.fromJson(apiExcetion.errorBody, ApiResponse::class.java)
            // Gson returns null for a null or empty body, so that case and a body without a
            // message both end in the default error.
            if (apiResponse?.message == null) {
                view?.showErrorResource(R.string.api_default_error)
            } else {
                when(apiExcetion.errorCode){
                    // The session-expired path is reached only when the body carries a message. In
                    // that case, 401 and 403 override showing the text.
                    401, 403 -> {
                        view?.showSessionExpired()
                    }
                    else -> {
                        view?.showErrorMessage(apiResponse.message!!)
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Malformed JSON in the error body ends in the default error.
            view?.showErrorResource(R.string.api_default_error)
        }catch (npe:NullPointerException){
            view?.showErrorResource(R.string.api_default_error)
        }
    }
}
