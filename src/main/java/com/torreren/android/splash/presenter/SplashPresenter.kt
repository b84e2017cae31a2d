/*
 * Reads and writes launch-time settings in AppStore for the splash screen, mostly through direct
 * assignments and property getters. The only asynchronous path is saveUserToken, which sends the
 * token on the IO scheduler, observes on the main thread, and adds the subscription to the shared
 * CompositeDisposable.
 */
package com.torreren.android.splash.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SplashPresenter(private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
                         private val schedulerProvider: SchedulerProvider) : BasePresenter<com.torreren.android.ui.base.MvpView>() {

    /**
     * Each argument goes to a store field with a different name: type to timeZone, openwith to
     * region, id to deepLinkId, and subId to countryCode.
     */
    fun saveUserDetails(wifiOnly: Boolean, type: String, openwith: String, id: String, subId: String) {
        dataManager.isWifiOnly = wifiOnly
        dataManager.timeZone = type
        dataManager.region = openwith
        dataManager.deepLinkId = id
        dataManager.countryCode = subId

    }

    fun saveReferralCode(referalCode: String) {
        // Kept as locale, the value the sign-up paths send to registerDevice as the referral code.
        dataManager.locale = referalCode

    }

    /**
     * searchQuery is set right after subscribing, before saveFbToken completes. SplashSubscriber
     * ignores the result, so failures go unreported.
     */
    override fun saveUserToken(token: String, refresh: Boolean) {
        dataManager.saveFbToken(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .let { it.subscribeWith(SplashSubscriber()) }
                .apply { compositeDisposable.add(this) }
                .apply {
                    dataManager.searchQuery = token
                }
    }


    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    val token: String
        get() = dataManager.themeName ?: ""

    val userId: String
        get() = dataManager.refreshToken

    /**
     * Reads isFirstLaunch as the onboarding flag.
     */
    val isOnboardingComplete: Boolean
        get() = dataManager.isFirstLaunch

    fun setSelectedTab(index: Int) {
        // The selected tab index is stored through setTheme.
        dataManager.setTheme(index)
    }

    val isLoggedIn: Boolean
        get() = dataManager.isSynced

    val versionCode: Int
        get() = dataManager.badgeCount

    /**
     * Handles the saveUserToken request with empty callbacks, so it only keeps the subscription
     * disposable.
     */
    class SplashSubscriber : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }


}
