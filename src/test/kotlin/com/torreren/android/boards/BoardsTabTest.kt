/*
 * Robolectric tests drive MainActivity's Boards tab against the backend that BackendRule supplies,
 * switching tabs by setting the bottom navigation's selected item and then reading RecyclerViews
 * by id. The first test checks the trending list's text. The second signs in, opens a banner's
 * board, filters by a category chip, then starts the activity twice more, the last time with
 * api.server pointed at local port 1, to check what the tab shows offline. texts flattens any view
 * tree into its TextView strings, so assertions can search rows without knowing their layout.
 */
package com.torreren.android.boards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.fragment.view.BoardRecyclerViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardsTabTest {
    @get:Rule val backend = BackendRule()

    /** The Boards tab of the home screen lists the trending boards from the backend. */
    @Test
    fun boardsTabListsTrendingBoards() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_boards
        // A lambda, so the RecyclerView is looked up again on every call and the null-safe checks
        // below cope with it not being there yet.
        val list = { main.findViewById<RecyclerView>(R.id.rv_boards) }
        // A missing list or adapter counts as zero items, so the condition keeps failing rather
        // than throwing until rows arrive.
        assertTrue(idleUntil { (list()?.adapter?.itemCount ?: 0) > 0 })
        // measure(0, 0) passes unspecified specs; the layout at 1080 by 4000 is what creates child
        // views, without which texts would return nothing.
        list()!!.measure(0, 0); list()!!.layout(0, 0, 1080, 4000)
        val texts = texts(list()!!)
        // The found texts are the failure message, so a failing run shows what the list did hold.
        assertTrue(texts.toString(), texts.any { it.contains("Summer Looks") })
    }

    /** The Boards tab's banners open their board, a category chip lists that category's boards; offline, the tab shows what it kept. */
    @Test
    fun bannersCategoriesAndOfflineBoards() {
        signInAs("u1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_boards
        val banners = { main.findViewById<RecyclerView>(R.id.rv_board_banner) }
        val chips = { main.findViewById<RecyclerView>(R.id.rv_board_category) }
        // Both lists must be filled, the category list with exactly three chips, before any click.
        assertTrue(idleUntil { (banners()?.adapter?.itemCount ?: 0) > 0 && (chips()?.adapter?.itemCount ?: 0) == 3 })
        // Exact specs give the banner list a real size, so layout creates a first child to click.
        banners()!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        banners()!!.layout(0, 0, 1080, 600)
        banners()!!.getChildAt(0).performClick()
        val opened = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        assertEquals(BoardDetailActivity::class.java.name, opened.component!!.className)
        // The board id travels as the string "1", not a number.
        assertEquals("1", opened.getStringExtra("boardId"))
        // the chips in turn, each scrolled into view; Shoes is picked
        val shoes = (0 until 3).map { pos -> chips()!!.scrollToPosition(pos); idleUntil { chips()!!.findViewHolderForAdapterPosition(pos) != null }; chips()!!.findViewHolderForAdapterPosition(pos)!!.itemView }
            .first { texts(it).contains("Shoes") }
        shoes.performClick()
        val list = { main.findViewById<RecyclerView>(R.id.rv_boards) }
        // Measure and layout run inside the condition, since the list's contents change after the
        // chip click and only a fresh layout shows the new rows; Road Trip present with Summer
        // Looks gone means the list was filtered, not appended to.
        assertTrue(idleUntil { list()!!.measure(0, 0); list()!!.layout(0, 0, 1080, 4000); texts(list()!!).let { t -> t.any { it.contains("Road Trip") } && t.none { it.contains("Summer Looks") } } })

        // a second online start of the tab stores its boards again
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        again.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_boards
        assertTrue(idleUntil { (again.findViewById<RecyclerView>(R.id.rv_boards)?.adapter?.itemCount ?: 0) > 0 })

        // offline: the next start of the tab shows the boards (each once), banners and categories it kept
        System.setProperty("api.server", "http://127.0.0.1:1")
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        offline.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_boards
        assertTrue(idleUntil { (offline.findViewById<RecyclerView>(R.id.rv_boards)?.adapter?.itemCount ?: 0) > 0 &&
            (offline.findViewById<RecyclerView>(R.id.rv_board_banner)?.adapter?.itemCount ?: 0) > 0 })
        val ids = (offline.findViewById<RecyclerView>(R.id.rv_boards).adapter as BoardRecyclerViewAdapter).list.map { it.boardId }
        // Equal only with no repeats; ids [1, 3, 1] give distinct [1, 3] and fail, which catches
        // the two online starts having stored the same boards twice.
        assertEquals(ids.distinct(), ids)
    }

    /**
     * Depth-first: groups recurse into their children in order, TextViews (Buttons and EditTexts
     * among them) give their text, other views give nothing.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }
}
