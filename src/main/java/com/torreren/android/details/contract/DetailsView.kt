/*
 * Callbacks DetailsPresenter invokes on the main thread: showVideoResult receives the first
 * fetched item or an empty VideoWithRelated, and save results arrive through showSaveResponse and
 * showSuccess, or through showError.
 */
package com.torreren.android.details.contract

import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.data.trending.VideoWithRelated
import com.torreren.android.ui.base.MvpView

interface DetailsView : MvpView {
    fun showError(title: String, description: String, message: String)
    fun showMessage(name: String, url: String)
    fun showSaveResponse(response: AppConfigResponse)
    fun showSuccess(title: String, description: String, message: String?, responseTime: Int?)
    fun showVideoResult(response: VideoWithRelated)
}
