/*
 * Drives AddSuggestTabActivity under Robolectric against the BackendRule server. A signed-in user
 * likes the first listed photo, and the test polls the backend until the like shows up. It then
 * walks the add-photo path through its two result screens. Each stage is checked by the activity
 * or service started next, and the test answers each result itself, so no real picker, reason
 * screen or upload runs.
 */
package com.torreren.android.add

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.backend
import com.torreren.android.boards.runUntil
import com.torreren.android.boards.signInAs
import com.torreren.android.card.model.Card
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.addphoto.activity.VideoUploadActivity.ui.SubmitVideoActivity
import com.torreren.android.ui.addphoto.uploads.service.UploadService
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
class AddMediaTest {
    /**
     * Its url is what backend() queries further down.
     */
    @get:Rule val backend = BackendRule()

    /** The "Add media" tab lists the card's photos (a like reaches the backend); a picked photo with its reason is handed to UploadService. */
    @Test
    fun addMediaListsLikesAndQueuesUpload() {
        signInAs("u1")
        // answered before (the tabs ask for it when they are made)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        val card = Gson().fromJson("""{"card_id":1,"title":"Silk scarf, red"}""", Card::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), AddSuggestTabActivity::class.java).putExtra("selectedId", "").putExtra("cardItem", card)
        val screen = Robolectric.buildActivity(AddSuggestTabActivity::class.java, intent).setup().get()
        val photos = screen.findViewById<RecyclerView>(R.id.rv_photos)
        // Polls until the adapter reports two items, since the list is not filled at once; if that
        // never happens, runUntil gives false and the assert fails.
        assertTrue(runUntil { (photos.adapter?.itemCount ?: 0) == 2 })
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out by hand (1080 wide, at most 4000 tall) before getChildAt(0) is used.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        photos.layout(0, 0, 1080, 4000)
        photos.getChildAt(0).findViewById<View>(R.id.iv_photo_like).performClick()
        // Passes once the like list the backend holds for photo p1 names u1, the user signed in
        // above.
        assertTrue(runUntil { backend(backend.url, "GET", "/v3.6/photo/p1/likeUser").contains("\"u1\"") })

        screen.findViewById<View>(R.id.tv_add_photo).performClick()
        // The add-photo button must start PhotosActivity for a result. The test answers for the
        // picker with a 64-byte file in the cache dir under the path extra.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PhotosActivity::class.java.name, pick.intent.component!!.className)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg").apply { writeBytes(ByteArray(64)) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("path", file.path))
        // Runs anything the result handling posted to the main looper before the next started
        // activity is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val reason = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SubmitVideoActivity::class.java.name, reason.intent.component!!.className)
        // The reason screen's answer is an empty comment and the option "Exact match"; after it,
        // the activity is expected to start UploadService instead of another screen.
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, Intent().putExtra("comment", "").putExtra("option", "Exact match"))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UploadService::class.java.name, service.component!!.className)
    }
}
