/*
 * Drives the top-items screen against the backend rule's data. It opens the boards variant through
 * the "type" extra and waits for rows. It then taps the first row's card, picks the dialog's
 * second action and checks that the user's board list grew. Selecting tab 0 reloads the same
 * RecyclerView with four articles, and the same tap-and-choose step must leave an article in the
 * user's collection. Every check polls with idleUntil because loading and saving finish
 * asynchronously.
 */
package com.torreren.android.search

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.articles.read
import com.torreren.android.articles.signIn
import com.torreren.android.idleUntil
import com.torreren.android.ui.search.topitems.view.TopItemsActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TopItemsTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * The list must be measured and laid out at a fixed 1080×1920 before any view holders exist.
     * Without this, findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun RecyclerView.tapRow(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.crd_item).performClick()
    }

    /**
     * Clicks list position 1, the second entry, of the newest dialog. The cast fails if that
     * dialog is not an AlertDialog.
     */
    private fun chooseAction() = (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1L) }

    /** "See all" of the top boards lists them; following one reaches the stand-in; the articles tab lists the top articles and saving one keeps it in the collection. */
    @Test
    fun topItemsFollowBoardAndSaveArticle() {
        val me = signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), TopItemsActivity::class.java).putExtra("type", "boards")
        val screen = Robolectric.buildActivity(TopItemsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_items)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // the user's boards list holds the boards they own or follow
        val before = backend.read("/v3.6/user/$me/board")
        list.tapRow(0)
        chooseAction()
        // Compares JSON lengths rather than contents, so any added board makes the check pass.
        assertTrue(idleUntil { backend.read("/v3.6/user/$me/board").length > before.length })

        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) == 4 })
        list.tapRow(0)
        chooseAction()
        assertTrue(idleUntil { backend.read("/v3.6/user/$me/collection?contentType=article").contains("\"blog_id\"") })
    }
}
