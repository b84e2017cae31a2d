/*
 * Presenter for the video details screen that calls AppStore on the io scheduler, observes on the
 * main thread and reports back through the attached DetailsView. Every request is added to the
 * shared CompositeDisposable, so its owner can cancel pending calls. getView() may be null, so
 * each callback uses a safe call and drops the result when no view is attached. Token saving
 * writes AppStore fields, while the read-only properties derive identity strings from the profile,
 * the user id and the device id.
 */
package com.torreren.android.details.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.data.trending.ApiListResponse
import com.torreren.android.data.trending.VideoWithRelated
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.details.contract.DetailsView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the video details screen; connects the view with the data source.
 */

class DetailsPresenter internal constructor(
    private val dataManager: AppStore,
    compositeDisposable: CompositeDisposable,
    schedulerProvider: SchedulerProvider
) : BasePresenter<DetailsView>() {
    private val compositeDisposable: CompositeDisposable
    private val schedulerProvider: SchedulerProvider
    /**
     * Stores the token synchronously in lastCharm; no network call is made.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token with the current user id, and RefreshObserver discards the reply.
     * searchQuery is set only after add() returns, so an exception while building the chain leaves
     * it unchanged.
     */
    override fun saveUserToken(token: String, forceResign: Boolean) {
        try {
            compositeDisposable.add(
                dataManager
                    .saveFbToken(
                        token,
                        dataManager.getUserId()
                    )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(RefreshObserver())
            )
            dataManager.searchQuery = token
        } catch (ignored: Exception) {
        }
    }

    /**
     * Email of the user, or an anonymous address built from the user id or the fallback id
     */
    val contactEmail: String
        get() {
            return if (dataManager.profile.email.isEmpty()) {
                if (dataManager.getUserId().isEmpty()) {
                    if (null != dataManager.deviceId && dataManager.deviceId != "") {
                        "anon" + dataManager.deviceId + "@mail.example"
                    } else {
                        ""
                    }
                } else {
                    "anon" + dataManager.getUserId() + "@mail.example"
                }
            } else {
                dataManager.profile.email
            }
        }

    /**
     * User id, or the fallback id when the user id is empty
     */
    val displayName: String
        get() {
            val displayName = dataManager.getUserId()
            // When the user id is empty and deviceId is null, Kotlin's toString() on null yields
            // the text "null".
            return if (displayName.isEmpty()) dataManager.deviceId.toString() else displayName
        }

    //Following are the getter methods of the data through  DataManager
    val userId: String?
        get() = dataManager.getUserId()

    //Whether the user is logged in
    val isLoggedIn: Boolean
        get() = dataManager.isLoggedIn
    /**
     * Returns the device id, or an empty string when it is null; the inner return exits the getter
     * directly.
     */
    val email: String?
        get() {
            return if (null != dataManager.deviceId) {
                return dataManager.deviceId
            } else {
                ""
            }
        }

    /*
   *  Passes the call to get details of video by video ID
   * */
    fun fetchVideoDetails(
        video_id: String
    ) {
        // Exceptions thrown while building or subscribing the chain are swallowed here; failures
        // of the request itself reach onError instead.
        try {
            compositeDisposable.add(
                dataManager
                    .fetchCharmPreviews(dataManager.getUserId(), video_id)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ApiListResponse>() {
                        override fun onSuccess(response: ApiListResponse) {
                            // Only a 200 status with a non-empty data list counts as a hit, and
                            // the view then gets the first element, e.g. three results show
                            // data[0]. Any other reply passes an empty VideoWithRelated, so an
                            // attached view gets a result in every case.
                            if (response.statusCode == 200 &&
                                response.data != null &&
                                !response.data!!.isEmpty()
                            ) {
                                getView()?.showVideoResult(response.data!![0])
                            } else {
                                getView()?.showVideoResult(VideoWithRelated())
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            // Errors also show an empty result; only errors of type ANError get detailed
                            // handling.
                            getView()?.showVideoResult(VideoWithRelated())
                            if (throwable is ANError) {
                                handleErrorWithDetail(throwable)
                            }
                        }
                    })
            )
        } catch (ignored: Exception) {
        }
    }
    /*
     *Saves the item to a collection
     * */
    fun saveItemToCollection(
        itemId: String, type: String, songName: String,
        charm_id: String, video_id: String, card_id: String, blog_id: String
    ) {
        try {
            // The three empty strings fill createReply's positional arguments between itemId and
            // songName; the other values pass through unchanged. Only
            // OnErrorNotImplementedException is caught here, not every Exception as in
            // fetchVideoDetails.
            compositeDisposable.add(
                dataManager
                    .createReply(
                        dataManager.getUserId(), type,
                        itemId, "", "", "",
                        songName, charm_id, video_id, card_id, blog_id
                    )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            getView()?.showSaveResponse(response)
                            // showSaveResponse runs before showSuccess; the fixed title and
                            // description strings label the event, while status and responseTime
                            // come from the reply.
                            getView()?.showSuccess(
                                "saveItemInCollection",
                                "saveItemInCollection_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            // A null localized message yields " Error"; otherwise e.g. "timeout"
                            // becomes "timeout Error". Throwables other than ANError get only this
                            // call.
                            getView()?.showError(
                                "saveItemInCollection",
                                "saveItemInCollection_API_Error",
                                (throwable.localizedMessage ?: "") + " " + "Error"
                            )
                            if (throwable is ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (ignored: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Forwards straight to the view without touching AppStore; type is passed as the name
     * argument.
     */
    fun showLink(
        type: String, url: String
    ) {
        getView()?.showMessage(type, url)
    }

    /**
     * Observer that ignores the result of the token refresh
     */
    class RefreshObserver : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {}
        override fun onError(e: Throwable) {}
    }

    /**
     * Copies the constructor parameters into the declared fields; dataManager is already a
     * constructor property and needs no copy.
     */
    init {
        this.compositeDisposable = compositeDisposable
        this.schedulerProvider = schedulerProvider
    }
}
