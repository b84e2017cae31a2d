/*
 * MVP view contract for the top charms screen; a presenter drives it to show progress, charm
 * lists, an empty state, messages, config-based charm options and aux charm counts and details.
 */
package com.torreren.android.di.screen

import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.product.Product
import com.torreren.android.ui.base.MvpView

interface TopCharmView : MvpView {
    fun showProgress(show: Boolean, msg: String)

    fun refresh()

    fun showCharmOptions(visionResult: AppConfigResponse)

    fun openCharm(imageUrl: String, zoomImage: String, title: String)

    fun showCharms(belvaLor: List<Product>)

    fun showEmptyState()

    fun showMessage(title: String, message: String)

    fun setAuxCount(count: Int)

    fun showAuxCharm(charm: String, auxNumber: String, title: String?, count: Int?)
}
