/*
 * Runs the lipstick try-on flow end to end under Robolectric, with the backend rule serving the
 * data. The app is started past onboarding and a charm share link is opened through the splash
 * screen. Each later screen is built from the intent the previous one started, so the steps only
 * work in this order. On the charm page, the last shown Try on button must start TryOnActivity for
 * card 6. That activity is then built from the same intent, so that its model and shade pickers
 * can be checked.
 */
package com.torreren.android.charm

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.home.nextStarted
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.launchSplash
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.utils.TorrerenUtils
import android.net.Uri
import com.torreren.android.ui.charms.tryon.view.TryOnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TryOnTest {
    @get:Rule val backend = BackendRule()

    /** Try-on opened from a charm's page (reached by its link from the app's start) by the lipstick card's Try on;
     *  pick a model, then a shade: the image takes the shade (the card's own models and shades). */
    @Test
    fun pickModelAndShade() {
        startMainFromOnboarding()
        // The link comes from the app's own share-URL helper, so the test follows the format that
        // helper produces; the two trailing arguments are left null.
        val link = TorrerenUtils.buildCharmShareUrl("Floral dress", "Bloom", "Garden Story", "v3", "5", null, null)
        // The splash gets the link as an ACTION_VIEW intent, and MainActivity is built from the
        // intent the splash started.
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(launchSplash(Intent(Intent.ACTION_VIEW, Uri.parse(link))))).setup().get()
        val charm = Robolectric.buildActivity(DorroNiaFragment::class.java, nextStarted(main)).setup().get()
        val list = charm.findViewById<RecyclerView>(R.id.rvItem)
        // Waits until the list has bound at least one item before it is walked.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // Scrolls to every position in turn, because RecyclerView only creates holders for rows
        // near the visible area; last() throws if no row shows a Try on button.
        val tryOn = (0 until list.adapter!!.itemCount).mapNotNull { p -> // the last shown: the lipstick step's, after its guide's header
            list.scrollToPosition(p)
            idleUntil { list.findViewHolderForAdapterPosition(p) != null }
            // Rows without tvTryOn yield null, and hidden buttons are dropped by isShown, so only
            // tappable buttons are collected.
            list.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<View>(R.id.tvTryOn)?.takeIf { it.isShown }
        }.last()
        tryOn.performClick()
        // Started intents are drained one by one until one targets TryOnActivity; when the queue
        // empties the sequence ends and first() throws.
        val intent = generateSequence { shadowOf(charm).nextStartedActivity }.first { it.component?.className == TryOnActivity::class.java.name } // after the page's permission asks
        assertEquals("6", intent.getStringExtra("cardId"))
        val screen = Robolectric.buildActivity(TryOnActivity::class.java, intent).setup().get()
        val models = screen.findViewById<RecyclerView>(R.id.rv_models)
        // The card offers exactly two models.
        assertTrue(idleUntil { models.childCount == 2 })
        models.getChildAt(0).performClick()
        // Choosing a model reveals the second screen and retitles it to the shade prompt.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_second_screen).visibility)
        assertEquals(screen.getString(R.string.try_shades), screen.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        val colors = screen.findViewById<RecyclerView>(R.id.rvColors)
        assertTrue(idleUntil { colors.childCount > 0 })
        colors.getChildAt(0).performClick()
        // The cast fails unless the detail image's background is a plain ColorDrawable set from
        // the first shade.
        assertEquals(Color.parseColor("#8E2A4B"), (screen.findViewById<View>(R.id.ivDetail).background as ColorDrawable).color)
    }
}
