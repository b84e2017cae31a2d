package com.torreren.android.push

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import com.torreren.android.BackendRule
import com.torreren.android.idleUntil
import com.torreren.android.ui.notification.MyFirebaseMessagingService
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Topic (un)subscription through the served firebase-messaging. FirebaseApp is set up as on a device with
 * google-services (its options; the manifest lists the registrars). Without Google Play
 * services the library only queues the topic operations in its preferences and never syncs them (no network).
 */
@RunWith(RobolectricTestRunner::class)
class PushTopicsTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The options google-services gives (fake values, nothing is sent). */
    private fun startFirebase() {
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:100000000000:android:0123456789abcdef")
            .setProjectId("torreren-test").setApiKey("AIzaSy" + "0".repeat(33)).setGcmSenderId("100000000000").build())
    }

    /** The library's queue of topic operations ("S!topic" subscribe, "U!topic" unsubscribe, each followed by ","). */
    private fun topicOps() = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        .getString("topic_operation_queue", "")!!.split(",").filter { it.isNotEmpty() }

    private fun receive(vararg data: Pair<String, String>) = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(mapOf(*data)).build())

    /** A logout push unsubscribes the user's topic; a remove-subscription push unsubscribes its topic. */
    @Test
    fun topicPushesUnsubscribe() {
        startFirebase()
        val userId = signInWithEmail()
        idleUntil { topicOps().lastOrNull() == "S!$userId" }
        receive("nm" to "logout")
        idleUntil { topicOps().lastOrNull() == "U!$userId" }
        assertEquals(listOf("U!anonymous", "S!$userId", "U!$userId"), topicOps())

        receive("feed" to "1", "type" to "unsubscribe", "subscriptionId" to "androidnews")
        idleUntil { topicOps().size == 4 }
        assertEquals("U!androidnews", topicOps().last())
    }
}
