/*
 * Records the arrival of a notification and reports its status to the backend. When app is
 * non-null, execute logs a Bundle to app.analytics and app.facebook. It then launches a coroutine
 * that sends a GET request with userId, sender, receivedTime and title as path segments. The
 * coroutine starts whether or not app is null, and execute returns before the request finishes.
 */
package com.torreren.android.utils

import android.net.Uri
import android.os.Bundle
import com.torreren.android.App
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL

class NotificationEventTask(
    private val notificationVisible: Boolean,
    private val userId: String,
    private val senderId: String,
    private val sender: String,
    private val title: String,
    private val receivedTime: String,
    private val app: App?
) {
    fun execute() {
        // Firebase and Facebook
        val params = Bundle().apply {
            putString("EventName", "NotificationEvents")
            // NotificationVisible is stored as a Boolean, while the other task classes store their
            // flags as text.
            putBoolean("NotificationVisible", notificationVisible)
            putString("UserId", userId)
            putString("SenderId", senderId)
            putString("Sender", sender)
            putString("Title", title)
            putString("ReceivedTime", receivedTime)
        }

        app?.analytics?.logEvent("NotificationEvent", params)
        app?.facebook?.logEvent("NotificationEvents", params)

        // Notification status request
        class NotificationStatusRequest {
            fun execute() {
                try {
                    // Slashes in sender and receivedTime become "-", e.g. "a/b" gives "a-b". Each
                    // value is then encoded so it stays one path segment.
                    val url = URL(
                        "https://api.backend.example/v3.6/notificationStatus/" +
                                "${Uri.encode(userId)}/${Uri.encode(sender.replace("/", "-"))}/${Uri.encode(receivedTime.toString().replace("/", "-"))}/${Uri.encode(title)}"
                    )

                    // instrument wraps the connection so the performance library can time the
                    // call.
                    val conn = (FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection).apply {
                        setRequestProperty("accept", "application/json")
                        requestMethod = "GET"
                    }
                    // Reading the answer is what sends the request.
                    conn.inputStream.use { it.readBytes() }

                } catch (e: Exception) {
                }
            }
        }

        // GlobalScope.launch runs the request on a background dispatcher, outside any lifecycle,
        // and exceptions are caught inside the request, so none reach this caller.
        GlobalScope.launch {
            NotificationStatusRequest().execute()
        }
    }
}
