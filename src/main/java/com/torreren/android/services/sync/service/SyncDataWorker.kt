/*
 * Runs a home data sync as a WorkManager Worker shown with an ongoing foreground notification.
 * Construction injects the presenter and attaches this worker as its view; doWork then starts the
 * load and blocks its background thread on a one-shot latch until the presenter calls
 * onSyncComplete. The result is success after the latch opens, or failure if the wait is
 * interrupted or any exception is thrown along the way. The other view callbacks are empty, so
 * only onSyncComplete releases the latch.
 */
package com.torreren.android.services.sync.service

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torreren.android.injection.sync.SyncComponent
import com.torreren.android.injection.sync.SyncModule
import com.torreren.android.injection.sync.SyncView
import com.torreren.android.sync.presenter.HomeDataPresenter
import com.torreren.android.di.module.AppModule
import com.torreren.android.utils.NotificationHelper
import java.util.concurrent.CountDownLatch
import javax.inject.Inject

class SyncDataWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams), SyncView {

    private val appContext = context

    /**
     * appContext is declared above this block, so it is already assigned when injection builds
     * AppModule from it.
     */
    init {
        injectDependencies()
    }

    /**
     * A count of one means a single onSyncComplete call is enough to let doWork return.
     */
    private var doneLatch = CountDownLatch(1)

    private val channelName = "Upload Foreground Service"
    private val channelId = "UPLOAD_SERVICE_NOTIFICATION"


    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationHelper: NotificationHelper? = null
    private var notificationId = 1

    @Inject
    lateinit var syncServicePresenter: HomeDataPresenter


    private fun createForegroundInfo(): ForegroundInfo {

        //creating foreground notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name and id are passed only from Android O onward, since notification
            // channels exist only on those versions.
            notificationHelper = NotificationHelper(appContext, channelName, channelId)
        } else {
            notificationHelper = NotificationHelper(appContext)
        }

        notificationBuilder = notificationHelper!!.createNotificationBuilder(appContext, channelName)

        // An indeterminate progress bar with ongoing set keeps the notification on screen while
        // the sync runs.
        val notification = notificationBuilder!!
                .setContentTitle("Data syncing")
                .setOngoing(true)
                .setProgress(100, 0, true)
                .setAutoCancel(true)
                .build()

        // notificationId starts at 1, so the first call returns ForegroundInfo with id 2.
        notificationId++
        return ForegroundInfo(notificationId, notification)
    }

    private fun injectDependencies() {
        val componentTmp = SyncComponent.builder()
                .appModule(AppModule(appContext))
                .syncModule(SyncModule())
                .build()
        componentTmp.inject(this)
        syncServicePresenter.attachView(this)
    }

    override fun doWork(): Result {
        try{
            //running worker with foreground notification
            setForegroundAsync(createForegroundInfo())

            notificationId++
            syncServicePresenter.loadAllHomeData()

            try{
                // await has no timeout; the thread stays here until onSyncComplete counts down or
                // the thread is interrupted.
                doneLatch.await()
            }catch (e : InterruptedException){
                return Result.failure()
            }
            return Result.success()
        }catch (e: Exception){
            return Result.failure()
        }

    }

    override fun onSyncComplete() {
       doneLatch.countDown()
    }

    override fun showErrorMessage(errorMessage: String?) {

    }

    override fun showSessionExpired() {

    }

    override fun showErrorResource(errorMessageResource: Int) {

    }

    override fun showInfo(message: String) {

    }

    override fun showParseError(errorMessageResource: Int) {

    }

    override fun hideProgress() {

    }

    override fun showToast(message: String?) {

    }

    override fun showNoInternet() {

    }

    override fun showErrorDetail(errorDetail: String) {

    }

}
