/*
 * Opens board 2 the way another user coming from home would see it, after charm 3 has been rated.
 * It checks the board title, the tab labels with their counts, and that exactly two charms load,
 * with only one showing a rating, "4.0".
 */
package com.torreren.android.boards

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.charm.rateCharm
import com.torreren.android.charm.shownRatings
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

@RunWith(RobolectricTestRunner::class)
class BoardPageTest {
    @get:Rule val backend = BackendRule()

    /** A board's page shows its header and its Charms / Cards / Videos tabs, the charms from the backend.
     *  A rated charm (charm 3) among them shows its rating. */
    @Test
    fun boardPageShowsHeaderTabsAndCharms() {
        // The rating is made before the page is built so that the charms loaded for the page
        // already carry it.
        rateCharm(3)
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java)
            .putExtra("boardId", "2").putExtra("selectedType", "home").putExtra("isAnotherUser", true)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        assertTrue(idleUntil { tabsOf(page).tabCount > 0 })
        assertEquals("City Nights", page.findViewById<TextView>(R.id.board_text).text.toString().trim())
        val tabs = tabsOf(page)
        // Each label carries its count, and the singular "Video" is used for a count of one.
        assertEquals(listOf("2 Charms", "2 Cards", "1 Video"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(idleUntil { (page.findViewById<RecyclerView>(R.id.rv_charms)?.adapter?.itemCount ?: 0) == 2 })
        assertTrue(idleUntil { shownRatings(page.findViewById(R.id.rv_charms)) == listOf("4.0") })
    }

    /**
     * Looks up the TabLayout again on each call.
     */
    private fun tabsOf(page: BoardDetailActivity) = page.findViewById<TabLayout>(R.id.tablayout)
}
