/*
 * As the owner of seed board 1, reorders the board's two videos, copies a video's link from the
 * share sheet, and removes a video from the board. Setup signs in as u1 and adds v2 to the board
 * through the backend, so the board holds two videos. The test then opens BoardDetailActivity,
 * selects the Videos tab and lays out its list. Each change is checked by polling the backend's
 * list of the board's video names in order. The reorder goes through the adapter's moveItem and
 * commitMove, which stand in for a drag and its release.
 */
package com.torreren.android.video

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.boards.backend
import com.torreren.android.boards.signInAs
import com.torreren.android.header.ui.CommonVideoFragment
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.idleUntil
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VideoActionsTest {
    @get:Rule val backend = BackendRule()
    /**
     * Video names as the backend reports them; boardVideos() returns a list of these.
     */
    private val SUMMER = "Summer Lights - Golden Hour"
    private val NEON = "City Nights - Neon"

    /** The board's videos in order, as the backend lists them. */
    private fun boardVideos() = Regex("\"video_name\":\"([^\"]*)\"").findAll(backend(backend.url, "GET", "/v3.6/board/1/video")).map { it.groupValues[1] }.toList()

    /** The board's owner reorders its two videos, copies a video's link from its share sheet, and removes a video from the board. */
    @Test
    fun ownerReordersCopiesAndRemovesBoardVideos() {
        signInAs("u1")   // the owner of seed board 1 (the email sign-in gives a new user id)
        // Adding v2 gives the board the two videos that the later checks expect.
        backend(backend.url, "PUT", "/v3.6/board", "{\"boards\":[1],\"video\":[{\"video_id\":\"v2\"}]}")
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java)
            .putExtra("boardId", "1").putExtra("selectedType", "user").putExtra("isAnotherUser", false)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        // The tab layout is looked up again on each call.
        val tabs = { page.findViewById<TabLayout>(R.id.tablayout) }
        // The Videos tab is only present once the page has loaded, so the test waits for it before
        // selecting it.
        assertTrue(idleUntil { (0 until tabs().tabCount).any { tabs().getTabAt(it)!!.text.toString() == "Videos" } })
        (0 until tabs().tabCount).map { tabs().getTabAt(it)!! }.first { it.text.toString() == "Videos" }.select()
        // Null until the video fragment is attached and has a view; as a lambda it is queried
        // again on every poll.
        val videos = { page.supportFragmentManager.fragments.filterIsInstance<CommonVideoFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerview_fragment) }
        // Both of the board's videos must be listed.
        assertTrue(idleUntil { (videos()?.adapter?.itemCount ?: 0) == 2 })
        // Lay out the list so that the holder for row 0 exists.
        videos()!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        videos()!!.layout(0, 0, 1080, 4000)

        // a long press opens the reorder grid; the drag helper moves the first video past the second and commits on release
        videos()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.video_poster).performLongClick()
        // The long press must show the reorder overlay.
        assertEquals(View.VISIBLE, page.findViewById<View>(ViewIds.rlReorder).visibility)
        val reorder = page.findViewById<RecyclerView>(ViewIds.rvReorder).adapter as VideosAdapter
        // Move the first video to position 1, as a drag past the second would.
        reorder.moveItem(0, 1)
        // The commit, like a drag's release, sends the new order to the backend.
        reorder.commitMove()
        // The backend must now list the two videos in swapped order.
        assertTrue(idleUntil { boardVideos() == listOf(NEON, SUMMER) })
        page.findViewById<View>(ViewIds.ivCloseReorder).performClick()

        // Row 0 of the board's main list, which the share and bookmark taps below act on.
        val row = videos()!!.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.share).performClick()
        // The latest dialog is the share sheet; its copy entry puts the link on the clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_copy).performClick()
        val clip = (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The clip is passed as the failure message; the link must contain v2.
        assertTrue(clip, clip.contains("v2"))

        row.findViewById<View>(R.id.bookmark).performClick()
        // The bookmark tap on a board row removes that video, so only SUMMER remains.
        assertTrue(idleUntil { boardVideos() == listOf(SUMMER) })
    }
}
