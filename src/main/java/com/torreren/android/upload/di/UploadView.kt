/*
 * Declares the callbacks UploadPresenter drives: upload progress with a success flag and message,
 * plus analytics events.
 */
package com.torreren.android.upload.di

import com.torreren.android.ui.base.MvpView

interface UploadView : MvpView {
    fun onProgress(success: Boolean, progress: Int, message: String?)
    fun logEvent(category: String, action: String, label: String)
    fun logEventWithValue(category: String, action: String, label: String?, value: Int?)
}
