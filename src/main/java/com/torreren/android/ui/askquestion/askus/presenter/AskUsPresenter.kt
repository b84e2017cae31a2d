/*
 * Loads topics and submits questions, each as an RxJava Single run on the io scheduler, observed
 * on the main thread and added to the shared CompositeDisposable. Results go to the attached
 * AskUsView: success shows data or confirms submission, and a non-200 status shows
 * response.message. Errors are logged and, for ANError, passed to the BasePresenter handlers. Both
 * requests send refreshToken from the AppStore, and the remaining methods read or write single
 * store values.
 */
package com.torreren.android.ui.askquestion.askus.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.question.CategoryListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.askquestion.askus.di.AskUsView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

class AskUsPresenter(private val dataManager: AppStore, private val compositeDisposable:CompositeDisposable, private val schedulerProvider: SchedulerProvider):BasePresenter<AskUsView>(){


    /**
     * Success requires status 200 and a non-null data list, so an empty list still goes to
     * showTopics; no progress call is made here, unlike submitQuestion.
     */
    fun loadTopics(){
        // Exceptions thrown while building the chain are swallowed; failures of the request itself
        // arrive in onError instead.
        try {
            compositeDisposable.add(dataManager.fetchRewards(dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<CategoryListResponse>() {
                    override fun onSuccess(response: CategoryListResponse) {
                        if (response.statusCode!=null&&response.statusCode==200&& response.data!=null)
                        {
                            view?.showTopics(response.data!!)
                        }
                        else{
                            view?. hideTopics()
                            // showErrorDetail is given an empty string, and the server message
                            // goes only to the toast that follows.
                            view?. showErrorDetail("")
                            view?. showToast(response.message)
                        }

                        view?.logResponse("getTopics","getTopics_API_Response",response.status,response.responseTime)
                    }
                     override fun onError(throwable: Throwable) {
                        view?.logError("getTopics","getTopics_API_Error",(throwable.localizedMessage?:"")+" Error")
                        // Only throwables of type ANError reach handleErrorWithDetail; all others are
                        // only logged.
                        if (throwable is ANError) {
                            handleErrorWithDetail(throwable)
                        }
                    }
                })
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Sends refreshToken, the chosen topic and the question text to fetchCharmFeed; showNoInternet
     * is called before the request and every outcome ends with hideProgress.
     */
    fun submitQuestion(selectedTopic:String,question:String){
        try {
            view?.showNoInternet()
            compositeDisposable.add(dataManager.fetchCharmFeed(dataManager.refreshToken, selectedTopic, question)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        if (response.statusCode!=null&&response.statusCode==200)
                        {
                            view?.onQuestionSubmitted()
                        }
                        else{
                            // With a non-200 status only the toast is shown and
                            // onQuestionSubmitted is not called, so the view gets no confirmation.
                            view?. showToast(response.message)
                        }
                        // Progress is hidden on both outcomes here, in onError, and in the catch below.
                        view?.hideProgress()
                        view?.logResponse("submitQuestion","submitQuestion_API_Response",response.status,response.responseTime)
                    }
                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.logError("submitQuestion","submitQuestion_API_Error",(throwable.localizedMessage?:"")+" Error")
                        // Only throwables of type ANError reach handleError; all others are only logged.
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }
                })
            )
        } catch (e: Exception) {
            view?.hideProgress()
        }
    }
    /**
     * Maps a null themeName to an empty string.
     */
    fun getCachedToken(): String {
        return dataManager.themeName ?: ""
    }

    fun getUserId(): String {
        return dataManager.refreshToken
    }

    /**
     * Unlike SignInPresenter, the id is always refreshToken with no themeName fallback, and there
     * is no try/catch around the chain.
     */
    override  fun saveUserToken(token:String, isDefault:Boolean) {
        // isDefault is not passed on; the API's default value for that flag is used
        compositeDisposable.add(dataManager.saveFbToken(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(NoOpObserver())
        )
        // Written straight after subscribing, without waiting for the upload, so the token is
        // stored even when the request fails.
        dataManager.searchQuery = token
    }

    override fun saveToken(token:String) {
        dataManager.lastCharm = token
    }

    /**
     * Returns isSynced from the store as the logged-in state.
     */
    fun isLoggedIn():Boolean{
        return dataManager.isSynced
    }

}
