/*
 * Exercises the shared static helpers by calling them directly with fixed inputs and checking
 * their results: the email, phone and name validators, the URL and name builders, the cache
 * freshness check, the global AppConfig setters and getters, and the network check. The runner
 * uses a plain Application, so no app startup code runs. The network test sets connectivity state
 * through the shadow ConnectivityManager before calling NetworkUtils. AppConfig is global state;
 * its test ends by setting caching back to off.
 */
package com.torreren.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Rules of the shared utilities that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilsRulesTest {

    @Test
    fun validatorsAcceptOnlyWellFormedInput() {
        assertTrue(TorrerenUtils.isValidEmail("anna@mail.example"))
        assertFalse(TorrerenUtils.isValidEmail("anna@"))
        assertTrue(TorrerenUtils.isValidPhone("9876543210"))
        // A space inside an otherwise valid run of ten digits makes the number invalid.
        assertFalse(TorrerenUtils.isValidPhone("98765 43210"))
        // An empty name is rejected.
        assertFalse(TorrerenUtils.isAlphanumericName(""))
    }

    @Test
    fun urlBuildersAndNames() {
        // Spaces in the movie and song names become hyphens, and the video id comes last in the
        // path.
        assertEquals("https://www.stylenest.example/en/videos/Big-Movie/Song-One/v1",
            TorrerenUtils.buildVideoUrl("v1", "Big Movie", "Song One"))
        // An outfit count of two keeps the first two cards of the list collage.
        assertEquals(TorrerenUtils.buildCollageUrl(listOf("1", "2"), 400, "look", "1.5"),
            TorrerenUtils.buildCollageUrlForList(listOf("1", "2", "3"), 400, "look", 2f, "1.5"))
        // Each word gets an upper-case first letter.
        assertEquals("Anna Maria", TorrerenUtils.formatName("anna maria"))
        // The path segment is returned with both slashes when the URL holds it; a URL without it
        // gives an empty string.
        assertEquals("/charm/", TorrerenUtils.getCharmPath("https://x.example/charm/red-lipstick-123"))
        assertEquals("", TorrerenUtils.getCharmPath("https://x.example/board/9"))
    }

    @Test
    fun staleCacheIsRefetched() {
        val now = System.currentTimeMillis()
        // A timestamp from now with a second argument of 0 counts as fresh.
        assertFalse(TorrerenUtils.shouldSkipCache(now, 0))
        // A timestamp 26 hours old is past the freshness limit.
        assertTrue(TorrerenUtils.shouldSkipCache(now - 26 * 60 * 60 * 1000L, 0))
        // A second argument of 1 forces a refetch even for a fresh timestamp.
        assertTrue(TorrerenUtils.shouldSkipCache(now, 1))
    }

    @Test
    fun configFlagsFollowTheirSetters() {
        AppConfig.setCacheEnabled(true)
        AppConfig.setVideoUrl("https://video.example/watch?v=abc")
        AppConfig.setScaleFactor(1.0)
        assertTrue(AppConfig.isCacheEnabled)
        // Only the part after "v=" is compared, so this checks that the getter keeps the id of the
        // URL that was set.
        assertEquals("abc", AppConfig.videoUrl.substringAfter("v="))
        // A delta of 0.0 demands exact equality.
        assertEquals(1.0, AppConfig.scaleFactor, 0.0)
        AppConfig.setCacheEnabled(false)
        assertFalse(AppConfig.isCacheEnabled)
    }

    @Test
    fun networkCheckFollowsConnectivity() {
        val context = RuntimeEnvironment.getApplication()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network gets the internet capability, and the check must then report
        // connected.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        assertTrue(NetworkUtils.isNetworkConnected(context))
        shadowOf(cm).setDefaultNetworkActive(false)
        @Suppress("DEPRECATION")
        shadowOf(cm).setActiveNetworkInfo(null)
        // With the default network inactive and no active network info, the check must report no
        // connection.
        assertFalse(NetworkUtils.isNetworkConnected(context))
    }
}
