package com.torreren.android.charm

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.kept
import com.torreren.android.idleUntil
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import android.widget.TextView
import android.widget.CheckBox
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CharmScreenTest {
    @get:Rule val backend = BackendRule()

    /** A charm opened as the home feed opens it (CHARMID extra) loads its sections from the backend, one tab each; every row shows as the list reaches it.
     *  A rated charm (charm 2, of the same video) in the More rows shows its rating. */
    @Test
    fun openCharmLoadsSections() {
        rateCharm(2)
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals("Summer Lights", screen.findViewById<TextView>(R.id.movie_name).text.toString())
        val tabs = screen.findViewById<RecyclerView>(R.id.rvSubCategory)
        assertTrue(idleUntil {
            tabs.measure(View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            tabs.layout(0, 0, 2160, 200)
            tabs.childCount == 5
        })
        assertEquals(listOf("Accessories", "Location", "Cast", "Buzz", ""), (0 until 5).map { tabs.getChildAt(it).findViewById<TextView>(R.id.cb_txt_category).text.toString() })
        for (position in 0 until list.adapter!!.itemCount) { // the Buzz row among them
            list.scrollToPosition(position)
            assertTrue(idleUntil { list.findViewHolderForAdapterPosition(position) != null })
        }
        assertTrue(shownRatings(list).contains("4.0"))
    }

    /** A how-to guide's header row (charm 5's beauty guide) offers no try-on. */
    @Test
    fun guideHeaderHasNoTryOn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 5)
        val list = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        val header = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            idleUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.takeIf { it.findViewById<View>(R.id.guide_title)?.isShown == true }
        }
        assertFalse(header.findViewById<View>(R.id.tvTryOn).isShown)
    }

    /** A beauty step card marked as a protip (card 6 of charm 5) shows the protip block with the charm's title. */
    @Test
    fun protipCardShowsCharm() {
        backend.kept("cards").first { it["card_id"].asInt == 6 }.apply { addProperty("protip", 1); addProperty("position", 1) }
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 5)
        val list = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        val protip = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            idleUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.takeIf { it.findViewById<TextView>(R.id.charm_title)?.text?.isNotEmpty() == true }
        }
        assertEquals("Floral dress", protip.findViewById<TextView>(R.id.charm_title).text.toString())
        assertFalse(protip.findViewById<View>(R.id.product_layout).isShown)
    }

    /** A beauty step the user expanded is still expanded after its row's holder is recycled to another, collapsed step and back
     *  (charm 5 with card 4 made its guide's header, so cards 7 and 6 are its steps). */
    @Test
    fun recycledBeautyStepKeepsExpanded() {
        backend.kept("cards").forEach { if (it["card_id"].asInt == 4) it.addProperty("category", "beauty") else if (it["card_id"].asInt == 7) it.addProperty("subtitle", "Liner first") }
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 5)
        val list = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        val adapter = list.adapter as CharmDetailAdapter
        val steps = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == CharmDetailAdapter.BEAUTY }.drop(1) // after the guide's header
        list.scrollToPosition(steps[0])
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(steps[0]) != null })
        val holder = list.findViewHolderForAdapterPosition(steps[0])!!
        val step = holder.itemView.findViewById<CheckBox>(R.id.cb_description)
        step.performClick()
        assertTrue(step.isChecked)
        adapter.onBindViewHolder(holder, steps[1])
        assertFalse(step.isChecked)
        adapter.onBindViewHolder(holder, steps[0])
        assertTrue(step.isChecked)
    }

    /** An accessories card that came without a subtitle (card 1 of charm 1; Gson leaves a missing sub_title null, the stand-in
     *  sends "") binds as one with an empty subtitle: its row offers the suggestion. */
    @Test
    fun cardWithoutSubtitleBinds() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val list = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        val adapter = list.adapter as CharmDetailAdapter
        val items = (CharmDetailAdapter::class.java.getDeclaredField("solution").apply { isAccessible = true }.get(adapter) as CategoryData).getItems()
        val row = items.indexOfFirst { it.cardId == 1 }
        items[row].subTitle = null
        list.scrollToPosition(row)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(row) != null })
        val holder = list.findViewHolderForAdapterPosition(row)!!
        adapter.onBindViewHolder(holder, row)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.txtBetterProduct).visibility)
    }

    /** Charm 1's More row, in view when more content arrives (showLoader), stays in view. */
    @Test
    fun moreRowStaysInViewWhenContentArrives() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val list = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        val more = list.adapter!!.itemCount - 1
        list.scrollToPosition(more)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(more) != null })
        (list.adapter as CharmDetailAdapter).showLoader()
        assertTrue(idleUntil(2) { list.findViewHolderForAdapterPosition(more) != null })
    }

    /** A blank title (a recipe charm's blank chef or song name) formats to "" instead of throwing. */
    @Test
    fun blankTitleFormatsEmpty() {
        assertEquals("", com.torreren.android.ui.charms.charmdetail.view.adapter.formatTitle("  "))
        assertEquals("Hello world", com.torreren.android.ui.charms.charmdetail.view.adapter.formatTitle("  hELLO WORLD"))
    }
}
