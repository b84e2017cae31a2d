/*
 * Extends MvpView with the submit outcome and the analytics hooks that ProductSuggestionPresenter
 * calls once a suggestion request finishes.
 */
package com.torreren.android.di.component.activity

import com.torreren.android.ui.base.MvpView

interface SuggestionSubmitView : MvpView {
    fun showSubmitted(success: Boolean)
    fun logEvent(category: String, action: String, label: String)
    fun logApiResponse(category: String, action: String, status: String?, responseTime: Int?)


}
