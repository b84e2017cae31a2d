package com.torreren.android.charm

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.charm.detail.CharmDetailFragment
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.charmboardsdk.core.view.TransparentActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoCharmsTest {
    @get:Rule val backend = BackendRule()

    /** Job 7: a video's charm sheet lists its top charms; a charm opens its detail with the charm's cards. */
    @Test
    fun videoCharmListOpensDetail() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TransparentActivity::class.java).putExtra("VideoId", "v1")
        val sheet = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()
        lateinit var list: RecyclerView
        assertTrue(idleUntil {
            sheet.window.decorView.findViewsWithIds(R.id.charm_list).firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }?.also { list = it } != null
        })
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(idleUntil { list.childCount > 0 })
        list.getChildAt(0).performClick()
        fun find() = sheet.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<CharmDetailFragment>().firstOrNull()
        assertTrue(idleUntil { find()?.view != null })
        val detail = find()!!
        assertTrue(idleUntil { (detail.requireView().findViewById<RecyclerView>(R.id.charm_detail_cards).adapter?.itemCount ?: 0) > 0 })
    }

    private fun android.view.View.findViewsWithIds(id: Int): List<RecyclerView> =
        if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsWithIds(id) } + listOfNotNull(if (this.id == id) this as? RecyclerView else null)
        else listOfNotNull(if (this.id == id) this as? RecyclerView else null)
}
