/*
 * Tests the own profile's options sheet and board collaboration requests. The option helper
 * reopens the sheet from rlChat for each entry and taps that entry in the latest dialog, so every
 * option starts from a freshly shown sheet. Each started intent is then popped from the activity's
 * shadow in the order the options were used. The collab test seeds an invite from u2 for u1 on
 * board 2 and opens the requests list from the Boards tab (tab 0). It accepts the single row, then
 * checks the request is gone and u1 is a collaborator.
 */
package com.torreren.android.profile

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.boards.signInAs
import com.torreren.android.idleUntil
import com.torreren.android.ui.chats.inbox.view.InboxActivity
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileOptionsTest {
    @get:Rule val backend = BackendRule()

    /** The own profile's options sheet opens the inbox, shares and copies the profile link, opens settings. */
    @Test
    fun optionsSheetSendShareCopySettings() {
        signInAs("u1")
        val profile = ownProfile()
        val started = shadowOf(profile.requireActivity())
        // The sheet closes after a choice, so it is opened again before each tap.
        fun option(id: Int) {
            profile.find<View>(R.id.rlChat).performClick()
            ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()
        }
        option(R.id.menu_send)
        // nextStartedActivity pops the oldest unread intent, so each assert has to follow its own
        // option before the next one runs.
        assertEquals(InboxActivity::class.java.name, started.nextStartedActivity.component!!.className)
        option(R.id.menu_share)
        val share = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        option(R.id.menu_copy)
        val clip = profile.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts a profile link on the system clipboard, and the test expects the user id
        // inside it.
        assertTrue(clip.primaryClip!!.getItemAt(0).text.contains("u1"))
        option(R.id.menu_setting)
        assertEquals(SettingsActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    /** A collab request (the owner invited this user to a board) opens from the Boards tab and is accepted. */
    @Test
    fun collabRequestAccepted() {
        signInAs("u1")
        // The invite is stored with PUT through the method parameter rather than the default POST.
        backendPost(backend.url, "/v3.6/board/2/collab", "userId=u2&collaborator=u1&requestType=invite", "PUT")
        val profile = ownProfile()
        profile.tab<BoardListFragment>(0).find<TextView>(R.id.tv_collab_requests).performClick()
        val requests = profile.followRecyclerView!!
        assertTrue(idleUntil { requests.adapter?.itemCount == 1 })
        // the sheet sits below the screen until it settles; lay the list out where it is
        requests.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        // A 300-pixel-high layout is enough to create a child for row 0, the only row.
        requests.layout(0, 0, 480, 300)
        requests.getChildAt(0).findViewById<TextView>(R.id.tv_accept).performClick()
        // Accepting removes board 2 from the user's pending collab requests, and the next line
        // checks that u1 was added as the board's collaborator.
        assertTrue(idleUntil { !backendGet(backend.url, "/v3.6/user/u1/board?boardType=collab_request").contains("\"board_id\":2") })
        assertTrue(backendGet(backend.url, "/v3.6/board/2/collaborator").contains("\"u1\""))
    }
}
