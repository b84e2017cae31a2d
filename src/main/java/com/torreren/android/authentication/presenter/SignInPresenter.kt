/*
 * Signs a user in by sending the given fields to fetchUserHistory and, when no usable record comes
 * back, calling signUp, which sends the caller's own fields through registerDevice; both requests
 * are RxJava Singles run on the io scheduler and observed on the main thread. A successful path
 * builds a UserProfile and stores it and several flags in the AppStore. It then sends analytics
 * user properties, updates the attached SignInView and pushes the stored profile to CleverTap.
 * Every subscription is added to the shared CompositeDisposable, so disposing it drops callbacks
 * still in flight. The remaining methods read or write single AppStore values for tokens and
 * identity.
 */
package com.torreren.android.authentication.presenter

import android.util.ArrayMap
import com.torreren.android.datamanager.AppStore
import com.torreren.android.data.model.UserProfile
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.authentication.di.SignInView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.clevertap.android.sdk.CleverTapAPI
import com.androidnetworking.error.ANError
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

class SignInPresenter(
    private  val dataManager: AppStore, private val compositeDisposable:CompositeDisposable, private val schedulerProvider: SchedulerProvider
):BasePresenter<SignInView>(){
    /**
     * Only firstName, bio, website and email go to fetchUserHistory; all nine arguments are kept
     * so the same values can be handed unchanged to signUp when the lookup yields no record, and
     * deviceInfo is used only on that fallback path.
     */
    fun fetchUserInfo(
        firstName: String?,
        lastName: String?,
        phone: String?,
        bio: String?,
        location: String?,
        website: String?,
        age: Int?,
        email: String?,
        deviceInfo: JSONObject
    ){
        // The catches after this try only see exceptions thrown while the chain is built and
        // subscribed; anything thrown inside onSuccess or onError happens later on the main thread
        // and is not caught here.
        try {
            // Called unconditionally before the request; the success path with a record and
            // onError both call hideProgress afterwards, while the fallback leaves that to signUp.
            view?.showNoInternet()
            compositeDisposable.add(dataManager.fetchUserHistory(firstName, bio, website, email)
                .subscribeOn(schedulerProvider.io())
                 .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                    override fun onSuccess(response: ApiResponse) {

                        // A null or non-200 statusCode and a null or empty data list are treated
                        // alike: both fall through to signUp with the original arguments.
                        if (response.statusCode!=null&&response.statusCode==200) {
                            if (response.data!=null && response.data!!.isNotEmpty() ) {
                                // Only the first record is read; any further entries in data are
                                // ignored.
                                val userModel = response.data!![0]
                                // Comparing with true makes a null userGroup or userRole count as
                                // no match; this method only ever sets the flag to true and never
                                // sets it back to false.
                                if (userModel.userGroup?.contains("registered") == true&&userModel.userRole?.contains("editor") == true)
                                {
                                    AppConfig.isOfflineMode = true
                                }
                                val userProfile =
                                    UserProfile()
                                // toString() on a null Kotlin value yields the text "null", so
                                // absent fields in userModel end up stored as that four-letter
                                // string rather than as empty.
                                userProfile.email = userModel.email.toString()
                                userProfile.firstName = userModel.userId.toString()
                                // When firstName is null or empty, lastName falls back to name and
                                // phone is left at whatever UserProfile() starts with.
                                if (userModel.firstName.isNullOrEmpty()) {
                                    userProfile.lastName =
                                        userModel.name.toString()
                                } else {
                                    userProfile.lastName = userModel.firstName.toString()
                                    userProfile.phone = userModel.lastName.toString()
                                }
                                userProfile.bio = userModel.mobile.toString()
                                // location is only overwritten for a non-empty profilePic, so a
                                // null or empty one keeps the UserProfile default.
                                if (!userModel.profilePic.isNullOrEmpty()) {
                                    userProfile.location = userModel.profilePic!!
                                }
                                userProfile.website = userModel.provider.toString()
                                userProfile.birthday = userModel.aboutMe.toString()
                                userProfile.separator = userModel.profileUrl.toString()
                                userProfile.gender = userModel.gender.toString()
                                // age must be non-null: age!! throws a NullPointerException inside
                                // onSuccess otherwise, after the profile fields above are set but
                                // before anything is stored.
                                userProfile.age = age!!
                                // profile must be stored before pushProfileToCleverTap runs
                                // further down, since that method reads dataManager.profile rather
                                // than the local userProfile.
                                dataManager.profile = userProfile
                                // Only an exact 1 counts as true for these flags; 0, any other
                                // number or null all store false, so for example isVisible = 2
                                // gives isLocationEnabled = false.
                                dataManager.isLocationEnabled = userModel.isVisible==1
                                dataManager.autoPlay = userModel.isTutorial==1
                                dataManager.setTutorialShown(userModel.isOnboarded==1)
                                // The first argument is userModel.userId rather than a userProfile
                                // field, and the access token is read from the store at this
                                // moment.
                                TorrerenUtils.AnalyticsHelper.setUserProperties(
                                    userModel.userId.toString(),
                                    userProfile.lastName,
                                    userProfile.phone,
                                    userProfile.bio,
                                    userProfile.location,
                                    userProfile.website,
                                    userProfile.age,
                                    userProfile.email,
                                    dataManager.getAccessToken()

                                )
                                // The three booleans follow the same exact-1 rule as the stored
                                // flags above, and provider is passed as the mode.
                                view?.showUserFlags(
                                    userModel.isVerified== 1,
                                    userModel.isBlocked== 1,
                                    userModel.isOnboarded == 1,
                                    userModel.provider.toString(),
                                    userModel.email.toString(),
                                    userModel.mobile.toString(),
                                    userModel.userId.toString()
                                )

                                view?.hideProgress()
                                // formatName receives lastName, which after the branch above holds
                                // either firstName or name from the record.
                                view?.showToast("Welcome back " + TorrerenUtils.formatName(userProfile.lastName) + "!")
                                // A missing CleverTap instance or device id only skips the profile push
                                try {
                                    val cleverTapDefaultInstance = view?.getCleverTapInstance()

                                    pushProfileToCleverTap(
                                        cleverTapDefaultInstance?:throw NullPointerException(),
                                        view?.getDeviceId()?:throw NullPointerException()
                                    )
                                } catch (e: Exception) {
                                }
                                // showUserInfo comes last, after the CleverTap attempt, whether
                                // that push ran or was skipped.
                                view?.showUserInfo(userProfile)
                            }
                            else{
                                // Empty or missing data: signUp reuses every original argument, so
                                // registration sends the same values the lookup had.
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
                        else{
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

                        // logResponse runs after either branch, including the ones that started
                        // signUp, so this entry is written before the signUp request has a result.
                        view?.logResponse("getUserInfo","getUserInfo_API_Response",response.status,response.responseTime)
                    }

                    // onError does not fall back to signUp; a failed lookup ends the sign-in
                    // attempt here.
                    override  fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.logError("getUserInfo","getUserInfo_API_Error",(throwable.localizedMessage?:"")+" Error")
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                        // website is passed as the mode argument, so a null website is logged as
                        // the string "null".
                        view?.logSignInFailed("mobile_sign_in_failed",website.toString(),"Error! "+throwable.localizedMessage)

                    }
                })
            )
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Sends all given fields plus deviceInfo and the store's locale to registerDevice. On status
     * 200 the profile is built from these arguments rather than from the response, so
     * StatusResponse only decides success or failure.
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
    ){
        try {
            view?.showNoInternet()
            compositeDisposable.add(dataManager.registerDevice(
                    firstName, lastName, phone, bio, location, website, age, email, deviceInfo, dataManager.locale)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(response: StatusResponse) {

                        // A null or non-200 statusCode shows response.message as a toast and logs
                        // a failure instead of saving anything.
                        if (response.statusCode!=null&&response.statusCode==200)
                        {
                            val userProfile = UserProfile()
                            // Each nullable argument becomes text through toString(), so a null
                            // email is stored as "null"; age is the only field that must be
                            // non-null, as age!! below throws otherwise.
                            userProfile.email = email.toString()
                            userProfile.firstName = firstName.toString()
                            userProfile.lastName = lastName.toString()
                            userProfile.phone = phone.toString()
                            userProfile.bio = bio.toString()
                            userProfile.location = location.toString()
                            userProfile.website = website.toString()
                            userProfile.age = age!!
                            dataManager.profile = userProfile
                            // A new profile starts with location and autoPlay enabled and the
                            // tutorial marked as not shown, where fetchUserInfo copies these from
                            // the server record.
                            dataManager.isLocationEnabled = true
                            dataManager.autoPlay = true
                            dataManager.setTutorialShown(false)
                            TorrerenUtils.AnalyticsHelper.setUserProperties(
                                firstName,
                                userProfile.lastName,
                                userProfile.phone,
                                userProfile.bio,
                                userProfile.location,
                                userProfile.website,
                                age,
                                userProfile.email,
                                dataManager.getAccessToken()
                            )
                            // All three flags are false for a new profile; website, email, bio and
                            // firstName are passed positionally as mode, email, phone and uuid.
                            view?.showUserFlags(false, false, false, website.toString(), email.toString(), bio.toString(), firstName.toString())

                            view?.hideProgress()
                            view?.showToast("Welcome back " + TorrerenUtils.formatName(lastName.toString()) + "!")
                            // A missing CleverTap instance or device id only skips the profile push
                            try {
                                val cleverTapDefaultInstance = view?.getCleverTapInstance()

                                pushProfileToCleverTap(
                                    cleverTapDefaultInstance?:throw NullPointerException(),
                                    view?.getDeviceId()?:throw NullPointerException()
                                )
                            } catch (e: Exception) {
                            }
                            // The view is told through onNewUserSaved rather than showUserInfo,
                            // the call fetchUserInfo makes for an existing record.
                            view?.onNewUserSaved(userProfile)
                        }
                        else{
                            view?.hideProgress()
                            view?.showToast("Oops! "+response.message)
                            // Logged under the same mobile_sign_up_failed event used when onError is
                            // called.
                            view?.logSignInFailed("mobile_sign_up_failed",website.toString(),"Error! "+response.message)
                        }

                        // Logged for both status branches, after either the profile save or the
                        // failure toast.
                        view?.logResponse("saveUser","saveUser_API_Response",response.status,response.responseTime)
                    }

                    // As in fetchUserInfo, only ANError reaches handleError, and every error is
                    // logged twice: once by logError and once as mobile_sign_up_failed.
                    override  fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.logError("saveUser","saveUser_API_Error",(throwable.localizedMessage?:"")+" Error")
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                        view?.logSignInFailed("mobile_sign_up_failed",website.toString(),"Error! "+throwable.localizedMessage)

                    }
                })

            )
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Returns refreshToken from the store unchanged.
     */
    fun getUserId():String{
      return dataManager.refreshToken
    }

    /**
     * Writes the given value into deviceName; nothing in this presenter reads it back.
     */
    fun setUserIdentity(userId:String){
        dataManager.deviceName=userId
    }


    /**
     * Uploads the token via saveFbToken with an id taken from the store: refreshToken unless it is
     * the empty string, in which case themeName is used, and a null themeName becomes the text
     * "null" through toString().
     */
    override  fun saveUserToken(token: String, isDefault: Boolean) {
    // Only OnErrorNotImplementedException from building the chain is caught here; request failures
    // go to onError, which discards them.
    try {
        var userId = dataManager.refreshToken
        // Only an exact empty string triggers the fallback; a blank value such as " " is sent as
        // it is.
        if (userId == "") {
           userId = dataManager.themeName.toString()
        }
        compositeDisposable.add(dataManager.saveFbToken(token, userId, isDefault)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                override fun onSuccess(t: StatusResponse) {
                    // The token is stored only once a response arrives; onError saves nothing.
                    dataManager.searchQuery = token
                }
                override  fun onError(e: Throwable) {
                }
            })
        )
    } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
    }
}

    /**
     * Stores the token in lastCharm without sending any request.
     */
    override  fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Maps a null themeName to an empty string, so callers always receive a non-null value.
     */
    fun getCachedToken(): String {
        return dataManager.themeName ?: ""
    }

    fun getCurrentUser():UserProfile{
        return dataManager.profile
    }

    /**
     * The remember-me choice is stored through setSoundEnabled.
     */
    fun setRememberMe(isRemember:Boolean){
        dataManager.setSoundEnabled(isRemember)

    }

    /**
     * Exposes the same AppStore instance this presenter writes to, so values set through it are
     * seen by the presenter's methods.
     */
    fun getDataManager():AppStore{
        return dataManager
    }

    /**
     * Builds the CleverTap profile from dataManager.profile, taking only deviceId from its
     * arguments, so it must run after the profile is stored. onUserLogin is called before the
     * profile-created event is pushed, and any exception, including from the SDK calls, is
     * swallowed.
     */
    fun pushProfileToCleverTap(cleverTapAPI: CleverTapAPI, deviceId: String) {
        try {
            // setDebugLevel is called on the class, so the level is set globally rather than on
            // the passed instance.
            CleverTapAPI.setDebugLevel(1)
            cleverTapAPI.enablePersonalization()
            val profileUpdate: MutableMap<String, Any> = ArrayMap()
            val userModel =
                dataManager.profile
            // Name joins lastName and phone with no separator, so "Ann" and "Lee" give "AnnLee",
            // and a "null" text from an absent field is joined the same way.
            profileUpdate["Name"] =
                userModel.lastName + userModel.phone
            // Id and Identity both carry firstName, and Mobile and Phone both carry bio.
            profileUpdate["Id"] = userModel.firstName
            profileUpdate["Email"] = userModel.email
            profileUpdate["Mobile"] =
                userModel.bio
            profileUpdate["Identity"] = userModel.firstName
            profileUpdate["Phone"] = userModel.bio
            profileUpdate["GUID"] = deviceId
            profileUpdate["MSG-push"] = true
            cleverTapAPI.onUserLogin(profileUpdate)
            cleverTapAPI.pushEvent("app_clevertap_profile_created")
        } catch (e: Exception) {
        }
    }

    }
