/*
 * Drives the home screen: each request to the app's data store is subscribed on the io scheduler
 * and observed on the main thread, and its observer is added to one shared CompositeDisposable.
 * Upload progress is polled: trackUploadProgress subscribes a ProgressObserver that shows the
 * percent and, below 100 with polling enabled, posts another trackUploadProgress two seconds
 * later, until 100, an error, polling turned off or deactivate ends the chain. Other members read
 * and write store values, build a CleverTap profile, register a token and apply remote settings
 * from a version check.
 */
package com.torreren.android.main.presenter

import android.os.Handler
import android.util.ArrayMap

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.FeedResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.data.model.image.JobResult
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.main.contract.HomeView
import com.torreren.android.utils.TorrerenUtils.AnalyticsHelper
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.clevertap.android.sdk.CleverTapAPI
import com.androidnetworking.error.ANError
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class HomePresenter(val dataManager: AppStore, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider) :
    BasePresenter<HomeView>() {

    /**
     * Starts true, so progress is shown before any activate call; only ProgressObserver reads it,
     * through isActive.
     */
    private var active = true

    /**
     * Each call sends one fetchLinks request with a new ProgressObserver for the same requestId,
     * so one upload yields a chain of requests. The catch blocks only see exceptions thrown while
     * building or subscribing; request failures arrive in ProgressObserver.onError.
     */
    fun trackUploadProgress(requestId: String) {
        try {
            val request = dataManager.fetchLinks(dataManager.sessionToken, requestId)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
            val observer = ProgressObserver(requestId)
            request.subscribe(observer)
            compositeDisposable.add(observer)
        } catch (e: OnErrorNotImplementedException) {
            view?.showUploadError()
        } catch (e: Exception) {
            view?.showUploadError()
        }
    }

    fun saveAuid(auid: String) {
        dataManager.auid = auid
    }

    /**
     * Inner so it can use the presenter's view, dataManager, isActive and handleError; it keeps
     * the requestId for the next poll.
     */
    inner class ProgressObserver(private val requestId: String) : DisposableSingleObserver<JobResult>() {
        override fun onSuccess(response: JobResult) {
            // The string "false" is the only value treated as failure: a null or any other
            // successMessage goes on to read progress.
            if (response.successMessage == "false") {
                view?.showUploadError()
                view?.showToast("Something is wrong. Please retry after some time.")
            } else {
                if (isActive()) {
                    // progress must be present or the !! throws; with a percent of 40 the view
                    // shows 40 and, with polling enabled, the next request is posted, while 100
                    // schedules nothing more.
                    val progressPer = response.progress?.percent!!.toInt()
                    view?.showProgress(progressPer)
                    if (progressPer < 100 && view != null) {
                        // isPollingEnabled is nullable, and the !! throws if the view returns
                        // null.
                        if (view?.isPollingEnabled!!) {
                            // Ask for the progress again until the upload is complete.
                            Handler().postDelayed({
                                // Handler() binds to the calling thread's Looper; this runs on the
                                // main-thread scheduler, so the retry runs there 2000 ms later.
                                trackUploadProgress(requestId)
                            }, 2000)
                        } else {
                            // With polling off, an unfinished upload is reported as an upload
                            // error and no further request is made.
                            view?.showUploadError()
                        }
                    }
                }
            }
        }

        override fun onError(throwable: Throwable) {
            view?.showUploadError()
            // Only errors of type ANError reach handleError; all others only show the upload error.
            if (throwable is ANError) {
                handleError(throwable)
            }
            // The referral code is set to an empty string after every failed progress request,
            // whatever the error type.
            dataManager.setReferralCode("")
        }

    }



    fun setPushEnabled(boolean: Boolean) {
        // Stored as pushEnabled, the value isOnboarded reads back.
        dataManager.pushEnabled = boolean
    }

    fun setAnalyticsEnabled(boolean: Boolean) {
        // Stored as isWifiOnly, the value isPremium reads back.
        dataManager.isWifiOnly = boolean
    }

    fun fetchAppsList(apps: ArrayList<String>) {
        // Without a session token the user id is sent instead.
        var token = dataManager.sessionToken
        var isUserId = false
        // For example, with an empty session token and user id 42, blockUsers receives the token
        // "42" with isUserId true; a null user id becomes the text "null".
        if (token.isEmpty()) {
            token = dataManager.getUserId().toString()
            isUserId = true
        }
        try {
            val request = dataManager.blockUsers(apps, token, isUserId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            // AppsObserver has empty callbacks, so the response and any request error are ignored.
            val observer = AppsObserver()
            request.subscribe(observer)
            compositeDisposable.add(observer)
        } catch (e: OnErrorNotImplementedException) {
        }
    }


    fun fetchLocationFeed(lat: Double, lng: Double) {
        // Without a session token the user id is sent instead.
        var token = dataManager.sessionToken
        var isUserId = false
        if (token.isEmpty()) {
            token = dataManager.getUserId().toString()
            isUserId = true
        }
        try {
            // Same token fallback as fetchAppsList; the coordinates pass through unchanged, and
            // LocationObserver ignores the outcome.
            val request = dataManager.fetchNearbyPlaces(lat, lng, token, isUserId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            val observer = LocationObserver()
            request.subscribe(observer)
            compositeDisposable.add(observer)
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Does nothing when the instance is null; otherwise it logs in a profile named "Anonymous"
     * with the stored user id, the given GUID and push messages on, then records a profile-created
     * event. Any exception from these calls is dropped.
     */
    fun createCleverTapProfile(cleverTapDefaultInstance: CleverTapAPI?,cleverTapID:String?) {
        try {
            cleverTapDefaultInstance?.let {
                CleverTapAPI.setDebugLevel(1)
                cleverTapDefaultInstance.enablePersonalization()
                val prodProfile: MutableMap<String, Any?> = ArrayMap()
                prodProfile["Name"] = "Anonymous"
                prodProfile["Id"] = dataManager.getUserId()
                prodProfile["GUID"] = cleverTapID
                prodProfile["MSG-push"] = true
                cleverTapDefaultInstance.onUserLogin(prodProfile)
                cleverTapDefaultInstance.pushEvent("app_clevertap_profile_created")
            }
        } catch (exception: Exception) {
        }
    }

    fun deactivate() {
        // Results that arrive later are neither shown nor polled again; requests already sent are
        // not cancelled.
        active = false
    }

    val userId: String get() {
        // A null user id is returned as an empty string.
        return dataManager.getUserId() ?: ""
    }

    /** The upload job that the add screen keeps (AddVideoPresenter.startUpload), whose progress card shows. */
    val deviceToken: String get() {
        return dataManager.getDisplayName()
    }

    /** Whether the daily sync is scheduled: what setPushEnabled stores. */
    val isOnboarded: Boolean get() {
        return dataManager.pushEnabled
    }

    fun getLanguage(): String {
        return dataManager.language ?: ""
    }

    /**
     * The link SplashActivity stored with saveUserDetails: isPremium is its handled flag (cleared with
     * setAnalyticsEnabled(false)), country its type, adId its subtype, deviceId its extra.
     */
    val isPremium: Boolean get() {
        return dataManager.isWifiOnly
    }

    val country: String get() {
        return dataManager.timeZone
    }

    val deviceId: String get() {
        return dataManager.countryCode
    }

    val isLoggedIn: Boolean get() {
        return dataManager.isLoggedIn
    }

    val adId: String get() {
        return dataManager.region
    }

    val avatarUrl: String get() {
        var avatarUrl = dataManager.avatarUrl
        // A URL containing "randomtest" has the media bucket prefix replaced by the assets prefix
        // with image options, keeping the file name after it; a URL that contains the word without
        // that exact prefix is returned as stored.
        if (avatarUrl.contains("randomtest")) {
            avatarUrl = avatarUrl.replace(
                "https://media-bucket.example/randomtest/",
                "https://assets.example/d_avatar/w_200,h_200,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/"
            )
        }
        return avatarUrl
    }

    val sessionToken get() = dataManager.sessionToken ?: ""

    fun activate() {
        // Re-enables progress for results that arrive afterwards; a chain that has already stopped
        // is not restarted here.
        active = true
    }

    /** The link value SplashActivity stored with saveUserDetails (its id argument). */
    val deepLinkId: String get() = dataManager.deepLinkId

    /** Shows the home screen for the session MainActivity opens with. */
    fun loadSessionData() = refreshHome()

    /** An emailVerified link for a signed-in user: marks the account verified. */
    fun startSignUp() = verifyUser()

    override fun saveToken(token: String) {
        dataManager.setAuthToken(token)
    }

    /**
     * saveFbToken is called with the session token as it stands, and only afterwards is the
     * session token replaced by the new token. When logged in, profile fields and the access token
     * go to AnalyticsHelper.setUserProperties; a NullPointerException on that path is caught,
     * leaving the properties unset.
     */
    override fun saveUserToken(token: String, isPrivate: Boolean) {
        try {
            val request = dataManager.saveFbToken(token, dataManager.sessionToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            val observer = TokenRegisterObserver()
            request.subscribe(observer)
            compositeDisposable.add(observer)
            dataManager.sessionToken = token
            if (dataManager.isLoggedIn) {
                dataManager.profile.let {
                    AnalyticsHelper.setUserProperties(
                        it.firstName,
                        it.lastName,
                        it.phone,
                        it.bio,
                        it.location,
                        it.website,
                        it.age,
                        it.email,
                        dataManager.getAccessToken()
                    )
                }
            }
        } catch (e: OnErrorNotImplementedException) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * A nested, not inner, class with empty callbacks, so the registration result and any error
     * are ignored.
     */
    class TokenRegisterObserver : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Sends fixed arguments with the session token; on success the charm score is set to 1, while
     * a failure leaves it unchanged.
     */
    fun verifyUser() {
        val request =
            dataManager.fetchNotifications(dataManager.sessionToken, false, "", "verifyUser", 1)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
        val observer = object : DisposableSingleObserver<StatusResponse>() {
            override fun onSuccess(response: StatusResponse) {
                dataManager.setCharmScore(1)
            }

            override fun onError(throwable: Throwable) {

            }
        }
        request.subscribe(observer)
        compositeDisposable.add(observer)
    }

    /**
     * On success it copies remote flags into AppConfig, updates the rating, tells the view whether
     * an update is needed, saves a help video URL and logs the status; on failure it reports false
     * and logs the error.
     */
    fun checkAppVersion(currentVersion: String) {
        val request = dataManager.fetchSettings(dataManager.sessionToken, currentVersion)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        val observer = object : DisposableSingleObserver<FeedResponse>() {
            override fun onSuccess(response: FeedResponse) {
                // The pairs are as written: allowedSync sets the cache flag, feedCache analytics,
                // videoCache notifications, boardCache debug mode and blogCache premium; a missing
                // field sets its flag to false.
                AppConfig.setCacheEnabled(response.allowedSync ?: false)
                AppConfig.setAnalyticsEnabled(response.feedCache ?: false)
                AppConfig.setNotificationsEnabled(response.videoCache ?: false)
                AppConfig.setDebugMode(response.boardCache ?: false)
                AppConfig.setPremiumEnabled(response.blogCache ?: false)
                response.cacheExpiry?.let { dataManager.rating = it }
                val hasToUpdate = response.hasToUpdate ?: false
                view?.setUserVerified(hasToUpdate)
                // Only the first element of data is read; a missing or empty list, or an empty
                // URL, leaves the nickname and AppConfig video URL as they were.
                if (response.data != null && response.data!!.isNotEmpty()) {
                    if (response.data!![0].helpVideoUrl != null && response.data!![0].helpVideoUrl!!.isNotEmpty()) {
                        dataManager.setNickname(response.data!![0].helpVideoUrl ?: "")
                        AppConfig.setVideoUrl(response.data!![0].helpVideoUrl.toString())
                    }
                }
                view?.trackEventWithValue(
                    "checkAppVersion",
                    "checkAppVersion_API_Response",
                    response.status ?: "",
                    response.responseTime
                )
            }
            override fun onError(throwable: Throwable) {
                try {
                    view?.setUserVerified(false)
                    // localizedMessage may be null, in which case toString logs the text "null".
                    view?.trackEvent("checkAppVersion", "checkAppVersion_API_Error", throwable.localizedMessage.toString())
                    if (throwable is ANError) {
                        handleError(throwable as ANError)
                    }
                } catch (e: NullPointerException) {

                } catch (e: IllegalStateException) {

                }
            }
        }
        request.subscribe(observer)
        compositeDisposable.add(observer)
    }

    class AppsObserver : DisposableSingleObserver<AppConfigResponse>() {
        override fun onSuccess(t: AppConfigResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }

    class LocationObserver : DisposableSingleObserver<AppConfigResponse>() {
        override fun onSuccess(t: AppConfigResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }

    fun isActive() = active

    fun refreshHome() {
        view?.refreshList()
    }

}
