package com.torreren.android.video

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.home.nextStarted
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.idleUntil
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoDetailsTest {
    @get:Rule val backend = BackendRule()

    /** Issue 13 job 3: a video tapped in the videos tab opens its page, which loads it from the backend and cues the player. */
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
    }
}
