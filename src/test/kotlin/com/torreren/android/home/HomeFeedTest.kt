package com.torreren.android.home

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.signInWithEmail
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.feed.widgets.HomeFeedFragment
import com.torreren.android.idleUntil
import com.torreren.android.launchSplash
import com.torreren.android.ui.mainactivity.ui.MainActivity
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule val backend = BackendRule()

    /** The first page of the backend's feed shows, scrolling to its end loads the next page, pulling down reloads page 1. */
    @Test
    fun homeFeedPagesAndRefreshes() {
        val feed = openFeed()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.home_feed_rv)
        val items = { (list.adapter as HomeFeedAdapter).getItems()!!.size }
        assertTrue(idleUntil { items() == 4 && list.childCount > 1 })
        assertEquals("Red silk scarf", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.feed_item_title).text.toString())

        list.scrollBy(0, 100000)
        assertTrue(idleUntil { items() == 8 })

        val refresh = feed.requireView().findViewById<SwipeRefreshLayout>(R.id.recycler_view_layout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(idleUntil { items() == 4 })
    }

    /** Later starts (the stored feed kept) show the feed and its header row again, signed out and signed in, and so does a pull to refresh. */
    @Test
    fun laterStartsShowTheFeed() {
        fun HomeFeedFragment.showsFeed(): Boolean = idleUntil {
            val list = list()
            (list.adapter as HomeFeedAdapter).getItems()!!.size == 4 && list.childCount > 1 &&
                ((list.findViewHolderForAdapterPosition(0) as? HomeFeedAdapter.HeaderHolder)?.strip?.adapter?.itemCount ?: 0) > 0
        }
        fun relaunchShowsFeed() {
            val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launchSplash())).setup().get()
            assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("home")?.view != null })
            val feed = main.supportFragmentManager.findFragmentByTag("home") as HomeFeedFragment
            assertTrue(feed.showsFeed())
            feed.onRetry2()
            assertTrue(feed.showsFeed())
        }
        assertTrue(openFeed().showsFeed())
        relaunchShowsFeed()
        signInWithEmail()
        relaunchShowsFeed()
    }

    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    /** A tap on a feed item opens its page by its type (charm, video, board), and its owner's name opens the profile. */
    @Test
    fun feedItemsOpenTheirPages() {
        val feed = openFeed()
        val opened = listOf(1 to DorroNiaFragment::class.java, 2 to VideoDetailsActivity::class.java, 3 to BoardDetailActivity::class.java)
        for ((position, screen) in opened) {
            feed.row(position).performClick()
            assertEquals(screen.name, nextStarted(feed.requireActivity()).component!!.className)
        }
        feed.row(1).findViewById<View>(R.id.feed_item_user).performClick()
        assertEquals(UserProfileActivity::class.java.name, nextStarted(feed.requireActivity()).component!!.className)
    }

    /** Saving a feed item reaches the backend stand-in, and the reloaded feed shows it saved. */
    @Test
    fun savedItemShowsSavedAfterReload() {
        val feed = openFeed()
        feed.row(1).findViewById<View>(R.id.feed_item_save).performClick()
        val saved = feed.getString(R.string.title_saved)
        // reloads until the save (sent in the background) is in the feed that the backend answers
        assertTrue(idleUntil(20) {
            feed.onRetry2()
            idleUntil(2) { (feed.list().findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.feed_item_save)?.text ?: "") == saved }
        })
    }

    /** A signed-in user reports an item from its menu; the report can't be sent before a reason is picked. */
    @Test
    fun reportNeedsAReason() {
        val feed = openFeed()
        val row = feed.row(1)
        signInWithEmail()
        row.findViewById<View>(R.id.feed_item_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_report).performClick()
        val report = ShadowDialog.getLatestDialog()
        val submit = report.findViewById<Button>(R.id.btn_sbmit_dialog)
        assertFalse(submit.isEnabled)
        report.findViewById<RadioGroup>(R.id.rgReports).check(R.id.report_spam)
        assertTrue(submit.isEnabled)
        submit.performClick()
        val sent = feed.getString(R.string.report_message)
        assertTrue(idleUntil { shows(feed.requireActivity().window.decorView, sent) })
    }
}
