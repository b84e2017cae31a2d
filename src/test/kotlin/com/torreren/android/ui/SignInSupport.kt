package com.torreren.android.ui

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.authentication.login.view.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Starts the manifest's FacebookInitProvider (Robolectric starts no providers); screens with a Facebook LoginButton need it. */
fun startFacebookSdk() {
    if (!FacebookSdk.isInitialized())
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.torreren.android.FacebookInitProvider")
}

/**
 * Signs a user in the way the app does, through its log-in screen (opened from a logged-out action, not onboarding):
 * email and password against the Firebase Auth stand-in (which creates the account on first use), then the app's
 * backend login. Needs a BackendRule in the test. Returns the user id the app stored; afterwards every presenter's
 * isLoggedIn()/isSynced is true.
 */
fun signInWithEmail(email: String = "ann@example.com", password: String = "secret1"): String {
    startFacebookSdk()
    val app = RuntimeEnvironment.getApplication()
    val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("isOnboarding", false)).setup().get()
    login.findViewById<TextView>(R.id.tv_or_signin).performClick()
    login.findViewById<EditText>(R.id.et_email).setText(email)
    login.findViewById<EditText>(R.id.et_password).setText(password)
    login.findViewById<TextView>(R.id.bt_sign_in).performClick()
    check(idleUntil(20) { login.isFinishing }) { "sign-in did not finish" }
    return app.getSharedPreferences("sampleapp_pref", Context.MODE_PRIVATE).getString("user_id", "")!!
}

/** The next started activity of [cls], waiting for background work (Robolectric keeps one queue of started activities for all activities). */
fun nextStarted(cls: Class<*>): Intent? {
    var found: Intent? = null
    idleUntil {
        generateSequence { org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }?.also { found = it } != null
    }
    return found
}
