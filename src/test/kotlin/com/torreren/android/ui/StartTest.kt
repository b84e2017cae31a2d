package com.torreren.android.ui

import com.torreren.android.launchSplash
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.onboarding.view.OnBoardActivity
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val backend = BackendRule()

    /** Onboarding done the app's way: the onboarding screen's "continue". */
    private fun finishOnboarding() {
        val onboard = Robolectric.buildActivity(OnBoardActivity::class.java).setup().get()
        onboard.findViewById<TextView>(R.id.tv_signin).performClick()
    }

    private fun splash(intent: Intent): Intent {
        val splash = launchSplash(intent)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        return shadowOf(splash).nextStartedActivity
    }

    /** On a first run the launcher goes on to onboarding (after its 3 s wait for a link); once onboarded, home. */
    @Test
    fun launcherGoesToOnboardingThenHome() {
        assertEquals(OnBoardActivity::class.java.name, splash(Intent(Intent.ACTION_MAIN)).component!!.className)
        finishOnboarding()
        assertEquals(MainActivity::class.java.name, splash(Intent(Intent.ACTION_MAIN)).component!!.className)
    }

    /** A video link opened by the launcher is stored, and the home screen opens that video. */
    @Test
    fun videoLinkReachesVideoScreen() {
        finishOnboarding()
        val main = splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.torreren.example/videos/red-scarf/v1")))
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(VideoDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("v1", next.getStringExtra("videoId"))
    }

    /** A push's android_dl extra (the launcher opened from a system notification) is parsed like a link; shared text goes on to the home screen's upload. */
    @Test
    fun pushLinkAndSharedText() {
        finishOnboarding()
        val main = splash(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("android_dl", "https://www.torreren.example/search/looks?q=red"))
        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val search = nextStarted(SearchActivity::class.java)!!
        assertEquals("red", search.getStringExtra("text"))
        assertEquals("looks", search.getStringExtra("openWithTab"))

        val shared = splash(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/abc"))
        assertEquals(MainActivity::class.java.name, shared.component!!.className)
        assertEquals("https://youtu.be/abc", shared.getStringExtra("url"))
    }

    /** The sign-up email's verified link, opened signed out, goes to sign-up alone; the main screen is not started over it. */
    @Test
    fun emailVerifiedLinkOpensSignUpAlone() {
        finishOnboarding()
        val splash = launchSplash(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.torreren.example/?androidType=emailVerified&userId=u1")))
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(SignUpActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className) // the last screen started
    }
}
