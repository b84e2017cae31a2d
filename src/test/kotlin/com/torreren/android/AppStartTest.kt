package com.torreren.android

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** App comes from the manifest; onCreate builds its component and its initializers run on their stand-ins. */
    @Test
    fun appStartsFromTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertNotNull(App.getComponent())
        app as App
        val deadline = System.currentTimeMillis() + 20_000
        while (app.clevertap == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertNotNull(app.facebook)
        assertNotNull(app.analytics)
        assertNotNull(app.clevertap)
    }
}
