package com.torreren.android.video

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideosTabTest {
    @get:Rule val backend = BackendRule()

    /** Issue 13 job 1: the videos tab lists the trending videos the backend stand-in serves. */
    @Test
    fun videosTabListsTrendingVideos() {
        val main = startMainFromOnboarding()
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_videos
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("Video")?.view != null })
        val list = main.supportFragmentManager.findFragmentByTag("Video")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 2 && list.childCount > 0 })
    }
}
