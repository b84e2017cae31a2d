/*
 * Callbacks a profile list screen implements so ProfileListPresenter can show users, report load
 * errors and follow changes, and log API results and timings.
 */
package com.torreren.android.ui.profile.contract

import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.MvpView

interface ProfileListView: MvpView {
    fun showUserList(usersList: ArrayList<UserProfile>)
    fun hideLoading()
    fun showLoadError()
    fun onFollowUpdated()
    fun logApiError(value: String, path: String, errorMessage: String)
    fun logApiResponse(path: String, event: String, resultCount:String?, responseTime: Int?)
}
