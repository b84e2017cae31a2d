/*
 * Checks that a picked image reaches the chat as an image message. A 40×30 PNG is written to the
 * app cache and handed back as the result of the PhotosActivity pick. The test then waits for the
 * backend to record an upload. It reads the other user's copy of the message from Firebase and
 * checks its type and URL. Finally, tapping the single message row must open FullImageFragment.
 */
package com.torreren.android.chats

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.FullImageFragment
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.photos.activity.PhotosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatImageTest {
    @get:Rule val backend = BackendRule()

    /** A picked image is compressed, uploaded and sent as an image message that opens full screen. */
    @Test
    fun sendImageMessage() {
        val me = signIn()
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage permissions are granted beforehand, so the tap on the image button is
        // expected to start the picker directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = File(app.cacheDir, "photo.png").apply {
            // PNG is lossless, so the quality argument of 100 has no effect on the written file.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Gives u2 a user record, so the chat screen has a profile to load for the other side.
        FirebaseDatabase.getInstance().reference.child("chats/users/u2").setValue(mapOf("userId" to "u2", "userName" to "anna", "activeNow" to 0, "userPic" to "pic.png"))
        val intent = Intent(app, ChatActivity::class.java).putExtra("visitUserId", "u2").putExtra("userName", "anna")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

        chat.findViewById<View>(R.id.ivImage).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(PhotosActivity::class.java.name, pick.intent.component!!.className)
        // Feeds the picker's result back through the same request intent, carrying the photo's
        // file URI as data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // Uses a larger limit than the other waits, because the picked image must be processed and
        // uploaded first.
        assertTrue(idleUntil(20) { backend.kept("uploads").isNotEmpty() })
        val list = chat.findViewById<RecyclerView>(R.id.rvMessages)
        assertTrue(idleUntil { list.childCount == 1 })
        // single() requires exactly one message under u2's copy of the conversation.
        val sent = (dbValue("chats/messages/u2/$me") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("image", sent["type"])
        // The stored URL embeds the sender's id, so a user's images are named apart from other
        // users' images.
        assertTrue((sent["message"] as String).startsWith("https://assets.example/ucc/user_chat/pic_${me}_"))

        list.getChildAt(0).performClick()
        assertTrue(idleUntil { chat.supportFragmentManager.fragments.any { it is FullImageFragment } })
    }
}
