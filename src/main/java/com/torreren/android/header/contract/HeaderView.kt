/*
 * Callbacks a presenter drives to show header banners, trending videos, counts, empty and warning
 * states, and API results. showSuccess accepts a null message and response time, and saveFile
 * accepts a null file.
 */
package com.torreren.android.header.contract

import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.ui.base.MvpView
import java.io.File

interface HeaderView : MvpView {
    override fun hideProgress()

    fun saveFile(name: String, videos: String, cbFile: File?)
    fun showCount(count: Int)
    fun showEmpty()
    fun showError(title: String, description: String, message: String)

    fun showHeaders(headerList: List<TrendingBanner>)
    fun showMessage(name: String, url: String)
    fun showSaveResponse(response: AppConfigResponse)
    fun showSuccess(title: String, description: String, message: String?, responseTime: Int?)
    fun showTrendingList(videoList: List<TrendingVideo>)
    fun showWarning(
        title: String, description: String
    )
}
