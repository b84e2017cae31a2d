/*
 * Runs queued uploads in a started service and reports their progress through a foreground
 * notification. Items arrive through the startUpload intent and are merged into a bounded queue,
 * from which one item is taken at a time: photos go to the injected presenter, and every other
 * type goes to S3 through TransferUtility once AWSMobileClient has initialized. Transfer progress
 * and presenter callbacks both end up in onProgress, which updates notification 111 and, at 100 or
 * above, leaves foreground mode and starts the next queued item. Any failure shows a toast and
 * empties the whole queue.
 */
package com.torreren.android.ui.addphoto.uploads.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.amazonaws.AmazonClientException
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.upload.di.ServiceComponentImpl as DaggerServiceComponentImpl
import com.torreren.android.upload.di.UploadPresenterModule
import com.torreren.android.upload.di.UploadView
import com.torreren.android.upload.presenter.UploadPresenter
import com.torreren.android.utils.NotificationHelper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import javax.inject.Inject

class UploadService : Service(), UploadView {

    companion object {
        /**
         * The action string and the extra key must match the ones onStartCommand checks, or the
         * list is ignored.
         */
        fun startUpload(context: Context, fileList: java.util.ArrayList<UploadItem>) {
            val startIntent = Intent(context, UploadService::class.java)
            startIntent.action = "START_UPLOAD"
            startIntent.putParcelableArrayListExtra("FILE_LIST", fileList)
            context.startService(startIntent)
        }
    }

    /**
     * Of the UploadView callbacks, only onProgress and showToast do anything here, and the others
     * are left empty.
     */
    override fun showErrorResource(resId: Int) {
    }

    override fun showInfo(message: String) {
    }

    override fun showNoInternet() {
    }

    override fun showParseError(resId: Int) {
    }

    override fun showErrorDetail(errorDetail: String) {
    }

    override fun hideProgress() {
    }

    override fun logEvent(from: String, eventName: String, localizedMessage: String) {
    }

    override fun showErrorMessage(message: String?) {
    }

    override fun showSessionExpired() {
    }

    fun getFileLength(): Long {
        return fileLength
    }

    override fun logEventWithValue(from: String, eventName: String, value: String?, count: Int?) {

    }


    /**
     * Progress runs from 0 to 100. At 100 or above, the final value is shown, the message is
     * toasted, foreground mode ends and the next queued item, if any, is started. When inProgress
     * is false, the notification is stopped without a progress update.
     */
    override fun onProgress(inProgress: Boolean, progress: Int, message: String?) {
        if (inProgress) {
            if (progress < 100) {
                // notificationBuilder and notificationHelper are set only by
                // showUploadNotification, so this path depends on an item having been started
                // first.
                notificationBuilder!!.setContentText("$progress%")
                notificationBuilder!!.setProgress(100, progress, false)
                // Reusing id 111, the same id given to startForeground, replaces the foreground
                // notification instead of adding a second one.
                notificationHelper!!.showNotification(111, notificationBuilder!!.build())
            } else {
                notificationBuilder!!.setContentText("$progress%")
                notificationBuilder!!.setProgress(100, progress, false)
                notificationHelper!!.showNotification(111, notificationBuilder!!.build())
                showToast(message)
                stopNotification()
                // An empty list adds nothing to the queue, so this call only takes and starts the
                // next waiting item.
                if (uploadQueue.isNotEmpty()) processQueue(java.util.ArrayList())
            }
        } else {
            stopNotification()
            showToast(message)
        }
    }

    override fun showToast(message: String?) {
        Toast.makeText(this@UploadService, message, Toast.LENGTH_SHORT).show()
    }


    @Inject
    internal lateinit var uploadsPresenter: UploadPresenter

    val presenter: UploadPresenter
        get() = uploadsPresenter


    private var notificationHelper: NotificationHelper? = null

    private val channelName = "Upload Foreground Service"
    private val channelId = "UPLOAD_SERVICE_NOTIFICATION"

    /**
     * This holds the length of the most recently started S3 upload and is read by its progress
     * callback when the transfer reports a total of zero.
     */
    internal var fileLength: Long = 0

    /**
     * The capacity is 100, and add throws IllegalStateException once the queue is full.
     */
    private val uploadQueue: BlockingQueue<UploadItem> = ArrayBlockingQueue(100)

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        initDependencies()
    }





    /**
     * A null intent or an empty or unknown action does nothing; CANCEL_UPLOAD empties the queue
     * and removes the notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        if (!TextUtils.isEmpty(action)) {
            when (action) {
                "START_UPLOAD" -> {
                    val list = intent?.getParcelableArrayListExtra<UploadItem>("FILE_LIST")
                    if (list != null) {
                        processQueue(list)
                    }
                }
                "CANCEL_UPLOAD" -> clearUploads()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    private fun uploadFile(item: UploadItem) {
        try {
            // A missing file is turned into an exception so that it takes the same catch path as
            // other failures: a toast and a cleared queue.
            if (item.file == null) {
                throw NullPointerException()
            }
            fileLength = item.file.length()
            // initialize runs asynchronously, so the transfer is only built and started inside
            // onResult, and an initialization failure arrives in onError below.
            AWSMobileClient.getInstance()
                .initialize(applicationContext, object : Callback<UserStateDetails> {
                    override fun onResult(userStateDetails: UserStateDetails?) {
                        val util = TransferUtility.builder().
                            context(applicationContext).
                            awsConfiguration(AWSMobileClient.getInstance().configuration).
                            s3Client(AmazonS3Client(AWSMobileClient.getInstance())).
                            build()
                        // This resumes any earlier upload transfers before the new one is started.
                        util.resumeAllWithType(TransferType.UPLOAD)
                        val arr = arrayOf("example-", "userfiles-", "mobilehub-", "0000000000")
                        val observer = arr[0] + arr[1] + arr[2] + arr[3]
                        // The joined string is passed as the bucket and item.path as the object
                        // key.
                        val uploadObserver = util.upload(observer, item.path, item.file)
                        uploadObserver.setTransferListener(object : TransferListener {
                            override fun onStateChanged(id: Int, state: TransferState) {
                                // Only COMPLETED is handled here, and it hands the item's fields
                                // to the presenter; failures are reported through onError.
                                if (state == TransferState.COMPLETED) {
                                    uploadsPresenter.uploadPhoto(item.path, item.charmId,
                                        item.cardId, item.videoId, item.comment,
                                        item.option, item.type)
                                }
                            }

                            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                                // When the transfer reports no total, the stored file length is
                                // used instead, and with neither known the update is dropped. For
                                // example, 512 of 2048 bytes gives 25.0, which is sent as 25.
                                var bytesTotalCopy = bytesTotal
                                if (bytesTotalCopy == 0L) {
                                    if (fileLength == 0L) {
                                        return
                                    }
                                    bytesTotalCopy = fileLength
                                }

                                val progress = bytesCurrent.toDouble() / bytesTotalCopy * 100
                                // Only values below 100 are sent from here, so reaching 100 is
                                // left to another onProgress caller.
                                if (bytesTotalCopy != 0L && progress < 100) {
                                    onProgress(true, progress.toInt(), "")
                                }
                            }

                            override fun onError(id: Int, ex: Exception) {
                                showToast(getString(R.string.failed_video_upload))
                                // A failed transfer drops every queued item, not only the current
                                // one.
                                clearUploads()
                            }
                        })
                    }

                    override fun onError(e: Exception?) {
                        showToast(getString(R.string.failed_video_upload))
                        clearUploads()
                    }
                })
        } catch (e: AmazonClientException) {
            showToast(getString(R.string.failed_video_upload))
            clearUploads()
        } catch (e: Exception) {
            showToast(getString(R.string.failed_video_upload))
            clearUploads()
        }

    }

    /**
     * Clearing the queue means onProgress will not start another item.
     */
    private fun clearUploads() {
        uploadQueue.clear()
        stopNotification()
    }

    /**
     * Before showUploadNotification has run, notificationHelper is null and nothing is cancelled.
     */
    private fun stopNotification() {
        notificationHelper?.cancelNotification(111)
        stopForeground(true)
    }

    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * onCreate calls this, so the presenter is injected and has this service attached as its view
     * before onStartCommand can use it.
     */
    private fun initDependencies() {
        val component = DaggerServiceComponentImpl.builder()
            .appModule(AppModule(this))
            .presenterModule(UploadPresenterModule())
            .build()
        component.inject(this)
        uploadsPresenter.attachView(this)
    }

    private fun showUploadNotification(type: String) {
        // For example, type "user_video" produces the title "Video Uploading", and "photo"
        // produces "Image Uploading".
        val title = type.replace("user_video", "Video").replace("photo", "Image")
        // From Android O onward, notifications need a channel, so the helper is created with the
        // channel name and id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = NotificationHelper(this, channelName, channelId)
        } else {
            notificationHelper = NotificationHelper(this)
        }

        notificationBuilder = notificationHelper!!.createNotificationBuilder(this, channelName)
        notificationBuilder!!
            .setContentTitle("$title Uploading")
            .setContentText("0%")
            .setProgress(100, 0, false)
            .setAutoCancel(true)
        // Foreground mode starts with id 111, and stopNotification later cancels and stops that
        // same id.
        startForeground(111, notificationBuilder!!.build())
    }

    private fun processQueue(list: java.util.ArrayList<UploadItem>) {
        // contains uses equals, which UploadItem does not override, so only the same instance
        // counts as a duplicate, and items rebuilt from a parcel are always new instances.
        for (item in list) {

            if (!uploadQueue.contains(item)) {
                uploadQueue.add(item)
            }
        }
        // This branch is taken when an empty list arrives and nothing is waiting.
        if (uploadQueue.isEmpty()) {
            stopNotification()
        } else {
            // The queue was just checked to be non-empty, so take() does not block. Only one item
            // is started per call; the rest stay queued until onProgress reports it done.
            val item = uploadQueue.take()
            showUploadNotification(item.type)

            // Photos take the presenter's upload path, and any other type goes through the S3
            // transfer in uploadFile.
            if (item.type == "photo") {
                presenter.uploadImage(item)
            } else {
                uploadFile(item)
            }
        }
    }

}
