/*
 * Declares the callbacks a presenter uses to report messages, errors, session expiry and progress
 * to a screen, and BasePresenter's error handlers choose among the error calls.
 */
package com.torreren.android.ui.base

import androidx.annotation.StringRes

interface MvpView {

    fun showToast(message: String?)

    fun showInfo(message: String)

    fun showErrorMessage(error: String?)

    fun showErrorResource(@StringRes errorResId: Int)

    fun showErrorDetail(errorDetail: String)

    fun showNoInternet()

    fun showParseError(@StringRes errorResId: Int)

    fun showSessionExpired()


    fun hideProgress()

    /** Shows the loading dialog, the one showNoInternet puts up. */
    fun showProgress() = showNoInternet()
}
