package com.torreren.android

import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import com.torreren.android.ui.splash.view.SplashActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.BackendServer

/**
 * The backend stand-in on loopback for one test class (`@get:Rule val backend = BackendRule()`), with the app's networking pointed at it;
 * WorkManager set up as the manifest's androidx.startup provider does on a device (Robolectric starts no providers).
 */
class BackendRule : ExternalResource() {
    private val server = BackendServer()
    var url = ""

    override fun before() {
        url = "http://127.0.0.1:" + server.start(0)
        System.setProperty("api.server", url)
        try { WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build()) } catch (e: IllegalStateException) { } // once per JVM
    }

    override fun after() {
        server.stop()
        System.clearProperty("api.server")
    }
}

/** Runs the main looper until [done] holds (background work posts its results there), for at most [seconds]. */
fun idleUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** The launcher as Android starts it: a splash that finishes in onCreate (a link it acts on at once) gets no onStart. */
fun launchSplash(intent: Intent = Intent(Intent.ACTION_MAIN)): SplashActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).create()
    if (!splash.get().isFinishing) splash.start().postCreate(null).resume().visible()
    return splash.get()
}
