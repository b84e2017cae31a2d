/*
 * Uploads a profile image in three steps: it asks the data store for an upload target for a unique
 * path, PUTs the decoded image as WEBP to that URL on a plain background thread, and then reports
 * the path to the backend and the view. RxJava calls run on the io scheduler and deliver results
 * on the main thread, and every subscription goes into one shared CompositeDisposable. A separate
 * token call stores a search value and ignores its own result.
 */
package com.torreren.android.ui.profile.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.torreren.android.injection.fileupload.ProfileImageMvpView
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import android.os.Handler
import android.os.Looper
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.URL
import java.util.Date
import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection

class ProfileImagePresenter @Inject constructor(
    private var dataManager: AppStore,
    private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
) : BasePresenter<ProfileImageMvpView>() {

    /**
     * Does nothing; the token is neither stored nor sent.
     */
    override fun saveToken(token: String) {
    }

    override fun saveUserToken(token: String, isExpiredRetry: Boolean) {
        // The session lookup pairs the given token with the stored refresh token; its result goes
        // to TokenObserver, which ignores both success and error.
        compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken).subscribeOn(
            schedulerProvider.io()
        ).observeOn(schedulerProvider.mainThread()).subscribeWith(TokenObserver()))
        // This runs right after subscribing, so searchQuery is set whether or not the lookup
        // succeeds.
        dataManager.searchQuery = token
    }


    internal class TokenObserver : DisposableSingleObserver<StatusResponse>() {

        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }

    }

    fun uploadProfileImage(file: File, oldImageUrl: String) {
        // Anything thrown while building the path or subscribing is caught below without notifying
        // the view.
        try {
            // For refresh token abc and a current time of 1234 ms this gives
            // ucc/pic_abc_1234.webp, so repeated uploads by one user get distinct paths.
            val uniquePath = "ucc/" + "pic_" + dataManager.refreshToken + "_" +
                    Date().time + ".webp"

            // fetchCredits receives the path and extension; its UploadResponse supplies the URL
            // the image is PUT to.
            compositeDisposable.add(
                dataManager.fetchCredits(uniquePath, ".webp")
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<UploadResponse>() {
                        override fun onSuccess(response: UploadResponse) {
                            // onSuccess runs on the main thread, so decoding and the blocking HTTP
                            // upload move to a new thread, and view calls are posted back through
                            // the main looper.
                            Thread(Runnable {
                                try {
                                    // If the file cannot be decoded, null fails the non-null
                                    // Bitmap type. The catch below then ends the upload and hides the progress.
                                    val bm: Bitmap = BitmapFactory.decodeFile(file.path)
                                    val url = URL(response.urls)
                                    val senticon: HttpsURLConnection
                                    senticon =
                                        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
                                    senticon.doOutput = true
                                    senticon.requestMethod = "PUT"
                                    senticon.setRequestProperty("Content-Type", ".webp")
                                    val responseMsg: String = try {
                                        val os: OutputStream = senticon.outputStream
                                        val outputStream = ByteArrayOutputStream()
                                        try {
                                            // The bitmap is encoded as WEBP at quality 100
                                            // straight into the request body; closing the stream
                                            // in finally ends the body even if encoding throws.
                                            bm.compress(Bitmap.CompressFormat.WEBP, 100, os)
                                            os.flush()
                                        } finally {
                                            os.close()
                                        }
                                        // Reading the response message waits for the server's
                                        // reply; disconnect runs afterwards in finally, whether or
                                        // not the read succeeded.
                                        senticon.responseMessage
                                    } finally {
                                        senticon.disconnect()
                                    }
                                    // Only a response message containing "OK" leads to
                                    // sendImageUrl. Any other reply hides the progress.
                                    if (responseMsg.contains("OK")) {
                                        // sendImageUrl is called from this worker thread with the
                                        // relative path, not with the upload URL.
                                        sendImageUrl(uniquePath, oldImageUrl)
                                    } else {
                                        Handler(Looper.getMainLooper()).post { view?.hideProgress() }
                                    }
                                } catch (ignore: java.lang.Exception) {
                                    Handler(Looper.getMainLooper()).post { view?.hideProgress() }
                                }
                            }).start()

                        }

                        // Progress is hidden on every error, but only ANError errors reach
                        // handleError.
                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (exception: Exception) {

        }
    }

    /**
     * Tells the view about the new path at once, then reports the path, the stored refresh token
     * and the previous image URL through fetchShareLink. A 200 status calls onImageUploaded a
     * second time, so the view can receive the same path twice.
     */
    fun sendImageUrl(imgUri: String, oldImageUrl: String) {
        try {
            view?.onImageUploaded(imgUri)

            compositeDisposable.add(
                dataManager.fetchShareLink(imgUri, dataManager.refreshToken, oldImageUrl)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {

                        override fun onSuccess(response: AppConfigResponse) {
                            // Any other status code leaves the view as it is, with no message and
                            // no hideProgress call.
                            if (response.statusCode == 200) {
                                view?.onImageUploaded(imgUri)
                            }

                        }

                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (exception: Exception) {

        }
    }

}
