/*
 * Checks SubmitVideoActivity in edit mode, opened with fromEdit plus a photo's data and extras.
 * The screen must refuse to finish while the own-words reason has no comment. Once a comment is
 * given, it finishes with RESULT_OK and hands back the comment, the chosen reason's label and the
 * fromEdit flag.
 */
package com.torreren.android.add

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ui.addphoto.activity.VideoUploadActivity.ui.SubmitVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubmitPostTest {
    @get:Rule val backend = BackendRule()

    /** Editing a photo post (as a post's "edit" opens it): the own-words reason needs text; the chosen reason returns to the caller. */
    @Test
    fun editPostReasonReturns() {
        // Built on backend.url so the activity's image load is served by the test's backend.
        val image = backend.url + "/img/photo1.png"
        val intent = Intent(RuntimeEnvironment.getApplication(), SubmitVideoActivity::class.java)
            .setData(Uri.parse(image)).putExtra("fromEdit", true).putExtra("contentType", "photo")
            .putExtra("content", "My take").putExtra("imageUrl", image)
        val screen = Robolectric.buildActivity(SubmitVideoActivity::class.java, intent).setup().get()
        // Checking rb_own while et_comment is still empty is the refused case: isFinishing stays
        // false after the click.
        screen.findViewById<RadioButton>(R.id.rb_own).isChecked = true
        screen.findViewById<Button>(R.id.btn_sbmit_photo).performClick()
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.et_comment).setText("Weekend look")
        screen.findViewById<Button>(R.id.btn_sbmit_photo).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals("Weekend look", result.getStringExtra("comment"))
        // option carries the reason's label text from resources, not an id, so it is compared
        // against R.string.reason_own.
        assertEquals(screen.getString(R.string.reason_own), result.getStringExtra("option"))
        assertTrue(result.getBooleanExtra("fromEdit", false))
    }
}
