/*
 * Drives the posts screen by turning screen actions into AppStore requests and turning their
 * results into PostsView callbacks. Each request method subscribes on the scheduler provider's
 * io() scheduler and delivers results on its mainThread() scheduler. It adds the subscription to
 * the shared CompositeDisposable, so disposing that container stops pending callbacks. Success
 * handlers report through trackApiResponse, error handlers report through trackApiError, and
 * ANError failures go on to handleError or handleErrorWithDetail. A few methods only read or write
 * AppStore values, and prepareAndShareImage runs WatermarkTask the same way through
 * Single.fromCallable.
 */
package com.torreren.android.posts.presenter

import android.graphics.Bitmap
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.posts.contract.PostsView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import java.io.File

/**
 * <h1>Posts Presenter</h1>
 * PostsPresenter to handle logic and data manipulation
 */
class PostsPresenter constructor(
        internal var dataManager: AppStore,
        private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider
) : BasePresenter<PostsView>() {

    /**
     * Starts a fetchSessionInfo request with the new token and the current refreshToken, and
     * EmptyPostsObserver discards its outcome. The token is stored in searchQuery right away,
     * without waiting for the request.
     */
    override fun saveUserToken(token: String, fromDeepLink: Boolean) {
        compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(EmptyPostsObserver())
        )
        dataManager.searchQuery = token
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * A null themeName comes back as an empty string, so callers get a non-null id.
     */
    fun getUserId(): String {
        return dataManager.themeName ?: ""
    }

    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    /**
     * Requests one page in the fixed mode "single". Every outcome except a populated 200 response
     * clears the list and shows the empty state before any further handling.
     */
    fun loadPosts(profileId: String, page: String, type: String, postId: String) {
        compositeDisposable.add(dataManager.fetchBundle(dataManager.refreshToken, profileId, page, "single", postId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ActorQuoteListResponse>() {
                    override fun onSuccess(response: ActorQuoteListResponse) {
                        // For example, status 200 with three cards shows them, and status 200 with
                        // a null or empty list clears it and shows the empty state. Status 500
                        // does the same and also toasts the server message.
                        if (response.statusCode == 200) {
                            if (response.data != null && !response.data!!.isEmpty()) {
                                view?.showPosts(response.data!!)
                            } else {
                                view?.clearPosts()
                                view?.showEmptyState()
                            }
                        } else {
                            view?.clearPosts()
                            view?.showEmptyState()
                            view?.showToast(response.message)
                        }
                        // Tracking runs after every success branch, including non-200 statuses, so
                        // those are reported as responses rather than as errors.
                        view?.trackApiResponse("getPostsCards", "getPostsCards_API_Response", response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {
                        view?.trackApiError("getPostsCards", "getPostsCards_API_Error", (throwable.localizedMessage ?: "") + " Error")
                        view?.clearPosts()
                        view?.showEmptyState()
                        // Only errors of type ANError get further handling; the first page gets detailed
                        // handling, later pages the retry view.
                        if (throwable is ANError) {
                            // page is compared as text, so only exactly "1" counts as the first
                            // page, and values such as "01" or "2" show the retry view.
                            if (page == "1")
                                handleErrorWithDetail(throwable)
                            else
                                view?.showRetryView()
                        }
                    }
                })
        )
    }

    /**
     * Sends a follow or unfollow request; AppStore values change only when the server answers with
     * status 200.
     */
    fun followUser(userId: String, followingId: String, type: String, fromDeepLink: Boolean) {
        compositeDisposable.add(dataManager.fetchPreview(userId, followingId, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        if (response.statusCode == 200) {
                            // With pageSize 5, type "follow" sets sortOrder to 6 and any other
                            // type sets it to 4. With pageSize 0, a non-follow type leaves
                            // sortOrder unchanged, so this branch never stores a negative value.
                            val pageSize = dataManager.pageSize
                            if (type == "follow"){
                                dataManager.sortOrder = pageSize+1
                            } else {
                                if (pageSize > 0)
                                    dataManager.sortOrder = pageSize-1
                            }
                            view?.updateFollowCounts(dataManager.pageSize, dataManager.coins)
                        }
                        // hideProgress runs for any status and also in onError, so a progress
                        // indicator is dismissed whatever the outcome.
                        view?.hideProgress()
                        view?.trackApiResponse("followUser", "followUser_API_Response", response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.trackApiError("followUser", "followUser_API_Error", (throwable.localizedMessage ?: "") + " Error")
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }
                })
        )
    }

    fun getAccessToken(): String {
        return dataManager.refreshToken
    }

    /**
     * Builds a new UserProfile from the stored profile by copying lastName into name, location
     * into profilePic and firstName into userId.
     */
    fun getUserProfile(): UserProfile {
        val profile = dataManager.profile
        val userProfile = UserProfile()
        userProfile.name = profile.lastName
        userProfile.profilePic = profile.location
        userProfile.userId = profile.firstName
        return userProfile
    }

    /**
     * Sends the like through updateProfile with the current refreshToken. Neither handler changes
     * the like state the view shows; toggleLikeState does that.
     */
    fun likePhoto(id: String, cardId: String, charmId: String, fromUserId: String?, type: String) {
        // An exception of type OnErrorNotImplementedException raised while building or subscribing is dropped and the view
        // gets no callback.
        try {
            compositeDisposable.add(dataManager.updateProfile(dataManager.refreshToken, type, id, cardId, charmId, fromUserId.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.hideProgress()
                            view?.trackApiResponse("likeUploadedPhoto", "likeUploadedPhoto_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.trackApiError("likeUploadedPhoto", "likeUploadedPhoto_API_Error", (throwable.localizedMessage ?: "") + " Error")
                            view?.hideProgress()
                            if (throwable is ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }

    }

    /**
     * Works like likePhoto but sends through createComment, passes photoUrl as text and has no
     * sender id. It handles results and OnErrorNotImplementedException the same way.
     */
    fun unlikePhoto(id: String, cardId: String, photoUrl: String?, type: String) {
        try {
            compositeDisposable.add(dataManager.createComment(dataManager.refreshToken, type, id, cardId, photoUrl.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.hideProgress()
                            view?.trackApiResponse("unlikeUploadedPhoto", "unlikeUploadedPhoto_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.trackApiError("unlikeUploadedPhoto", "unlikeUploadedPhoto_API_Error", (throwable.localizedMessage ?: "") + " Error")
                            view?.hideProgress()
                            if (throwable is ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }

    }

    /**
     * Only updates the view and makes no request. The view property is read once into a local, so
     * both branches use the same reference.
     */
    fun toggleLikeState(type: String, url: String, likeState: Boolean) {
        val view = view
        if (likeState) {
            view?.onPhotoLiked(type, url)
        } else {
            view?.onPhotoUnliked(type, url)
        }
    }

    /**
     * Builds the watermarked image on the io() scheduler and hands the resulting file, or null on
     * failure, to onImageReady together with the given type and url.
     */
    fun prepareAndShareImage(type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap, charmImg: String, charmTitle: String, xShift: Float, yShift: Float) {
        try {
            view?.showNoInternet()
            // url is not passed to the task; it only comes back in the onImageReady callback to
            // identify the item.
            compositeDisposable.add(Single.fromCallable<File>(WatermarkTask(imgUrl, file, waterMark, charmImg, charmTitle, xShift, yShift, type))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<File>() {
                        override fun onSuccess(imgFile: File) {
                            view?.hideProgress()
                            view?.onImageReady(type, url, imgFile)
                        }

                        // An exception thrown inside the task ends here, so the view gets a null
                        // file instead of an error message.
                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.onImageReady(type, url, null)
                        }
                    }))
        } catch (e: Exception) {
            // Reached only for exceptions thrown while the chain is built or subscribed. Failures
            // inside the task go to onError instead.
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }

    }
}
