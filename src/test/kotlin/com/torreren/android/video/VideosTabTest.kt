/*
 * Checks that the videos tab of MainActivity fills from the backend. After the tab is chosen in
 * the bottom navigation and its "Video" fragment is in place, the video list must hold at least
 * two items with rows on screen. The fragment's banner list must fill as well, and tapping its
 * item at adapter position 1 must start BoardDetailActivity with board id "3".
 */
package com.torreren.android.video

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideosTabTest {
    @get:Rule val backend = BackendRule()

    /** The videos tab lists the trending videos the backend stand-in serves. */
    @Test
    fun videosTabListsTrendingVideos() {
        val main = startMainFromOnboarding()
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_videos
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("Video")?.view != null })
        val list = main.supportFragmentManager.findFragmentByTag("Video")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragment)
        // childCount above zero shows that rows were bound to views, not only counted by the
        // adapter.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 2 && list.childCount > 0 })
        // The banner row shows the banners the backend serves; the row starts on the second (a board)
        val banners = main.supportFragmentManager.findFragmentByTag("Video")!!.requireView().findViewById<RecyclerView>(R.id.rv_common_banner)
        assertTrue(idleUntil { (banners.adapter?.itemCount ?: 0) > 0 })
        // The banner list gets no real size here, so it is measured and laid out at 1080×600 by
        // hand; without a layout pass RecyclerView creates no view holders and the lookup below
        // gives null.
        banners.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY))
        banners.layout(0, 0, 1080, 600)
        banners.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        assertEquals(com.torreren.android.ui.boards.activity.view.BoardDetailActivity::class.java.name, opened.component!!.className)
        // The id arrives as a String extra, so it is compared as text.
        assertEquals("3", opened.getStringExtra("boardId"))
    }
}
