/*
 * Tests PhotosActivity as a photo picker. OnePhotoMediaStore, registered under the media
 * authority, makes the gallery's image query see one row, and the same JPEG is served as that
 * row's content stream. With permissions granted, the picked photo is edited and returned. With
 * permissions refused, the test answers the request itself and follows the settings dialog.
 */
package com.torreren.android.add

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.runUntil
import com.torreren.android.boards.signInAs
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.utils.TorrerenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** The device's media store as the gallery reads it: one photo in the folder "Camera". */
class OnePhotoMediaStore : ContentProvider() {
    override fun onCreate() = true
    /**
     * The cursor takes the caller's projection as its columns and fills one row by position, so
     * the gallery's projection must list exactly these six columns in this order;
     * MatrixCursor.addRow throws if the counts differ. Any other URI gets an empty cursor. Id 7
     * matches the content URI registered in the test.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply { if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) addRow(arrayOf(7L, photo.path, "scarf.jpg", "Camera", 100L, 0)) }
    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * Writes are refused: insert returns no URI, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    /**
     * A getter, so the path is rebuilt from the current application's cache dir on each use; the
     * file writer and the cursor row therefore name the same file.
     */
    companion object { val photo: File get() = File(RuntimeEnvironment.getApplication().cacheDir, "scarf.jpg") }
}

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @get:Rule val backend = BackendRule()

    /** With storage granted the gallery lists the folders' photos; the picked photo is rotated, flipped, cropped and returned. */
    @Test
    fun pickRotateFlipAndReturnPhoto() {
        signInAs("u1")
        val app = RuntimeEnvironment.getApplication()
        // The spread operator passes TorrerenUtils' permission array plus READ_PHONE_STATE as one
        // vararg list.
        shadowOf(app).grantPermissions(*TorrerenUtils.getPermissionList(), android.Manifest.permission.READ_PHONE_STATE)
        FileOutputStream(OnePhotoMediaStore.photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // media is MediaStore's authority, so queries on EXTERNAL_CONTENT_URI resolve to
        // OnePhotoMediaStore.
        Robolectric.setupContentProvider(OnePhotoMediaStore::class.java, "media")
        shadowOf(app.contentResolver).registerInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), OnePhotoMediaStore.photo.inputStream())
        val screen = Robolectric.buildActivity(PhotosActivity::class.java, Intent(app, PhotosActivity::class.java).putExtra("showVideos", false)).setup().get()
        val preview = screen.findViewById<ImageView>(R.id.ivPreview)
        assertTrue(runUntil { preview.drawable != null })
        assertEquals("All photos", screen.findViewById<TextView>(R.id.tvHeading).text.toString())
        val spinner = screen.findViewById<android.widget.Spinner>(R.id.spinDirectory)
        // Camera is the folder named in the provider's only row.
        assertEquals(listOf("All photos", "Camera", "Others"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })

        runUntil(3) { false } // the spinner's first selection settles
        val shown = (preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        screen.findViewById<ImageView>(R.id.ivRotate).performClick()
        assertTrue(runUntil { (preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap !== shown })
        // The same quarter-turn check as for the 40x30 source: 30 wide and 40 tall after rotation.
        assertEquals(30 to 40, (preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap.let { it.width to it.height })
        screen.findViewById<ImageView>(R.id.ivFlip).performClick()
        screen.findViewById<TextView>(R.id.tvNext).performClick()
        assertTrue(runUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals("image", result.getStringExtra("type"))
        assertTrue(BitmapFactory.decodeFile(result.data!!.path) != null)
    }

    /** Storage denied: the settings dialog shows, and Grant opens this app's details in the settings. */
    @Test
    fun deniedStorageOffersSettings() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PhotosActivity::class.java, Intent(app, PhotosActivity::class.java)).setup().get()
        // Nothing was granted in this test, so creating the screen left a permission request. Its
        // code, 123, is reused when answering it below.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(123, asked.requestCode)
        // Answers with -1, which is PackageManager.PERMISSION_DENIED, for every permission asked.
        // The array is sized from the request so no entry is left unanswered.
        screen.onRequestPermissionsResult(123, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        // The cast throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // The permission request is also recorded as a started activity, so the sequence pops
        // started intents until one has a different action. If none is left, nextStartedActivity
        // returns null, the sequence ends and first throws.
        val settings = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.data.toString())
    }
}
