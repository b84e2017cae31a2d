/*
 * Screen callbacks that AddVideoPresenter drives: upload progress and outcome, image display for a
 * request id, event logging, and canRetry, which it checks before polling.
 */
package com.torreren.android.ui.addsection.contract

import com.torreren.android.ui.base.MvpView

interface AddVideoView : MvpView {
    fun showImages(timestamps: ArrayList<Double>, requestId: String)
    fun logUploadEvent(id: String, event: String, msg: String?, time: Int?)
    fun onUploadError()
    fun onUploadStarted()
    fun logEvent(id: String, event: String, msg: String)
    fun setProgress(progress: Int)
    fun canRetry(): Boolean
    fun onCharmRequestSuccess()
}
