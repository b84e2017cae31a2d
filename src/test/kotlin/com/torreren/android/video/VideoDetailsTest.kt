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
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoDetailsTest {
    @get:Rule val backend = BackendRule()

    /** Issue 13 job 3: a video tapped in the videos tab opens its page, which loads it from the backend and cues the player;
     *  the overlay puts its plugin button into the player controls; at the video's end the page plays the first related
     *  video; the charm overlay's sheet lists the video's charms and a tapped charm opens its detail. */
    @Test
    fun videoOpensAndPlays() {
        val main = startMainFromOnboarding()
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

        val controls = page.findViewById<CBPlayerCtrlView>(R.id.playerCtrlView)
        assertTrue(idleUntil { controls.findViewById<View>(R.id.plugin) != null })
        assertEquals(View.VISIBLE, controls.visibility)
        assertEquals("v1", player()!!.videoId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(idleUntil { player()!!.videoId == "v2" })
        assertTrue(player()!!.isPlaying)

        lateinit var charms: RecyclerView
        assertTrue(idleUntil { page.window.decorView.listsWithId(R.id.charm_list).firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }?.also { charms = it } != null })
        charms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        charms.layout(0, 0, 1080, 1920)
        charms.getChildAt(0).performClick()
        fun detail() = page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<CharmDetailFragment>().firstOrNull()
        assertTrue(idleUntil { detail()?.view != null })
    }

    /** Issue 25 item 9: the plugin tapped while a tagged charm is on screen picks that charm (the video's tag rows from the backend). */
    @Test
    fun pluginPicksTaggedCharm() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java)
            .putExtra("videoId", "v1").putExtra("videoUrl", "").putExtra("videoName", "")
        val page = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup().get()
        val player = { (page.supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity) as YouTubePlayerSupportFragment).player }
        val controls = page.findViewById<CBPlayerCtrlView>(R.id.playerCtrlView)
        assertTrue(idleUntil { player()?.videoId == "v1" && controls.findViewById<View>(R.id.plugin) != null })
        val charms = page.plugin!!.torreRenPresenter
        assertTrue(idleUntil { charms.hasCharm("obj2") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        player()!!.f(12_000)   // 0:12, while the denim jacket (charm 2) is tagged, from 0:10 to 0:20
        controls.findViewById<View>(R.id.plugin).performClick()
        assertEquals(2, charms.getCurrentCharm()!!.id)
    }

    private fun View.listsWithId(id: Int): List<RecyclerView> =
        (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).listsWithId(id) } else emptyList()) +
            listOfNotNull(if (this.id == id) this as? RecyclerView else null)
}
