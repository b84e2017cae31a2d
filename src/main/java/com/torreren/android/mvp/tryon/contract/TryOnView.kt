/*
 * View contract for the try-on screen: one method shows the ColorOptions list, and two report
 * event, action and error text.
 */
package com.torreren.android.mvp.tryon.contract

import com.torreren.android.campaign.model.ColorOptions
import com.torreren.android.ui.base.MvpView

interface TryOnView : MvpView {

    fun showModelsList(response: ColorOptions)

    fun showError(event: String, action: String, error: String)


    fun showResponse(event: String, action: String, error: String?, status: Int?)
}
