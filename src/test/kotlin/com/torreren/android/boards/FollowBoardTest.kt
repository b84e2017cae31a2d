/*
 * One Robolectric test follows board 2 from its page, first as a guest, where the click must open
 * the AuthBottomSheet tagged auth and leave u1's boards without board 2, then signed in as u1,
 * where the button shows the following label and board 2 joins u1's boards. openBoard opens the
 * page as another user's board and waits for its tabs to appear; the one-argument backend wraps
 * the shared GET helper.
 */
package com.torreren.android.boards

import android.content.Intent
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.idleUntil
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FollowBoardTest {
    @get:Rule val backend = BackendRule()

    /** Follow a board from its page; logged out, the auth sheet opens and nothing is sent. */
    @Test
    fun followBoardOrAuthSheetWhenLoggedOut() {
        val guest = openBoard("2")
        guest.findViewById<TextView>(R.id.follow).performClick()
        assertTrue(idleUntil { guest.supportFragmentManager.findFragmentByTag("auth") is AuthBottomSheet })
        assertFalse(backend("/v3.6/user/u1/board").contains("\"board_id\":2"))

        signInAs("u1")
        val page = openBoard("2")
        val follow = page.findViewById<TextView>(R.id.follow)
        follow.performClick()
        // The label changes at once on click, before the backend is polled.
        assertEquals(page.getString(R.string.following), follow.text.toString())
        assertTrue(idleUntil { backend("/v3.6/user/u1/board").contains("\"board_id\":2") })
        assertTrue(page.supportFragmentManager.findFragmentByTag("auth") == null)
    }

    /**
     * Overloads the shared helper; calls with three or four arguments still reach that one.
     */
    private fun backend(path: String) = backend(backend.url, "GET", path)

    private fun openBoard(id: String): BoardDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java)
            .putExtra("boardId", id).putExtra("selectedType", "home").putExtra("isAnotherUser", true)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        assertTrue(idleUntil { page.findViewById<TabLayout>(R.id.tablayout).tabCount > 0 })
        return page
    }
}
