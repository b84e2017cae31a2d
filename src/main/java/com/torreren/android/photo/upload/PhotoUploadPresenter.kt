/*
 * Drives a photo screen: each action sends one AppStore request on the io scheduler, observes it
 * on the main thread and reports the outcome to the attached view, which may be absent, so every
 * view call is null-safe. All subscriptions go into the shared CompositeDisposable, so disposing
 * it stops pending work and its callbacks. The requests pass refreshToken from the store as the
 * user argument. Success handlers mostly hide progress and log a response event through
 * showProfileSaved. Error handlers show a generic error, and ANError failures also go to the base
 * presenter's handlers.
 */
package com.torreren.android.photo.upload

import android.graphics.Bitmap
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.injection.presenter.EditProfileView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.Single
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.ArrayList

class PhotoUploadPresenter(
    private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<EditProfileView>(), CoroutineScope {

    /**
     * Parent of every coroutine launched in this scope, so cancelling it cancels them together.
     */
    private val job = Job()
    /**
     * Pairs the job with the main dispatcher, so coroutines started from this presenter run on the
     * main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job.plus(Dispatchers.Main)

    /**
     * Stores the token in lastCharm at once, with no network call.
     */
    override fun saveToken(token: String) { dataManager.lastCharm = token }

    override fun saveUserToken(token: String, isUserMention: Boolean) {
        // Fire-and-forget: IgnoringObserver drops both result and error, so a failure here never
        // reaches the view.
        compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(IgnoringObserver()))
        // Assigned right after subscribing, without waiting for the request, so searchQuery
        // changes even when the session call fails.
        dataManager.searchQuery = token
    }

    fun processAndSaveImage(
        type: String,
        url: String,
        imgUrl: String,
        file: File?,
        waterMark: Bitmap,
        charmImg: String,
        charmTitle: String,
        compressBgW: Float,
        compressBgH: Float,
    ) {
        // The catch covers only exceptions thrown while building and subscribing; a failure inside
        // the task arrives later in onError instead.
        try {
            view?.showNoInternet()
            // ImageSaveTask runs on the io scheduler and its File is delivered on the main thread.
            compositeDisposable.add(Single.fromCallable(
                ImageSaveTask(
                    imgUrl, file, waterMark, charmImg, charmTitle, compressBgW, compressBgH, type
                )
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<File>() {
                    override fun onSuccess(imgFile: File) {
                        view?.hideProgress()
                        view?.showImageUploaded(type, url, imgFile)
                    }

                    // A failed save still calls showImageUploaded with the same type and url, but
                    // with null in place of the file, e.g. when createWatermarkedImage returned
                    // null and the task's !! threw.
                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.showImageUploaded(type, url, null)
                    }
                }))
        } catch (ex: Exception) {
            // Reached only for synchronous failures; the view gets the some_error string resource.
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }
    }

    fun getSessionToken(): String {
        // A missing themeName comes back as an empty string, so callers never get null.
        return dataManager.themeName ?: ""
    }

    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    fun loadPhotoItems(type: Int, page: String) {
        // The empty catch swallows any synchronous exception from building the request, and then
        // the view gets no callback at all.
        try {

            compositeDisposable.add(
                dataManager.fetchRanking(dataManager.refreshToken, type, page)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ActorQuoteListResponse>() {
                        override fun onSuccess(response: ActorQuoteListResponse) {
                            // A delivered response can still fail: only statusCode 200 counts as
                            // success, and any other code takes the API error branch.
                            if (response.statusCode == 200) {
                                // Null and empty data are handled alike: an empty list is shown
                                // and the logged count is "0".
                                if (response.data.isNullOrEmpty()) {
                                    view?.showSuggestions(ArrayList())
                                    view?.showProfileSaved(
                                        type.toString(),
                                        "getPhotoItems_API_Response",
                                        "0",
                                        response.responseTime
                                    )
                                } else {

                                    view?.showSuggestions(response.data!!)
                                    // Logs the item count as a string, e.g. 12 items gives "12".
                                    view?.showProfileSaved(
                                        type.toString(),
                                        "getPhotoItems_API_Response",
                                        response.data!!.size.toString(),
                                        response.responseTime
                                    )
                                }
                            } else {
                                view?.showSuggestions(ArrayList())
                                view?.showToast(response.message)
                                // The status code goes in the count slot, e.g. 500 is logged as
                                // "500".
                                view?.showProfileSaved(
                                    type.toString(),
                                    "getPhotoItems_API_Error",
                                    response.statusCode.toString(),
                                    response.responseTime
                                )
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showSuggestions(ArrayList())
                            // The message is the localized text plus " Error", e.g. "timeout
                            // Error"; a null localizedMessage leaves just " Error".
                            view?.showError(
                                "getPhotoItems",
                                "getPhotoItems_API_Error",
                                "${throwable.localizedMessage ?: ""} Error"
                            )
                            // Loading is hidden before the ANError check, so this runs for every
                            // kind of throwable.
                            view?.hideLoading()
                            // Throwables that are not an ANError get only the generic error above, with
                            // neither handler nor onLoadMoreFailed.
                            if (throwable is ANError) {
                                // Only the first page passes the error on to the full error handling
                                if (page == "1") {
                                    handleErrorWithDetail(throwable)
                                } else {
                                    // The page is compared as a string, so any value other than
                                    // exactly "1", such as "2" or "01", lands here.
                                    view?.onLoadMoreFailed()
                                }
                            }
                        }
                    })
            )
        } catch (e: Exception) {

        }

    }

    fun createCharmRequest(): UserProfile {
        val userProfile = dataManager.profile
        // Builds a new UserProfile rather than returning the stored one, so changing the request
        // leaves dataManager.profile untouched; its fields come from the stored profile's lastName
        // and firstName and from profileImage.
        val request = UserProfile().apply {
            name = userProfile.lastName
            profilePic = dataManager.profileImage
            userId = userProfile.firstName
        }
        return request
    }

    fun getUserId(): String {
        // The same refresh token is the first argument of every request below and the second
        // argument of the session call above.
        return dataManager.refreshToken
    }

    fun likePhoto(
        id: String,
        cardId: String,
        charmId: String,
        selectedUrl: String?,
        type: String

    ) {
        // Only OnErrorNotImplementedException is caught; any other synchronous exception
        // propagates to the caller.
        try {
            // selectedUrl.toString() turns null into the string "null", so the request always gets
            // a non-null value.
            compositeDisposable.add(dataManager.updateProfile(
                dataManager.refreshToken,
                type,
                id,
                cardId,
                charmId,
                selectedUrl.toString()
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    // Success does not check statusCode; response.status is logged as it arrives.
                    override fun onSuccess(response: AppConfigResponse) {
                        view?.hideProgress()
                        view?.showProfileSaved(
                            "likeUploadedPhoto",
                            "likeUploadedPhoto_API_Response",
                            response.status,
                            response.responseTime
                        )

                    }

                    override fun onError(throwable: Throwable) {
                        view?.showError(
                            "likeUploadedPhoto",
                            "likeUploadedPhoto_API_Error",
                            "${throwable.localizedMessage ?: ""} Error"
                        )
                        view?.hideProgress()
                        // Only ANError reaches handleError; other throwables stop at the generic
                        // showError.
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }
                }))
        } catch (e: OnErrorNotImplementedException) {

        }

    }

    fun openUrl(type: String, url: String, isMessageShown: Boolean) {
        // isMessageShown chooses between showing a message for the url and loading the url
        // directly.
        if (isMessageShown) {
            view?.showMessage(type, url)
        } else {
            view?.loadUrl(type, url)
        }
    }

    fun unlikePhoto(
        id: String,
        cardId: String,
        selectedUrl: String?,
        type: String
    ) {
        try {
            // Same shape as likePhoto without charmId; a null selectedUrl becomes "null" here too.
            compositeDisposable.add(dataManager.createComment(
                dataManager.refreshToken,
                type,
                id,
                cardId,
                selectedUrl.toString()
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        view?.hideProgress()
                        // Unlike likePhoto, success also shows the server message as a toast.
                        view?.showToast(response.message)
                        view?.showProfileSaved(
                            "unlikeUploadedPhoto",
                            "unlikeUploadedPhoto_API_Response",
                            response.status,
                            response.responseTime
                        )

                    }

                    override fun onError(throwable: Throwable) {
                        view?.showError(
                            "unlikeUploadedPhoto",
                            "unlikeUploadedPhoto_API_Error",
                            "${throwable.localizedMessage ?: ""} Error"
                        )
                        view?.hideProgress()
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }
                }))
        } catch (e: OnErrorNotImplementedException) {

        }

    }

    fun updatePhoto(
        imageUrl: String,
        charmId: String,
        cardId: String,
        videoId: String,
        comment: String,
        option: String,
        photoId: String,
        type: String
    ) {
        try {
            view?.showNoInternet()
            // After the refresh token, the arguments follow this method's parameter order exactly.
            compositeDisposable.add(dataManager.submitDorroNia(
                dataManager.refreshToken,
                imageUrl,
                charmId,
                cardId,
                videoId,
                comment,
                option,
                photoId,
                type
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        // Saving is enabled only for statusCode 200; e.g. a 400 reply leaves it
                        // disabled while its message is still toasted.
                        view?.setSaveEnabled(
                            response.statusCode == 200
                        )
                        view?.showToast(response.message)
                        view?.hideProgress()
                        view?.showProfileSaved(
                            "updatePhotoApiCall",
                            "updatePhotoApiCall_API_Response",
                            response.status,
                            response.responseTime
                        )

                    }

                    override fun onError(throwable: Throwable) {
                        view?.showError(
                            "updatePhotoApiCall",
                            "updatePhotoApiCall_API_Error",
                            "${throwable.localizedMessage ?: ""} Error"
                        )
                        view?.hideProgress()
                        // Any thrown error disables saving, whatever its type, before the ANError
                        // check.
                        view?.setSaveEnabled(false)
                        if (throwable is ANError) {
                            handleError(throwable)
                        }

                    }
                }))
        } catch (e: OnErrorNotImplementedException) {

        }

    }
}
