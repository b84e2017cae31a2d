/*
 * View contract through which a presenter reports saves, updates, image uploads, errors, messages,
 * suggestion cards, loading state and URLs to open. Every method is marked @UiThread, so callers
 * must switch to the main thread before calling any of them.
 */
package com.torreren.android.injection.presenter

import androidx.annotation.UiThread
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.ui.base.MvpView
import java.io.File

interface EditProfileView : MvpView {
    @UiThread
    fun showProfileSaved(title: String, message: String, titleData: String?, code: Int?)

    @UiThread
    fun showProfileUpdated(title: String, message: String, titleData: String)

    @UiThread
    fun setSaveEnabled(status: Boolean)

    @UiThread
    fun showSuggestions(newList: java.util.ArrayList<CardDetails>)

    @UiThread
    fun showImageUploaded(title: String, message: String, file: File?)

    @UiThread
    fun showError(title: String, message: String, detail: String)

    @UiThread
    fun showMessage(title: String, message: String)

    @UiThread
    fun hideLoading()

    @UiThread
    fun showLoading()

    @UiThread
    fun onLoadMoreFailed()

    @UiThread
    fun loadUrl(type: String, url: String)


}
