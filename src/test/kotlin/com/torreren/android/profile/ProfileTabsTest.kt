/*
 * Exercises the own profile's page tabs after signing in as u1: Collection (tab 1), Submitted
 * Products (tab 5), Activity (tab 3), and the retry path. Each test seeds backend state with form
 * posts before the profile opens, so the first load already includes it. Every check of a server
 * effect reads the record back with backendGet inside idleUntil, because the app's calls finish
 * asynchronously. The tab indices follow the order that ProfileTabTest asserts.
 */
package com.torreren.android.profile

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.google.android.material.tabs.TabLayout
import com.torreren.android.activities.view.UserActivityFragment
import com.torreren.android.boards.signInAs
import com.torreren.android.cards.adapter.CardsRecyclerAdapter
import com.torreren.android.collection.view.CollectionFragment
import com.torreren.android.feed.actions.SubmittedCardsFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.users.activity.UsersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTabsTest {
    @get:Rule val backend = BackendRule()

    /** The Collection tab lists saved charms, switches to cards, copies a charm's link and removes the charm. */
    @Test
    fun collectionSwitchesAndRemoves() {
        signInAs("u1")
        // One charm and one card are saved. The charm view lists only charms, so it expects one
        // item, and the card view also expects one.
        backendPost(backend.url, "/v3.6/user/u1/collection", "contentType=charm&contentId=1")
        backendPost(backend.url, "/v3.6/user/u1/collection", "contentType=card&contentId=2")
        val collection = ownProfile().tab<CollectionFragment>(1)
        val list = collection.find<RecyclerView>(R.id.main_recycler)
        // childCount 1 means the row has been laid out, not only counted by the adapter.
        assertTrue(idleUntil { list.adapter?.itemCount == 1 && list.childCount == 1 })
        // Spinner position 1 swaps in a CardsRecyclerAdapter, and position 0 swaps back to the
        // charm list.
        collection.find<Spinner>(R.id.spinner1).setSelection(1)
        assertTrue(idleUntil { list.adapter is CardsRecyclerAdapter && list.adapter?.itemCount == 1 })
        collection.find<Spinner>(R.id.spinner1).setSelection(0)
        assertTrue(idleUntil { list.adapter !is CardsRecyclerAdapter && list.childCount == 1 })
        // The share button on a charm row opens a menu dialog, and its copy entry puts a non-blank
        // link on the clipboard.
        list.getChildAt(0).findViewById<TextView>(R.id.share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.menu_copy).performClick()
        val clip = collection.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clip.primaryClip!!.getItemAt(0).text.isNotBlank())
        // The bookmark on a saved charm removes it, which is confirmed by the charm list no longer
        // holding any content_id.
        list.getChildAt(0).findViewById<ImageView>(R.id.bookmark).performClick()
        assertTrue(idleUntil { !backendGet(backend.url, "/v3.6/user/u1/collection?contentType=charm").contains("\"content_id\"") })
    }

    /** A submitted product is saved to the collection, liked, shared, and its likers opened. */
    @Test
    fun submittedProductSavedLikedShared() {
        signInAs("u1")
        // A like by u2 on card 2 is seeded so the row's like message names a liker.
        backendPost(backend.url, "/v3.6/card/2/like", "userId=u2&contentType=card")
        val submitted = ownProfile().tab<SubmittedCardsFragment>(5)
        val list = submitted.find<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { list.childCount == 1 })
        val row = list.getChildAt(0)
        // The message is trimmed before comparing, so leading or trailing spacing does not matter.
        assertEquals("Liked by Ben Ortiz", row.findViewById<TextView>(R.id.tv_like_msg).text.toString().trim())
        row.findViewById<ImageView>(R.id.save_card).performClick()
        assertTrue(idleUntil { backendGet(backend.url, "/v3.6/user/u1/collection?contentType=card").contains("Hoop earrings") })
        row.findViewById<ImageView>(R.id.iv_like).performClick()
        // The like by u1 has to appear in the card's list of likers on the backend.
        assertTrue(idleUntil { backendGet(backend.url, "/v3.6/card/2/likeUserList").contains("\"u1\"") })
        val started = shadowOf(submitted.requireActivity())
        row.findViewById<ImageView>(R.id.share).performClick()
        // The chooser is popped right after the tap, so sharing must start it synchronously.
        assertEquals(Intent.ACTION_CHOOSER, started.nextStartedActivity.action)
        row.findViewById<TextView>(R.id.tv_like_msg).performClick()
        val likers = started.nextStartedActivity
        assertEquals(UsersActivity::class.java.name, likers.component!!.className)
        assertEquals("likes", likers.getStringExtra("selectedType"))
        // The likers screen receives selectedType and the card id as string extras.
        assertEquals("2", likers.getStringExtra("cardId"))
    }

    /** The Activity tab lists the user's activity from the backend; what the user does joins it, each row
     *  a sentence whose title opens its content. */
    @Test
    fun activityTimelineListed() {
        signInAs("u1")
        // Three entries already exist for u1 in the backend, and this save adds the fourth. It is
        // listed first, as "saved Floral dress".
        backendPost(backend.url, "/v3.6/user/u1/collection", "contentType=charm&contentId=5")   // the user saves a charm
        val activity = ownProfile().tab<UserActivityFragment>(3)
        val list = activity.find<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { list.adapter?.itemCount == 4 })
        // A width of exactly 1080 and a height of at most 4000 give all four rows room, so each
        // gets a child view to read.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // The text is kept as a CharSequence so that its spans survive, which the click below
        // needs.
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvContent).text }
        assertEquals(listOf("Asha Rao saved Floral dress", "Asha Rao created the board Summer looks", "Asha Rao asked What shoes go with a floral dress?",
            "Asha Rao answered Where is the red scarf from?"), rows.map { it.toString().replace(Regex("\\s+"), " ").trim() })
        (rows[0] as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).last() }.onClick(list.getChildAt(0))
        // The click used the last ClickableSpan of row 0, the title. The intent it starts must
        // name DorroNiaFragment and carry CHARMID 5, the id saved at setup.
        val opened = shadowOf(activity.requireActivity()).nextStartedActivity
        assertEquals(com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment::class.java.name, opened.component!!.className)
        // getIntExtra falls back to 0, so a missing extra fails this assert.
        assertEquals(5, opened.getIntExtra("CHARMID", 0))
    }

    /** A retry (onRetry2) reloads the profile: the tabs stay as they were, none is added a second time. */
    @Test
    fun retryKeepsOneSetOfTabs() {
        signInAs("u1")
        val profile = ownProfile()
        val tabs = profile.find<TabLayout>(R.id.fragment_user_profile_tab_layout)
        // The six tabs from the first load are the baseline.
        assertEquals(6, tabs.tabCount)
        profile.onRetry2()
        // The app bar turning visible is taken as the sign that the reload has finished.
        assertTrue(idleUntil { profile.find<View>(R.id.fragment_user_profile_htab_appbar).visibility == View.VISIBLE })
        // After the reload the count must still be 6, not 12, so the retry must not add the tabs a
        // second time.
        assertEquals(6, tabs.tabCount)
    }
}
