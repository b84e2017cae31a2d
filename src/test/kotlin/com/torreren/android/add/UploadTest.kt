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
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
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

    /** Issue 16 job 3 to the end: a picked video goes through UploadService to S3 (the AWS stand-in's local folder); on COMPLETED the post reaches the backend. */
    @Test
    fun pickedVideoLandsOnS3AndIsPosted() {
        signInAs("u1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        val card = Gson().fromJson("""{"card_id":1,"title":"Silk scarf, red"}""", Card::class.java)
        val intent = Intent(app, AddSuggestTabActivity::class.java).putExtra("selectedId", "").putExtra("cardItem", card)
        val screen = Robolectric.buildActivity(AddSuggestTabActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.tv_add_photo).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val bytes = ByteArray(200_000) { it.toByte() }
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(bytes) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("type", "video").putExtra("path", video.path))
        ShadowLooper.idleMainLooper()
        val reason = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, Intent().putExtra("comment", "same scarf").putExtra("option", "Exact match"))
        ShadowLooper.idleMainLooper()

        val start = shadowOf(app).nextStartedService
        Robolectric.buildService(UploadService::class.java, start).create().startCommand(0, 1)
        val bucket = File(app.filesDir, "s3/example-userfiles-mobilehub-0000000000/uploads/video")
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "photo submitted" })
        val landed = bucket.listFiles()!!.single()
        assertArrayEquals(bytes, landed.readBytes())
        val posts = backend(backend.url, "GET", "/v3.6/profile/u1/posts")
        assertTrue(posts, posts.contains("uploads/video/${landed.name}") && posts.contains("same scarf"))
        assertEquals("user_video", Regex("\"content_type\":\"([^\"]*)\"").find(posts)!!.groupValues[1])
    }
}
