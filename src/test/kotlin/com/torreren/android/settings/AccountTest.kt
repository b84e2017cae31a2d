/*
 * Exercises two settings flows on a signed-in account: sending feedback, and deleting the account.
 * Deletion is reached either from settings or by opening the delete screen directly. A screen
 * reached from settings is built from the intent Robolectric recorded as started, so the
 * navigation itself is checked too. Results are read from the records the backend rule keeps and
 * from stored preferences. idleUntil polls while the asynchronous calls finish.
 */
package com.torreren.android.settings

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.torreren.android.chats.kept
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.setting.deleteaccount.view.DeleteAccount
import com.torreren.android.ui.setting.feedback.view.FeedbackActivity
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

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule val backend = BackendRule()

    /**
     * A getter, so each read builds a fresh helper on the same prefs file and sees what the app
     * has written since.
     */
    private val prefs get() = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "sampleapp_pref")

    /** Feedback needs at least 10 characters; then topic and text reach the backend and the screen closes. */
    @Test
    fun sendFeedback() {
        signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_feedback).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        val text = feedback.findViewById<EditText>(R.id.etFeedback)
        val submit = feedback.findViewById<View>(R.id.btn_submit)

        // Nine characters, one under the minimum, so nothing may reach the backend.
        text.setText("too short")
        submit.performClick()
        // Runs idleUntil to its limit with a condition that never holds. Any request that was sent
        // has then had time to arrive before the check that none did.
        idleUntil(2) { false }
        assertTrue(backend.kept("feedback").isEmpty())

        text.setText("The search is slow on my phone")
        submit.performClick()
        assertTrue(idleUntil { backend.kept("feedback").isNotEmpty() })
        val sent = backend.kept("feedback").single()
        assertEquals("The search is slow on my phone", sent.get("description").asString)
        // No topic was chosen, so the reason must be the first entry of feedback_options.
        assertEquals(feedback.resources.getStringArray(R.array.feedback_options)[0], sent.get("reason").asString)
        assertTrue(idleUntil { feedback.isFinishing })
    }

    /** Deleting the account removes it at the backend, signs the user out and opens sign-up. */
    @Test
    fun deleteAccount() {
        val me = signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_delete_account).performClick()
        val delete = Robolectric.buildActivity(DeleteAccount::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        delete.findViewById<View>(R.id.delete_button).performClick()
        assertTrue(idleUntil {
            // Drains started intents until none are left, because other screens may start before
            // sign-up. any() stops at the sign-up intent.
            generateSequence { shadowOf(delete).nextStartedActivity }.any { it.component?.className == SignUpActivity::class.java.name }
        })
        assertFalse(prefs.isLoggedIn)
        // The signed-in id must be gone from every kept user record.
        assertTrue(backend.kept("users").none { it.get("id")?.asString == me })
    }

    /** Sign-up after a deletion starts a fresh task and the deletion screen closes, so Back can't return to the deleted account. */
    @Test
    fun deletedAccountLeavesNoScreenBehind() {
        signIn()
        // Built without an intent, because only the delete screen's own behaviour is checked here.
        val delete = Robolectric.buildActivity(DeleteAccount::class.java).setup().get()
        delete.findViewById<View>(R.id.delete_button).performClick()
        var signUp: Intent? = null
        assertTrue(idleUntil {
            // The sign-up intent is kept so its flags can be checked after polling ends.
            signUp = generateSequence { shadowOf(delete).nextStartedActivity }.firstOrNull { it.component?.className == SignUpActivity::class.java.name }
            signUp != null
        })
        val fresh = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags requires both to be set, whatever other flags the intent
        // carries.
        assertEquals(fresh, signUp!!.flags and fresh)
        assertTrue(delete.isFinishing)
    }
}
