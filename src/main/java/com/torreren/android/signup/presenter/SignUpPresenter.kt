/*
 * Runs sign-up requests against AppStore and reports their outcomes to the view. saveUser and
 * checkMobileNumber subscribe on the io scheduler and handle each StatusResponse on the main
 * thread. Every subscription goes into the shared CompositeDisposable, so disposing it cancels
 * pending requests. On status 200, saveUser rewrites the stored profile and default flags and
 * notifies the view before pushing the profile to CleverTap and Branch. The remaining methods read
 * or write single AppStore values.
 */
package com.torreren.android.signup.presenter

import android.util.ArrayMap
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.datamanager.AppStore
import com.torreren.android.data.model.UserProfile
import com.torreren.android.di.signup.SignUpView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.clevertap.android.sdk.CleverTapAPI
import com.androidnetworking.error.ANError
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * compositeDisposable is supplied from outside; this class adds to it but never disposes or clears
 * it.
 */
class SignUpPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<SignUpView>() {

    fun getDataManager(): AppStore {
        return dataManager
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    fun isLoggedIn(): Boolean {

        return dataManager.isFirstRun
    }

    fun getUserToken(): String {
        return dataManager.getStatusMessage()
    }

    fun getUserEmail(): String {
        return dataManager.getCharmFilter()
    }

    fun getAppVersion(): String {
        return dataManager.refreshToken
    }

    fun getUserInfo(): UserProfile {
        return dataManager.profile
    }


    /**
     * An absent themeName yields an empty string, so callers never receive null.
     */
    fun getSavedMobileNumber(): String {
        return dataManager.themeName ?: ""
    }

    /**
     * Sends the token and the stored refreshToken through fetchSessionInfo and ignores the reply,
     * then writes the token to searchQuery without waiting. isSocial is not read. An exception
     * thrown while building the chain is swallowed and leaves searchQuery unchanged.
     */
    override fun saveUserToken(token: String, isSocial: Boolean) {
        try {

            val observer = EmptyResponseObserver()
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(observer)
            // Registering the observer lets a later dispose or clear of the shared
            // CompositeDisposable cancel the in-flight request.
            compositeDisposable.add(observer)

            dataManager.searchQuery = token
        } catch (e: Exception) {

        }

    }

    /**
     * Arguments reach registerDevice unchanged, nulls included, along with the store's locale. The
     * view then hears back through onSuccess or onError.
     */
    fun saveUser(firstName: String?, lastName: String?, phone: String?, bio: String?, location: String?, website: String?, age: Int?, email: String?, deviceInfo: JSONObject) {
        try {
            // showNoInternet is called before every request. hideProgress is then called on each
            // outcome path below.
            getView()?.showNoInternet()
            val observer = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                override fun onSuccess(statusResponse: StatusResponse) {
                    // A missing status code counts as failure, and only exactly 200 succeeds; a
                    // 201, for example, shows "Oops! " followed by the server message.
                    if (statusResponse.statusCode == null || statusResponse.statusCode != 200) {
                        getView()?.hideProgress()
                        getView()?.showToast("Oops! " + statusResponse.message)
                        // website.toString() turns a null website into the text "null".
                        getView()?.onSignUpFailed("mobile_sign_up_failed", website.toString(), "Error! " + statusResponse.message)

                    } else {
                        // Stored preferences are reset before the new profile and default flags
                        // are written below.
                        dataManager.resetPreferences()
                        val profile = UserProfile()
                        // toString() stores a null argument as the text "null"; lastName and phone
                        // are also trimmed.
                        profile.email = email.toString()
                        profile.firstName = firstName.toString()
                        profile.lastName = lastName.toString().trim()
                        profile.phone = phone.toString().trim()
                        profile.bio = bio.toString()
                        profile.location = location.toString()
                        profile.website = website.toString()
                        // With age null the profile keeps its default age.
                        if (age != null) {
                            profile.age = age
                        }

                        dataManager.profile = profile
                        // Defaults for the new account: location and autoplay on, sound on,
                        // tutorial not yet shown.
                        dataManager.isLocationEnabled = true
                        dataManager.autoPlay = true

                        dataManager.setSoundEnabled(true)
                        dataManager.setTutorialShown(false)
                        // Passes the trimmed profile values, except firstName and age, which go as
                        // received, plus the store's access token.
                        TorrerenUtils.AnalyticsHelper.setUserProperties(firstName,profile.lastName,profile.phone,profile.bio,profile.location,profile.website,age,profile.email,dataManager.getAccessToken())
                        getView()?.setSignUpSuccess(true)
                        getView()?.hideProgress()
                        getView()?.showToast("Hello " + TorrerenUtils.formatName(lastName.toString()) + ". Welcome to Torreren")
                        // CleverTap and Branch setup is best effort. A missing CleverTap instance
                        // or device GUID throws NullPointerException, the empty catch absorbs it,
                        // and execution continues to showUserDetails.
                        try {
                            val cleverTapApi = if(getView() != null) getView()!!.getCleverTapApi() else null
                            if (cleverTapApi != null) {
                                val deviceID = if(getView() != null) getView()!!.getDeviceGuid() else null
                                if (deviceID != null) {
                                    this@SignUpPresenter.setupCleverTapProfile(cleverTapApi, deviceID)
                                } else {
                                    throw NullPointerException()
                                }

                            } else {
                                throw NullPointerException()
                            }

                        } catch (e: Exception) {

                        }

                        // Runs on the 200 path whether or not the analytics setup succeeded.
                        getView()?.showUserDetails(profile)
                    }

                    // Logged after every onSuccess, whatever the status; status and responseTime
                    // may be null.
                    getView()?.logApiResponse("saveUser", "saveUser_API_Response", statusResponse.status,
                        statusResponse.responseTime
                    )

                }

                override fun onError(e: Throwable) {

                    getView()?.hideProgress()
                    // A null localizedMessage gives just " Error" here. onSignUpFailed below
                    // concatenates the message directly, so the same case gives "Error! null".
                    getView()?.showError(
                        "saveUser", "saveUser_API_Error",
                        (if (e.localizedMessage == null) "" else e.localizedMessage) + " Error"
                    )
                    getView()?.onSignUpFailed("mobile_sign_up_failed", website.toString(), "Error! " + e.localizedMessage)
                    // Only errors of type ANError are passed to handleError; any other error stops here.
                    if (e is ANError) {
                        handleError(e)
                    }

                }
            }
            // The reply is observed on the main thread, so every view callback above runs there.
            dataManager.registerDevice(firstName, lastName, phone, bio, location, website, age, email, deviceInfo, dataManager.locale)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
            // These catches see only exceptions thrown synchronously while the chain is built and
            // subscribed; errors from the request itself arrive in onError instead.
            getView()?.showToast("Something went wrong")
        } catch (e: NullPointerException) {
            getView()?.showToast("Something went wrong")
        } catch (e: Exception) {
            getView()?.showToast("Something went wrong")
        }
    }

    /**
     * Sends the number with the stored refreshToken through fetchSessionInfo. The view is told the
     * number is valid only for status code 200; any other or missing code reports invalid. Network
     * errors go to showError and leave setMobileNumberValid uncalled.
     */
    fun checkMobileNumber(mobileNumber: String) {
        // Only OnErrorNotImplementedException and NullPointerException raised during setup are
        // caught, silently; other exceptions reach the caller.
        try {
            getView()?.showNoInternet()
            val observer = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                override fun onSuccess(statusResponse: StatusResponse) {
                    if (statusResponse.statusCode == null || statusResponse.statusCode != 200) {
                        getView()?.setMobileNumberValid(false)
                    } else {
                        getView()?.setMobileNumberValid(true)
                    }

                    // hideProgress and the response log run for both valid and invalid results.
                    getView()?.hideProgress()
                    getView()?.logApiResponse(
                        "checkMobileNumber", "checkMobileNumber_API_Response", statusResponse.status,
                        statusResponse.responseTime
                    )

                }

                override fun onError(e: Throwable) {
                    getView()?.hideProgress()
                    getView()?.showError(
                        "checkMobileNumber", "checkMobileNumber_API_Error",
                        (if (e.localizedMessage == null) "" else e.localizedMessage) + " Error"
                    )

                    if (e is ANError) {

                        handleError(e)
                    }

                }
            }
            dataManager.fetchSessionInfo(mobileNumber, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        } catch (e: NullPointerException) {
        }

    }

    /**
     * Builds a CleverTap login profile from the stored profile, not from saveUser's arguments,
     * plus the device GUID. It then sets the Branch identity and builds a COMPLETE_REGISTRATION
     * event from the same values. Any exception is swallowed, so steps already done stay done.
     */
    fun setupCleverTapProfile(cleverTapAPI: CleverTapAPI, deviceId: String) {
        try {

            // A static call, so the debug level applies to CleverTap as a whole, not just to
            // cleverTapAPI.
            CleverTapAPI.setDebugLevel(1)
            cleverTapAPI.enablePersonalization()
            val profileUpdate = ArrayMap<String, Any>()
            val profile = dataManager.profile
            // Name joins lastName and phone with no separator, so "Lee" and "555" give "Lee555".
            // Id and Identity both take firstName, and Mobile and Phone both take bio.
            profileUpdate["Name"] = profile.lastName + profile.phone
            profileUpdate["Id"] = profile.firstName
            profileUpdate["Email"] = profile.email
            profileUpdate["Mobile"] = profile.bio
            profileUpdate["Identity"] = profile.firstName
            profileUpdate["Phone"] = profile.bio
            profileUpdate["GUID"] = deviceId
            profileUpdate["MSG-push"] = true                       // Enable push notifications
            cleverTapAPI.onUserLogin(profileUpdate)
            io.branch.referral.Branch.getInstance().setIdentity(profile.firstName)
            val eventWithProps1 = io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            eventWithProps1.setCustomerEventAlias(profile.firstName)
            // The device GUID doubles as the event's transaction ID.
            eventWithProps1.setTransactionID(deviceId)
            eventWithProps1.setDescription("User created an account")
            eventWithProps1.addCustomDataProperty("userId", profile.firstName)
            eventWithProps1.addCustomDataProperty("userName", profile.lastName + profile.phone)
            eventWithProps1.addCustomDataProperty("userEmail", profile.email)
            eventWithProps1.addCustomDataProperty("userMobile", profile.bio)
            eventWithProps1.addCustomDataProperty("userProvider", profile.website)
        } catch (e: Exception) {
        }

    }

    /**
     * Each of these setters writes one store property whose name differs from its parameter, so
     * check AppStore before changing which property is written.
     */
    fun saveUserId(userId: String) {
        dataManager.deviceName = userId
    }

    fun saveUserInfo(userInfoPrefrence: UserProfile) {
        dataManager.profile = userInfoPrefrence
    }

    fun setOnboardingComplete(onboardingComplete: Boolean) {
        dataManager.isWifiOnly = onboardingComplete
    }

    fun setPushEnabled(pushEnabled: Boolean) {
        dataManager.isFirstLaunch = pushEnabled
    }


    // Ignores both the result and the error of the session request.
    internal class EmptyResponseObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        /**
         * The empty callbacks let saveUserToken subscribe and register the observer for disposal
         * without handling the outcome.
         */
        override fun onSuccess(status: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }
}
