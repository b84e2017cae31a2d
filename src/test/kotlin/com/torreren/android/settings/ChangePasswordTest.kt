/*
 * Checks the change-password row in settings against FirebaseAuth. For an email account, the test
 * creates the user and opens ChangePassword from the row. It submits once with a wrong current
 * password, which must show a toast and keep the screen open. It submits once more with the right
 * password, then signs out and signs in with the new one. After a sign-in with a Google
 * credential, the row must be hidden instead.
 */
package com.torreren.android.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.setting.ChangePassword
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    @get:Rule val backend = BackendRule()

    /**
     * New and confirm get the same text, so a mismatch between them cannot be what blocks the
     * submit.
     */
    private fun ChangePassword.submit(current: String, new: String) {
        findViewById<EditText>(R.id.et_current_pass).setText(current)
        findViewById<EditText>(R.id.et_newpass).setText(new)
        findViewById<EditText>(R.id.et_confirm_password).setText(new)
        findViewById<View>(R.id.submit_button).performClick()
    }

    /** An email account re-authenticates and gets the new password; a wrong current password changes nothing. */
    @Test
    fun changePasswordOfEmailAccount() {
        signIn()
        val auth = FirebaseAuth.getInstance()
        // This email user's current password is what the first submit gets wrong and the second
        // one matches.
        auth.createUserWithEmailAndPassword("asha@example.com", "secret1")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val row = settings.findViewById<View>(R.id.settings_user_password)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        val change = Robolectric.buildActivity(ChangePassword::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        change.submit("wrong-one", "newsecret")
        // The message comes in a custom toast view, so it is read from tv_toast. If the toast or
        // view is missing, toString gives "null" and the check stays false instead of throwing.
        assertTrue(idleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text.toString().contains("password is invalid") })
        assertFalse(change.isFinishing)

        change.submit("secret1", "newsecret")
        assertTrue(idleUntil { change.isFinishing })
        auth.signOut()
        // The task is read without waiting, so the sign-in must already be complete when it is
        // returned.
        assertTrue(auth.signInWithEmailAndPassword("asha@example.com", "newsecret").isSuccessful)
    }

    /** The password row is hidden for a Google sign-in. */
    @Test
    fun passwordRowHiddenForGoogle() {
        signIn()
        // A Google credential sign-in is the condition under which settings must hide the row.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("standin-google-id-token:asha@example.com", null))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.settings_user_password).visibility)
    }
}
