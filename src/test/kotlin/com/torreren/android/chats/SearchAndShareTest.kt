/*
 * Checks user search and link sharing over three seeded chat users. Two of those users share the
 * prefix "ann". Rows show names capitalized, so lookups use "Anna" and "Bea" although the stored
 * names are lower case. The search tests read only bound rows, so they wait for the expected child
 * counts first. The share test adds ChatBottomFragment to a search screen and toggles users on and
 * off. It then checks which users received the link in Firebase.
 */
package com.torreren.android.chats

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.chats.search.view.SearchUserActivity
import com.torreren.android.utils.TorrerenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchAndShareTest {
    @get:Rule val backend = BackendRule()

    /**
     * u2 and u4 match "ann" and u3 does not; searchName is the field the search filters on.
     */
    private fun seedUsers() {
        val users = FirebaseDatabase.getInstance().reference.child("chats/users")
        users.child("u2").setValue(mapOf("userId" to "u2", "userName" to "anna", "searchName" to "anna"))
        users.child("u3").setValue(mapOf("userId" to "u3", "userName" to "bea", "searchName" to "bea"))
        users.child("u4").setValue(mapOf("userId" to "u4", "userName" to "annika", "searchName" to "annika"))
    }

    /**
     * Reads only laid-out rows, so a caller must wait for the list to settle first.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    /** Searching users by name narrows the list; a tap opens the chat with that user. */
    @Test
    fun searchUsersAndStartChat() {
        signIn()
        seedUsers()
        val search = Robolectric.buildActivity(SearchUserActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rvUsers)
        assertTrue(idleUntil { list.childCount == 3 })

        search.findViewById<EditText>(R.id.etSearch).setText("ann")
        // Sorted, because only the set of matches is checked here.
        assertTrue(idleUntil { names(list).sorted() == listOf("Anna", "Annika") })

        list.getChildAt(0).performClick()
        val next = shadowOf(search).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        // The first shown row belongs to Anna, so the chat opens for u2.
        assertEquals("u2", next.getStringExtra("visitUserId"))
    }

    /** The share sheet sends the link to each selected user; an undone one gets nothing. */
    @Test
    fun shareLinkToChatUsers() {
        val me = signIn()
        seedUsers()
        val host = Robolectric.buildActivity(SearchUserActivity::class.java).setup().get()
        // The URL under "urlMessage" is the text sent to every selected user.
        val sheet: Fragment = ChatBottomFragment().apply { arguments = Bundle().apply { putString("urlMessage", "https://app.example/b/7") } }
        TorrerenUtils.addFragmentSafely(host.supportFragmentManager, sheet, "chat")
        // Waits for all three users to be bound in the sheet's own list.
        assertTrue(idleUntil { sheet.view?.findViewById<RecyclerView>(R.id.rvUsers)?.childCount == 3 })
        val root = sheet.requireView()
        val list = root.findViewById<RecyclerView>(R.id.rvUsers)
        // Finds a row by its shown name; first() throws if no bound row has that name.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvName).text.toString() == name }

        // tvSend toggles a user's selection, so Anna stays selected and Bea is selected and then
        // cleared.
        row("Anna").findViewById<View>(R.id.tvSend).performClick()
        row("Bea").findViewById<View>(R.id.tvSend).performClick()
        row("Bea").findViewById<View>(R.id.tvSend).performClick()   // undo
        // The done control is shown while at least one user is still selected.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_menu_done).visibility)
        root.findViewById<View>(R.id.tv_menu_done).performClick()

        // Only Anna's copy has a message, and it holds the link unchanged.
        val annaCopy = dbValue("chats/messages/u2/$me") as Map<*, *>
        assertEquals("https://app.example/b/7", (annaCopy.values.single() as Map<*, *>)["message"])
        assertEquals("https://app.example/b/7", (dbValue("chats/friends/u2/$me") as Map<*, *>)["lastMessage"])
        // Sharing also leaves an entry under u2's notifications.
        assertTrue(dbValue("chats/notifications/u2") != null)
        assertNull(dbValue("chats/messages/u3/$me"))
    }

    /** A user added above a shown row doesn't change whom a tap on that row opens. */
    @Test
    fun tapAfterUserAddedAboveOpensThatRow() {
        signIn()
        seedUsers()
        val search = Robolectric.buildActivity(SearchUserActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rvUsers)
        assertTrue(idleUntil { list.childCount == 3 })
        // Keeps Anna's row view itself, not its position, so the tap below uses the same view
        // after the list changes.
        val anna = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text.toString() == "Anna" }

        // aaron sorts before anna, so Anna's row moves down by one position.
        FirebaseDatabase.getInstance().reference.child("chats/users/u1").setValue(mapOf("userId" to "u1", "userName" to "aaron", "searchName" to "aaron"))
        assertTrue(idleUntil { list.childCount == 4 })
        anna.performClick()
        // The tap must still resolve to u2, even though the row's adapter position shifted after
        // it was bound.
        assertEquals("u2", shadowOf(search).nextStartedActivity.getStringExtra("visitUserId"))
    }
}
