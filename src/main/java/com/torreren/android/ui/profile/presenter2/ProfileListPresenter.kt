/*
 * Loads lists of user profiles from the AppStore and pushes them to a ProfileListView, and also
 * handles follow toggling and token storage. Each load method builds a single-shot observer, runs
 * the store's request on the io scheduler with callbacks on the main thread, and registers the
 * observer in the shared CompositeDisposable. A response with status 200 shows its data, or an
 * empty list when data is null; any other status shows the response message as a toast. Every
 * callback hides the loading indicator and logs an API event, and failures on the first page get a
 * detailed error while later pages only signal a load error.
 */
package com.torreren.android.ui.profile.presenter2

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.ui.profile.contract.ProfileListView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Built by ProfileListModule.providePresenter; the view it calls is inherited from BasePresenter
 * and is nullable.
 */
class ProfileListPresenter
constructor(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<ProfileListView>() {
    // Requests one page of users through fetchLikes, sending the stored refreshToken as the user
    // id; page is a string such as "1" and is passed through unchanged, and its logs use the
    // getRecomndUsers path.
    fun loadRecommendedUsers(page: String) {
        try {
            val observer = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    // A null statusCode makes this comparison false, so the response takes the
                    // toast branch; any other code, such as 404, also goes there and is logged in
                    // place of the result count.
                    if (response.statusCode?.toInt() == 200) {
                        if (response.data != null) {
                            // data was just checked non-null; because view is nullable, nothing is
                            // shown or logged while it is null.
                            view?.showUserList(response.data!!)
                            view?.logApiResponse("getRecomndUsers", "getRecomndUsers_API_Response",response.data!!.size.toString(),response.responseTime)
                        } else {
                            // A 200 with no data still shows an empty list and logs a count of
                            // "0".
                            view?.showUserList(ArrayList())
                            view?.logApiResponse("getRecomndUsers", "getRecomndUsers_API_Response","0",response.responseTime)
                        }
                    } else {
                        view?.showToast(response.message)
                        view?.logApiResponse("getRecomndUsers", "getRecomndUsers_API_Error", response.statusCode.toString(), response.responseTime)
                    }
                    // Loading is hidden on every success path, after the list or toast.
                    view?.hideLoading()
                }

                override fun onError(throwable: Throwable) {
                    view?.hideLoading()
                    // A null localizedMessage yields just " Error" as the logged message.
                    view?.logApiError("getRecomndUsers", "getRecomndUsers_API_Error", "${throwable.localizedMessage?: ""} Error")
                    // Only ANError errors reach the user; any other throwable is just logged.
                    if (throwable is com.androidnetworking.error.ANError) {
                        // page is compared as text, so only exactly "1" takes the detailed
                        // handler; "2" or "01" only trigger showLoadError.
                        if (page == "1") {
                            handleErrorWithDetail(throwable)
                        } else {
                            view?.showLoadError()
                        }
                    }
                }
            }
            // The request runs on the io scheduler and results arrive on the main thread, where
            // the view is touched.
            dataManager.fetchLikes(dataManager.refreshToken, page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(observer)
            // Registering the observer lets it be disposed together with every other subscription
            // this presenter adds, which stops its callbacks.
            compositeDisposable.add(observer)
        } catch (ex: Exception) {
        }
    }

    // The stored refreshToken is the value most requests in this presenter send as the current
    // user's id.
    fun getCurrentUserId(): String {
        return dataManager.refreshToken
    }

    // Same success and error flow as loadRecommendedUsers, but without the surrounding try; logs
    // use profileId as their path, so a null profileId is logged as "null".
    fun searchUsers(profileId: String?, page: String, type: String) {
        val observer = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
                if (response.statusCode?.toInt() == 200) {
                    if (response.data != null) {
                        view?.showUserList(response.data!!)
                        view?.logApiResponse(profileId.toString(), "getUsersFromSearch_API_Response", response.data!!.size.toString(),response.responseTime)
                    } else {
                        view?.showUserList(ArrayList())
                        view?.logApiResponse(profileId.toString(), "getUsersFromSearch_API_Response", "0",response.responseTime)
                    }
                } else {
                    view?.showToast(response.message)
                    view?.logApiResponse(profileId.toString(), "getUsersFromSearch_API_Error", response.statusCode.toString(), response.responseTime)
                }
                view?.hideLoading()
            }

            override fun onError(throwable: Throwable) {
                view?.hideLoading()
                view?.logApiError(profileId.toString(), "getUsersFromSearch_API_Error", "${throwable.localizedMessage?: ""} Error")
                if (throwable is com.androidnetworking.error.ANError) {
                    if (page == "1") {
                        handleErrorWithDetail(throwable)
                    } else {
                        view?.showLoadError()
                    }
                }
            }
        }
        // profileId may be null and is passed to the store as is.
        dataManager.searchUsers(dataManager.refreshToken, profileId, page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    // Stores the token in lastCharm locally; no request is made.
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    // Starts fetchSessionInfo with the token and the stored refreshToken, then saves the token to
    // searchQuery at once, without waiting for that request to finish.
    override fun saveUserToken(token: String, isCirclePerson: Boolean) {
        // NoOpObserver drops both success and error, so a failed session call has no visible
        // effect.
        val observer = NoOpObserver()
        dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
        dataManager.searchQuery = token
    }

    // Sends fetchPreview with both ids and the type; only the exact type "follow" counts as
    // following, and every other value is treated as an unfollow.
    fun followOrUnfollow(userId: String, followingId: String, type: String, isProfile: Boolean) {
        val observer = object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
            override fun onSuccess(response: AppConfigResponse) {
                // The counter is read from pageSize and written to sortOrder: with pageSize 5,
                // "follow" stores 6 and any other type stores 4; with pageSize 0 an unfollow
                // writes nothing, so it never stores a negative value.
                var count = dataManager.pageSize
                if (type == "follow") {
                    count = count.plus(1)
                    dataManager.sortOrder = count
                } else {
                    if (count > 0) {
                        count = count.minus(1)
                        dataManager.sortOrder = count
                    }
                }
                view?.onFollowUpdated()
                // This flow hides progress rather than loading, and logs the response's status
                // string as the result.
                view?.hideProgress()
                view?.logApiResponse("followUser", "followUser_API_Response",response.status,response.responseTime)
            }

            override fun onError(throwable: Throwable) {
                view?.hideProgress()
                view?.logApiError("followUser", "followUser_API_Error", "${throwable.localizedMessage?: ""} Error")
                // There is no page here, so every ANError goes to handleError.
                if (throwable is com.androidnetworking.error.ANError) {
                    handleError(throwable)
                }
            }
        }
        dataManager.fetchPreview(userId, followingId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    // Exposes the store itself, so callers can read or change any of its values outside this
    // presenter.
    fun getDataManager(): AppStore {
        return dataManager
    }

    // Returns themeName, or an empty string when it is null.
    fun getAuthToken(): String {
        return dataManager.themeName ?: ""
    }

    // Reports the store's isSynced flag.
    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    // Loads the following or followers list of profileId through fetchCollections; unlike the
    // other loads, no stored refreshToken is sent.
    fun loadFollowList(profileId: String, type: String, page: String) {
        try {
            val observer = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    if (response.statusCode?.toInt() == 200) {
                        if (response.data != null) {
                            view?.showUserList(response.data!!)
                        } else {
                            view?.showUserList(ArrayList())
                        }
                    } else {
                        view?.showToast(response.message)
                    }
                    view?.hideLoading()
                    // Only "following" and "followers" get a log entry; any other type still shows
                    // the result but logs nothing.
                    if (type == "following") {
                        view?.logApiResponse("getFollowingList", "getFollowingList_API_Response", response.status, response.responseTime)
                    } else if (type == "followers") {
                        view?.logApiResponse("getFollowersList", "getFollowersList_API_Response", response.status, response.responseTime)
                    }
                }

                override fun onError(throwable: Throwable) {
                    // Both progress and loading are hidden before the error is logged.
                    view?.hideProgress()
                    view?.hideLoading()
                    if (type == "following") {
                        view?.logApiError("getFollowingList", "getFollowingList_API_Error", "${throwable.localizedMessage?: ""} Error")
                    } else if (type == "followers") {
                        view?.logApiError("getFollowersList", "getFollowersList_API_Error", "${throwable.localizedMessage?: ""} Error")
                    }
                    if (throwable is com.androidnetworking.error.ANError) {
                        if (page == "1") {
                            handleErrorWithDetail(throwable)
                        } else {
                            view?.showLoadError()
                        }
                    }
                }
            }
            dataManager.fetchCollections(profileId, type, page)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (ex: Exception) {
        }
    }

    // Likes for a card come from fetchTopics, sent with the cardId, the stored refreshToken and
    // the page.
    fun loadCardLikes(cardId: String, page: String) {
        try {
            val observer = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    if (response.statusCode?.toInt() == 200) {
                        if (response.data != null) {
                            view?.showUserList(response.data!!)
                        } else {
                            view?.showUserList(ArrayList())
                        }
                    } else {
                        view?.showToast(response.message)
                    }
                    view?.hideLoading()
                    // Logged after hiding loading for both 200 and non-200 responses, with
                    // response.status as the result.
                    view?.logApiResponse("getCardLikesList", "getCardLikesListList_API_Response", response.status, response.responseTime)
                }

                override fun onError(throwable: Throwable) {
                    view?.hideLoading()
                    view?.logApiError("getCardLikesList", "getCardLikesList_API_Error", "${throwable.localizedMessage?: ""} Error")
                    if (throwable is com.androidnetworking.error.ANError) {
                        if (page == "1") {
                            handleErrorWithDetail(throwable)
                        } else {
                            view?.showLoadError()
                        }
                    }
                }
            }
            dataManager.fetchTopics(cardId, dataManager.refreshToken, page)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (ex: Exception) {
        }
    }

    // Likes for an item within a card come from fetchUserCharms, sent with itemId, cardId, the
    // stored refreshToken and the page.
    fun loadPostLikes(itemId: String, cardId: String, page: String) {
        try {
            val observer = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    if (response.statusCode?.toInt() == 200) {
                        if (response.data != null) {
                            view?.showUserList(response.data!!)
                        } else {
                            view?.showUserList(ArrayList())
                        }
                    } else {
                        view?.showToast(response.message)
                    }
                    view?.hideLoading()
                    view?.logApiResponse("getPostLikesList", "getPostLikesList_API_Response", response.status, response.responseTime)
                }

                override fun onError(throwable: Throwable) {
                    // Unlike loadCardLikes, errors here hide progress as well as loading.
                    view?.hideProgress()
                    view?.hideLoading()
                    view?.logApiError("getPostLikesList", "getPostLikesList_API_Error", "${throwable.localizedMessage?: ""} Error")
                    if (throwable is com.androidnetworking.error.ANError) {
                        if (page == "1") {
                            handleErrorWithDetail(throwable)
                        } else {
                            view?.showLoadError()
                        }
                    }
                }
            }
            dataManager.fetchUserCharms(itemId, cardId, dataManager.refreshToken, page)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (ex: Exception) {
        }
    }

    // Observer that ignores both outcomes; saveUserToken uses it because the response is not read.
    private class NoOpObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }
    }
}
