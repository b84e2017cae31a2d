/*
 * Defines the callbacks SignInPresenter makes on its screen: showing profile data and account
 * flags, reporting a new user, and logging responses, errors and failed sign-ins. It also supplies
 * the device id and CleverTap instance, both nullable, that the presenter needs for the profile
 * push.
 */
package com.torreren.android.authentication.di

import com.torreren.android.data.model.UserProfile
import com.torreren.android.ui.base.MvpView
import com.clevertap.android.sdk.CleverTapAPI

interface SignInView:MvpView {

       fun showUserInfo(userProfile: UserProfile)

       fun showUserFlags(isVerified: Boolean?, isBlocked: Boolean?, isOnboarded: Boolean?, mode: String?, email: String?, phone:String?, uuid:String?)

       fun onNewUserSaved(userProfile: UserProfile)

        fun logResponse(methodName:String, eventName:String, response:String?, responseTime:Int?)

        fun logError(methodName:String, eventName:String, logMessage:String)

        fun logSignInFailed(eventName:String, mode:String, logMessage:String)

        fun getDeviceId(): String?

        fun getCleverTapInstance(): CleverTapAPI?
    }
