package com.torreren.android.settings

import android.content.Intent
import android.widget.CompoundButton
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.onboarding.view.OnBoardActivity
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val backend = BackendRule()

    private val prefs get() = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "sampleapp_pref")

    private fun signInWith(visible: Boolean, tutorial: Boolean) {
        signIn()
        prefs.isLocationEnabled = visible   // as the sign-in stores the profile's visibility and tutorial flags
        prefs.autoPlay = tutorial
    }

    /** Settings show the stored toggle states; a toggle is saved through the backend and kept. */
    @Test
    fun togglesShowAndSave() {
        signInWith(visible = true, tutorial = false)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val visibility = settings.findViewById<CompoundButton>(R.id.settings_visibility)
        val tutorial = settings.findViewById<CompoundButton>(R.id.settings_tutorial)
        assertTrue(visibility.isChecked)
        assertFalse(tutorial.isChecked)

        tutorial.performClick()
        assertTrue(idleUntil { prefs.autoPlay })
        // a later open shows what was saved
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(again.findViewById<CompoundButton>(R.id.settings_tutorial).isChecked)
    }

    /** A setting keeps only its own flag: tips turned off, the private account stays as it was at the next sign-in. */
    @Test
    fun togglesComeBackAtNextSignIn() {
        signIn()   // a new account: private account and tips on
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val tips = settings.findViewById<CompoundButton>(R.id.settings_tutorial)
        assertTrue(settings.findViewById<CompoundButton>(R.id.settings_visibility).isChecked && tips.isChecked)
        tips.performClick()
        assertTrue(idleUntil { !prefs.autoPlay })
        settings.findViewById<android.view.View>(R.id.settings_sign_out).performClick()

        signIn()
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(again.findViewById<CompoundButton>(R.id.settings_visibility).isChecked)
        assertFalse(again.findViewById<CompoundButton>(R.id.settings_tutorial).isChecked)
    }

    /** Signing out clears the session and opens onboarding on a cleared task. */
    @Test
    fun signOut() {
        signInWith(visible = true, tutorial = true)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.settings_sign_out).performClick()

        val next = shadowOf(settings).nextStartedActivity
        assertEquals(OnBoardActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", prefs.getUserId())
        assertTrue(settings.isFinishing)
    }

    /** Community standards and data policy open the pages the app config names; terms open theirs. */
    @Test
    fun communityStandardsAndDataPolicyOpenTheirPages() {
        signInWith(visible = true, tutorial = true)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = controller.get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(idleUntil {
            settings.findViewById<android.view.View>(R.id.settings_community_standards).performClick()
            app.nextStartedActivity?.data?.toString() == "https://www.example.com/community-standards"
        })
        settings.findViewById<android.view.View>(R.id.settings_data_policy).performClick()
        assertEquals("https://www.example.com/data-policy", app.nextStartedActivity.data.toString())
        // the fixed pages open their own addresses
        settings.findViewById<android.view.View>(R.id.settings_tos).performClick()
        assertEquals(settings.getString(R.string.terms_url), app.nextStartedActivity.data.toString())
    }
}
