/*
 * Callbacks FeedbackPresenter uses, beyond MvpView, to log request outcomes and events and to
 * report a successful submission.
 */
package com.torreren.android.ui.setting.feedback.di

import com.torreren.android.ui.base.MvpView

interface FeedbackView: MvpView {

    fun logApiResponse(
        screenName: String,
        eventName: String,
        response: String?,
        latency: Int?
    )

    fun logEvent(
        screenName: String,
        eventName: String,
        eventPropName: String
    )

    fun showFeedbackSuccess()
}
