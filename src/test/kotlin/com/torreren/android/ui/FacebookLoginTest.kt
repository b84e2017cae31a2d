package com.torreren.android.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.facebook.FacebookActivity
import com.facebook.login.facebookLoginResult
import com.google.firebase.auth.FirebaseAuth
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.preference.view.FullConfigActivity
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
import org.robolectric.shadows.ShadowToast

/**
 * Facebook: the served SDK starts FacebookActivity for the log-in; the test answers it with the result
 * that activity gives when the user agrees, and the SDK's Graph "me" call is answered by the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest {

    @get:Rule
    val backend = BackendRule()

    /** Graph calls go to the stand-in; READ_PHONE_STATE granted (unanswered fragment permission requests take results). */
    @Before
    fun setUp() {
        startFacebookSdk()
        routeFacebookGraphToBackend()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /** The log-in screen's Facebook button: a cancelled log-in says so; an agreed one signs in through Firebase and goes on to the first preferences. */
    @Test
    fun loginScreenFacebook() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("isOnboarding", true)).setup().get()
        login.findViewById<View>(R.id.fb).performClick()
        val cancelled = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        assertEquals(login.getString(R.string.oops_signin_canceled),
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString())
        login.findViewById<View>(R.id.fb).performClick()
        val fb = shadowOf(login).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, fb.intent.component!!.className)
        shadowOf(login).receiveResult(fb.intent, Activity.RESULT_OK, facebookLoginResult(fb.intent, "fb-token-ann", "4001"))
        assertTrue(nextStarted(FullConfigActivity::class.java) != null)
        assertEquals("facebook.com", FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId)
        assertTrue(AppPreferencesHelper(login, "sampleapp_pref").isSynced)
    }

    /** Facebook in the auth sheet (home screen's add button, logged out) signs in and tells the screen. */
    @Test
    fun authSheetFacebook() {
        val events = SignInTest.Events().also { EventBus.getDefault().register(it) }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.iv_add).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = home.supportFragmentManager.findFragmentByTag("auth") as AuthBottomSheet
        sheet.requireView().findViewById<View>(R.id.tvFacebook).performClick()
        val fb = generateSequence { shadowOf(home).nextStartedActivityForResult }
            .first { it.intent.component?.className == FacebookActivity::class.java.name }
        shadowOf(home).receiveResult(fb.intent, Activity.RESULT_OK, facebookLoginResult(fb.intent, "fb-token-bo", "4002"))
        idleUntil { "LoggedIn" in events.got }
        EventBus.getDefault().unregister(events)
        assertTrue(events.got.contains("LoggedIn"))
        assertEquals("facebook.com", FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId)
        assertTrue(AppPreferencesHelper(home, "sampleapp_pref").isSynced)
    }
}
