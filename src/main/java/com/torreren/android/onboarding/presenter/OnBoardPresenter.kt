/*
 * Keeps onboarding tokens and flags in AppStore and registers the user with the backend and
 * CleverTap. saveUserToken is the one asynchronous path: it runs saveFbToken on the io scheduler,
 * observes on the main thread, adds the disposable to the shared CompositeDisposable and ignores
 * the result. The other methods read or write AppStore fields synchronously.
 */
package com.torreren.android.onboarding.presenter

import android.util.ArrayMap
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.clevertap.android.sdk.CleverTapAPI
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

class OnBoardPresenter(
    private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<com.torreren.android.ui.base.MvpView>() {


    override fun saveToken(token: String) {
        dataManager!!.lastCharm = token
    }

    override fun saveUserToken(token: String, isEdited: Boolean) {
        // For example, a refreshToken of "" is replaced by themeName, while any non-empty
        // refreshToken is sent unchanged.
        var mThemeName = dataManager!!.refreshToken

        // Without a stored access token the user id is sent instead
        if(mThemeName=="") {
            mThemeName=dataManager.themeName.toString()
        }
        compositeDisposable.add(
            dataManager.saveFbToken(
                token,
                mThemeName
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(ProfileObserver())
        )
        // Set as soon as the request is scheduled, not when it succeeds, so it holds the token
        // even if the save fails.
        dataManager!!.searchQuery = token
    }

    /**
     * Falls back to an empty string when no themeName is stored.
     */
    val userId: String?
        get() = dataManager.themeName ?: ""

    fun getAccessToken(): String? {
        return dataManager!!.refreshToken
    }

    fun setAuid(auid: String) {
        dataManager.auid = auid
    }

    fun setPushEnabled(push_enabled: Boolean) {
        dataManager.isFirstLaunch = push_enabled
    }


    /**
     * Does nothing without a CleverTap instance; otherwise it logs the user in with a profile
     * keyed by Name, Id, GUID and MSG-push, then records a creation event.
     */
    fun createCleverTapProfile(cleverTapApi: CleverTapAPI?,guid:String?) {
        if(cleverTapApi!=null){
            try {
                CleverTapAPI.setDebugLevel(1)

                cleverTapApi.enablePersonalization()

                val profileUpdate = ArrayMap<String, Any?>()
                profileUpdate["Name"] = "Anonymous"
                profileUpdate["Id"] =  dataManager.themeName

                profileUpdate["GUID"] = guid
                profileUpdate["MSG-push"] = true


                cleverTapApi.onUserLogin(profileUpdate)

                cleverTapApi.pushEvent("app_clevertap_profile_created")

            } catch (e: Exception) {
                // profile creation failures are ignored
            }
        }
    }

    /**
     * Receives the token-save result and drops both success and failure, so callers get no signal
     * either way.
     */
    class ProfileObserver : DisposableSingleObserver<StatusResponse>() {

        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }

    }
}
