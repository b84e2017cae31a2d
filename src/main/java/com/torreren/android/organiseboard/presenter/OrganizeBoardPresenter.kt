/*
 * Drives a board-organising screen by turning user actions into AppStore requests and reporting
 * their outcomes to OrganizeBoardMvpView. Most actions first call showNoInternet on the view, then
 * run a Single on the io scheduler, observe it on the main thread and keep its disposable in the
 * one shared CompositeDisposable. Success callbacks treat only statusCode 200 as success and log
 * each reply through trackApiResponse; error callbacks show an error tagged with the method and
 * event names and forward ANError throwables to handleError. Every view call goes through the
 * nullable mvpView, so it is skipped while no view is set.
 */
package com.torreren.android.organiseboard.presenter

import android.os.Handler
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.model.response.BelvaLorResponse
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.organiseboard.di.OrganizeBoardMvpView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

class OrganizeBoardPresenter(
    private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<OrganizeBoardMvpView>() {


    /**
     * Overrides the base presenter hook by storing the token in lastCharm; no request is made.
     */
    override fun saveToken(token: String) {
        dataManager!!.lastCharm = token
    }

     /**
      * Sends the token with the stored refreshToken through fetchSessionInfo; the reply goes to
      * SessionObserver, which ignores it.
      */
     override fun saveUserToken(token: String, isEdited: Boolean) {
        try {
            val mThemeName = dataManager!!.refreshToken
            compositeDisposable.add(
                dataManager.fetchSessionInfo(
                    token,
                    mThemeName
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(SessionObserver())
            )
            // Set once the request is scheduled, before any reply, so it holds the new token even
            // when the session call fails.
            dataManager.searchQuery = token
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }


    /**
     * Sends the cards with the board's name, description and category to updateCharm under the
     * stored refreshToken, then reports the outcome and tracking data to the view.
     */
    fun createBoard(
        boardName: String,
        boardDesc: String,
        boardCategory: String,
        list: ArrayList<CharmItem>
    ) {
        // Only OnErrorNotImplementedException is caught here, silently; any other exception thrown while setting up the
        // call propagates to the caller.
        try {
            // Called before the request on every invocation; the matching hideProgress comes from
            // the callbacks below.
            mvpView?.showNoInternet()
            compositeDisposable.add(
                dataManager!!.updateCharm(
                    dataManager.refreshToken,
                    boardName,
                    boardDesc,
                    boardCategory,
                    list
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // Only statusCode 200 counts as success; any other code, such as 400,
                            // shows response.message as a toast and hides progress at once.
                            if (response.statusCode == 200) {
                                // Handler() binds to the looper of the thread running onSuccess,
                                // here the main-thread scheduler's; the runnable is not in
                                // compositeDisposable, so it still fires 1500 ms later after the
                                // requests are disposed.
                                Handler().postDelayed({
                                    mvpView?.onBoardMoved(false)
                                    mvpView?.hideProgress()
                                }, 1500)

                            } else {
                                mvpView?.showToast(response.message)
                                mvpView?.hideProgress()

                            }
                            // Runs for every successful reply, non-200 ones included, and before
                            // the delayed onBoardMoved.
                            mvpView?.onBoardCreated(boardCategory,boardName,boardDesc,dataManager.deviceToken + " "+dataManager.language)
                            // Tracking follows every successful reply whatever its statusCode,
                            // passing response.status and response.responseTime through unchanged.
                            mvpView?.trackApiResponse(
                                "createBoard",
                                "createBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        // Every failure is shown, but only ANError throwables are also passed to
                        // handleError.
                        override fun onError(throwable: Throwable) {
                            mvpView?.hideProgress()
                            mvpView?.showError(
                                "createBoard",
                                "createBoard_API_Error", (throwable.localizedMessage?:"") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    })
            )
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    /**
     * Asks uploadBelvaLor to remove the selected cards under the stored refreshToken; unlike
     * createBoard and moveBoards, success reaches the view at once, with no delay.
     */
    fun deleteCards(selectedCards: java.util.ArrayList<CharmItem>) {
        try {
            mvpView?.showNoInternet()
            compositeDisposable.add(
                dataManager!!.uploadBelvaLor(
                    dataManager.refreshToken,
                    selectedCards
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            if (response.statusCode == 200) {
                                mvpView?.onCardsDeleted()
                            } else {
                                mvpView?.showToast(response.message)
                            }
                            // Runs for both 200 and non-200 replies, after onCardsDeleted or the
                            // toast.
                            mvpView?.hideProgress()
                            mvpView?.trackApiResponse(
                                "deleteOrganizeData",
                                "deleteOrganizeData_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            mvpView?.hideProgress()
                            mvpView?.showError(
                                "deleteOrganizeData",
                                "deleteOrganizeData_API_Error",(throwable.localizedMessage?:"") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    })
            )
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    /**
     * Reads themeName and substitutes an empty string when none is stored, so callers never
     * receive null.
     */
    val userId: String
        get() = dataManager!!.themeName ?: ""

    /**
     * Fetches one page of the user's boards of the given type with the stored refreshToken.
     */
    fun loadUserBoards(page: String, type: String) {
        try {
            mvpView?.showNoInternet()
            compositeDisposable.add(
                dataManager!!.fetchUserPosts(dataManager.refreshToken, page, type)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<TrendingBoardsResponse>() {
                        override fun onSuccess(response: TrendingBoardsResponse) {
                            // Every branch, and onError too, calls showUserBoards, with an empty
                            // ArrayList when the status is not 200 or data is null, so the view
                            // receives a list on every outcome.
                            if (response.statusCode == 200) {
                                if (response.data != null) {
                                    mvpView?.showUserBoards(response.data!!)
                                    mvpView?.hideProgress()
                                } else {
                                    mvpView?.showUserBoards(ArrayList())
                                }
                            } else {
                                mvpView?.showUserBoards(ArrayList())
                                mvpView?.showToast(response.message)
                            }
                            // Runs on every success path, so progress is hidden even for an empty
                            // or rejected page.
                            mvpView?.hideProgress()
                            mvpView?.trackApiResponse(
                                "getUserBoard",
                                "getUserBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            mvpView?.hideProgress()
                            // Unlike the other error handlers here, this one also clears the
                            // boards by passing an empty list before showing the error.
                            mvpView?.showUserBoards(ArrayList())
                            mvpView?.showError(
                                "getUserBoard",
                                "getUserBoard_API_Error",(throwable.localizedMessage?:"") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    })
            )
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    /**
     * Exposes the store itself, so callers can read or change any AppStore field outside this
     * presenter.
     */
    fun getDataManager(): AppStore {
        return dataManager
    }

    /**
     * Queries fetchCollections with the given userId instead of the stored refreshToken and always
     * asks for page "1"; type selects the list and is echoed back to showFollowers.
     */
    fun loadFollowers(userId: String, type: String) {
        try {
            mvpView?.showNoInternet()

            compositeDisposable.add(
                dataManager!!.fetchCollections(userId, type, "1")
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            if (response.statusCode == 200) {
                                if (response.data != null) {
                                    // response.data is handed on as is, since showFollowers
                                    // accepts a nullable list; the null case gets an empty list
                                    // below.
                                    mvpView?.showFollowers(response.data, type)
                                } else {
                                    mvpView?.showFollowers(ArrayList(), type)
                                }
                            } else {
                                mvpView?.showFollowers(ArrayList(), type)
                                mvpView?.showToast(response.message)
                            }
                            mvpView?.hideProgress()
                            mvpView?.trackApiResponse(
                                "getFollowers",
                                "getFollowers_API_Response",
                                response.status,
                                response.responseTime
                            )

                        }

                        // Errors do not call showFollowers, so whatever list the view already
                        // shows stays in place.
                        override fun onError(throwable: Throwable) {
                            mvpView?.hideProgress()
                            mvpView?.showError(
                                "getFollowers",
                                "getFollowers_API_Error",(throwable.localizedMessage?:"") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    })
            )
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }

    }

    /**
     * Unlike the other loaders, this one calls neither showNoInternet nor hideProgress; it fetches
     * a collection page through fetchMetadata with the stored refreshToken.
     */
    fun loadUserCollection(page: String) {
        try {
            compositeDisposable.add(
                dataManager!!.fetchMetadata(dataManager.refreshToken, page)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<BelvaLorResponse>() {
                        override fun onSuccess(response: BelvaLorResponse) {
                            // A 200 reply always yields showUserCollection, with an empty list
                            // when data is null; any other code takes the view to its empty and
                            // error states instead.
                            if (response.statusCode == 200) {
                                if (response.data != null) {
                                    mvpView?.showUserCollection(response.data!!)
                                } else {
                                    mvpView?.showUserCollection(ArrayList())
                                }
                            } else {
                                mvpView?.showEmptyState()
                                mvpView?.showToast(response.message)
                                mvpView?.showCollectionError()
                            }
                            mvpView?.trackApiResponse(
                                "getUserCollection",
                                "getUserCollection_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            // Failures show the empty state and an error but not
                            // showCollectionError, which only a non-200 reply triggers.
                            mvpView?.showEmptyState()
                            mvpView?.showError(
                                "getUserCollection",
                                "getUserCollection_API_Error",(throwable.localizedMessage?:"") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    })
            )
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    /**
     * Returns refreshToken, the same value the requests here send as their token.
     */
    fun getAccessToken(): String {
        return dataManager!!.refreshToken
    }

    /**
     * Reports the stored isOfflineMode flag as the logged-in state.
     */
    fun isLoggedIn(): Boolean {
        return dataManager!!.isOfflineMode
    }

    /**
     * Sends the selected cards and target board ids to searchCharms under the stored refreshToken;
     * on success the view hears onBoardMoved(true), where createBoard passes false.
     */
    fun moveBoards(
        selectedCards: ArrayList<CharmItem>,
        selectedBoards: ArrayList<String>
    ) {
        try {
            mvpView?.showNoInternet()
            compositeDisposable.add(
                dataManager!!.searchCharms(
                    dataManager.refreshToken,
                    selectedCards,
                    selectedBoards
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            if (response.statusCode == 200) {
                                // As in createBoard, a 200 reply defers onBoardMoved and
                                // hideProgress by 1500 ms on the handler's looper, outside
                                // compositeDisposable.
                                Handler().postDelayed({
                                    mvpView?.onBoardMoved(true)
                                    mvpView?.hideProgress()
                                }, 1500)

                            } else {
                                // Non-200 replies hide progress right away, so only successful
                                // moves delay hideProgress.
                                mvpView?.showToast(response.message)
                                mvpView?.hideProgress()
                            }
                            // Tracking runs immediately, so for a 200 reply it is logged before
                            // the delayed onBoardMoved.
                            mvpView?.trackApiResponse(
                                "moveBoard",
                                "moveBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        // Failures report under the moveBoard names and never call onBoardMoved,
                        // so the view gets no move callback on error.
                        override fun onError(throwable: Throwable) {
                            mvpView?.hideProgress()
                            mvpView?.showError(
                                "moveBoard",
                                "moveBoard_API_Error",(throwable.localizedMessage?:"") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    })
            )
        } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    /**
     * Stores the edit-mode flag in isVibrationEnabled; nothing else in this presenter reads it.
     */
    fun setEditMode(editMode: Boolean) {
        dataManager.isVibrationEnabled = editMode
    }

    /**
     * Passes the redirect type and url to the view untouched; neither value is checked.
     */
    fun openUrl(type: String, url: String) {
        mvpView?.openUrl(type, url)
     }

    /**
     * Both callbacks exist but are empty, so a failed session request is consumed here and reaches
     * neither RxJava's global error handler nor the view.
     */
    class SessionObserver : DisposableSingleObserver<StatusResponse>() {

        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }

    }

}
