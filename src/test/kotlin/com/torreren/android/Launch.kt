package com.torreren.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.BackendServer

/**
 * The README's start command: starts the backend stand-in on loopback and points the app's
 * networking at it, starts the application from the manifest under Robolectric,
 * launches the manifest's launcher activity, follows the activities it starts and prints the
 * screen that it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun start() {
        val backend = BackendServer()
        System.setProperty("api.server", "http://127.0.0.1:" + backend.start(0))
        // Robolectric starts no content providers: the manifest's androidx.startup provider sets up WorkManager, as on a device.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.torreren.android.androidx-startup")
        try {
            launch()
        } finally {
            backend.stop()
        }
    }

    private fun launch() {
        val app = RuntimeEnvironment.getApplication()
        println("application started: ${app.javaClass.name}")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).firstOrNull()
        if (launcher == null) {
            println("no launcher activity in the build yet")
            return
        }
        var intent: Intent? = main.setClassName(app, launcher.activityInfo.name)
        var screen: Activity? = null
        var hops = 0
        while (intent != null && hops++ < 5) {
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            if (name == null) {
                println("it started something outside the app: $intent")
                break
            }
            println("starting $name")
            val cls = Class.forName(name).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(cls, intent).setup().get()
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
            intent = shadowOf(screen).nextStartedActivity
        }
        assertNotNull(screen)
        println("screen reached: ${screen!!.javaClass.name}")
        println("visible texts: " + texts(screen.window.decorView).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
