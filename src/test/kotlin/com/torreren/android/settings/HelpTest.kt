/*
 * Opens the help screen and checks that its pager has eight pages, that the first title shows, and
 * that moving to index 7 shows the eighth title.
 */
package com.torreren.android.settings

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.help.view.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @get:Rule val backend = BackendRule()

    /** Help shows 8 pages to swipe through, each with its title. */
    @Test
    fun swipeThroughHelpPages() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val pager = help.findViewById<ViewPager>(R.id.images_pager)
        assertEquals(8, pager.adapter!!.count)

        // Reads the titles of every page view the pager has created, which can include neighbours
        // of the current page. The checks therefore only need the wanted title to be among them.
        fun shownTitle() = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        assertTrue(idleUntil { help.getString(R.string.help_one_title) in shownTitle() })
        pager.currentItem = 7
        assertTrue(idleUntil { help.getString(R.string.help_eighth_title) in shownTitle() })
    }
}
