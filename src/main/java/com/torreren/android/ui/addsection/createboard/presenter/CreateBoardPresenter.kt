/*
 * Presenter behind the board create and edit screen. It sends board updates through AppStore on
 * the io scheduler and delivers the results on the main thread to the attached view. Every
 * subscription goes into the shared CompositeDisposable, so disposing that container cancels any
 * request still pending. attachView must run before updateBoard, because results reach the screen
 * only through the nullable view. The token and user accessors read and write AppStore fields
 * directly.
 */
package com.torreren.android.ui.addsection.createboard.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.addsection.createboard.contract.CreateBoardView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class CreateBoardPresenter constructor(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider

) : BasePresenter<CreateBoardView>() {

    /**
     * Sends the board fields together with dataManager.refreshToken, the same value getUserId
     * returns; boardId goes out as text, so 42 becomes "42". A status code of 200 yields
     * onBoardUpdated(true), which closes the screen, and any other code yields false; in both
     * cases the server message is shown as a toast.
     */
    fun updateBoard(

        position: Int,
        boardId: Int,
        boardName: String,
        boardDescription: String,
        boardCat: String,
        openOption: String,
        isPrivate : Int
        ) {



        view?.showNoInternet()
        compositeDisposable.add(
            dataManager.fetchTagCharms(dataManager.refreshToken, boardId.toString(),boardName,boardDescription,boardCat,openOption,isPrivate)

                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        view?.onBoardUpdated(response.statusCode == 200)
                        view?.hideProgress()
                        view?.showToast(response.message)
                        // Logs the response status as the event value and responseTime as its
                        // count.
                        view?.trackEventWithValue(
                            "Update_Board",
                            "UpdateBoard_API_Response",response.status, response.responseTime)
                    }

                    // Every failure hides progress, but only errors of type ANError are passed on
                    // to handleError.
                    override fun onError(throwable: Throwable) {
                        // " Error" is appended to the message, so "timeout" is logged as "timeout
                        // Error".
                        view?.trackEvent(
                            "Update_Board",
                            "UpdateBoard_API_Error",throwable.localizedMessage + " Error")


                            view?.hideProgress()
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }
                })
        )
    }
    override fun saveUserToken(token: String, refresh: Boolean) {
        // The result is not used; the call only reports the token to the server
        compositeDisposable.add(
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(statusResponse: StatusResponse) {
                    }

                    override fun onError(exception: Throwable) {
                    }
                })
        )

        // The token is stored in searchQuery at once, without waiting for the request to complete.
        dataManager.searchQuery = token
    }

    /**
     * Returns an empty string when no themeName is stored, so analytics calls always get a
     * non-null name.
     */
    fun getUserName(): String {
        return dataManager.themeName ?: ""
    }

    fun getUserId(): String {
        return dataManager.refreshToken
    }

    /**
     * Only stores the token in lastCharm; unlike saveUserToken, it makes no network call.
     */
    override fun saveToken(token :String) {
        dataManager.lastCharm=token
    }

}
