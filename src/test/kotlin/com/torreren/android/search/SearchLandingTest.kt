/*
 * Checks the search landing page. Opened from the home search bar, it fills its top articles,
 * boards and charms lists and shows suggestions for typed text. A search submitted from it opens
 * the results screen and is stored, so a new landing shows it as a recent search. A top board can
 * be added through its dialog, and See all for boards opens the top items screen. Each landing is
 * built as a new activity, so recent searches must outlast the activity that saved them.
 */
package com.torreren.android.search

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.articles.read
import com.torreren.android.articles.signIn
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.search.fragment.view.SearchParentActivity
import com.torreren.android.ui.search.topitems.view.TopItemsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchLandingTest {
    @get:Rule
    val backend = BackendRule()

    /** The home search bar opens the landing page with top articles, boards and charms (no "Recent searches"
     *  heading while there are none); typing shows suggestions. */
    @Test
    fun searchBarOpensLandingWithTopItemsAndSuggestions() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_search).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchParentActivity::class.java.name, intent.component!!.className)
        // The landing is built from the intent the home screen started, so it gets the same extras
        // as a real tap.
        val landing = Robolectric.buildActivity(SearchParentActivity::class.java, intent).setup().get()
        val lists = listOf(R.id.rv_top_articles, R.id.rv_top_boards, R.id.rv_top_charms)
        // Passes once all three lists have adapters with items; a list that is not inflated yet
        // counts as 0.
        assertTrue(idleUntil { lists.all { (landing.findViewById<RecyclerView>(it)?.adapter?.itemCount ?: 0) > 0 } })
        assertEquals(View.GONE, landing.findViewById<View>(R.id.tv_recent_title).visibility)

        landing.findViewById<EditText>(R.id.et_search).setText("scarf")
        val suggestions = landing.findViewById<RecyclerView>(R.id.rv_suggestions)
        assertTrue(idleUntil { suggestions.visibility == View.VISIBLE && suggestions.adapter!!.itemCount > 0 })
    }

    /** A search from the landing page is kept as a recent search and opens SearchActivity; a top board is followed; "See all" opens top items. */
    @Test
    fun searchIsKeptAsRecentAndSeeAllOpensTopItems() {
        val me = signIn()
        val landing = Robolectric.buildActivity(SearchParentActivity::class.java).setup().get()
        idleUntil { landing.findViewById<View>(R.id.et_search) != null }
        val box = landing.findViewById<EditText>(R.id.et_search)
        box.setText("boots")
        // Sends the keyboard's search action, as pressing search on the soft keyboard would,
        // rather than tapping a button.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val search = shadowOf(landing).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("boots", search.getStringExtra("text"))

        val again = Robolectric.buildActivity(SearchParentActivity::class.java).setup().get()
        idleUntil { again.findViewById<View>(R.id.rv_recent) != null }
        // One item, because only the "boots" search was stored; this assumes there were no recent
        // searches before the test.
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_recent).adapter!!.itemCount)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.tv_recent_title).visibility)

        // follow a top board from the landing page (signed in)
        val boards = again.findViewById<RecyclerView>(R.id.rv_top_boards)
        assertTrue(idleUntil { (boards.adapter?.itemCount ?: 0) > 0 })
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition(0) would return null.
        boards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        boards.layout(0, 0, 1080, 1920)
        // The raw response of the board list is kept, so a longer response later shows that a
        // board was added.
        val before = backend.read("/v3.6/user/$me/board")
        // Tapping the card opens a list dialog; clicking its item at position 1, the second entry,
        // is the choice expected to add the board to the user's boards.
        boards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.crd_item).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1L) }
        assertTrue(idleUntil { backend.read("/v3.6/user/$me/board").length > before.length })

        again.findViewById<View>(R.id.tv_see_all_boards).performClick()
        val top = shadowOf(again).nextStartedActivity
        assertEquals(TopItemsActivity::class.java.name, top.component!!.className)
        assertEquals("boards", top.getStringExtra("type"))
    }
}
