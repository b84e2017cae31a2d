package com.torreren.android.search

import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RuntimeEnvironment
import com.google.android.material.tabs.TabLayout
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.charm.rateCharm
import com.torreren.android.charm.shownRatings
import com.torreren.android.idleUntil
import com.torreren.android.ui.signInWithEmail
import com.torreren.android.ui.search.activities.filter.view.FilterActivity
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.search.fragment.view.SearchParentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class SearchResultsTest {
    @get:Rule
    val backend = BackendRule()

    /** A search opened as a link does (text, openWithTab) shows the six result tabs with the asked tab selected; a search is kept as recent.
     *  Nothing lies over the tabs, so a tap on one selects it. The selected label is readable.
     *  On a 320dp screen each tab's label shows whole, on one line. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so a squeezed label wraps
    fun searchShowsResultTabsAndKeepsQuery() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("text", "scarf").putExtra("openWithTab", "user")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val tabs = search.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Charms", "Cards", "Boards", "Videos", "Stories", "Users"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(5, tabs.selectedTabPosition)
        // The selected tab's label is not white on the white tab bar
        assertNotEquals(Color.WHITE, tabs.tabTextColors!!.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        ShadowLooper.idleMainLooper()
        for (i in 0 until tabs.tabCount)
            assertEquals(tabs.getTabAt(i)!!.text.toString(), 1, (tabs.getTabAt(i)!!.view.getChildAt(1) as TextView).lineCount)
        val boardsTab = (tabs.getChildAt(0) as ViewGroup).getChildAt(2)
        val at = IntArray(2).also { boardsTab.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            search.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + boardsTab.width / 2f, at[1] + boardsTab.height / 2f, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(2, tabs.selectedTabPosition)

        search.findViewById<android.view.View>(R.id.iv_search).performClick()
        idleUntil(3) { false }
        val landing = Robolectric.buildActivity(SearchParentActivity::class.java).setup().get()
        idleUntil { landing.findViewById<RecyclerView>(R.id.rv_recent) != null }
        assertEquals(1, landing.findViewById<RecyclerView>(R.id.rv_recent).adapter!!.itemCount)
    }

    /** A rated charm (charm 1) in the charm results shows its rating. */
    @Test
    fun ratedCharmInResults() {
        rateCharm(1)
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("text", "scarf").putExtra("openWithTab", "charm")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        assertTrue(idleUntil { shownRatings(search.window.decorView) == listOf("4.0") })
    }

    /** An empty query is not searched (nothing is kept as a recent search). */
    @Test
    fun emptyQueryIsNotSearched() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("openWithTab", "user")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        search.findViewById<EditText>(R.id.et_search).setText("")
        search.findViewById<android.view.View>(R.id.iv_search).performClick()
        val landing = Robolectric.buildActivity(SearchParentActivity::class.java).setup().get()
        idleUntil { landing.findViewById<RecyclerView>(R.id.rv_recent) != null }
        assertEquals(0, landing.findViewById<RecyclerView>(R.id.rv_recent).adapter!!.itemCount)
    }

    /** FilterActivity opens and its back button closes it. */
    @Test
    fun filterOpensAndGoesBack() {
        val filter = Robolectric.buildActivity(FilterActivity::class.java).setup().get()
        filter.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(filter.isFinishing)
    }

    /** The save button of a card in the card results (card 1, a card without charm) saves it to the user's collection. */
    @Test
    fun cardInResultsIsSaved() {
        val user = signInWithEmail()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("text", "scarf").putExtra("openWithTab", "cards")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        fun saveButtons(v: android.view.View): List<android.view.View> = if (v is ViewGroup) (0 until v.childCount).flatMap { saveButtons(v.getChildAt(it)) }
            else if (v.id == R.id.save_card && v.isShown) listOf(v) else listOf()
        assertTrue(idleUntil { saveButtons(search.window.decorView).isNotEmpty() })
        saveButtons(search.window.decorView).first().performClick()
        assertTrue(idleUntil { java.net.URL(backend.url + "/v3.6/user/$user/collection?contentType=card").readText().contains("Silk scarf") })
    }

    /** A search for a category name puts Cards first; a search opened on the cards tab stays on Cards. */
    @Test
    fun categorySearchKeepsCardsTab() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("text", "scarf").putExtra("openWithTab", "cards")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        search.findViewById<EditText>(R.id.et_search).setText("Shoes")
        search.findViewById<android.view.View>(R.id.iv_search).performClick()
        val tabs = search.findViewById<TabLayout>(R.id.tabs)
        assertTrue(idleUntil { tabs.getTabAt(0)!!.text.toString() == "Cards" })
        assertEquals("Cards", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
    }
}
