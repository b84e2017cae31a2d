package com.torreren.android.ui

import com.torreren.android.ui.onboarding.view.OnBoardActivity
import com.torreren.android.ui.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** Issue 6 job 1: on a first run the launcher goes on to onboarding (after its 3 s wait for a link). */
    @Test
    fun firstRunGoesToOnboarding() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(OnBoardActivity::class.java.name, next.component!!.className)
    }
}
