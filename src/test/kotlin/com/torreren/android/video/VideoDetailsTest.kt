package com.torreren.android.video

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.charm.detail.CharmDetailFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.home.nextStarted
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.idleUntil
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.charmboardsdk.controlplayer.CBPlayerCtrlView
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.torreren.android.ui.signInWithEmail
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class VideoDetailsTest {
    @get:Rule val backend = BackendRule()

    /** A video tapped in the videos tab opens its page, which loads it from the backend and cues the player;
     *  the overlay puts its plugin button into the player controls; at the video's end the page plays the first related
     *  video; the charm overlay's sheet lists the video's charms and a tapped charm opens its detail.
     *  The page lists the related videos, whose rows save and share a video; the charm sheet lies on screen. */
    @Test
    fun videoOpensAndPlays() {
        val main = startMainFromOnboarding()
        val me = signInWithEmail()
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_videos
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("Video")?.view != null })
        val list = main.supportFragmentManager.findFragmentByTag("Video")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.video_poster).performClick()
        val open = nextStarted(main)
        assertEquals(VideoDetailsActivity::class.java.name, open.component!!.className)
        val page = Robolectric.buildActivity(VideoDetailsActivity::class.java, open).setup().get()
        val player = { (page.supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity) as YouTubePlayerSupportFragment).player }
        assertTrue(idleUntil { player()?.videoId != null })
        assertTrue(player()!!.isPlaying)

        val related = page.findViewById<RecyclerView>(R.id.related_videos)
        assertTrue(idleUntil { (related.adapter?.itemCount ?: 0) > 0 })
        val row = related.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.bookmark).performClick()
        assertTrue(idleUntil { URL(backend.url + "/v3.6/user/$me/collection").readText().contains("\"content_id\":\"v2\",\"content_type\":\"video\"") })
        row.findViewById<View>(R.id.share).performClick()
        val share = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/v2"))

        val controls = page.findViewById<CBPlayerCtrlView>(R.id.playerCtrlView)
        assertTrue(idleUntil { controls.findViewById<View>(R.id.plugin) != null })
        assertEquals(View.VISIBLE, controls.visibility)
        assertEquals("v1", player()!!.videoId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(idleUntil { player()!!.videoId == "v2" })
        assertTrue(player()!!.isPlaying)

        lateinit var charms: RecyclerView
        assertTrue(idleUntil { page.window.decorView.listsWithId(R.id.charm_list).firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }?.also { charms = it } != null })
        // the sheet, and its charm rows, lie within the window's height (on their page of the sheet)
        val window = page.window.decorView
        fun onScreen(v: View?) = v != null && v.height > 0 && IntArray(2).also { v.getLocationInWindow(it) }[1] in 0 until window.height
        assertTrue(onScreen(page.findViewById(R.id.cb_bottom_sheet_parent)) && onScreen(charms.getChildAt(0)))
        charms.getChildAt(0).performClick()
        fun detail() = page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<CharmDetailFragment>().firstOrNull()
        assertTrue(idleUntil { detail()?.view != null })
    }

    /** The plugin tapped while a tagged charm is on screen picks that charm (the video's tag rows from the backend). */
    @Test
    fun pluginPicksTaggedCharm() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java)
            .putExtra("videoId", "v1").putExtra("videoUrl", "").putExtra("videoName", "")
        val page = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup().get()
        val player = { (page.supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity) as YouTubePlayerSupportFragment).player }
        val controls = { page.findViewById<CBPlayerCtrlView>(R.id.playerCtrlView) } // inflated once the video's details have come
        assertTrue(idleUntil { player()?.videoId == "v1" && controls()?.findViewById<View>(R.id.plugin) != null })
        val charms = page.plugin!!.torreRenPresenter
        assertTrue(idleUntil { charms.hasCharm("obj2") && charms.getTouchCharms(0f, 0f, 12_000).isNotEmpty() }) // the tag rows, fetched after the charms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        player()!!.seekToMillis(12_000)   // 0:12, while the denim jacket (charm 2) is tagged, from 0:10 to 0:20
        controls().findViewById<View>(R.id.plugin).performClick()
        assertEquals(2, charms.getCurrentCharm()!!.id)
    }

    /** The player controls, hidden 2 s after they came up, come back when tapped. */
    @Test
    fun tapBringsControlsBack() {
        val controls = openPluginPage().second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.INVISIBLE, controls.findViewById<View>(R.id.imgPlayPause).visibility)
        controls.performClick()
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.imgPlayPause).visibility)
    }

    /** The play/pause control pauses the playing video, and pressed again plays it on. */
    @Test
    fun playPauseResumes() {
        val (page, controls) = openPluginPage()
        val player = (page.supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity) as YouTubePlayerSupportFragment).player!!
        assertTrue(idleUntil { player.isPlaying })
        controls.performClick()
        controls.findViewById<View>(R.id.imgPlayPause).performClick()
        assertFalse(player.isPlaying)
        controls.findViewById<View>(R.id.imgPlayPause).performClick()
        assertTrue(player.isPlaying)
    }

    /** The ring shown where the plugin was tapped goes away again, leaving the plugin area as it was. */
    @Test
    fun pluginTapRippleGoesAway() {
        val (page, controls) = openPluginPage()
        val area = page.findViewById<ViewGroup>(R.id.plugin_area)
        val before = area.childCount
        controls.findViewById<View>(R.id.plugin).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(before, area.childCount)
    }

    /** Next hidden through its setter stays hidden when a tap brings the controls back; previous comes back. */
    @Test
    fun hiddenNextStaysHidden() {
        val controls = openPluginPage().second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controls.setNextVisible(false)
        controls.performClick()
        assertEquals(View.GONE, controls.findViewById<View>(R.id.imgNextOption).visibility)
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.imgPreviousOption).visibility)
    }

    /** The left and right options, hidden with the controls 2 s after they came up, come back when tapped. */
    @Test
    fun tapBringsOptionsBack() {
        val controls = openPluginPage().second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controls.performClick()
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.imgLeftOption).visibility)
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.imgRightOption).visibility)
    }

    /** The fullscreen icon asked to be hidden goes away. */
    @Test
    fun fullScreenIconHides() {
        val controls = openPluginPage().second
        controls.setFullScreenVisibility(false)
        assertEquals(View.GONE, controls.findViewById<View>(R.id.imgFullScreen).visibility)
    }

    /** The overlay's rotation listener, on while the page lives, is unregistered once the page is destroyed. */
    @Test
    fun rotationListenerGoesWithPage() {
        val sensors = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java)
            .putExtra("videoId", "v1").putExtra("videoUrl", "").putExtra("videoName", "")
        val screen = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup()
        assertTrue(idleUntil { screen.get().findViewById<CBPlayerCtrlView>(R.id.playerCtrlView)?.findViewById<View>(R.id.plugin) != null })
        assertTrue(sensors.listeners.isNotEmpty())
        screen.pause().stop().destroy()
        assertEquals(emptyList<Any>(), sensors.listeners)
    }

    /** With the connection gone, a related video tapped twice shows the connection overlay each time, with its message;
     *  Retry closes it, leaving no overlay on the page. */
    @Test
    fun secondConnectionErrorOverlayCloses() {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java)
            .putExtra("videoId", "v1").putExtra("videoUrl", "").putExtra("videoName", "")
        val page = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup().get()
        val related = page.findViewById<RecyclerView>(R.id.related_videos)
        assertTrue(idleUntil { related.findViewHolderForAdapterPosition(0) != null })
        System.setProperty("api.server", "http://127.0.0.1:1")   // nothing listens there
        fun overlays(v: View = page.window.decorView): List<View> = (if (v is ViewGroup) (0 until v.childCount).flatMap { overlays(v.getChildAt(it)) } else emptyList()) +
            listOfNotNull(v.takeIf { it.id == R.id.rl_no_connection && it.visibility == View.VISIBLE })
        repeat(2) {
            related.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.video_poster).performClick()
            assertTrue(idleUntil { overlays().isNotEmpty() })
            assertEquals(page.getString(R.string.internet_issue_message), overlays().single().findViewById<android.widget.TextView>(R.id.tv_error_message).text.toString())
            overlays().single().findViewById<View>(R.id.tv_retry).performClick()
            assertTrue(overlays().isEmpty())
        }
    }

    /** Video v1's page, once the overlay has put its plugin button into the player controls. */
    private fun openPluginPage(): Pair<VideoDetailsActivity, CBPlayerCtrlView> {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java)
            .putExtra("videoId", "v1").putExtra("videoUrl", "").putExtra("videoName", "")
        val page = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup().get()
        assertTrue(idleUntil { page.findViewById<CBPlayerCtrlView>(R.id.playerCtrlView)?.findViewById<View>(R.id.plugin) != null })
        return page to page.findViewById(R.id.playerCtrlView)
    }

    private fun View.listsWithId(id: Int): List<RecyclerView> =
        (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).listsWithId(id) } else emptyList()) +
            listOfNotNull(if (this.id == id) this as? RecyclerView else null)
}
