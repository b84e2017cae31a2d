/*
 * Drives sign-in for a login screen. signIn looks the user up on the IO scheduler; on a 200 status
 * with at least one record it maps that record into a UserProfile, stores it and notifies the
 * view, and any other status or empty data falls through to signUp with the same arguments. signUp
 * registers the device and stores a profile built from the caller's own arguments instead of the
 * server's data. Each request is added to the shared CompositeDisposable and observed on the
 * main-thread scheduler, so view callbacks run there. Both success paths store flags in AppStore,
 * push analytics properties and then attempt a CleverTap login through updateCleverTapProfile,
 * whose failures are swallowed.
 */
package com.torreren.android.ui.authentication.login.presenter

import android.util.ArrayMap
import com.torreren.android.datamanager.AppStore
import com.torreren.android.data.model.UserProfile
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.di.verifyotp.LoginView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.clevertap.android.sdk.SyncListener
import com.clevertap.android.sdk.CleverTapAPI
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable

/**
 * Every view call uses ?., so while no view is attached those calls are skipped rather than
 * throwing.
 */
class LoginPresenter(
    val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<LoginView>() {

    /**
     * Falls back to an empty string when the store holds null for themeName.
     */
    val token: String
        get() = this.dataManager.themeName ?: ""
    override fun saveToken(token: String) {
        this.dataManager.lastCharm = token
    }


    val userId: String
        get() = this.dataManager.refreshToken


    /**
     * Any exception thrown while the store reads its profile becomes null, so callers must handle
     * both a missing profile and a failing read.
     */
    val currentUser: UserProfile?
        
        get() = try {
            this.dataManager.profile
        } catch (e: Exception) {
            null
        }


    // The token validation result is not used.
    class EmptyUserObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {



        }

        override fun onError(e: Throwable) {


        }

    }

    // CleverTap profile callbacks are not used.
    class EmptyCleverTapListener : SyncListener {
        override fun profileDataUpdated(jsonObject: JSONObject?) {

        }

        override fun profileDidInitialize(s: String?) {

        }

    }


    /**
     * Sends the token together with the stored refreshToken on the IO scheduler and ignores the
     * outcome; searchQuery is written right away, before the request finishes, so it holds the
     * token even if the request fails.
     */
    override fun saveUserToken(token: String, firstLaunch: Boolean) {
        compositeDisposable.add(
            dataManager.saveFbToken(
                token,
                dataManager.refreshToken
            ).subscribeOn(
                schedulerProvider.io()
            ).observeOn(schedulerProvider.mainThread()).subscribeWith(EmptyUserObserver())
        )
        this.dataManager.searchQuery = token
    }

    /**
     * Only firstName, bio, website and email are sent to the lookup; the remaining arguments are
     * carried so signUp can receive the full set if the lookup does not yield a user.
     */
    fun signIn(
        firstName: String?,
        lastName: String?,
        phone: String?,
        bio: String?,
        location: String?,
        website: String?,
        age: Int?,
        email: String?,
        deviceInfo: JSONObject
    ) {

        // Only exceptions thrown while building or subscribing the request land here, and they are
        // dropped with no view update.
        try {
            view?.showNoInternet()

            compositeDisposable.add(
                dataManager.fetchUserHistory(
                    firstName,
                    bio,
                    website,
                    email
                ).subscribeOn(
                    schedulerProvider.io()
                ).observeOn(schedulerProvider.mainThread()).subscribeWith(object :
                    io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                    override fun onSuccess(response: ApiResponse) {
                        val statusCode = response.statusCode
                        // A null status or any code other than 200, such as 404, sends the same
                        // arguments to signUp; only a 200 goes on to read the returned data.
                        if (statusCode == null || statusCode != 200) {
                            signUp(
                                firstName,
                                lastName,
                                phone,
                                bio,
                                location,
                                website,
                                age,
                                email,
                                deviceInfo
                            )
                        } else {
                            val loggedUser = response.data
                            // A null or empty data list on a 200 also falls back to signUp; when
                            // several records come back only the first is used.
                            if (loggedUser != null && loggedUser.isNotEmpty()) {
                                val newUser =
                                    loggedUser[0]
                                val domainList =
                                    newUser.userGroup
                                val userRolesList =
                                    newUser.userRole
                                // Offline mode is switched on only when userGroup is exactly
                                // "registered" and userRole is exactly "editor"; this path never
                                // switches it off.
                                if (domainList.equals("registered") && userRolesList.equals("editor")) {
                                    AppConfig.isOfflineMode =  true
                                }
                                val modalUser = UserProfile()
                                // Fields are copied by position, not by matching name: userId goes
                                // into firstName, mobile into bio, provider into website, aboutMe
                                // into birthday and profileUrl into separator; toString turns a
                                // null source into the text "null".
                                modalUser.email = newUser.email.toString()
                                modalUser.firstName = newUser.userId.toString()
                                // With no firstName on the record, name fills lastName and phone
                                // stays unset; otherwise firstName fills lastName and the record's
                                // lastName fills phone.
                                if (newUser.firstName.isNullOrEmpty()) {
                                    modalUser.lastName = newUser.name.toString()
                                } else {
                                    modalUser.lastName = newUser.firstName.toString()
                                    modalUser.phone = newUser.lastName.toString()
                                }
                                modalUser.bio = newUser.mobile.toString()
                                // location is set only for a non-empty profilePic, so a missing
                                // picture leaves the profile's default location.
                                if (!newUser.profilePic.isNullOrEmpty()) modalUser.location =
                                    newUser.profilePic ?: ""
                                modalUser.website = newUser.provider.toString()
                                modalUser.birthday = newUser.aboutMe.toString()
                                modalUser.gender = newUser.gender.toString()
                                modalUser.separator = newUser.profileUrl.toString()

                                //Set user details in App
                                dataManager.profile = modalUser
                                // Each of the three flags is true only when the server integer is
                                // exactly 1; 0, 2 or null all give false.
                                dataManager.isLocationEnabled =
                                    newUser.isVisible == 1
                                dataManager.autoPlay =
                                    newUser.isTutorial == 1
                                dataManager.setTutorialShown(
                                    newUser.isOnboarded == 1)

                                // The caller's firstName goes first and the mapped profile
                                // supplies the rest; age is not assigned on modalUser in this
                                // path, so its default is sent.
                                TorrerenUtils.AnalyticsHelper.setUserProperties(
                                    firstName,
                                    modalUser.lastName,
                                    modalUser.phone,
                                    modalUser.bio,
                                    modalUser.location,
                                    modalUser.website,
                                    modalUser.age,
                                    modalUser.email,
                                    dataManager.getAccessToken()
                                )

                                // Order matters here: isVerified arrives as isSessionSaved,
                                // isBlocked as isTaskSaved and isOnboarded as isUserVerified on
                                // the view side.
                                view?.onSessionSaved(
                                    newUser.isVerified == 1,
                                    newUser.isBlocked == 1,
                                    newUser.isOnboarded == 1,
                                    newUser.provider ?: "",
                                    newUser.email.toString(),
                                    newUser.mobile.toString(),
                                    newUser.userId.toString()
                                )

                                // The view learns of the loaded user before the CleverTap step, so
                                // a CleverTap failure cannot keep the login from finishing on
                                // screen.
                                view?.hideProgress()
                                view?.showToast("Welcome back " + TorrerenUtils.formatName(modalUser.lastName) + "!")
                                view?.onUserLoaded(modalUser)
                                // A null CleverTap instance or a null GUID throws at !! and is
                                // swallowed, which skips only the CleverTap update.
                                try {
                                    val cleverTapApi =
                                        view?.getCleverTapApi()!!
                                    updateCleverTapProfile(
                                        cleverTapApi,
                                        view?.getGuid()!!
                                    )
                                } catch (e: Exception) {

                                }

                            } else {
                                signUp(
                                    firstName,
                                    lastName,
                                    phone,
                                    bio,
                                    location,
                                    website,
                                    age,
                                    email,
                                    deviceInfo
                                )
                            }
                        }

                        // Runs after either branch, including when signUp has just been started,
                        // and logs the status text and response time.
                        view?.logResponse("getUserInfo","getUserInfo_API_Response", response.status,
                            response.responseTime
                        )


                    }

                    // Errors never fall back to signUp. Only throwables of type ANError reach
                    // handleError; all others are just logged.
                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.logError("getUserInfo", "getUserInfo_API_Error", (throwable.localizedMessage ?: "") + " Error")

                        if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                        // website's text, "null" when it is absent, is passed as the screen name
                        // of the failure event.
                        view?.logFailure("mobile_sign_in_failed",website.toString(),"Error! " + throwable.localizedMessage)

                    }

                })

            )
        } catch (e: Exception) {

        }

    }

    fun setLoggedIn(isLoggedIn: Boolean) {
        this.dataManager.isLoggedIn = isLoggedIn
    }

    fun setFirstLaunch(tutorialShown: Boolean) {
        this.dataManager.isFirstLaunch = tutorialShown
    }

    /**
     * Registers with every argument plus the stored locale; on success the stored profile is built
     * from these arguments, and from the response only statusCode, message, status and
     * responseTime are read.
     */
    fun signUp(
        firstName: String?,
        lastName: String?,
        phone: String?,
        bio: String?,
        location: String?,
        website: String?,
        age: Int?,
        email: String?,
        deviceInfo: JSONObject
    ) {

        try {
            view?.showNoInternet()

            compositeDisposable.add(
                dataManager.registerDevice(
                    firstName, lastName, phone, bio,
                    location, website, age, email, deviceInfo, dataManager.locale
                ).subscribeOn(
                    schedulerProvider.io()
                ).observeOn(schedulerProvider.mainThread()).subscribeWith(object :
                    io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(response: StatusResponse) {
                        val statusCode = response.statusCode
                        // Only a non-null 200 counts as success; any other code shows the server's
                        // message and records a sign-up failure.
                        if (statusCode != null && statusCode == 200) {
                            val user = UserProfile()
                            // Null arguments become the text "null" through toString; age and
                            // deviceInfo are not copied into the profile.
                            user.email = email.toString()
                            user.firstName = firstName.toString()
                            user.lastName = lastName.toString()
                            user.phone = phone.toString()
                            user.bio = bio.toString()
                            user.location = location.toString()
                            user.website = website.toString()

                            dataManager.profile = user

                            // New users start with location and autoPlay on and the tutorial
                            // marked as not shown.
                            dataManager.isLocationEnabled = true
                            dataManager.autoPlay = true
                            dataManager.setTutorialShown(false)

                            TorrerenUtils.AnalyticsHelper.setUserProperties(
                                firstName,
                                user.lastName,
                                user.phone,
                                user.bio,
                                user.location,
                                user.website,
                                user.age,
                                user.email,
                                dataManager.getAccessToken()
                            )

                            // All three flags are false for a new registration; the provider,
                            // phone and id slots receive website, bio and firstName.
                            view?.onSessionSaved(
                                isSessionSaved = false,
                                isTaskSaved = false,
                                isUserVerified = false,
                                user_provider = website.toString(),
                                user_email = email.toString(),
                                user_phone = bio.toString(),
                                user_Id = firstName.toString()
                            )


                            view?.hideProgress()
                            view?.showToast("Hello " + TorrerenUtils.formatName(lastName.toString()) + ". Welcome to Glimmerly")
                            try {
                                val cleverTapApi =
                                    view?.getCleverTapApi()!!
                                // Unlike signIn, the GUID is passed without !!, so a null GUID
                                // still reaches CleverTap and only a null CleverTap instance skips
                                // the update.
                                updateCleverTapProfile(cleverTapApi, view?.getGuid())
                            } catch (e: Exception) {

                            }

                            // Called after the CleverTap attempt, which is wrapped so that it
                            // cannot block this call.
                            view?.onUserRegistered(user)
                        } else {

                            view?.hideProgress()
                            view?.showToast("Oops! " + response.message)
                            view?.logFailure("mobile_sign_up_failed",website.toString(),"Error! " + response.message)


                        }

                        // Logged after both the success and the failure branch.
                        view?.logResponse("saveUser","saveUser_API_Response", response.status,
                            response.responseTime
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.logError("saveUser", "saveUser_API_Error", (throwable.localizedMessage ?: "") + " Error")

                        // As in signIn, only ANError reaches handleError, and a failed request
                        // neither retries nor falls back to another call.
                        if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                        view?.logFailure("mobile_sign_up_failed",website.toString(),"Error! " + throwable.localizedMessage)

                    }

                })

            )
        } catch (ex: NullPointerException) {
            // Only errors raised while building or subscribing the request land here. NullPointerException and
            // every other exception get the same toast.
            view?.showToast("Something went wrong")
        } catch (ex2: Exception) {
            view?.showToast("Something went wrong")
        }

    }

    /**
     * A null guid is stored as the text "null" because toString is applied before saving.
     */
    fun saveGuid(guid: String?) {
        this.dataManager.deviceName = guid.toString()
    }


    /**
     * Reads the stored profile, so it must run after dataManager.profile is set, as both sign-in
     * paths do; any exception, including a failing profile read, is dropped.
     */
    fun updateCleverTapProfile(cleverTapAPI: CleverTapAPI, guid: String?) {

        try {
            CleverTapAPI.setDebugLevel(1)
            cleverTapAPI.enablePersonalization()
            cleverTapAPI.setSyncListener(EmptyCleverTapListener())
            val profile =
                ArrayMap<String, Any?>()
            val userProfile = dataManager.profile
            // Name joins lastName and phone with nothing between them, so "A" and "B" give "AB";
            // Id and Identity both take firstName, and Mobile and Phone both take bio.
            profile["Name"] = userProfile.lastName + userProfile.phone
            profile["Id"] = userProfile.firstName
            profile["Email"] = userProfile.email
            profile["Mobile"] = userProfile.bio
            profile["Identity"] = userProfile.firstName
            profile["Phone"] = userProfile.bio
            profile["GUID"] = guid
            // Opts the profile into CleverTap push messages.
            profile["MSG-push"] = true
            // Sent only after the whole map is filled, so an exception while building it skips the
            // login call entirely.
            cleverTapAPI.onUserLogin(profile)
        } catch (ignored: Exception) {
        }
    }


}
