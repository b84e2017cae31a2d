/*
 * Defines the callbacks SignUpPresenter drives on the sign-up screen. They cover error and
 * API-response logging keyed by a source and event name, and the outcomes of sign-up and
 * mobile-number checks. They also give access to the CleverTap instance and device GUID used when
 * setting up the profile.
 */
package com.torreren.android.di.signup

import com.torreren.android.data.model.UserProfile
import com.torreren.android.ui.base.MvpView
import com.clevertap.android.sdk.CleverTapAPI

interface SignUpView : MvpView {

    abstract fun showError(
        source: String,
        event: String,
        message: String
    )

    abstract fun logApiResponse(
        source: String,
        event: String,
        status: String?,
        responseTime: Int?
    )

    fun showUserDetails(it: UserProfile)

    fun onSignUpFailed(analyticsSignUpFailed: String, website: String, s: String)

    fun setSignUpSuccess(b: Boolean)

    fun setMobileNumberValid(phoneVerified: Boolean)

    fun getCleverTapApi(): CleverTapAPI?

    fun getDeviceGuid(): String?
}
