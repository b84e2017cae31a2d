/*
 * Calls the update-profile presenter makes on its screen: show the stored profile, confirm a save
 * and move on, and report request errors and API responses.
 */
package com.torreren.android.ui.setting.updateprofile.contract

import com.torreren.android.ui.base.MvpView
import com.torreren.android.data.model.UserProfile

interface UpdateProfileView : MvpView {

    fun setUserDetails(user: UserProfile)

    fun showProfileSaved()

    fun navigateAfterUpdate()

    fun showError(event: String,source: String, message: String)

    fun logApiResponse(apiName: String, module: String, message: String?, responseTime: Int?)

}
