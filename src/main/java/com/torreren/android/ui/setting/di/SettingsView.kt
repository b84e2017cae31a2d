/*
 * Callbacks SettingsPresenter uses to push the username, toggle states and content to the screen,
 * and to log API outcomes.
 */
package com.torreren.android.ui.setting.di

import com.torreren.android.d.e.a.appcontent.AppContentTerms
import com.torreren.android.ui.base.MvpView

interface SettingsView : MvpView {
    fun trackEvent(from: String, eventName: String, message: String)
    /**
     * message and time may be null.
     */
    fun trackEventWithValue(from: String, eventName: String, message: String?, time: Int?)
    fun showUsername(username: String)
    fun setToggleStates(isAdsEnabled: Boolean, isDarkMode: Boolean)
    fun onProfileUpdated()
    fun showAppContent(content: AppContentTerms)
}
