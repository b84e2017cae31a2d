package com.torreren.android.video

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.runUntil
import androidx.recyclerview.widget.RecyclerView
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
class BrandActionsTest {
    @get:Rule val backend = BackendRule()

    private fun brand() = URL(backend.url + "/v3.6/brand/nova").readText()

    /** A signed-in user follows the brand (the backend keeps it), unfollows it again, and opens the brand's site.
     *  The brand's followers sheet lists the follower and closes with its X; it has a background and a drawn X. */
    @Test
    fun followUnfollowAndOpenSite() {
        signInWithEmail()
        val open = Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity::class.java).putExtra("brandId", "nova")
        val page = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Nova" })
        val follow = page.findViewById<TextView>(R.id.follow)
        assertEquals(View.VISIBLE, follow.visibility)
        assertEquals(page.getString(R.string.follow), follow.text.toString())

        follow.performClick()
        assertEquals("Following", follow.text.toString())
        assertTrue(idleUntil { brand().contains("\"follower_count\":\"1\"") })

        // the page opened again shows the brand followed; a tap there unfollows it
        val again = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        assertTrue(idleUntil { again.findViewById<TextView>(R.id.follow).text.toString() == again.getString(R.string.following) })
        val sheet = again.findViewById<View>(R.id.add_bio_bottom_sheet)
        again.findViewById<View>(R.id.ll_followers).performClick()
        assertEquals(View.VISIBLE, sheet.visibility)
        // The sheet hides the page behind it and its X is drawn
        assertTrue(sheet.background != null && again.findViewById<ImageView>(R.id.add_bio_close).drawable != null)
        assertTrue(runUntil { again.findViewById<RecyclerView>(R.id.follow_recycler_view).adapter?.itemCount == 1 })
        again.findViewById<View>(R.id.add_bio_close).performClick()
        assertEquals(View.GONE, sheet.visibility)
        again.findViewById<TextView>(R.id.follow).performClick()
        assertTrue(idleUntil { brand().contains("\"follower_count\":\"0\"") })

        again.findViewById<TextView>(R.id.tvBrandUrl).performClick()
        val site = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://shop.example/nova", site?.data?.toString())
    }

    /** A second tap on the same page unfollows the brand that the first tap followed. */
    @Test
    fun secondTapOnSamePageUnfollows() {
        signInWithEmail()
        val open = Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity::class.java).putExtra("brandId", "nova")
        val page = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Nova" })
        val follow = page.findViewById<TextView>(R.id.follow)
        follow.performClick()
        assertTrue(idleUntil { brand().contains("\"follower_count\":\"1\"") })
        follow.performClick()
        assertEquals("Follow", follow.text.toString())
        assertTrue(idleUntil { brand().contains("\"follower_count\":\"0\"") })
    }
}
