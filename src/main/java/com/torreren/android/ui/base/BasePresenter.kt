package com.torreren.android.ui.base

import com.torreren.android.R
import com.torreren.android.network.api.ApiResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.r
import e.a.d.a

abstract class BasePresenter<V : MvpView> {

    var view: V? = null
        private set

    /** The same view, under the names some presenters read it by. */
    val mvpView: V? get() = view

    @JvmName("getAttachedView")
    fun getView(): V? = view

    abstract fun saveUserToken(token: String, isForceReset: Boolean = true)

    abstract fun saveToken(token: String)

    /**
     * The cast is unchecked because V is erased, so a non-V mvpView fails only later, when a V
     * method is called on it.
     */
    fun attachView(mvpView: Any?) {
        view  = mvpView as V?
    }

    fun detachView() {
        view = null
    }

    /**
     * Branches are checked in order with the null check first; anything unmatched, including other
     * codes with the same text, goes to handleServerError.
     */
    fun handleError(exception: a?) {
        if (exception == null || exception.c() == null) {
            view?.showErrorResource(R.string.api_default_error)
        } else if (exception.b() == 404 && exception.c() == "responseFromServerError") {
            view?.showErrorResource(R.string.server_error)
        } else if (exception.b() == 0 && exception.c() == "connectionError") {
            view?.showErrorResource(R.string.no_internet_connection)
        } else if (exception.b() == 0 && exception.c() == "requestCancelledError") {
            view?.showErrorResource(R.string.api_retry_error)
        } else if (exception.c() == "parseError") {
            view?.showParseError(R.string.api_default_error)
        } else {
            handleServerError(exception)
        }
    }


    /**
     * Same order as handleError, but shows the text itself, an empty string when it is null, and
     * also matches 504.
     */
    fun handleErrorWithDetail(exception: a?) {
        if (exception == null || exception.c() == null) {
            view?.showErrorDetail("")
        } else if (exception.b() == 404 && exception.c() == "responseFromServerError") {
            view?.showErrorDetail(exception.c())
        } else if (exception.b() == 504 && exception.c() == "responseFromServerError") {
            view?.showErrorDetail(exception.c())
        } else if (exception.b() == 0 && exception.c() == "connectionError") {
            view?.showErrorDetail(exception.c())
        } else if (exception.b() == 0 && exception.c() == "requestCancelledError") {
            view?.showErrorDetail(exception.c())
        } else if (exception.c() == "parseError") {
            view?.showErrorDetail(exception.c())
        } else {
            handleServerError(exception)
        }
    }

    //Here possible exception comes from Gson while parsing the error body
    protected fun handleServerError(apiExcetion: a) {
        val gsonBilder = GsonBuilder()
        gsonBilder.excludeFieldsWithoutExposeAnnotation()
        val gson: Gson = gsonBilder.create()
        try {
            val apiResponse = gson.fromJson(apiExcetion.a(), ApiResponse::class.java)
            // 401 and 403 show session expiry only when the body has a message; otherwise the
            // default error appears.
            if (apiResponse?.message == null) {
                view?.showErrorResource(R.string.api_default_error)
            } else {
                when(apiExcetion.b()){
                    401, 403 -> {
                        view?.showSessionExpired()
                    }
                    else -> {
                        view?.showErrorMessage(apiResponse.message!!)
                    }
                }
            }
        } catch (e: r) {
            view?.showErrorResource(R.string.api_default_error)
        }catch (npe:NullPointerException){
            view?.showErrorResource(R.string.api_default_error)
        }
    }
}
