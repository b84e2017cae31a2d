/*
 * Robolectric tests open charm 1 on the DorroNiaFragment screen, which is built as an activity and
 * hosts a DorroNiaActivity fragment in charm_detail_parent. The first test signs in, taps the
 * first visible card thumbnail, waits for the product description, saves the card and polls the
 * data manager's fetchSuggestions for card 1. The second calls trackCustomerImpression directly
 * and checks that the backend kept an impression with id card1.
 */
package com.torreren.android.charm

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.kept
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardDetailTest {
    @get:Rule val backend = BackendRule()

    /** Card 1's image opens its detail, which shows the product from GET card/1/interim; saving it reaches the user's collection. */
    @Test
    fun cardDetailShowsAndSavesProduct() {
        signInWithEmail()
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        lateinit var thumb: View
        // The result is not asserted; if no thumbnail becomes visible, reading thumb below throws.
        idleUntil { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.imgThumbnail) }.firstOrNull { it.visibility == View.VISIBLE }?.also { thumb = it } != null }
        thumb.performClick()
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) != null })
        val detail = screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) as DorroNiaActivity
        // The detail's own views (the similar-cards list's top row repeats some ids, unbound).
        fun own(id: Int) = (detail.requireView() as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) }.first { it.id == id } }
        val desc = own(R.id.prod_desc) as TextView
        // Trimmed, so padding around the text does not fail the comparison.
        assertTrue(idleUntil { desc.text.toString().trim() == "Silk Scarf, Red" && desc.visibility == View.VISIBLE })
        own(R.id.save_button).performClick()
        val data = detail.dorroNiaPresenter.getDataManager()
        // blockingGet waits for the request, and the condition holds once card 1 is among the
        // returned items.
        assertTrue(idleUntil { data.fetchSuggestions(data.getAccessToken(), "1").blockingGet().data!!.any { it.cardId == 1 } })
    }

    /** A card's impression URL, tracked by the charm screen, is requested. */
    @Test
    fun cardImpressionIsRequested() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        // No sign-in; the impression is tracked for a guest.
        screen.dorroNiaPresenter.trackCustomerImpression("https://ads.example/impression/card1")
        // The kept record's id, card1, matches the last segment of the tracked URL.
        assertTrue(idleUntil { backend.kept("impressions").any { it.get("id").asString == "card1" } })
    }
}
