package com.torreren.android.home

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.charm.feed.BelvaLorFragment
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.feed.widgets.HomeFeedFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.ui.signInWithEmail
import com.torreren.android.utils.TorrerenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedActionsTest {
    @get:Rule val backend = BackendRule()

    /** The text of view [id] in feed row [position] (scrolled to), "" while that row is not laid out. */
    private fun HomeFeedFragment.text(position: Int, id: Int): String {
        list().scrollToPosition(position)
        idleUntil(1) { list().findViewHolderForAdapterPosition(position) != null }
        return (list().findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text ?: "").toString()
    }

    /** Reloads the feed until [shown] holds for what it shows (the action goes to the backend in the background). */
    private fun HomeFeedFragment.reloadUntil(shown: () -> Boolean) = idleUntil(20) { onRetry2(); idleUntil(3) { shown() } }

    /** Following a board (its save) and upvoting a question in the feed are kept by the backend; the reloaded feed shows both. */
    @Test
    fun followAndUpvoteShowAfterReload() {
        val feed = openFeed()
        feed.row(3).findViewById<View>(R.id.feed_item_save).performClick() // board "Summer looks"
        feed.row(4).findViewById<View>(R.id.feed_item_upvote).performClick() // question q1
        val saved = feed.getString(R.string.title_saved)
        val upvoted = feed.getString(R.string.upvoted, 1)
        assertTrue(feed.reloadUntil { feed.text(3, R.id.feed_item_save) == saved && feed.text(4, R.id.feed_item_upvote) == upvoted })
    }

    /** The item menu copies the link, sends it to a chat, shares through the chooser and hides the item for good (a message offers Undo;
     *  Undo puts the row back at its place). */
    @Test
    fun itemMenuCopiesSendsSharesAndHides() {
        val feed = openFeed()
        val main = feed.requireActivity()
        signInWithEmail()
        fun menu(position: Int, entry: Int) {
            feed.row(position).findViewById<View>(R.id.feed_item_more).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(entry).performClick()
        }
        menu(1, R.id.menu_copy) // charm "Red silk scarf"
        val link = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(link, link.startsWith("http"))

        menu(1, R.id.menu_send)
        val chat = { main.supportFragmentManager.findFragmentByTag("chat") as ChatBottomFragment? }
        assertTrue(idleUntil { chat()?.sharedMessage?.isNotEmpty() == true })
        assertEquals("Here is a Charm for you $link", chat()!!.sharedMessage)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*TorrerenUtils.getPermissionList())
        menu(2, R.id.menu_share) // video
        val chooser = nextStarted(main)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Here is a Video for you http"))

        menu(1, R.id.menu_hide)
        assertTrue(idleUntil { feed.getSnackbar()?.isShown == true })
        val bar = feed.getSnackbar()!!.view
        assertEquals("Got it. No more Charms like this.", bar.findViewById<TextView>(R.id.saved_message_text).text.toString())
        assertEquals("Undo", bar.findViewById<TextView>(R.id.view).text.toString())
        assertTrue(idleUntil { feed.text(1, R.id.feed_item_title).let { it.isNotEmpty() && it != "Red silk scarf" } })
        bar.findViewById<View>(R.id.view).performClick() // Undo: the row is back where it was, no reload
        assertTrue(idleUntil { feed.text(1, R.id.feed_item_title) == "Red silk scarf" })
        menu(1, R.id.menu_hide)
        assertTrue(feed.reloadUntil { feed.text(1, R.id.feed_item_title) == "Summer Lights - Golden Hour" })
    }

    /** A charm's item menu labels its entries by what they do: the copy entry reads "Copy link", the don't-show entry names the charm's video. */
    @Test
    fun charmMenuLabelsItsEntries() {
        val feed = openFeed()
        feed.row(1).findViewById<View>(R.id.feed_item_more).performClick() // charm "Red silk scarf"
        val menu = ShadowDialog.getLatestDialog()
        assertEquals(feed.getString(R.string.copy_link), menu.findViewById<TextView>(R.id.menu_copy).text.toString())
        assertEquals(feed.getString(R.string.don_t_show_this_charm_from_this_video), menu.findViewById<TextView>(R.id.menu_dont).text.toString())
    }

    /** A charm's hashtag opens the search for it; a signed-in user follows one of the recommended users
     *  (the next page's first row) for good, and "see all" lists them. That search finds the charms with the tag. */
    @Test
    fun hashtagSearchAndRecommendedUsers() {
        val feed = openFeed()
        val main = feed.requireActivity()
        val tags = feed.row(1).findViewById<RecyclerView>(R.id.feed_item_hashtags) // charm "Red silk scarf"
        assertTrue(idleUntil { tags.childCount > 0 })
        tags.getChildAt(0).findViewById<View>(R.id.tv_hashtag).performClick()
        val search = nextStarted(main)
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("#red", search.getStringExtra("text"))
        val results = Robolectric.buildActivity(SearchActivity::class.java, search).setup().get()
        val charms = { results.supportFragmentManager.fragments.filterIsInstance<BelvaLorFragment>().firstOrNull()?.view }
        assertTrue(idleUntil { (charms()?.findViewById<RecyclerView>(R.id.rv_charms)?.adapter?.itemCount ?: 0) > 0 })
        assertEquals(View.GONE, charms()!!.findViewById<View>(R.id.ll_nodata).visibility)

        val me = signInWithEmail()
        feed.list().scrollBy(0, 100000)
        assertTrue(idleUntil { (feed.list().adapter as HomeFeedAdapter).getItems()!!.size > 4 })
        val row = feed.row(5)
        val users = row.findViewById<RecyclerView>(R.id.feed_users_list)
        assertTrue(idleUntil { users.childCount > 0 })
        val name = users.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString()
        users.getChildAt(0).findViewById<View>(R.id.follow).performClick()
        assertTrue(idleUntil { URL(backend.url + "/v3.6/user/$me/followers?requestType=following").readText().contains(name) })
        row.findViewById<View>(R.id.feed_users_see_all).performClick()
        assertEquals(UsersActivity::class.java.name, nextStarted(main).component!!.className)
    }
}
