/*
 * Signs in as u1 and opens u2's profile, then follows u2. It checks that the button text and
 * follower count change on screen at once, that the follow reaches the backend, and that both
 * survive opening the profile again. It then opens the reopened profile's Posts page and taps its
 * single grid item, expecting the post whose comment reads "My take". Loads are asynchronous, so
 * each wait polls the views through idleUntil.
 */
package com.torreren.android.profile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.signInAs
import com.torreren.android.feed.holder.UserLooksFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OtherProfileTest {
    @get:Rule val backend = BackendRule()

    /** Another user's profile; following them moves their follower count, and it stays moved;
     *  their Posts tab shows their post. */
    @Test
    fun followAnotherUserChangesTheirFollowerCount() {
        signInAs("u1")
        val profile = open(UserProfileActivity::class.java, "userId" to "u2").fragment("profile")!!
        assertTrue(idleUntil { profile.find<TextView>(R.id.fragment_user_profile_profile_name).text.toString().trim() == "Ben" })
        assertEquals("0", profile.find<TextView>(R.id.fragment_user_profile_followers).text.toString())
        val follow = profile.find<TextView>(R.id.fragment_user_profile_follow_botton)
        assertEquals("Follow", follow.text.toString())
        follow.performClick()
        // These asserts come right after the click with no idling, so the click must update the
        // button and the count synchronously.
        assertEquals("Following", follow.text.toString())
        assertEquals("1", profile.find<TextView>(R.id.fragment_user_profile_followers).text.toString())
        // Reading the followers list back confirms the follow was saved, not only shown.
        assertTrue(idleUntil { backendGet(backend.url, "/v3.6/user/u2/followers?requestType=followers").contains("\"u1\"") })

        // A new activity instance loads from the backend, so these values come from the saved
        // follow and not from the first screen.
        val again = open(UserProfileActivity::class.java, "userId" to "u2").fragment("profile")!!
        assertTrue(idleUntil { again.find<TextView>(R.id.fragment_user_profile_profile_name).text.toString().trim() == "Ben" })
        assertEquals("1", again.find<TextView>(R.id.fragment_user_profile_followers).text.toString())
        assertEquals("0", again.find<TextView>(R.id.fragment_user_profile_following).text.toString())
        assertEquals("Following", again.find<TextView>(R.id.fragment_user_profile_follow_botton).text.toString())

        // On another user's profile the posts page is tab 1, while the own profile uses tab 2 for
        // it (see PostsTest).
        val posts = again.tab<UserLooksFragment>(1)
        val grid = posts.find<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { grid.childCount == 1 })
        grid.getChildAt(0).performClick()
        // The opened post is a child fragment of the posts page, so its comment view is looked up
        // among those fragments.
        assertTrue(idleUntil { posts.childFragmentManager.fragments.any { it.view?.findViewById<TextView>(R.id.userComment)?.text?.toString() == "My take" } })
    }
}
