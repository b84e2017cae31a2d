/*
 * Dagger subcomponent whose only job is filling SettingsActivity's injected fields from
 * SettingsModule's bindings.
 */
package com.torreren.android.ui.setting.di

import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import dagger.Subcomponent

@Subcomponent(modules = [SettingsModule::class])
interface SettingsComponent2 {
    fun inject(settingsActivity: SettingsActivity)
}
