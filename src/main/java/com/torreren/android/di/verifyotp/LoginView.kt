/*
 * Declares the callbacks a login screen implements so LoginPresenter can report saved sessions,
 * loaded or newly registered users and logged responses, errors and failures, and can ask the
 * screen for a CleverTap instance and a GUID.
 */
package com.torreren.android.di.verifyotp

import com.torreren.android.data.model.UserProfile
import com.torreren.android.ui.base.MvpView
import com.clevertap.android.sdk.CleverTapAPI

interface LoginView : MvpView {
    fun onSessionSaved(
        isSessionSaved: Boolean,
        isTaskSaved: Boolean,
        isUserVerified: Boolean,
        user_provider: String,
        user_email: String,
        user_phone: String,
        user_Id: String
    )


    fun logFailure(msg:String,screenName: String,failureMessage: String)


    fun logResponse(msg: String,description: String,rawResponse: String?,serverResponse: Int?)
    fun logError(msg:String,description: String,rawResponse: String)
    fun onUserLoaded(readyUser: UserProfile)
    fun onUserRegistered(readyUser: UserProfile)
    /**
     * LoginPresenter applies !! to this result inside a try block, so returning null just skips
     * the CleverTap update.
     */
    fun getCleverTapApi(): CleverTapAPI?
    fun getGuid(): String?


}
