package com.torreren.android.chats

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.chats.messages.view.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule val backend = BackendRule()

    /** The push request sets a parser factory for all later requests (as the networking library keeps it per process); a new process starts with the default. */
    @After fun defaultParser() = AndroidNetworking.setParserFactory(GsonParserFactory())

    private fun openChat(otherId: String, name: String): ActivityController<ChatActivity> {
        // as InboxActivity.openChat builds it
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("visitUserId", otherId).putExtra("userName", name)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
    }

    /** A text message shows in the thread, in the other user's copy and inbox, and a push request goes out for them. */
    @Test
    fun sendTextMessage() {
        val me = signIn()
        FirebaseDatabase.getInstance().reference.child("chats/users/u2")
            .setValue(mapOf("userId" to "u2", "userName" to "anna", "activeNow" to 0, "userPic" to "pic.png", "device" to "android", "deviceToken" to "tok-u2"))
        val chat = openChat("u2", "anna").get()
        val list = chat.findViewById<RecyclerView>(R.id.rvMessages)

        // an empty message is not sent
        chat.findViewById<View>(R.id.ivSend).performClick()
        chat.findViewById<EditText>(R.id.etMessage).setText("hello anna")
        chat.findViewById<View>(R.id.ivSend).performClick()

        assertTrue(idleUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 })
        assertEquals("hello anna", list.getChildAt(0).findViewById<TextView>(R.id.tvSent).text.toString())
        val theirCopy = dbValue("chats/messages/u2/$me") as Map<*, *>
        assertEquals(1, theirCopy.size)
        assertEquals("hello anna", (theirCopy.values.single() as Map<*, *>)["message"])
        val theirInbox = dbValue("chats/friends/u2/$me") as Map<*, *>
        assertEquals("hello anna", theirInbox["lastMessage"])
        assertEquals("receive", theirInbox["requestType"])

        // after 2 s the presenter asks the backend to push to the other user's device
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(idleUntil(15) { backend.kept("pushes").isNotEmpty() })
        assertTrue(backend.kept("pushes").single().toString().contains("tok-u2"))
        // with the server key from the app config, kept for the next one
        assertEquals("stand-in-server-key", AppPreferencesHelper(RuntimeEnvironment.getApplication(), "sampleapp_pref").preferredSize)
    }

    /** A chat with a user whose record has no activeNow opens and shows their name (the header read it as a number). */
    @Test
    fun chatWithUserWithoutActiveNow() {
        signIn()
        FirebaseDatabase.getInstance().reference.child("chats/users/u2").setValue(mapOf("userId" to "u2", "userName" to "anna", "userPic" to "pic.png"))
        val chat = openChat("u2", "anna").get()
        ShadowLooper.idleMainLooper()
        assertTrue(!chat.isFinishing)
        assertTrue(chat.findViewById<TextView>(R.id.tvChatUser).text.toString().equals("anna", ignoreCase = true))
    }

    /** Two messages within 2 s go out as one push, and leaving the chat right after sends no second one. */
    @Test
    fun twoQuickMessagesThenLeaveSendOnePush() {
        val me = signIn()
        val chats = FirebaseDatabase.getInstance().reference.child("chats")
        chats.child("users/u2").setValue(mapOf("userId" to "u2", "userName" to "anna", "activeNow" to 0, "userPic" to "pic.png", "device" to "android", "deviceToken" to "tok-u2"))
        chats.child("friends/$me/u2").setValue(mapOf("requestType" to "you_accepted"))
        val controller = openChat("u2", "anna")
        val chat = controller.get()
        for (text in listOf("one", "two")) {
            chat.findViewById<EditText>(R.id.etMessage).setText(text)
            chat.findViewById<View>(R.id.ivSend).performClick()
        }
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(idleUntil(15) { backend.kept("pushes").isNotEmpty() })
        idleUntil(5) { backend.kept("pushes").size > 1 }
        assertEquals(1, backend.kept("pushes").size)
        assertTrue(backend.kept("pushes").single().toString().contains("two"))
    }
}
