package com.torreren.android.ui

import android.Manifest
import android.app.Activity
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.mainactivity.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthSheetGoogleTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * READ_PHONE_STATE granted up front: on API 30+ the home feed and the sheet otherwise ask for it
     * (fragment requestPermissions), and fragment 1.3 hands activity results to fragments in launch
     * order, so an unanswered permission request would take the Google result.
     */
    @Before
    fun setUp() {
        startFacebookSdk()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /** Google in the auth sheet (home screen's add button, logged out) signs in and tells the screen. */
    @Test
    fun authSheetGoogleSignsIn() {
        val events = SignInTest.Events().also { EventBus.getDefault().register(it) }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.iv_add).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = home.supportFragmentManager.findFragmentByTag("auth") as AuthBottomSheet
        sheet.requireView().findViewById<View>(R.id.tvGoogle).performClick()
        val chooser = generateSequence { shadowOf(home).nextStartedActivityForResult }
            .first { it.intent.action == "com.google.android.gms.auth.GOOGLE_SIGN_IN" }
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, chooser.intent)
        idleUntil { "LoggedIn" in events.got }
        EventBus.getDefault().unregister(events)
        assertTrue(events.got.contains("LoggedIn"))
        assertEquals("standin@example.com", FirebaseAuth.getInstance().currentUser!!.email)
        assertTrue(AppPreferencesHelper(home, "sampleapp_pref").isSynced)
    }
}
