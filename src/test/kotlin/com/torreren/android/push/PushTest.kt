package com.torreren.android.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import com.torreren.android.BackendRule
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.notification.MyFirebaseMessagingService
import com.torreren.android.ui.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }
    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(mapOf(*data)).build())

    /** Rich, simple and chat pushes show their notifications; a tap opens the launcher with the link. */
    @Test
    fun pushesShowNotifications() {
        receive("feed" to "1", "type" to "rich", "title" to "New look", "message" to "<b>Red</b> scarf",
            "deepLink" to "https://www.torreren.example/videos/v1", "posterImageUrl" to backend.url + "/img/charm1.png")
        val rich = shown().last()
        assertEquals("New look", rich.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Notification.BigPictureStyle::class.java.name, rich.extras.getString(Notification.EXTRA_TEMPLATE))
        val tap = shadowOf(rich.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals("https://www.torreren.example/videos/v1", tap.dataString)

        receive("feed" to "1", "type" to "simple", "title" to "Hello", "message" to "Plain text", "deepLink" to "https://www.torreren.example/")
        assertEquals("Hello", shown().last().extras.getString(Notification.EXTRA_TITLE))

        // a chat message groups under its sender, but not while that chat is open
        receive("feed" to "1", "title" to "Ben", "message" to "hi", "alert" to "u2", "deepLink" to "https://www.torreren.example/chat/u2/Ben")
        assertEquals("u2", shown().last().group)
        val count = shown().size
        AppPreferencesHelper(app, "sampleapp_pref").apply { currency = "u2"; betaUser = true }
        receive("feed" to "1", "title" to "Ben", "message" to "still there?", "alert" to "u2", "deepLink" to "https://www.torreren.example/chat/u2/Ben")
        assertEquals(count, shown().size)
    }

    /** Chat pushes from two senders, the first again, then a third sender: each sender keeps a notification of its own. */
    @Test
    fun chatSendersKeepTheirOwnNotifications() {
        fun chat(from: String, text: String) =
            receive("feed" to "1", "title" to from, "message" to text, "alert" to from, "deepLink" to "https://www.torreren.example/chat/$from/$from")
        chat("u2", "hi")
        chat("u3", "hello")
        chat("u2", "still there?")
        chat("u4", "hey")
        assertEquals(listOf("u2", "u3", "u4"), shown().map { it.group }.sorted())
    }

    /** An upload-complete push is dropped for the video id the upload flow keeps (AddVideoPresenter.startUpload). */
    @Test
    fun uploadCompleteOncePerVideo() {
        receive("video" to "true", "vid" to "v9", "title" to "Uploaded", "message" to "Your video is live", "deepLink" to "https://www.torreren.example/videos/v9")
        assertEquals(1, shown().size)
        AppPreferencesHelper(app, "sampleapp_pref").setReferralCode("v9")
        receive("video" to "true", "vid" to "v9", "title" to "Uploaded", "message" to "Your video is live again", "deepLink" to "https://www.torreren.example/videos/v9")
        assertEquals(1, shown().size)
    }

    /** A logout push signs the user out and opens the log-in screen. */
    @Test
    fun logoutPush() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1")
        receive("nm" to "logout")
        assertNull(FirebaseAuth.getInstance().currentUser)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    /** A Xiaomi push that arrives (broadcast to the manifest's receiver) is handed to CleverTap. */
    @Test
    fun xiaomiMessageGoesToCleverTap() {
        app.sendBroadcast(Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.packageName)
            .putExtra("content", "{\"wzrk_pn\":\"true\",\"nt\":\"Sale\"}"))
        ShadowLooper.idleMainLooper()
        assertEquals("Sale", CleverTapAPI.notifications.last().getString("nt"))
    }

    /** A new FCM token is handed to CleverTap. */
    @Test
    fun newTokenGoesToCleverTap() {
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", CleverTapAPI.getDefaultInstance(app)!!.pushTokens["fcm"])
    }

    /** A received push sends its status request: the task's https address reaches a connection that answers it here. */
    @Test
    fun pushSendsNotificationStatus() {
        recordStatusRequests()
        receive("feed" to "1", "type" to "simple", "title" to "Hello", "message" to "Plain text", "deepLink" to "https://www.torreren.example/")
        assertTrue(idleUntil { statusSent.any { it.startsWith("/v3.6/notificationStatus/") && it.endsWith("/Hello") } })
    }

    /** A title with a space and a question mark reaches the status request whole, as one encoded path segment. */
    @Test
    fun notificationStatusKeepsWholeTitle() {
        recordStatusRequests()
        receive("feed" to "1", "type" to "simple", "title" to "New look?", "message" to "Plain text", "deepLink" to "https://www.torreren.example/")
        assertTrue(idleUntil { statusSent.any { it.startsWith("/v3.6/notificationStatus/") && it.endsWith("/New%20look%3F") } })
    }

    /** Status requests (https to api.backend.example) are answered here and their paths kept in [statusSent]. */
    private fun recordStatusRequests() {
        val jdkHttps = URL("https://example.com/")
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection = if (u.host != "api.backend.example") URL(jdkHttps, u.toExternalForm()).openConnection()
                        else object : HttpURLConnection(u) {
                            override fun connect() { statusSent.add(u.path) }
                            override fun getResponseCode(): Int { connect(); return 200 }
                            override fun getInputStream(): InputStream { connect(); return "{}".byteInputStream() }
                            override fun disconnect() {}
                            override fun usingProxy() = false
                        }
                }
            }
        } catch (alreadySet: Error) { }
    }
}

/** Paths of the status requests sent (the URL handler stays set for the JVM). */
private val statusSent = java.util.concurrent.CopyOnWriteArrayList<String>()
