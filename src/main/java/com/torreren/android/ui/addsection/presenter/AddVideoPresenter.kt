/*
 * Drives the add-video flow against AppStore with RxJava calls that all subscribe on the io
 * scheduler, deliver on the mainThread scheduler and join one CompositeDisposable. uploadVideoUrl
 * submits a url and, on status 200, passes the returned videoId to startUpload, which stores it
 * and calls pollUploadStatus. Each poll result goes to UploadStatusObserver, which posts another
 * poll every two seconds while progress is below 100 and canRetry holds, then shows the returned
 * timestamps as images. Failure paths clear the stored id. uploadImages separately sends chosen
 * LayoutConfig entries for a video id.
 */
package com.torreren.android.ui.addsection.presenter

import android.os.Handler
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.data.model.image.JobResult
import com.torreren.android.data.model.image.LayoutConfig
import com.torreren.android.data.model.image.StatusInfo
import com.torreren.android.data.model.image.StatusWithData
import com.torreren.android.ui.addsection.contract.AddVideoView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.observers.DisposableSingleObserver

class AddVideoPresenter constructor(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<AddVideoView>() {

    /**
     * Fires fetchSessionInfo with the new token and the stored refreshToken, then stores the token
     * in searchQuery at once without waiting for that call; isUpdate is not read.
     */
    override fun saveUserToken(token: String, isUpdate: Boolean) {
        compositeDisposable.add(
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(EmptyObserver())
        )

        dataManager.searchQuery = token
    }

    fun getAccessToken(): String {
        return dataManager.refreshToken
    }

    fun getStoredVideoId(): String {
        return dataManager.getDisplayName()
    }

    fun getStoredRequestId(): String {
        return dataManager.themeName ?: ""
    }

    /**
     * This is the same store that startUpload writes and that the failure paths reset to an empty
     * string.
     */
    fun saveVideoId(videoId: String) {
        dataManager.setReferralCode(videoId)
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * 0..4 is inclusive, so the list always holds five default LayoutConfig entries.
     */
    fun createImagePlaceholders(): ArrayList<LayoutConfig> {
        val results = ArrayList<LayoutConfig>()

        for (i in 0..4) {
            results.add(LayoutConfig())
        }
        return results
    }

    fun getDataManager(): AppStore {
        return dataManager
    }

    fun uploadVideoUrl(url: String
    ) {
        // Only exceptions thrown while building and subscribing the chain reach the catch blocks;
        // request failures arrive in onError, which also hides progress.
        try {
            view?.showNoInternet()
            compositeDisposable.add(
                dataManager.fetchProfile(dataManager.refreshToken,url, dataManager.getAccessToken())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<StatusWithData>() {
                        override fun onSuccess(response: StatusWithData) {
                            view?.hideProgress()
                            // On 200, the returned videoId (or an empty string when it is null)
                            // starts polling; any other code only shows the server message.
                            // UploadSuccess is logged in both cases.
                            if (response.statusCode == 200) {
                                val videoId = response.data!!.videoId ?: ""
                                startUpload(videoId)
                            } else {
                                view?.showToast(response.message)
                            }
                            view?.logUploadEvent(
                                url,
                                "UploadSuccess",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.logEvent(
                                url,
                                "UploadFailed", (e.localizedMessage ?: "") + " Error"
                            )
                            // Only errors of type ANError reach handleError; all others are only
                            // logged.
                            if (e is com.androidnetworking.error.ANError) {
                                handleError(e)
                            }
                        }
                    }))
        } catch (e: OnErrorNotImplementedException) {
            view?.hideProgress()
        } catch (e: Exception) {
            view?.hideProgress()
        }
    }

    /**
     * Resets progress and stores videoId before polling, so the failure paths can clear it;
     * polling starts only when the view's canRetry returns true.
     */
    fun startUpload(videoId: String) {
        view?.setProgress(0)
        dataManager.setReferralCode(videoId)
        view?.canRetry()!!.let {
            if (it) {
                pollUploadStatus(videoId)
            }
        }
    }

    /**
     * Sends the video id, the LayoutConfig list and both counts to fetchPlaylist unchanged.
     */
    fun uploadImages(videoId: String,
        listImages: ArrayList<LayoutConfig>,
        pickCount: Int,
        succeedCount: Int
    ) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(
                dataManager.fetchPlaylist(
                    dataManager.refreshToken,
                    videoId,
                    listImages,
                    pickCount,
                    succeedCount
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<StatusInfo>() {
                        override fun onSuccess(response: StatusInfo) {
                            view?.hideProgress()
                            // As in uploadVideoUrl, CharmReqSuccess is logged whatever the status
                            // code, and only 200 reaches onCharmRequestSuccess.
                            if (response.statusCode == 200) {
                                view?.onCharmRequestSuccess()
                            } else {
                                view?.showToast(response.message)
                            }
                            view?.logUploadEvent(
                                "requestId: $videoId",
                                "CharmReqSuccess",
                                response.message,
                                response.responseTime
                            )
                        }

                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.logEvent(
                                "requestId: $videoId",
                                "CharmReqFailed", (e.localizedMessage ?: "") + " Error"
                            )
                            if (e is com.androidnetworking.error.ANError) {
                                handleError(e)
                            }
                        }
                    })
            )
        } catch (ex: OnErrorNotImplementedException) {
            view?.hideProgress()
        } catch (ex: Exception) {
            view?.hideProgress()
        }
    }

    /**
     * Each call issues one fetchLinks request; polling repeats because RetryStatusTask calls this
     * again with the same requestId. Synchronous subscribe failures are reported as upload errors.
     */
    fun pollUploadStatus(requestId: String) {
        try {
            compositeDisposable.add(
                dataManager.fetchLinks(dataManager.refreshToken, requestId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(UploadStatusObserver(requestId))
            )
        } catch (ex: OnErrorNotImplementedException) {
            view?.onUploadError()
        } catch (ex: Exception) {
            view?.onUploadError()
        }
    }

    // The session refresh result is not used.
    class EmptyObserver : DisposableSingleObserver<StatusResponse>() {
        /**
         * A failed session fetch is swallowed here, so saveUserToken gives no sign of it.
         */
        override fun onError(e: Throwable) {
        }

        override fun onSuccess(t: StatusResponse) {
        }
    }

    /**
     * As an inner class it reads the presenter's view and dataManager when each callback runs;
     * requestId is kept for logging and for the next poll.
     */
    private inner class UploadStatusObserver(private val requestId: String) :
        DisposableSingleObserver<JobResult>() {
        override fun onSuccess(response: JobResult) {
            // A successMessage of exactly "false" ends the upload: the error is shown, the stored
            // id is cleared and the failure is logged.
            if (response.successMessage.equals("false")) {
                view?.onUploadError()
                dataManager.setReferralCode("")
                view?.showToast("Something is wrong. Please retry after some time.")
                view?.logEvent(
                    "requestId: $requestId",
                    "UploadFailed", "requestId: $requestId Error"
                )
            } else {
                // percent is truncated, so 99.7 becomes 99 and polling continues until the server
                // reports at least 100.
                val responseProgress = response.progress?.percent!!

                val progress = responseProgress.toInt()

                view?.setProgress(progress)
                // Example: 42 posts another poll after 2000 ms if canRetry is true, else reports
                // an error; 100 or more with non-empty timestamps shows images after 200 ms; with
                // null or empty timestamps it fails like the "false" case. Handler() posts to the
                // looper of the thread running onSuccess.
                when {
                    // With a null view nothing happens, so polling stops without an error.
                    progress < 100 -> if (view != null) {
                        if (view?.canRetry()!!) Handler().postDelayed(
                            RetryStatusTask(),
                            (2 * 1000).toLong()
                        ) else view?.onUploadError()
                    }
                    response.result?.timestamps != null && response.result
                        ?.timestamps!!.isNotEmpty() -> Handler().postDelayed(
                        ShowImagesTask(response),
                        (200).toLong()
                    )
                    else -> {
                        view?.onUploadError()
                        view?.showToast("Something is wrong. Please retry after some time.")
                        dataManager.setReferralCode("")
                        view?.logEvent(
                            "requestId: $requestId",
                            "UploadFailed",
                                "requestId: $requestId Error"
                        )
                    }
                }
            }
        }

        /**
         * Every failure clears the stored video id, whether or not it is an ANError passed to
         * handleError.
         */
        override fun onError(e: Throwable) {
            view?.onUploadError()
            if (e is com.androidnetworking.error.ANError) {
                handleError(e)
            }
            dataManager.setReferralCode("")
            view?.logEvent(
                "requestId: $requestId",
                "UploadFailed",
            (e.localizedMessage ?: "") + " Error"
            )
        }

        /**
         * Runs after the delay and starts a new fetchLinks subscription with a new observer.
         */
        inner class RetryStatusTask : Runnable {
            override fun run() {
                pollUploadStatus(requestId)
            }
        }

        /**
         * Keeps the finished JobResult so the timestamps already checked non-empty in onSuccess
         * are shown with this requestId.
         */
        inner class ShowImagesTask(private val jobResult: JobResult) : Runnable {
            override fun run() {
                view?.onUploadStarted()
                view?.showImages(jobResult.result?.timestamps!!, requestId)
            }
        }
    }
}
