/*
 * Drives the board detail screen by running AppStore requests as RxJava Singles. Each request is
 * subscribed on the io scheduler, observed on the mainThread scheduler, and added to the shared
 * CompositeDisposable. The callbacks turn each response into BoardDetailView calls through the
 * nullable view from BasePresenter, so a result that arrives with no view attached is dropped.
 * Every board request reports showApiResponse on success and showApiError on failure, then passes
 * ANError failures to the base presenter's error handlers. Most requests send
 * dataManager.refreshToken as their first argument.
 */
package com.torreren.android.ui.boards.detail.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.collection.ListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.boards.detail.di.BoardDetailView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

/**
 * All subscriptions go into this one compositeDisposable, so disposing it cancels every pending
 * request along with its view callbacks.
 */
class BoardDetailPresenter constructor(private val dataManager: AppStore,
                                       private val compositeDisposable: CompositeDisposable,
                                       private val schedulerProvider: SchedulerProvider) : BasePresenter<BoardDetailView>() {

    /**
     * Stores the token in dataManager.lastCharm; no request is made.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Starts a session-info fetch with the token and the stored refreshToken, then writes the
     * token to dataManager.searchQuery at once, without waiting for the fetch; the remember flag
     * is not read.
     */
    override fun saveUserToken(token: String, remember: Boolean) {
        // Only an OnErrorNotImplementedException thrown while building or subscribing the chain is
        // caught and ignored; any other exception reaches the caller. The other request methods
        // use the same pattern.
        try {
            compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(TokenRefreshObserver()))
            dataManager.searchQuery = token

        } catch (e: OnErrorNotImplementedException) {
        }

    }

    /**
     * Fetches the board through dataManager.fetchAvatar and shows at most one entry from the
     * returned list.
     */
    fun loadBoardDetails(boardId: String) {
        try {
            compositeDisposable.add(dataManager.fetchAvatar(dataManager.refreshToken, boardId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ListResponse>() {

                        override fun onSuccess(response: ListResponse) {
                            // A null or non-200 code, such as 404, shows the error state, toasts
                            // the server message and then shows the empty state; only a 200 goes
                            // on to the data check.
                            if (response.statusCode == null || response.statusCode != 200) {
                                view?.showBoardError()
                                view?.showToast(response.message)
                                view?.showEmptyState()
                            } else {
                                // With a 200, an empty list shows the empty state; otherwise only
                                // element 0 is shown, so a list of three boards displays the first
                                // one, paired with the boardId the caller passed in.
                                if (response.data!!.isEmpty()) {
                                    view?.showEmptyState()
                                } else {
                                    view?.showBoardDetails(response.data!![0], boardId)
                                }
                            }
                            // This runs after either branch, so failed status codes are reported
                            // here as well as successful ones.
                            view?.showApiResponse("getBoardDetails", "getBoardDetails_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            // A null localizedMessage still produces the trailing " Error" text.
                            view?.showApiError("getBoardDetails", "getBoardDetails_API_Error", "${throwable.localizedMessage ?: ""} Error")
                            view?.showBoardError()
                            // Only ANError errors get detailed handling; any other error just
                            // leaves the error state shown.
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleErrorWithDetail(throwable)
                            }
                        }

                    }))

        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Loads the collaborators for the given userId and boardId; this is the one board request that
     * does not send refreshToken.
     */
    fun loadCollabList(userId: String, boardId: String) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(dataManager.fetchFavourites(userId, boardId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            // response.data may be null; it is passed on unchanged, together with
                            // the fixed list type "collab".
                            view?.showCollabList(response.data, "collab")
                            view?.hideProgress()
                            response.statusCode?.toInt()
                            view?.showApiResponse("getCollabList", "getCollabList_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showApiError("getCollabList", "getCollabList_API_Error", "${throwable.localizedMessage ?: ""} Error")
                            view?.hideProgress()
                            // Only ANError failures reach the base handleError; loadBoardDetails
                            // is the one method that uses handleErrorWithDetail instead.
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    }))
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Returns the same refreshToken value that most requests here send as their first argument.
     */
    fun getUserId(): String {
        return dataManager.refreshToken
    }

    /**
     * Returns an empty string when themeName is null, so callers never get null.
     */
    fun getCachedUserId(): String {
        return dataManager.themeName ?: ""
    }

    /**
     * Reads dataManager.isSynced directly; no request is made.
     */
    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    /**
     * Sends the caller's status string with the board id and the other user's id through
     * createCharm. On success the only view call is the API response report.
     */
    fun sendCollabRequest(boardId: String, anotherUserId: String, status: String) {
        try {
            compositeDisposable.add(dataManager.createCharm(dataManager.refreshToken, boardId, anotherUserId, status)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showApiResponse("sendCollabRequest", "sendCollabRequest_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showApiError("sendCollabRequest", "sendCollabRequest_API_Error", "${throwable.localizedMessage ?: ""} Error")
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    }))
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Sends openWith and the integer setting for the board through fetchPagedCharms; the result
     * status decides the public flag shown by the view.
     */
    fun updateBoardSetting(boardId: String, openWith: String, setting: Int) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(dataManager.fetchPagedCharms(dataManager.refreshToken, boardId, openWith, setting)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // The flag is true only for status 200. For example, a 200 calls
                            // setBoardPublic(true), while a 403 or a null code calls
                            // setBoardPublic(false). In both cases the server message is toasted
                            // afterwards.
                            view?.setBoardPublic(response.statusCode != null && response.statusCode == 200)
                            view?.hideProgress()
                            view?.showToast(response.message)
                            view?.showApiResponse("updateBoardSetting", "updateBoardSetting_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {

                            view?.showApiError("updateBoardSetting", "updateBoardSetting_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    }))

        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Sends the fixed action "follow" with the board id and owner id; the success callback only
     * reports the response and hides progress.
     */
    fun followBoard(boardId: String, ownerId: String) {
        try {
            compositeDisposable.add(dataManager.followUser(dataManager.refreshToken, boardId, ownerId, "follow")
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showApiResponse("followBoard", "followBoard_API_Response", response.status, response.responseTime)
                            view?.hideProgress()
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showApiError("followBoard", "followBoard_API_Error", "${throwable.localizedMessage ?: ""} Error")
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    }))

        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Requests deletion of the board through fetchCharmStats, passing the caller's type string
     * along.
     */
    fun deleteBoard(id: String, type: String) {
        try {

            view?.showNoInternet()
            compositeDisposable.add(dataManager.fetchCharmStats(dataManager.refreshToken, id, id, type)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // A null or non-200 code only toasts the message and leaves the board
                            // state as it was; setBoardDeleted is called only with true, and only
                            // on a 200.
                            if (response.statusCode == null || response.statusCode != 200) {
                                view?.showToast(response.message)
                            } else {
                                view?.setBoardDeleted(true)
                            }
                            // Reported for every status code, before progress is hidden.
                            view?.showApiResponse("deleteBoard", "deleteBoard_API_Response", response.status, response.responseTime)
                            view?.hideProgress()
                        }

                        override fun onError(throwable: Throwable) {

                            view?.showApiError("deleteBoard", "deleteBoard_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    }))

        } catch (e: OnErrorNotImplementedException) {
        }
    }

    // open == true copies the link, otherwise the board link is shared
    fun openBoardLink(type: String, url: String, open: Boolean) {
        if (open) view?.copyBoardLink(type, url) else view?.shareBoard(type, url)
    }

}
