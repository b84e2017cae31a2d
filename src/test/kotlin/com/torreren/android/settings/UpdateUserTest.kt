package com.torreren.android.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.chats.kept
import com.torreren.android.data.model.UserProfile
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateUserTest {
    @get:Rule val backend = BackendRule()

    private val prefs get() = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "sampleapp_pref")

    private fun user(id: String): JsonObject = backend.kept("users").first { it.get("id").asString == id }

    /** Issue 15 job 4: profile details show the stored profile; edited ones are saved at the backend and kept locally. */
    @Test
    fun editProfileDetails() {
        val me = signIn()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        prefs.profile = UserProfile().apply { userId = me; firstName = "Asha"; lastName = "Rao"; email = "asha@example.com"; phone = "+919876543210"; gender = "Female" }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_user_profile).performClick()
        val edit = Robolectric.buildActivity(UpdateUserActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val name = edit.findViewById<EditText>(R.id.et_fname)
        assertEquals("Asha Rao", name.text.toString())
        assertEquals("9876543210", edit.findViewById<EditText>(R.id.et_phone).text.toString())

        // the email is not verified yet: the verification mail can be sent again
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.llVerifyAccount).visibility)
        edit.findViewById<View>(R.id.tvResend).performClick()
        assertTrue(idleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text == edit.getString(R.string.verification_mail_sent) })

        // a name under 3 letters is refused before anything is sent
        name.setText("As")
        edit.findViewById<View>(R.id.submit_button).performClick()
        idleUntil(1) { false }
        assertNotEquals("As", user(me).get("firstName")?.asString)

        name.setText("Asha Menon")
        edit.findViewById<View>(R.id.rb_gender_male).performClick()
        edit.findViewById<View>(R.id.submit_button).performClick()
        assertTrue(idleUntil { edit.isFinishing })
        assertEquals("Asha Menon", user(me).get("firstName").asString)
        assertEquals("Male", user(me).get("gender").asString)
        assertEquals("Asha Menon", prefs.profile.firstName)
    }
}
