/*
 * Tests MainActivity's shell after starting it from onboarding with the backend rule. The bottom
 * navigation changes the primary navigation fragment for each tab. The top bar buttons open the
 * sign-in sheet, search and help. Back shows an exit dialog whose positive button starts the home
 * screen. The first test signs in midway because the profile tab is checked only after all the
 * other tabs.
 */
package com.torreren.android.home

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.help.view.HelpActivity
import com.torreren.android.ui.search.fragment.view.SearchParentActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.blogs.trending.TrendingBlogsFragment
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.feed.widgets.HomeFeedFragment
import com.torreren.android.follow.callbacks.UserProfileFragment
import com.torreren.android.header.ui.CommonVideoFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val backend = BackendRule()

    /** MainActivity opens on the home feed, and each bottom tab shows its own fragment (profile once signed in). */
    @Test
    fun bottomTabsShowTheirFragments() {
        val main = startMainFromOnboarding()
        val fm = main.supportFragmentManager
        // Home must be the primary fragment before any tab is touched.
        assertTrue(idleUntil { fm.primaryNavigationFragment is HomeFeedFragment })
        val nav = main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation)
        // Home is listed last, so the loop also checks that switching back to a tab shown earlier
        // works.
        val tabs = listOf(
            R.id.action_videos to CommonVideoFragment::class.java,
            R.id.action_mag to TrendingBlogsFragment::class.java,
            R.id.action_boards to BoardListFragment::class.java,
            R.id.action_home to HomeFeedFragment::class.java,
        )
        for ((id, cls) in tabs) {
            // Setting selectedItemId goes through the navigation's selection listener, as a tap
            // would.
            nav.selectedItemId = id
            // Both the fragment's class and its visibility are checked, so a hidden instance of
            // the right class does not pass.
            assertTrue("tab $id shows ${cls.simpleName}", idleUntil { cls.isInstance(fm.primaryNavigationFragment) && fm.primaryNavigationFragment!!.isVisible })
        }
        // the profile tab opens once the user has signed in
        signInWithEmail()
        nav.selectedItemId = R.id.action_profile
        assertTrue(idleUntil { fm.primaryNavigationFragment is UserProfileFragment && fm.primaryNavigationFragment!!.isVisible })
    }

    /** The add button asks a logged-out user to sign in; search and help open their screens; back asks before leaving. */
    @Test
    fun topBarEntriesAndExitDialog() {
        val main = startMainFromOnboarding()
        main.findViewById<View>(R.id.iv_add).performClick()
        // While logged out, the add button shows a sheet tagged "auth" instead of starting an
        // activity.
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("auth") is AuthBottomSheet })
        main.findViewById<View>(R.id.ll_search).performClick()
        // nextStartedActivity consumes the intent, so the help check below sees only the launch
        // that help causes.
        assertEquals(SearchParentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.iv_help).performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Back does not leave at once; it shows an AlertDialog that has to be confirmed.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var home: Intent? = null
        // The intent is captured inside the wait, because it may only be started after more looper
        // work.
        assertTrue(idleUntil { home = shadowOf(main).nextStartedActivity; home != null })
        // Confirming the dialog starts an intent with the HOME category.
        assertTrue(home!!.hasCategory(Intent.CATEGORY_HOME))
    }
}
