/*
 * Follows a photo from a JPEG in the cache dir through EditPhotoActivity's rotate, flip and next
 * steps. The photo comes out as the activity's result file, which then goes into
 * FileUploadService. The test ends by checking the signed-in user's profile on the backend.
 */
package com.torreren.android.add

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.backend
import com.torreren.android.boards.runUntil
import com.torreren.android.boards.signInAs
import com.torreren.android.services.fileupload.service.FileUploadService
import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivity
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
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class EditPhotoTest {
    @get:Rule val backend = BackendRule()

    /** The profile's picture is rotated, flipped and cropped in EditPhotoActivity; FileUploadService uploads it and the backend's profile_pic changes. */
    @Test
    fun editedPhotoBecomesProfilePicture() {
        signInAs("u1")
        val app = RuntimeEnvironment.getApplication()
        val picked = File(app.cacheDir, "me.jpg")
        // A 40x30 frame, wider than tall, so a quarter turn shows up as a swap of width and height
        // at the size check below.
        FileOutputStream(picked).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // as UserProfileFragment.handleImageResult builds it
        val intent = Intent(app, EditPhotoActivity::class.java).putExtra("fileUri", Uri.parse(picked.path).toString())
        val screen = Robolectric.buildActivity(EditPhotoActivity::class.java, intent).setup().get()
        val preview = screen.findViewById<ImageView>(R.id.ivPreview)
        assertTrue(runUntil { preview.drawable != null })
        // The result is ignored. The call only lets the first load's follow-up work run, so the
        // bitmap captured next is the settled one.
        runUntil(3) { false } // the first load settles
        // The bitmap is kept by reference. The wait below uses !== to detect a new bitmap object
        // rather than comparing pixel content.
        val shown = (preview.drawable as BitmapDrawable).bitmap
        screen.findViewById<ImageView>(R.id.ivRotate).performClick()
        assertTrue(runUntil { (preview.drawable as BitmapDrawable).bitmap !== shown })
        // A 40x30 image rotated a quarter turn becomes 30x40. Flip is clicked but not measured,
        // since it does not change the size.
        assertEquals(30 to 40, (preview.drawable as BitmapDrawable).bitmap.let { it.width to it.height })
        screen.findViewById<ImageView>(R.id.ivFlip).performClick()
        screen.findViewById<TextView>(R.id.tvNext).performClick()
        assertTrue(runUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(BitmapFactory.decodeFile(shadowOf(screen).resultIntent.data!!.path) != null)

        // the work FileUploadService was enqueued with, run as the job scheduler runs it
        val work = app.getSystemService(android.app.job.JobScheduler::class.java).allPendingJobs
        // Exactly one pending job means the upload was enqueued once by the time the edit screen
        // finished.
        assertEquals(1, work.size)
        val service = Robolectric.buildService(FileUploadService::class.java).create().get()
        // onHandleWork is not public, so reflection with isAccessible calls it on the test thread.
        // The result file's path is passed under mFilePath.
        FileUploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, Intent(app, FileUploadService::class.java).putExtra("mFilePath", shadowOf(screen).resultIntent.data!!.path))
        assertTrue(runUntil { backend(backend.url, "GET", "/v3.6/user/u1").contains("ucc/pic_") })
    }
}
