/*
 * Declares the contract a notification screen implements on top of MvpView, through which a
 * presenter shows progress, boards, dialogs, results, errors, profile details or a login sheet.
 */
package com.torreren.android.notification.view

import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.MvpView

interface NotificationView: MvpView {
    fun updateProgress(current: Int, total: Int)
    fun showSnackbar(text: String, action: String)
    fun showEmpty()
    fun showNotifications(boards: ArrayList<TrendingBoard>)
    /**
     * positiveText and icon are nullable, so callers may pass null for either.
     */
    fun showDialog(title: String, message: String, positiveText: String?, icon: Int?)
    fun showSuccess(title: String, message: String, action: String)
    fun showError(message: String)
    fun showConfirmation(title: String, message: String)
    fun showDetails(profile: UserProfile)
    fun hideProgress7()
    fun showLoading()
    fun showLoginSheet()

}
