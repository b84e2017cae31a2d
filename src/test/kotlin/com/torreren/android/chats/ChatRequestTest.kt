/*
 * Covers a chat request from u2 to the signed-in user: accepting it, declining it, and reporting,
 * blocking and unblocking. requestFrom seeds Firebase with u2's profile and mirrored friend
 * entries. Those entries mark the request as received on the user's side and sent on u2's side.
 * Each test then drives the inbox, and sometimes ChatActivity, through clicks. It reads the
 * results back with dbValue, which waits for a listener's first value. Both sides of each friend
 * entry are checked, since every answer is written to both.
 */
package com.torreren.android.chats

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chatpreview.ChatPreviewFragment
import com.torreren.android.chatreport.ChatReportFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.chats.inbox.view.InboxActivity
import com.torreren.android.ui.chats.messages.view.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class ChatRequestTest {
    @get:Rule val backend = BackendRule()

    /**
     * Seeds u2's user record and the two friend entries that make up one pending request. Both
     * entries have u2 as last sender and the same message time of 1000.
     */
    private fun requestFrom(other: String, me: String) {
        val chats = FirebaseDatabase.getInstance().reference.child("chats")
        chats.child("users/$other").setValue(mapOf("userId" to other, "userName" to "anna", "activeNow" to 0, "userPic" to "pic.png"))
        // requestType "receive" on the signed-in user's side is what makes the inbox row show the
        // accept and decline controls.
        chats.child("friends/$me/$other").setValue(mapOf("lastMessage" to "hi", "lastSender" to other, "messageTime" to 1000L, "requestType" to "receive"))
        chats.child("friends/$other/$me").setValue(mapOf("lastMessage" to "hi", "lastSender" to other, "messageTime" to 1000L, "requestType" to "sent"))
    }

    /**
     * Waits until the inbox shows exactly one row, the seeded request, and returns it.
     */
    private fun inboxRow(inbox: InboxActivity): View {
        val list = inbox.findViewById<RecyclerView>(R.id.rvInbox)
        assertTrue(idleUntil { list.childCount == 1 })
        return list.getChildAt(0)
    }

    /** A received request is accepted through the preview sheet and the chat; both sides see the answer. */
    @Test
    fun acceptChatRequest() {
        val me = signIn()
        requestFrom("u2", me)
        val inbox = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        val row = inboxRow(inbox)
        // A received request shows its request controls in the row.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.llRequest).visibility)

        row.findViewById<View>(R.id.tvAccept).performClick()
        // Accepting from the inbox first opens the preview sheet under the tag "preview"; the
        // answer is not written yet.
        assertTrue(idleUntil { inbox.supportFragmentManager.findFragmentByTag("preview") is ChatPreviewFragment })
        inbox.supportFragmentManager.findFragmentByTag("preview")!!.requireView().findViewById<View>(R.id.tvPreview).performClick()
        // The preview's button starts the chat with u2, which is then built from that same intent.
        val open = shadowOf(inbox).nextStartedActivity
        assertEquals("u2", open.getStringExtra("visitUserId"))

        val chat = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        // The chat shows its own request bar while the request is still pending.
        assertTrue(idleUntil { chat.findViewById<View>(R.id.llBottomRequest).visibility == View.VISIBLE })
        chat.findViewById<View>(R.id.tvAccept).performClick()
        // The two sides get different values: "you_accepted" for the user who answered and
        // "accepted" for the requester.
        assertEquals("you_accepted", dbValue("chats/friends/$me/u2/requestType"))
        assertEquals("accepted", dbValue("chats/friends/u2/$me/requestType"))
        // Once the request is accepted, the normal message bar is visible.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.llBottom).visibility)
    }

    /** Declining from the inbox marks the request on both sides. */
    @Test
    fun declineChatRequest() {
        val me = signIn()
        requestFrom("u2", me)
        val inbox = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        inboxRow(inbox).findViewById<View>(R.id.tvDecline).performClick()
        // The decline values mirror the accept case: "you_declined" on the user's side and
        // "declined" on u2's side.
        assertEquals("you_declined", dbValue("chats/friends/$me/u2/requestType"))
        assertEquals("declined", dbValue("chats/friends/u2/$me/requestType"))
    }

    /** Reporting with a reason and blocking is stored; the blocked user's chat can't send until unblocked from the menu. */
    @Test
    fun reportBlockAndUnblock() {
        val me = signIn()
        requestFrom("u2", me)
        val inbox = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        inboxRow(inbox).findViewById<View>(R.id.ivMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's item is invoked through its listener, since Robolectric's shadow records the
        // menu but does not click it.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))   // Report
        assertTrue(idleUntil { inbox.supportFragmentManager.findFragmentByTag("report") != null })
        val sheet = (inbox.supportFragmentManager.findFragmentByTag("report") as ChatReportFragment).requireView()
        (sheet.findViewById<RadioGroup>(R.id.rgOptions).getChildAt(1) as RadioButton).performClick()   // Inappropriate content
        sheet.findViewById<SwitchCompat>(R.id.sbBlock).isChecked = true
        sheet.findViewById<View>(R.id.btnReport).performClick()

        // The reason is stored as the displayed, localized string, not as a code.
        assertEquals(inbox.getString(R.string.report_inappropriate), dbValue("chats/reported/u2/$me/reason"))
        assertTrue(dbValue("chats/blocked/$me/u2/blocked_at") is Long)
        // Reporting removes the conversation from the user's friends.
        assertNull(dbValue("chats/friends/$me/u2"))

        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("visitUserId", "u2").putExtra("userName", "anna")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // Gives the chat time to load its blocked state before a send is tried.
        idleUntil { chat.isBlocked }
        chat.findViewById<EditText>(R.id.etMessage).setText("still there?")
        chat.findViewById<View>(R.id.ivSend).performClick()
        // While u2 is blocked, a send writes no message to u2's copy.
        assertNull(dbValue("chats/messages/u2/$me"))

        chat.findViewById<View>(R.id.tvMenu).performClick()
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The popup's content is either the ListView itself or a view that holds one under
        // android.R.id.list.
        val list = content as? ListView ?: content.findViewById(android.R.id.list)
        // Position 1 is the Unblock entry; the same value is passed as the item id.
        list.performItemClick(null, 1, 1)   // Unblock
        assertNull(dbValue("chats/blocked/$me/u2"))
        // The text typed before stays in the field after the refused send, so this send has
        // content.
        chat.findViewById<View>(R.id.ivSend).performClick()
        assertTrue(dbValue("chats/messages/u2/$me") != null)
    }
}
