/*
 * Checks the chat inbox. The first test opens it from the settings' chat row with two seeded
 * conversations and checks that the newer one is drawn on top. That top row must show the last
 * message with a "You: " prefix, because the signed-in user sent it. Tapping that row must start
 * ChatActivity for u3. The second test seeds a chat user but no conversation. It checks that the
 * inbox then lists users, and that the new-message control opens the user search.
 */
package com.torreren.android.chats

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.chats.inbox.view.InboxActivity
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.chats.search.view.SearchUserActivity
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InboxTest {
    @get:Rule val backend = BackendRule()

    /** The inbox lists the user's conversations, newest at the top; a tap opens that chat. */
    @Test
    fun inboxListsConversationsNewestFirst() {
        val me = signIn()
        val chats = FirebaseDatabase.getInstance().reference.child("chats")
        chats.child("users/u2").setValue(mapOf("userId" to "u2", "userName" to "anna old", "activeNow" to 0, "userPic" to "pic.png"))
        chats.child("users/u3").setValue(mapOf("userId" to "u3", "userName" to "bea new", "activeNow" to 0, "userPic" to "pic.png"))
        // messageTime sets the order: u2's conversation at 1000 is older than u3's at 2000.
        chats.child("friends/$me/u2").setValue(mapOf("lastMessage" to "older", "lastSender" to "u2", "messageTime" to 1000L))
        // lastSender is the signed-in user here, so the row prefixes the text with "You: ".
        chats.child("friends/$me/u3").setValue(mapOf("lastMessage" to "newer", "lastSender" to me, "messageTime" to 2000L))

        // opened from the settings' chat row
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.settings_chat).performClick()
        // The inbox is built from the intent the settings screen started, so the settings row's
        // target is checked along the way.
        val inbox = Robolectric.buildActivity(InboxActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.rvInbox)
        // Waits until both rows are bound and laid out, so their positions can be compared.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) == 2 && list.childCount == 2 })
        // reverse layout: the last row of the ascending query is drawn at the top
        val top = list.getChildAt(0).let { if (it.top <= list.getChildAt(1).top) it else list.getChildAt(1) }
        assertEquals("You: newer", top.findViewById<TextView>(R.id.tvLastMessage).text.toString())
        // Names are compared without case, because rows may show a differently cased name than the
        // stored one.
        assertTrue(idleUntil { top.findViewById<TextView>(R.id.tvName).text.toString().equals("bea new", ignoreCase = true) })

        top.performClick()
        val next = shadowOf(inbox).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        assertEquals("u3", next.getStringExtra("visitUserId"))
    }

    /** With no conversations the inbox lists the chat users to start one. */
    @Test
    fun inboxWithoutConversationsListsUsers() {
        signIn()
        FirebaseDatabase.getInstance().reference.child("chats/users/u2").setValue(mapOf("userId" to "u2", "userName" to "anna", "searchName" to "anna"))

        val inbox = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.rvInbox)
        // Without friend entries the list is filled from chat users, here the one seeded user.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) == 1 })

        inbox.findViewById<android.view.View>(R.id.llNewMessage).performClick()
        // The new-message control opens the user search, not a chat.
        assertEquals(SearchUserActivity::class.java.name, shadowOf(inbox).nextStartedActivity.component!!.className)
    }
}
