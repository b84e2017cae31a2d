package com.torreren.android.articles

import com.torreren.android.BackendRule
import com.torreren.android.ui.signInWithEmail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Signs in through the app's own LoginActivity (by e-mail); returns the user id the app stored. Activities the sign-in started are dropped. */
fun signIn(): String {
    val id = signInWithEmail("ben@example.com", "secret2")
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (app.nextStartedActivity != null) continue
    return id
}

/** A later read from the backend stand-in (GET on its own address). */
fun BackendRule.read(path: String): String = URL(url + path).readText()
