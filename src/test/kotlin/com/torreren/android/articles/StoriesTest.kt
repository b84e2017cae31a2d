/*
 * Checks that a story saved from search shows up in the user's article collection and that
 * removing it from the profile takes it out. The backend's collection endpoint is read after each
 * change. row() lays a list out so its view holders exist, and stories() finds a BlogsFragment's
 * list among the fragments it is given.
 */
package com.torreren.android.articles

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.blogs.list.BlogsFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoriesTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Measures and lays out at 1080×4000 without scrolling, so only rows that fit in that height
     * get a view holder.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns null until a BlogsFragment is attached and its view is created, which is why callers
     * re-evaluate it inside idleUntil.
     */
    private fun stories(fragments: List<androidx.fragment.app.Fragment>): RecyclerView? =
        fragments.filterIsInstance<BlogsFragment>().firstOrNull()?.view?.findViewById(R.id.recyclerview_fragment)

    /** The search's Stories tab finds a story and saves it; the user's own stories (profile) list it and a tap on its bookmark removes it. */
    @Test
    fun searchSavesStoryAndProfileRemovesIt() {
        // The returned user id forms the collection path that is read below.
        val me = signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("text", "scarf").putExtra("openWithTab", "user")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        assertTrue(idleUntil { (stories(search.supportFragmentManager.fragments)?.adapter?.itemCount ?: 0) >= 1 })
        stories(search.supportFragmentManager.fragments)!!.row(0).findViewById<View>(R.id.iv_save).performClick()
        assertTrue(idleUntil { backend.read("/v3.6/user/$me/collection?contentType=article").contains("Five ways to wear a scarf") })

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, Intent().putExtra("COLLECTION", "ARTICLE")).setup().get()
        // The profile's fragments plus each one's child fragments, because the stories list can
        // sit in a child fragment manager. The lambda recomputes this on every call.
        val all = { profile.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it } }
        assertTrue(idleUntil { (stories(all())?.adapter?.itemCount ?: 0) >= 1 })
        stories(all())!!.row(0).findViewById<View>(R.id.iv_save).performClick()
        assertTrue(idleUntil { !backend.read("/v3.6/user/$me/collection?contentType=article").contains("Five ways to wear a scarf") })
    }
}
