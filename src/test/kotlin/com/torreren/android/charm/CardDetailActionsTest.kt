package com.torreren.android.charm

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardDetailActionsTest {
    @get:Rule val backend = BackendRule()

    /** Opens charm [charmId], taps its card's image and waits for the card detail to show the product. */
    private fun openCardDetail(charmId: Int): Pair<DorroNiaFragment, DorroNiaActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", charmId)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        lateinit var thumb: View
        idleUntil { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.imgThumbnail) }.firstOrNull { it.visibility == View.VISIBLE }?.also { thumb = it } != null }
        thumb.performClick()
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) != null })
        val detail = screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) as DorroNiaActivity
        assertTrue(idleUntil { own(detail, R.id.prod_desc).visibility == View.VISIBLE })
        return screen to detail
    }

    /** The detail's own view (the similar-cards list's top row repeats some ids). */
    private fun own(detail: DorroNiaActivity, id: Int) = (detail.requireView() as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) }.first { it.id == id } }

    /** The card detail opens the product link (after its availability check) and subscribes to an out-of-stock product. */
    @Test
    fun productLinkAndSubscribe() {
        val me = signInWithEmail()
        // home, where the app goes after sign-in, keeps the session's access token
        Robolectric.buildActivity(com.torreren.android.ui.mainactivity.ui.MainActivity::class.java).setup()
        val (screen, detail) = openCardDetail(1)
        own(detail, R.id.site_button).performClick()
        // The product page opens in the browser (the screen's own permission request comes first).
        assertTrue(idleUntil { generateSequence { shadowOf(screen).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://shop.example/scarf" } })

        // Card 3 is stock-tracked and out of stock: the site button gives way to "notify me".
        val (_, outOfStock) = openCardDetail(4)
        assertTrue(idleUntil { own(outOfStock, R.id.site_button).visibility == View.GONE })
        assertEquals(View.VISIBLE, own(outOfStock, R.id.tvUnavailable).visibility)
        own(outOfStock, R.id.tvNotify).performClick()
        val data = outOfStock.dorroNiaPresenter.getDataManager()
        assertTrue(data.getAccessToken().isNotEmpty())
        // the subscription is the user's (the app sends its access token as the user)
        assertTrue(idleUntil { data.fetchFilters(4, me).blockingGet().data!!.cards!!.single().isSubscribed == true })
    }
}
