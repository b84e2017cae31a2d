/*
 * Runs mobile-number sign-in against AppStore. It checks a number, looks up the user and falls
 * back to registration, then stores the profile, updates CleverTap and reports to the view. Each
 * request is an RxJava Single subscribed on schedulerProvider.io() and observed on
 * schedulerProvider.mainThread(), and its observer is added to the shared CompositeDisposable.
 * fetchUserInfo calls registerUser when the lookup finds no records or does not return 200, so one
 * sign-in can issue two requests. Both success paths write dataManager.profile before calling
 * updateCleverTapProfile, which reads it back; the remaining methods are thin getters and setters
 * over AppStore.
 */
package com.torreren.android.auth.mobile.presenter

import android.util.ArrayMap
import com.torreren.android.datamanager.AppStore
import com.torreren.android.data.model.UserProfile
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.auth.mobile.contract.MobileAuthView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.clevertap.android.sdk.CleverTapAPI
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The nullable view is reached only through ?. calls, so every view call is skipped once the view
 * is null.
 */
class MobileAuthPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<MobileAuthView>() {

    /**
     * Stores the token in lastCharm, while getSavedToken reads themeName instead of this property.
     */
    override fun saveToken(charmToken: String) {
        dataManager.lastCharm = charmToken
    }

    override fun saveUserToken(token: String, force: Boolean) {
        // Only OnErrorNotImplementedException thrown while setting up the request is caught here, and it is dropped.
        try {
            // Sends the token along with the stored refreshToken. On success the same token is
            // written to searchQuery; onError does nothing, so a failed save leaves searchQuery
            // unchanged.
            val single = dataManager.saveFbToken(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            val observer = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                override fun onSuccess(t: StatusResponse) {
                    getDataManager().searchQuery = token
                }

                override fun onError(e: Throwable) {
                }
            }
            single.subscribeWith(observer)
            // Adding the observer lets whoever owns the shared CompositeDisposable cancel the
            // request, and once it is disposed no callback runs.
            compositeDisposable.add(observer)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    fun setPushEnabled(enabled: Boolean) {
        // Passes the flag unchanged to setSoundEnabled.
        dataManager.setSoundEnabled(enabled)
    }

    fun checkMobileNumber(mobileNumber: String) {
        try {
            view?.showNoInternet()
            // Sends the number with the stored refreshToken. Every outcome reaches hideProgress,
            // either in onError or in onSuccess.
            val single = dataManager.fetchSessionInfo(mobileNumber, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            val observer = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    // A null localizedMessage logs just " Error", and in the analytics call below
                    // string concatenation turns a null message into "Error! null".
                    view?.logErrorEvent(
                        "checkMobileNumber",
                        "checkMobileNumber_API_Error",
                        (e.localizedMessage ?: "") + " Error"
                    )
                    // Only errors of type ANError reach handleServerError. All errors are still
                    // logged before and after this check.
                    if (e is com.androidnetworking.error.ANError) {
                        handleServerError(e)
                    }
                    // The method argument here is the fixed text "phone", whereas fetchUserInfo
                    // and registerUser pass the phone number.
                    view?.logAnalyticsFailure(
                        "mobile_sign_in_failed",
                        "phone",
                        "Error! " + e.localizedMessage
                    )
                }

                override fun onSuccess(response: StatusResponse) {
                    val mobileStatus: Int? = response.statusCode
                    // Only an exact 200 grants access, so a 404 or a null statusCode both give
                    // onMobileNumberChecked(false). The two branches call hideProgress and the
                    // result callback in opposite orders.
                    if (mobileStatus == 200) {
                        view?.onMobileNumberChecked(true)
                        view?.hideProgress()
                    } else {
                        view?.hideProgress()
                        view?.onMobileNumberChecked(false)
                    }
                    // Runs after either branch, passing status as the message and responseTime as
                    // the status.
                    view?.logApiResponse(
                        "checkMobileNumber",
                        "checkMobileNumber_API_Response",
                        response.status,
                        response.responseTime
                    )
                }
            }
            single.subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    fun logout() {
        // Only clears the stored session and disposes nothing, so requests still in flight can
        // call back afterwards.
        dataManager.clearSession()
    }

    fun setRememberMe(rememberMe: Boolean) {
        // Writes isFirstLaunch, the same property markFirstLaunch writes, so whichever of the two
        // runs last decides the value.
        dataManager.isFirstLaunch = rememberMe
    }

    fun getSavedToken(): String {
        // A null themeName is returned as an empty string.
        return dataManager.themeName ?: ""
    }

    fun getDataManager(): AppStore {
        return this.dataManager
    }

    fun getDeviceKey(): String {
        // Returns the same refreshToken that saveUserToken and checkMobileNumber send with their
        // requests.
        return dataManager.refreshToken
    }

    fun getCurrentUser(): UserProfile {
        // Returns whichever profile was stored last, for example the one built by fetchUserInfo or
        // registerUser.
        return dataManager.profile
    }

    /**
     * Only userId, email, phone and name are sent to the lookup. accessToken, refreshToken,
     * firstName and deviceInfo are just forwarded to registerUser, and age is also written into
     * the found profile.
     */
    fun fetchUserInfo(
        userId: String?,
        accessToken: String?,
        refreshToken: String?,
        email: String?,
        firstName: String?,
        phone: String?,
        age: Int?,
        name: String?,
        deviceInfo: JSONObject
    ) {
        try {
            view?.showNoInternet()
            val single = dataManager.fetchUserHistory(
                userId,
                email,
                phone,
                name
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            val observer = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    view?.logErrorEvent(
                        "getUserInfo",
                        "getUserInfo_API_Error",
                        (e.localizedMessage ?: "") + " Error"
                    )
                    if (e is com.androidnetworking.error.ANError) {
                        handleServerError(e)
                    }
                    // A null phone argument is logged as the text "null".
                    view?.logAnalyticsFailure(
                        "mobile_sign_in_failed",
                        phone.toString(),
                        "Error! " + e.localizedMessage
                    )
                }

                override fun onSuccess(response: ApiResponse) {
                    val stat: Int? = response.statusCode
                    // A 200 with records takes the returning-user path. A 200 with null or empty
                    // data, or any other status including null, goes to registerUser with the same
                    // arguments.
                    if (stat == 200) {
                        val userInfo = response.data
                        if (userInfo.isNullOrEmpty()) {
                            registerUser(
                                userId,
                                accessToken,
                                refreshToken,
                                email,
                                firstName,
                                phone,
                                age,
                                name,
                                deviceInfo
                            )
                        } else {
                            // Only the first record is used, and any others are ignored.
                            val userData = userInfo[0]
                            val user = UserProfile()

                            // Both checks must match, and a null group or role counts as no match.
                            // This only ever sets isOfflineMode to true and never clears it.
                            if (userData.userGroup?.contains("registered") == true
                                && userData.userRole?.contains("editor") == true
                            ) {
                                AppConfig.isOfflineMode = true
                            }

                            // toString() on a null field stores the text "null", so a null email
                            // becomes "null". firstName holds the record's userId, which
                            // updateCleverTapProfile reads back as Id and Identity.
                            user.email = userData.email.toString()
                            user.firstName = userData.userId.toString()
                            // The phone is copied whether or not the record has a first name.
                            if (userData.firstName.isNullOrEmpty()) {
                                // With no firstName, lastName falls back to the record's name, so
                                // the greeting below always has a value to format.
                                user.lastName = userData.name.toString()
                                user.phone = userData.mobile.toString()
                            } else {
                                user.lastName = userData.firstName.toString()
                                user.phone = userData.mobile.toString()
                            }

                            user.bio =
                                userData.aboutMe.toString()
                            // An empty or null profilePic leaves location at the UserProfile
                            // default.
                            if (!userData.profilePic.isNullOrEmpty()) {
                                user.location = userData.profilePic!!
                            }
                            user.website = userData.provider.toString()
                            user.birthday = userData.status.toString()
                            user.separator = userData.summary.toString()
                            user.gender = userData.gender.toString()
                            // A null age leaves the profile's default age in place.
                            user.age = age ?: user.age
                            // Must come before updateCleverTapProfile below, which reads the
                            // stored profile rather than this local user.
                            dataManager.profile = user
                            // Each flag is true only when its field equals 1, so 0, 2 or null all
                            // give false.
                            dataManager.isLocationEnabled = userData.isVisible == 1
                            dataManager.autoPlay = userData.isTutorial == 1
                            dataManager.setTutorialShown(userData.isOnboarded == 1)
                            TorrerenUtils.AnalyticsHelper.setUserProperties(
                                userId,
                                user.firstName,
                                user.lastName,
                                user.phone,
                                user.location,
                                user.website,
                                user.age,
                                user.email,
                                dataManager.getAccessToken()
                            )
                            // A null getProvider() is passed on as an empty string.
                            view?.saveUserSession(
                                userData.isMobile == 1,
                                userData.isBlocked == 1,
                                userData.isOnboarded == 1,
                                userData.provider ?: "",
                                userData.email.toString(),
                                userData.aboutMe.toString(),
                                userData.userId.toString()
                            )
                            view?.hideProgress()
                            view?.showToast("Welcome back ${TorrerenUtils.formatName(user.lastName)}" + "!")
                            try {
                                // A null view or a null CleverTap instance throws here. The
                                // exception is caught just below, so only the CleverTap update is
                                // skipped and onUserInfoLoaded still runs.
                                val cleverTapDefaultInstance: CleverTapAPI = view?.getCleverTapApi()
                                    ?: throw KotlinNullPointerException()
                                val guid: String = view?.getDeviceGuid()
                                    ?: throw KotlinNullPointerException()
                                updateCleverTapProfile(
                                    cleverTapDefaultInstance,
                                    guid
                                )
                            } catch (ne: KotlinNullPointerException) {
                            }
                            view?.onUserInfoLoaded(user)
                        }
                    } else {
                        // hideProgress is not called on this path, because registerUser's own
                        // callbacks call it.
                        registerUser(
                            userId,
                            accessToken,
                            refreshToken,
                            email,
                            firstName,
                            phone,
                            age,
                            name,
                            deviceInfo
                        )
                    }
                    // Logged for every successful lookup response, including ones that went on to
                    // start registration.
                    view?.logApiResponse(
                        "getUserInfo",
                        "getUserInfo_API_Response",
                        response.status,
                        response.responseTime,
                    )
                }
            }
            single.subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {

        } catch (e: KotlinNullPointerException) {

        }
    }

    /**
     * Sends every argument plus the stored locale to registerDevice. On a 200 the profile is built
     * from the arguments alone, never from the response.
     */
    fun registerUser(
        userId: String?,
        accessToken: String?,
        refreshToken: String?,
        email: String?,
        firstName: String?,
        phone: String?,
        age: Int?,
        name: String?,
        deviceInfo: JSONObject
    ) {
        try {
            view?.showNoInternet()
            val single = dataManager.registerDevice(
                userId,
                accessToken,
                refreshToken,
                email,
                firstName,
                phone,
                age,
                name,
                deviceInfo,
                dataManager.locale
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            val observer = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    view?.logErrorEvent(
                        "saveUser",
                        "saveUser_API_Error",
                        (e.localizedMessage ?: "") + " Error"
                    )
                    if (e is com.androidnetworking.error.ANError) {
                        handleServerError(e)
                    }
                    view?.logAnalyticsFailure(
                        "mobile_sign_up_failed",
                        phone.toString(),
                        "Error! " + e.localizedMessage
                    )
                }

                override fun onSuccess(response: StatusResponse) {
                    val extra: Int? = response.statusCode
                    if (extra == 200) {
                        val user = UserProfile()

                        // Arguments go into crossed fields: name into email, userId into
                        // firstName, accessToken into lastName, refreshToken into phone, email
                        // into bio, firstName into location and phone into website. Null arguments
                        // become the text "null".
                        user.email = name.toString()
                        user.firstName = userId.toString()
                        user.lastName = accessToken.toString()
                        user.phone = refreshToken.toString()
                        user.bio = email.toString()
                        user.location = firstName.toString()
                        user.website = phone.toString()
                        // A null age leaves the profile's default age in place.
                        user.age = age ?: user.age

                        dataManager.profile = user
                        // New registrations always start with location and autoPlay on and the
                        // tutorial not shown, whereas fetchUserInfo takes these values from the
                        // server record.
                        dataManager.isLocationEnabled = true
                        dataManager.autoPlay = true
                        dataManager.setTutorialShown(false)
                        // Passes the raw age argument, which can be null, where fetchUserInfo
                        // passes user.age.
                        TorrerenUtils.AnalyticsHelper.setUserProperties(
                            userId,
                            user.firstName,
                            user.lastName,
                            user.phone,
                            user.location,
                            user.website,
                            age,
                            user.email,
                            dataManager.getAccessToken()
                        )
                        // The three flags are always false. The four strings fill loginMethod,
                        // userName, bio and userId by position.
                        view?.saveUserSession(
                            false,
                            false,
                            false,
                            phone.toString(),
                            name.toString(),
                            email.toString(),
                            userId.toString()
                        )
                        view?.hideProgress()
                        // Greets with the formatted accessToken argument, the same value stored as
                        // lastName.
                        view?.showToast("Welcome back ${TorrerenUtils.formatName(accessToken.toString())}" + "!")
                        try {
                            // Same rule as in fetchUserInfo: a null view or null CleverTap
                            // instance only skips the update, and onUserSaved still runs.
                            val cleverTapDefaultInstance: CleverTapAPI = view?.getCleverTapApi()
                                ?: throw KotlinNullPointerException()
                            val guid: String = view?.getDeviceGuid()
                                ?: throw KotlinNullPointerException()
                            updateCleverTapProfile(
                                cleverTapDefaultInstance,
                                guid
                            )
                        } catch (ne: KotlinNullPointerException) {
                        }
                        view?.onUserSaved(user)
                    } else {
                        view?.hideProgress()
                        // A null message shows as "Oops! null".
                        view?.showToast("Oops! " + response.message)
                        view?.logAnalyticsFailure(
                            "mobile_sign_up_failed",
                            phone.toString(),
                            "Error! " + response.message
                        )
                    }
                    view?.logApiResponse(
                        "saveUser",
                        "saveUser_API_Response",
                        response.status,
                        response.responseTime
                    )

                }
            }
            single.subscribeWith(observer)
            compositeDisposable.add(observer)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {

        } catch (e: KotlinNullPointerException) {

        }
    }

    fun saveUserId(userId: String) {
        // Stores userId in the store's deviceName property.
        dataManager.deviceName = userId
    }

    /**
     * Reads dataManager.profile, so callers must store the profile first. Any exception is
     * swallowed, so a failed update goes unreported.
     */
    fun updateCleverTapProfile(cleverTapAPI: CleverTapAPI, deviceId: String) {
        try {
            // Sets the global CleverTap debug level on every call.
            CleverTapAPI.setDebugLevel(1);
            cleverTapAPI.enablePersonalization()
            val profileUpdate = ArrayMap<String, Any>()
            val user = dataManager.profile
            // firstName and lastName are joined with no separator, so "42" and "Asha" give the
            // Name "42Asha".
            profileUpdate["Name"] = user.firstName + user.lastName
            profileUpdate["Id"] = user.firstName
            profileUpdate["Email"] = user.email
            profileUpdate["Mobile"] = user.phone
            profileUpdate["Identity"] = user.firstName
            profileUpdate["Phone"] = user.phone
            profileUpdate["GUID"] = deviceId
            profileUpdate["MSG-push"] = true
            cleverTapAPI.onUserLogin(profileUpdate)
            // Pushed only if onUserLogin did not throw.
            cleverTapAPI.pushEvent("app_clevertap_profile_created")
        } catch (exception: java.lang.Exception) {

        }
    }

    fun setLoggedIn(isLoggedIn: Boolean) {
        dataManager.isLoggedIn = isLoggedIn
    }

    fun markFirstLaunch(isFirstLaunch: Boolean) {
        // Writes the same isFirstLaunch property as setRememberMe.
        dataManager.isFirstLaunch = isFirstLaunch
    }
}
