/*
 * Records a failed API call under the event name the caller chose. execute sends the screen,
 * action, error text and both user ids to app.analytics and app.facebook on every call. The
 * CleverTap map is also built on every call but is pushed only when sendToClevertap is true, and
 * no Branch event is sent.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App

class ApiErrorEventTask(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val localizedMessage: String,
    private val anonymousId: String,
    private val app: App,
    private val sendToClevertap: Boolean
) {
    fun execute() {
        // Firebase and Facebook
        val params = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", eventName)
            putString("currentUserId", currentUserId)
            putString("action", action)
            putString("localizedMessage", localizedMessage)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent(eventName, params)
        app.facebook?.logEvent(eventName, params)

        // CleverTap
        val campaign = hashMapOf<String, Any>(
            "Screen" to screen,
            "EventName" to eventName,
            "currentUserId" to currentUserId,
            "action" to action,
            "localizedMessage" to localizedMessage,
            "anonymousId" to anonymousId
        )
        // When sendToClevertap is false, the campaign map is built and then dropped.
        if (sendToClevertap) {
            app.clevertap?.pushEvent(eventName, campaign)
        }
    }
}
