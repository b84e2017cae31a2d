/*
 * Uploads a photo in three stages and reports each to an UploadView. uploadImage asks the AppStore
 * for a signed URL for the item's path; on success uploadFile reads the file into memory and PUTs
 * it from a new thread, reporting chunk progress; if the server's reason phrase contains OK,
 * uploadPhoto posts the item's fields to the API and reports 100 or a failure. Each Rx
 * subscription runs on the io scheduler, delivers on the main thread and joins the shared
 * CompositeDisposable.
 */
package com.torreren.android.upload.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.upload.di.UploadView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.ui.addphoto.uploads.service.UploadItem
import com.torreren.android.utils.schedulers.SchedulerProvider
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import io.reactivex.disposables.CompositeDisposable

/**
 * Uploads a photo to a signed URL and then posts it to the API.
 */
class UploadPresenter constructor(
    private var dataManager: AppStore,
    private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
) : BasePresenter<UploadView>(), CoroutineScope {

    override fun saveToken(token: String) {
    }

    /**
     * Reads the current refresh token for the session request before storing the new token as the
     * auth token; the session result goes to UploadObserver, which ignores both outcomes.
     */
    override fun saveUserToken(token: String, isGuest: Boolean) {
        val subscribeWith = dataManager.fetchSessionInfo(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread()).subscribeWith(UploadObserver())
        compositeDisposable.add(subscribeWith)
        dataManager.setAuthToken(token)
    }
    /**
     * The signed URL comes from response.urls; a null becomes an empty string, which makes URL()
     * throw inside uploadFile's thread, so the view gets a failed progress report instead of a
     * crash.
     */
    fun uploadImage(uploadItem: UploadItem) {
        val subscribeWith = dataManager.fetchCredits(uploadItem.path,".webp")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread()).subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<UploadResponse>() {
                override fun onSuccess(response: UploadResponse) {
                    view?.hideProgress()
                    uploadFile(uploadItem.path, response.urls ?: "",uploadItem,".webp")
                }

                override fun onError(throwable: Throwable) {
                    view?.hideProgress()
                    // Only ANError errors reach handleError; any other failure just hides
                    // progress.
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }
            })
        compositeDisposable.add(subscribeWith)
    }
    /**
     * Used by saveUserToken, it discards both the session response and any error.
     */
    class UploadObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {
        }

    }
    /**
     * Sends the file with a PUT in chunks of a tenth of its size, reporting progress after each chunk.
     */
    private  fun uploadFile(filePath: String, url: String, uploadItem: UploadItem, imageExtension: String) {
            try {
                // Reading and sending block, so they run on a separate thread; exceptions thrown
                // inside this Runnable are caught and reported within it.
                Thread(Runnable {
                    var connection: HttpsURLConnection? = null
                    try {
                    val url = URL(url)
                    val f = uploadItem.file
                    val fileInputStream = BufferedInputStream(FileInputStream(uploadItem.file))
                    // A null file throws here and is reported by the catch below; the length is
                    // narrowed to Int, so the file must fit in one byte array.
                    val fileLength = f!!.length().toInt()
                    val bytes = ByteArray(fileLength)
                    fileInputStream.use { it.read(bytes) }
                    connection = url.openConnection() as HttpsURLConnection
                    connection.setDoInput(true)
                    connection.setDoOutput(true)
                    connection.requestMethod = "PUT"
                    connection.setRequestProperty("Content-Type", imageExtension)
                    val outputStream = connection.getOutputStream()
                    // Chunk size is a tenth of the length, at least one byte: a 25-byte file gives
                    // len 2 and 13 writes, the last of one byte, while files under 10 bytes are
                    // sent one byte per write.
                    val len = maxOf(1, fileLength / 10)
                    var offset = 0
                    var progress = 0
                    while (offset < fileLength) {
                        if(fileLength-offset>=len)
                            outputStream.write(bytes, offset, len)
                        else
                            outputStream.write(bytes, offset, fileLength-offset)
                        offset += len
                        progress += 1
                        // progress counts chunks, not percent: 10 for a 100-byte file and at most
                        // 19 for a 19-byte file, so the view sees 100 only from uploadPhoto's
                        // success.
                        if(progress<100)
                            view?.onProgress(true, progress, "")
                    }
                    outputStream.close()
                    outputStream.flush()
                    // Only a reason phrase containing OK moves on to the API post; any other
                    // response ends the upload with no further report to the view.
                    if (connection.responseMessage.contains("OK")) {
                        // The local file path, not the signed URL, is passed on as the image URL.
                        val responseUrl = filePath
                        responseUrl?.let {
                            uploadPhoto(responseUrl, uploadItem.charmId, uploadItem.cardId, uploadItem.videoId, uploadItem.comment, uploadItem.option,uploadItem.type)
                        }

                    }
                    } catch (e: Exception) {
                        // Reported on the main thread, as the view toasts the message.
                        schedulerProvider.mainThread().scheduleDirect {
                            view?.onProgress(false, 0,(e.localizedMessage?:"")+"Error")
                        }
                    } finally {
                        connection?.disconnect()
                    }
                }).start()
            } catch (e: Exception) {
                // Reached only if creating or starting the thread fails; this report is made on
                // the caller's thread.
                view?.onProgress(false, 0,(e.localizedMessage?:"")+"Error")
            }

        }
    /**
     * Posts the item's fields with the refresh token; statusCode 200 completes progress at 100 and
     * logs the response time, while any other code or an error reports failure and logs an error
     * event.
     */
    fun uploadPhoto(imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String,type:String) {
        try {
            val subscribeWith = dataManager.updatePost(dataManager.refreshToken, imageUrl, charmId, cardId, videoId, comment, option,type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread()).subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        if (response.statusCode == 200) {
                            view?.onProgress(true, 100, response.message)
                            view?.logEventWithValue("uploadPhotoApiCall", "uploadPhotoApiCall_API_Response", response.status, response.responseTime)
                        } else {
                            view?.onProgress(false, 0, response.message)
                            view?.logEvent("uploadPhotoApiCall", "uploadPhotoApiCall_API_Error", response.message + " Error")
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        view?.logEvent("uploadPhotoApiCall", "uploadPhotoApiCall_API_Error", (throwable.localizedMessage?:"")+" Error")
                        view?.onProgress(false, 0, throwable.localizedMessage?:"")
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }
                })
            compositeDisposable.add(subscribeWith)
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException){
            view?.onProgress(false, 0,(c.localizedMessage?:"")+"Error")
        }
    }

    /**
     * Scope for coroutines started by this presenter; its context combines job with Dispatchers.Main.
     */
    private  val job = Job()

    /**
     * Built anew on each read from the same job, so cancelling job cancels every coroutine
     * launched in this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
}
