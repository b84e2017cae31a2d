/*
 * Edits the signed-in user's own profile. The bio test opens the bio sheet and enters a malformed
 * link, expecting a toast and no save. It then saves a valid link and checks both the shown bio
 * and the backend's user record. The picture test catches the PhotosActivity started for a result
 * and writes a 64x64 PNG into the cache directory. It returns that file's Uri as the result, then
 * waits for the user record to hold an upload path under randomtest/u1/.
 */
package com.torreren.android.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.signInAs
import com.torreren.android.idleUntil
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.utils.TorrerenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {
    @get:Rule val backend = BackendRule()

    /** The bio sheet refuses a malformed link, then saves bio and link to the backend. */
    @Test
    fun editBioAndLink() {
        signInAs("u1")
        val profile = ownProfile()
        profile.find<View>(R.id.fragment_user_profile_add_bio).performClick()
        // The url field is read from the sheet's root, found by walking up parents from the bio
        // field, so the lookup doesn't depend on where the sheet is attached.
        var sheet: View = profile.et_add_bio!!
        while (sheet.id != R.id.add_bio_bottom_sheet) sheet = sheet.parent as View
        profile.et_add_bio!!.setText("Collects vintage hats")
        sheet.findViewById<EditText>(R.id.add_bio_et_url).setText("not a link")
        profile.updateBioButton!!.performClick()
        // The message is read from the toast's custom view (tv_toast), not from its plain text.
        assertEquals("Provide a valid profile url!", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        sheet.findViewById<EditText>(R.id.add_bio_et_url).setText("https://asha.example")
        profile.updateBioButton!!.performClick()
        // The shown bio is checked without idling, so saving must update it at once. The backend
        // read below confirms both values arrived.
        assertEquals("Collects vintage hats", profile.find<TextView>(R.id.fragment_user_profile_profile_bio).text.toString())
        assertTrue(idleUntil { backendGet(backend.url, "/v3.6/user/u1").let { it.contains("Collects vintage hats") && it.contains("https://asha.example") } })
    }

    /** A picked picture is compressed, uploaded through the upload URL and saved as the profile picture. */
    @Test
    fun changeProfilePicture() {
        signInAs("u1")
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, *TorrerenUtils.getPermissionList())
        val profile = ownProfile()
        profile.find<View>(R.id.fragment_user_profile_update_profile).performClick()
        val started = shadowOf(profile.requireActivity())
        // The ForResult variant keeps the request code, so receiveResult can route the result back
        // to the code that asked for it.
        val pick = started.nextStartedActivityForResult
        assertEquals(PhotosActivity::class.java.name, pick.intent.component!!.className)
        val file = File(profile.requireContext().cacheDir, "picked.png")
        // PNG is lossless, so the quality value of 100 has no effect here. Any decodable image
        // file works as the picked picture.
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        started.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Compressing and uploading take several steps, so this wait is given a bound of 20
        // instead of idleUntil's default.
        assertTrue(idleUntil(20) { backendGet(backend.url, "/v3.6/user/u1").contains("randomtest/u1/") })
    }
}
