/*
 * Callbacks the create-board presenter makes on its screen: analytics events and the outcome of a
 * board update.
 */
package com.torreren.android.ui.addsection.createboard.contract

import com.torreren.android.ui.base.MvpView

interface CreateBoardView : MvpView {

    fun trackEvent(screen: String, event: String, reason: String)
    fun trackEventWithValue(screen: String, component: String, value: String?, count: Int?)
    fun onBoardUpdated(success : Boolean)
}
