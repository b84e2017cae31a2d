/*
 * Signs in and starts MainActivity without extras, then switches the bottom navigation to the
 * profile item. It waits until the fragment tagged "profile" has a view and the profile name has
 * loaded. It then checks the bio text and the six tab titles in their order.
 */
package com.torreren.android.profile

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.signInAs
import com.torreren.android.follow.callbacks.UserProfileFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.mainactivity.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    @get:Rule val backend = BackendRule()

    /** The profile tab shows the signed-in user's profile from the backend, with its six tabs. */
    @Test
    fun profileTabShowsOwnProfile() {
        signInAs("u1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the activity has added its first fragment before switching the selected
        // item.
        assertTrue(idleUntil { main.supportFragmentManager.fragments.isNotEmpty() })
        // Setting selectedItemId selects the item as a tap would, which is what brings up the
        // profile fragment.
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_profile
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("profile")?.view != null })
        val profile = main.supportFragmentManager.findFragmentByTag("profile") as UserProfileFragment
        // The lambda re-reads the view on each poll, so the wait sees the name once it loads.
        val name = { profile.view!!.findViewById<TextView>(R.id.fragment_user_profile_profile_name).text.toString().trim() }
        assertTrue(idleUntil { name() == "Asha" })
        assertEquals("Loves scarves and old films", profile.view!!.findViewById<TextView>(R.id.fragment_user_profile_profile_bio).text.toString())
        val tabs = profile.view!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.fragment_user_profile_tab_layout)
        // The order matters: the tab indices other tests pass to tab() (Collection 1, Posts 2,
        // Activity 3, Submitted Products 5) follow it.
        assertEquals(listOf("Boards", "Collection", "Posts", "Activity", "Stories", "Submitted Products"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
