/*
 * Screen callbacks HomePresenter uses to report upload progress and errors, refresh the list, log
 * analytics and pass on a version-check flag.
 */
package com.torreren.android.main.contract

import com.torreren.android.ui.base.MvpView

interface HomeView : MvpView {

    val isPollingEnabled: Boolean?

    fun refreshList()

    fun showUploadError()

    fun showProgress(percent: Int)

    fun trackEvent(category: String, action: String, label: String)

    fun trackEventWithValue(category: String, action: String, label: String, value: Int?)

    fun setUserVerified(hasTOUpdate: Boolean)

}
