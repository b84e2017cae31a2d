/*
 * Runs profile image uploads off the main thread as queued JobIntentService work: the Intent
 * carries a file path and an upload path, onHandleWork passes them to the injected presenter, and
 * the presenter answers through the view interface this service implements. Injection and
 * attachView happen in onCreate, so the presenter is ready before any work arrives. A successful
 * upload is passed on to the rest of the app as a local broadcast; the other view callbacks have
 * empty bodies, so they produce no output.
 */
package com.torreren.android.services.fileupload.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torreren.android.auth.di.AuthModule
import com.torreren.android.injection.fileupload.FileUploadComponent
import com.torreren.android.injection.fileupload.ProfileImageMvpView
import com.torreren.android.ui.profile.presenter.ProfileImagePresenter
import com.torreren.android.di.module.AppModule
import java.io.File
import javax.inject.Inject

class FileUploadService : JobIntentService(),ProfileImageMvpView {

    @Inject
  lateinit  var uploadFileService: ProfileImagePresenter

    companion object {

        private val jobId = 102

        /**
         * A null context queues nothing; every enqueue uses the same job id, which
         * JobIntentService expects for all work of one service class.
         */
        fun enqueue(context: Context?, work: Intent?) {
            context?.run { enqueueWork(context, FileUploadService::class.java, jobId, work!!) }
        }
    }

    private fun injectDependencies() {
        val componentTmp = FileUploadComponent.builder()
                .appModule(AppModule(this))
                .parentComponent(AuthModule())
                .build()
        componentTmp.inject(this)
        // Registers this service as the presenter's view so the upload result comes back through
        // onImageUploaded.
        uploadFileService.attachView(this)
    }

    override fun onImageUploaded(result: String) {

        val intent = Intent("my.own.broadcast")
        intent.putExtra("result",result)
        // Only receivers registered in this process for the same action string get it, with the
        // result under the result extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onCreate() {
        super.onCreate()
        injectDependencies()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHandleWork(intent: Intent) {

        // Missing extras fall back to empty strings rather than null, so the presenter always
        // receives a File and a non-null upload path.
        var profileImagePath = intent.getStringExtra("mFilePath")?:""
        val dateType = intent.getStringExtra("mUploadPath")?: ""
        val file = File(profileImagePath)
        uploadFileService.uploadProfileImage(file, dateType)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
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
