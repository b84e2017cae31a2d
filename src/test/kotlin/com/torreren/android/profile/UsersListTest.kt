/*
 * Drives the users list against the test backend: signed in as u1, it opens the recommended list
 * as the home feed does and follows the first shown user. It waits until the backend's following
 * list names that user, then opens u1's own following list and checks that it shows just that user
 * with a Following label.
 */
package com.torreren.android.profile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.signInAs
import com.torreren.android.idleUntil
import com.torreren.android.ui.users.activity.UsersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UsersListTest {
    @get:Rule val backend = BackendRule()

    /** Recommended users (as the home feed opens them), follow one from the list; the following list then holds them. */
    @Test
    fun followFromRecommendedThenListedAsFollowing() {
        signInAs("u1")
        val users = open(UsersActivity::class.java, "type" to "Recommended for you", "userId" to "u1", "selectedType" to "feed", "isAnotherUser" to true).fragment("users")!!
        val list = users.find<RecyclerView>(R.id.recyclerview_fragment)
        // Waits for at least three adapter items and at least one laid-out child, so getChildAt(0)
        // below returns a bound row.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 && list.childCount > 0 })
        val row = list.getChildAt(0)
        val name = row.findViewById<TextView>(R.id.tv_name).text.toString()
        row.findViewById<TextView>(R.id.follow).performClick()
        // Polls the backend rather than the UI and matches only the first word of the shown name,
        // e.g. "Red Fox" is found by "Red".
        assertTrue(idleUntil { backendGet(backend.url, "/v3.6/user/u1/followers?requestType=following").contains(name.split(" ")[0]) })

        val following = open(UsersActivity::class.java, "type" to "following", "userId" to "u1", "selectedType" to "profile", "isAnotherUser" to false).fragment("users")!!
        val rows = following.find<RecyclerView>(R.id.recyclerview_fragment)
        // Exactly one row is expected, so u1 must follow no one else before this test runs.
        assertTrue(idleUntil { rows.childCount == 1 })
        assertEquals(name, rows.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Following", rows.getChildAt(0).findViewById<TextView>(R.id.follow).text.toString())
    }
}
