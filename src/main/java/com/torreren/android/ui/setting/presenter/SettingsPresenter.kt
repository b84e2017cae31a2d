/*
 * Backs the settings screen by reading and writing local preferences through AppStore and sending
 * profile changes to the server. Each network call runs on the io scheduler, delivers on the main
 * thread and registers its observer with the shared CompositeDisposable. Results reach the screen
 * only through the nullable view, so callbacks that arrive while view is null are dropped. The
 * refreshToken value is passed as the user id in every request.
 */
package com.torreren.android.ui.setting.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.d.e.a.appcontent.AppContentTerms
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.ui.setting.di.SettingsView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SettingsPresenter constructor(
    val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<SettingsView>() {

    /**
     * The token is stored in searchQuery right away, before the request finishes, and
     * UpdateObserver discards the server reply.
     */
    override fun saveUserToken(token: String, removeProfileToken: Boolean) {
        val request = dataManager.saveFbToken(
            token,
            dataManager.refreshToken
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        val observer = UpdateObserver()
        request.subscribeWith(observer)
        // Registering the observer lets the shared CompositeDisposable cancel the call if it is
        // still pending when disposed.
        compositeDisposable.add(observer)
        dataManager.searchQuery = token
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }
    /**
     * Clears only local session data; no server request is made here.
     */
    fun deleteAccount() {
        dataManager.clearSession()
    }

    fun getEmail(): String {
        // Falls back to an empty string when themeName is null.
        return dataManager.themeName ?: ""
    }

    fun showCurrentUsername() {
        view?.showUsername(dataManager.profile.lastName)
    }

    fun getUserId(): String {
        return dataManager.refreshToken
    }

    fun loadToggleStates() {
        // isLocationEnabled fills the isAdsEnabled argument and autoPlay fills isDarkMode.
        view?.setToggleStates(dataManager.isLocationEnabled, dataManager.autoPlay)
    }

    /** The community standards and data policy pages come with the app config. */
    fun loadAppContent() {
        val request = dataManager.fetchAppContent(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        val observer = object : io.reactivex.observers.DisposableSingleObserver<AppContentTerms>() {
            override fun onSuccess(response: AppContentTerms) {
                view?.showAppContent(response)
            }

            override fun onError(throwable: Throwable) {
                // For example, a null localizedMessage yields the message " Error".
                view?.trackEvent("loadAppContent", "loadAppContent_API_Error", "${throwable.localizedMessage ?: ""} Error")
            }
        }
        request.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    fun saveToggleState(isChecked: Boolean) {
        // Writes only the local sound flag; the server is not told.
        dataManager.setSoundEnabled(isChecked)
    }

    fun updateProfileItem(enabled: Boolean, type: String) {
        val request = dataManager.fetchNotifications(
            dataManager.refreshToken,
            enabled,
            "",
            type,
            dataManager.badgeCount
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        val observer = object :
            io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
            override fun onSuccess(response: StatusResponse) {

                // Local flags change only after onSuccess runs, so a failed call leaves the stored value
                // as it was.
                when (type) {
                    "visibility" -> dataManager.isLocationEnabled = enabled
                    "tutorial" -> dataManager.autoPlay = enabled
                    else -> {

                    }
                }
                view?.onProfileUpdated()
                view?.trackEventWithValue("updateProfileItem",  "updateProfileItem_API_Response",  response.status, response.responseTime)
            }

            override fun onError(throwable: Throwable) {
                view?.trackEvent("updateProfileItem", "updateProfileItem_API_Error" , "${throwable.localizedMessage ?: ""} Error")

                // The failure is logged first, then the user is asked to retry.
                view?.showToast("Setting not updated. Try again!")
            }
        }
        request.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    // Result of the token update is not used.
    class UpdateObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        /**
         * Errors are swallowed here; because onError is implemented, they do not reach RxJava's
         * global error handler.
         */
        override fun onError(e: Throwable) {
        }
    }

}
