/*
 * Checks brand nova's page without signing in. The first test waits for the title that the backend
 * serves. The second swaps the page's first section for an empty one and binds it again into the
 * same holder. That holder had already shown charm items, so the test catches an inner list that
 * keeps the old items.
 */
package com.torreren.android.video

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.brand.model.Section
import com.torreren.android.idleUntil
import com.torreren.android.ui.brand.activity.view.BrandDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BrandPageTest {
    @get:Rule val backend = BackendRule()

    /** A brand's page (opened from a card's brand with its brandId) shows the brand the backend serves. */
    @Test
    fun brandPageLoads() {
        val open = Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity::class.java).putExtra("brandId", "nova")
        val page = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Nova" })
    }

    /** A section row reused for a section with no items shows none, not the previous section's items. */
    @Test
    fun emptySectionShowsNoItemsOfAnother() {
        val open = Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity::class.java).putExtra("brandId", "nova")
        val page = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        val sections = page.findViewById<RecyclerView>(R.id.rvBrandDetail)
        // Four sections must load before the layout pass.
        assertTrue(idleUntil { (sections.adapter?.itemCount ?: 0) == 4 })
        // Measure and lay out the list so that the holder for row 0 exists.
        sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        sections.layout(0, 0, 1080, 20000)
        val row = sections.findViewHolderForAdapterPosition(0)!!
        // Section 0's data is replaced in place with an empty item list, and the adapter is not
        // told of the change.
        page.brandList[0] = Section("s9", "charm", "Empty", "", null, "s9", null, null, arrayListOf(), null, null, null, null)
        // Binding the same holder again works like a recycled row taking on a new section.
        sections.adapter!!.bindViewHolder(row, 0)
        // A null inner adapter also counts as zero items.
        assertEquals(0, row.itemView.findViewById<RecyclerView>(R.id.rvBrandItem).adapter?.itemCount ?: 0)
    }
}
