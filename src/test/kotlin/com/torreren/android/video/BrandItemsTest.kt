/*
 * Opens brand nova's page as a signed-in user and drives the first item of each of its four
 * sections: charm, card, video and article. Each save or subscribe tap is checked by polling the
 * backend's collection endpoints for the matching content id and type. The test then checks the
 * share chooser and the three social icons through the intents the app starts. The local item()
 * runs a layout pass before each lookup, because the RecyclerView only creates holders for rows it
 * has laid out.
 */
package com.torreren.android.video

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.brand.activity.view.BrandDetailActivity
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BrandItemsTest {
    @get:Rule val backend = BackendRule()

    /**
     * nextStartedActivity takes the intent off the queue, so each call returns the next activity
     * started after the one before.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** From a brand's page a signed-in user saves a charm, a card, a video and an article, subscribes to the
     *  card's availability (the backend keeps all of it), shares the video, and opens the brand's social links. */
    @Test
    fun saveSubscribeShareAndSocialLinks() {
        // The returned user id is used in the collection URLs below.
        val me = signInWithEmail()
        val open = Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity::class.java).putExtra("brandId", "nova")
        val page = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        val sections = page.findViewById<RecyclerView>(R.id.rvBrandDetail)
        // Wait until all four sections have loaded.
        assertTrue(idleUntil { (sections.adapter?.itemCount ?: 0) == 4 })
        // the first item of the section at [row]: charm, card, video, article in the seed's order
        fun item(row: Int): View {
            // A fixed width and a tall AT_MOST height let all four section rows bind; without this
            // pass findViewHolderForAdapterPosition returns null.
            sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            sections.layout(0, 0, 1080, 20000)
            // Child 0 of the section's inner list is its first item.
            return sections.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.rvBrandItem).getChildAt(0)
        }

        item(0).findViewById<View>(R.id.bookmark).performClick()
        item(1).findViewById<View>(R.id.save_card).performClick()
        item(1).findViewById<View>(R.id.crdNotify).performClick()
        item(2).findViewById<View>(R.id.bookmark).performClick()
        item(3).findViewById<View>(R.id.iv_save).performClick()
        // A lambda, so that every poll inside idleUntil reads the backend again.
        val saved = { URL(backend.url + "/v3.6/user/$me/collection").readText() }
        // Charm, card and blog all use id "1", so each match needs its content type to tell the
        // saves apart.
        assertTrue(idleUntil { listOf("1" to "charm", "v1" to "video", "1" to "card", "1" to "blog").all { (id, type) -> saved().contains("\"content_id\":\"$id\",\"content_type\":\"$type\"") } })
        // Filtering the collection by card confirms that the notify tap stored a subscription.
        assertTrue(idleUntil { URL(backend.url + "/v3.6/user/$me/collection?contentType=card&userId=$me").readText().contains("\"is_subscribed\":true") })

        item(2).findViewById<TextView>(R.id.share).performClick()
        val share = started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the send intent, and its text must carry video id v1.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("v1"))

        for ((icon, site) in listOf(R.id.ivFacebook to "facebook", R.id.ivInsta to "instagram", R.id.ivTwitter to "twitter")) {
            page.findViewById<View>(icon).performClick()
            // Each icon must start an intent whose data is that site's page for nova.
            assertEquals("https://$site.example/nova", started().data.toString())
        }
    }
}
