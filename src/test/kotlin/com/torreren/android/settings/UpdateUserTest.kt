package com.torreren.android.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.chats.kept
import com.torreren.android.profile.find
import com.torreren.android.profile.ownProfile
import com.torreren.android.idleUntil
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import com.torreren.android.ui.setting.updateuserprofile.view.UpdateUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateUserTest {
    @get:Rule val backend = BackendRule()

    /**
     * Finds the backend's kept record whose "id" equals the given user id; first throws
     * NoSuchElementException if no record matches, which fails the test.
     */
    private fun user(id: String): JsonObject = backend.kept("users").first { it.get("id").asString == id }

    /** Profile details show the profile sign-in stored; edited ones are saved at the backend, kept locally and
     *  shown on the open profile. */
    @Test
    fun editProfileDetails() {
        val me = signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_user_profile).performClick()
        // The intent the settings click queued is used to build the form, so the form gets
        // whatever extras the settings screen put on it.
        val edit = Robolectric.buildActivity(UpdateUserActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The own profile is opened before any edit, so the name check at the end shows that an
        // already open profile takes the saved name.
        val profile = ownProfile()
        val name = edit.findViewById<EditText>(R.id.et_fname)
        assertEquals(user(me).get("name").asString, name.text.toString().trim())

        // the email is not verified yet: the verification mail can be sent again
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.llVerifyAccount).visibility)
        edit.findViewById<View>(R.id.tvResend).performClick()
        // The toast text is read from its custom view's tv_toast; idleUntil returns whether that
        // text appeared in time.
        assertTrue(idleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text == edit.getString(R.string.verification_mail_sent) })

        // a name under 3 letters is refused before anything is sent
        name.setText("As")
        edit.findViewById<View>(R.id.submit_button).performClick()
        // The condition never holds, so pending background work gets the whole wait before the
        // backend is read.
        idleUntil(1) { false }
        // The safe call covers a record with no firstName yet; null also passes, so the check only
        // proves "As" was not stored.
        assertNotEquals("As", user(me).get("firstName")?.asString)

        name.setText("Leena Das")
        edit.findViewById<EditText>(R.id.et_phone).setText("9123409876")
        edit.findViewById<View>(R.id.rb_gender_female).performClick()
        edit.findViewById<View>(R.id.submit_button).performClick()
        // The form finishing marks the end of the save, so the backend reads below see the new
        // values.
        assertTrue(idleUntil { edit.isFinishing })
        assertEquals("Leena Das", user(me).get("firstName").asString)
        // Typed without a prefix, the number is stored as "+91" followed by the ten digits.
        assertEquals("+919123409876", user(me).get("mobile").asString)
        assertEquals("Female", user(me).get("gender").asString)
        assertEquals("Leena Das", profile.find<TextView>(R.id.fragment_user_profile_profile_name).text.toString().trim())
        // opened again, the form shows what was saved
        val again = Robolectric.buildActivity(UpdateUserActivity::class.java).setup().get()
        assertEquals("Leena Das", again.findViewById<EditText>(R.id.et_fname).text.toString().trim())
        assertEquals("9123409876", again.findViewById<EditText>(R.id.et_phone).text.toString())
    }

    /** A phone field left with only the "+91" prefix saves no number, not a doubled prefix. */
    @Test
    fun barePrefixSavesNoNumber() {
        val me = signIn()
        val edit = Robolectric.buildActivity(UpdateUserActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.et_phone).setText("+91")
        edit.findViewById<View>(R.id.submit_button).performClick()
        assertTrue(idleUntil { edit.isFinishing })
        // The prefix is stored once, exactly "+91", and not repeated in front of itself.
        assertEquals("+91", user(me).get("mobile").asString)
    }
}
