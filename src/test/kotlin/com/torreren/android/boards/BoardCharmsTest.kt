/*
 * Tests actions a board's owner can take: reordering cards or charms, removing a charm and copying
 * the board's link. signInAs writes the signed-in user into preferences, and BoardDetailActivity
 * is built directly or through the profile's Boards tab. runUntil advances the main looper's clock
 * for delayed steps. pickPopupItem clicks entries in the overflow menu. The reorder adapters are
 * driven the way a drag helper would drive them, and the board's JSON is then read back and
 * matched with a regex to check the stored order.
 */
package com.torreren.android.boards

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.cards.adapter.CardsRecyclerAdapter
import com.torreren.android.charm.feed.CharmsRecyclerViewAdapter
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.idleUntil
import com.torreren.android.profile.find
import com.torreren.android.profile.ownProfile
import com.torreren.android.profile.tab
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BoardCharmsTest {
    @get:Rule val backend = BackendRule()

    /**
     * Captures what sits between the brackets after "charmIds" in board 1's reply. For example, a
     * reply with "charmIds":[2,1] gives "2,1". If the key is absent, the !! throws.
     */
    private fun charmOrder() = Regex("\"charmIds\":\\[([^\\]]*)\\]").find(backend(backend.url, "GET", "/v3.6/board/1"))!!.groupValues[1]

    /** The owner reorders the board's cards (the swap names each card's charm). */
    @Test
    fun ownerReordersCards() {
        // Board 2 is opened by its owner u2, with isAnotherUser set to false.
        signInAs("u2")
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java)
            .putExtra("boardId", "2").putExtra("selectedType", "user").putExtra("isAnotherUser", false)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        assertTrue(runUntil { (page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout)?.tabCount ?: 0) > 0 })
        // Tab 1 is the Cards tab, so Reorder works on cards.
        page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        lateinit var reorder: CardsRecyclerAdapter
        // The menu click and the Reorder pick are repeated on each poll until the reorder list
        // holds a CardsRecyclerAdapter with two items. The adapter is captured at that point.
        assertTrue(runUntil {
            page.findViewById<View>(R.id.menu).performClick()
            pickPopupItem("Reorder")
            (page.findViewById<RecyclerView>(ViewIds.rvReorder).adapter as? CardsRecyclerAdapter)?.takeIf { it.itemCount == 2 }?.also { reorder = it } != null
        })
        assertEquals(page.getString(R.string.reorder_cards), page.findViewById<TextView>(ViewIds.tvTitleReorder).text.toString())
        // what the drag helper calls while the first card is dragged past the second, then on release
        reorder.moveItem(0, 1)
        reorder.finishMove()
        assertTrue(runUntil { Regex("\"cardIds\":\\[([^\\]]*)\\]").find(backend(backend.url, "GET", "/v3.6/board/2"))!!.groupValues[1] == "3,2" })
    }

    /** The owner, from the Boards tab of their own profile, reorders the board's charms, removes one, and copies the board's link. */
    @Test
    fun ownerReordersRemovesAndCopiesLink() {
        signInAs("u1")
        val boards = ownProfile().tab<BoardListFragment>(0).find<RecyclerView>(R.id.rv_boards)
        // Waits for at least two boards. The AT_MOST height lets the list wrap its content, and
        // the layout creates the children that are searched by title.
        assertTrue(idleUntil { (boards.adapter?.itemCount ?: 0) >= 2 })
        boards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        boards.layout(0, 0, 1080, 4000)
        (0 until boards.childCount).map { boards.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title)?.text.toString().trim() == "Summer Looks" }
            .findViewById<View>(R.id.board_image).performClick()
        // The click starts the activity through the application, so the started intent is taken
        // from the application's shadow.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BoardDetailActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val charms = { page.findViewById<RecyclerView>(R.id.rv_charms) }
        // Waits for both charms and the board title before the menu is used.
        assertTrue(runUntil { (charms()?.adapter?.itemCount ?: 0) == 2 && page.findViewById<TextView>(R.id.board_text).text.isNotEmpty() })
        // the seed's open option "Charm" opens the Cards tab; the user picks the Charms tab
        page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout).getTabAt(0)!!.select()

        // Picking Reorder while the Charms tab is selected shows the reorder panel titled for
        // charms. Because of that, the plain cast to CharmsRecyclerViewAdapter holds.
        page.findViewById<View>(R.id.menu).performClick()
        pickPopupItem("Reorder")
        assertEquals(View.VISIBLE, page.findViewById<View>(ViewIds.rlReorder).visibility)
        assertEquals(page.getString(R.string.reorder_charms), page.findViewById<TextView>(ViewIds.tvTitleReorder).text.toString())
        val reorder = page.findViewById<RecyclerView>(ViewIds.rvReorder).adapter as CharmsRecyclerViewAdapter
        assertEquals(2, reorder.itemCount)
        // what the drag helper calls while the first charm is dragged past the second, then on release
        reorder.moveItem(0, 1)
        reorder.sendReorder()
        assertTrue(runUntil { charmOrder() == "2,1" })
        page.findViewById<View>(ViewIds.ivCloseReorder).performClick()

        // The charms list is laid out again so that its first row exists. A click on that row's
        // bookmark removes the charm, leaving "1" as the order.
        charms()!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        charms()!!.layout(0, 0, 1080, 4000)
        charms()!!.getChildAt(0).findViewById<View>(R.id.bookmark).performClick()
        assertTrue(runUntil { charmOrder() == "1" })

        page.findViewById<View>(R.id.menu).performClick()
        pickPopupItem("Copy link")
        // The clip text is also passed as the assertion message, so a failure shows what was
        // copied.
        val clip = (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.contains("1"))
    }
}
