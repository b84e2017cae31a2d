package com.torreren.android.add

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.backend
import com.torreren.android.boards.runUntil
import com.torreren.android.boards.signInAs
import com.torreren.android.card.model.Card
import com.torreren.android.chats.kept
import com.torreren.android.feed.actions.SubmittedCardsFragment
import com.torreren.android.idleUntil
import com.torreren.android.profile.find
import com.torreren.android.profile.ownProfile
import com.torreren.android.profile.tab
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.addphoto.uploads.service.UploadItem
import com.torreren.android.ui.addphoto.uploads.service.UploadService
import org.junit.Assert.assertArrayEquals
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
class UploadTest {
    @get:Rule val backend = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication()

    /** Signed in, "Add media" on a card: picks [file] as [type], gives the reason, and runs the UploadService the screen starts. */
    private fun addMedia(type: String, file: File, done: (String?) -> Boolean = { it == "photo submitted" }) {
        signInAs("u1")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        val card = Gson().fromJson("""{"card_id":1,"charm_id":1,"title":"Silk scarf, red"}""", Card::class.java)   // a card of charm 1's screen
        val intent = Intent(app, AddSuggestTabActivity::class.java).putExtra("selectedId", "").putExtra("cardItem", card)
        val screen = Robolectric.buildActivity(AddSuggestTabActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.tv_add_photo).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("type", type).putExtra("path", file.path))
        ShadowLooper.idleMainLooper()
        val reason = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, Intent().putExtra("comment", "same scarf").putExtra("option", "Exact match"))
        ShadowLooper.idleMainLooper()
        Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(runUntil { done(ShadowToast.getTextOfLatestToast()) })
    }

    /** A picked video goes through UploadService to S3 (the AWS stand-in's local folder); on COMPLETED the post reaches the backend. */
    @Test
    fun pickedVideoLandsOnS3AndIsPosted() {
        val bytes = ByteArray(200_000) { it.toByte() }
        addMedia("video", File(app.cacheDir, "clip.mp4").apply { writeBytes(bytes) })
        val bucket = File(app.filesDir, "s3").listFiles()!!.single().resolve("uploads/video") // the bucket UploadService names
        val landed = bucket.listFiles()!!.single()
        assertArrayEquals(bytes, landed.readBytes())
        val posts = backend(backend.url, "GET", "/v3.6/profile/u1/posts")
        assertTrue(posts, posts.contains("uploads/video/${landed.name}") && posts.contains("same scarf"))
        assertEquals("user_video", Regex("\"content_type\":\"([^\"]*)\"").find(posts)!!.groupValues[1])
    }

    /** A picked photo goes through UploadService to the backend's (https) upload URL, then the post reaches the backend. */
    @Test
    fun pickedPhotoIsUploadedAndPosted() {
        addMedia("image", File(app.cacheDir, "crop.jpg").apply { writeBytes(ByteArray(5000) { (it * 37).toByte() }) })
        val upload = backend.kept("uploads").single()
        assertTrue(upload.toString(), upload.get("file").asString.startsWith("uploads/photo/u1_"))
        assertEquals(5000, upload.get("size").asInt)
        val posts = backend(backend.url, "GET", "/v3.6/profile/u1/posts")
        assertTrue(posts, posts.contains(upload.get("file").asString) && posts.contains("same scarf"))
        assertEquals("photo", Regex("\"content_type\":\"([^\"]*)\"").find(posts)!!.groupValues[1])
        // The look is among the user's submitted products with its card, which can be saved
        val submitted = ownProfile().tab<SubmittedCardsFragment>(5)
        val list = submitted.find<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { list.adapter?.itemCount == 2 && list.childCount > 0 })
        list.getChildAt(0).findViewById<ImageView>(R.id.save_card).performClick()
        assertTrue(idleUntil { backend(backend.url, "GET", "/v3.6/user/u1/collection?contentType=card").contains("Silk scarf, red") })
    }

    /** A list of two videos started at once: the second is uploaded and posted after the first. */
    @Test
    fun everyQueuedItemIsUploaded() {
        signInAs("u1")
        val items = listOf("a", "b").map { UploadItem("uploads/video/u1_$it.mp4", File(app.cacheDir, "$it.mp4").apply { writeBytes(ByteArray(1000)) }, "1", "1", "", "look $it", "Exact match", "user_video") }
        UploadService.startUpload(app, ArrayList(items))
        Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(runUntil { backend(backend.url, "GET", "/v3.6/profile/u1/posts").let { it.contains("u1_a.mp4") && it.contains("u1_b.mp4") } })
    }

    /** Started with an empty list, the service has nothing to upload and stops no notification it never showed. */
    @Test
    fun emptyListUploadsNothing() {
        UploadService.startUpload(app, ArrayList())
        Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    /** A picked photo whose file is gone by upload time ends in a failure toast instead of killing the upload thread. */
    @Test
    fun missingPhotoReportsFailure() {
        addMedia("image", File(app.cacheDir, "gone.jpg")) { it?.endsWith("Error") == true }
    }
}
