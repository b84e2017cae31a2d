package com.torreren.android.add

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.backend
import com.torreren.android.boards.runUntil
import com.torreren.android.boards.signInAs
import com.torreren.android.card.model.Card
import com.torreren.android.chats.kept
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.addphoto.uploads.service.UploadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    @get:Rule val backend = BackendRule()

    /** Issue 16 job 3, photo branch: a picked photo goes through UploadService to the backend's (https) upload URL, then the post reaches the backend. */
    @Test
    fun pickedPhotoIsUploadedAndPosted() {
        signInAs("u1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        val card = Gson().fromJson("""{"card_id":1,"title":"Silk scarf, red"}""", Card::class.java)
        val intent = Intent(app, AddSuggestTabActivity::class.java).putExtra("selectedId", "").putExtra("cardItem", card)
        val screen = Robolectric.buildActivity(AddSuggestTabActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.tv_add_photo).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val photo = File(app.cacheDir, "crop.jpg").apply { writeBytes(ByteArray(5000) { (it * 37).toByte() }) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("type", "image").putExtra("path", photo.path))
        ShadowLooper.idleMainLooper()
        val reason = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, Intent().putExtra("comment", "same scarf").putExtra("option", "Exact match"))
        ShadowLooper.idleMainLooper()

        Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "photo submitted" })
        val upload = backend.kept("uploads").single()
        assertTrue(upload.toString(), upload.get("file").asString.startsWith("uploads/photo/u1_"))
        assertEquals(5000, upload.get("size").asInt)
        val posts = backend(backend.url, "GET", "/v3.6/profile/u1/posts")
        assertTrue(posts, posts.contains(upload.get("file").asString) && posts.contains("same scarf"))
        assertEquals("photo", Regex("\"content_type\":\"([^\"]*)\"").find(posts)!!.groupValues[1])
    }
}
