/*
 * Tests the invite screen. openInvite() signs in, taps the settings row and builds the screen from
 * the intent settings started. The SMS test registers a handler for sms: before tapping, then
 * checks the started intent's data and body. The contacts test feeds a READ_CONTACTS denial into
 * the permission callback and follows the explanation dialog to the app settings. It then grants
 * the permission and expects ContactsActivity to open.
 */
package com.torreren.android.settings

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.setting.contacts.view.ContactsActivity
import com.torreren.android.ui.setting.invite.view.InviteActivity
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    @get:Rule val backend = BackendRule()

    private fun openInvite(): InviteActivity {
        signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_invite_friend).performClick()
        return Robolectric.buildActivity(InviteActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /** Inviting by SMS opens the messaging app with the message and the invite link. */
    @Test
    fun inviteBySms() {
        val invite = openInvite()
        val sms = Intent(Intent.ACTION_VIEW, Uri.parse("sms:"))
        @Suppress("DEPRECATION")
        shadowOf(invite.packageManager).addResolveInfoForIntent(sms, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.sms"; name = "Sms" } })

        invite.findViewById<View>(R.id.tvBySms).performClick()
        // The intent may be started after the click returns, so the test polls until one is
        // queued.
        assertTrue(idleUntil { shadowOf(invite).peekNextStartedActivity() != null })
        val sent = shadowOf(invite).nextStartedActivity
        assertEquals("sms:", sent.dataString)
        val body = sent.getStringExtra("sms_body")!!
        assertTrue(body.startsWith("Check my photos"))
        assertTrue(body.contains("https://link.example/"))
    }

    /** Contacts open once the permission is granted; a denial explains and offers the app settings. */
    @Test
    fun contactsNeedThePermission() {
        val invite = openInvite()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        invite.findViewById<View>(R.id.tvContacts).performClick()
        // The denial is delivered directly to the callback; -1 is
        // PackageManager.PERMISSION_DENIED.
        invite.onRequestPermissionsResult(123, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(-1))
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the dialog's click handling run before the started intents are read.
        ShadowLooper.idleMainLooper()
        // (the permission request itself is started first)
        assertTrue(generateSequence { shadowOf(invite).nextStartedActivity }.any { it.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS })

        // With the permission granted, the same tap must make ContactsActivity the next started
        // activity.
        app.grantPermissions(Manifest.permission.READ_CONTACTS)
        invite.findViewById<View>(R.id.tvContacts).performClick()
        assertEquals(ContactsActivity::class.java.name, shadowOf(invite).nextStartedActivity.component!!.className)
    }
}
