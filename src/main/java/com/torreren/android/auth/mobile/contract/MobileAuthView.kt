/*
 * Declares the callbacks that MobileAuthPresenter makes on its screen. They cover saving the
 * session, reporting a loaded or newly saved user and the result of the number check, logging
 * hooks, and access to the CleverTap instance and the device GUID.
 */
package com.torreren.android.auth.mobile.contract

import com.torreren.android.data.model.UserProfile
import com.torreren.android.ui.base.MvpView
import com.clevertap.android.sdk.CleverTapAPI

interface MobileAuthView : MvpView {
    fun saveUserSession(isFirstTime: Boolean?, isLoggedIn: Boolean?, showTutorial: Boolean?, loginMethod: String?, userName: String?, bio: String?, userId: String?)
    fun onUserSaved(mUserProfile: UserProfile)
    fun logErrorEvent(key: String, value: String, error: String)
    fun logApiResponse(id: String, result: String, message: String?, status: Int?)
    fun onUserInfoLoaded(mUserProfile: UserProfile)
    fun logAnalyticsFailure(id: String, method: String, result: String)
    fun onMobileNumberChecked(hasAccess: Boolean)
    /**
     * If this returns null, the presenter skips the CleverTap profile update but still reports the
     * user as loaded or saved.
     */
    fun getCleverTapApi(): CleverTapAPI?
    fun getDeviceGuid(): String
}
