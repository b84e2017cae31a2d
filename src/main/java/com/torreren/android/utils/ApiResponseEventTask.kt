/*
 * Records an API response, with its status and response time, under an event name the caller
 * gives. The same seven fields go to app.analytics and app.facebook on every call, and to
 * app.clevertap only when sendToClevertap is true.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App

class ApiResponseEventTask(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val status: String?,
    private val responseTime: Int?,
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
            putString("status", status)
            // The Bundle holds the time as text, so 250 becomes "250" and a null time becomes
            // "null".
            putString("responseTime", responseTime.toString())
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
            "status" to status.toString(),
            "responseTime" to responseTime.toString(),
            "anonymousId" to anonymousId
        )

        // The map cannot hold nulls, so status was turned into text above, and a null status is
        // pushed as "null".
        if (sendToClevertap) {
            app.clevertap?.pushEvent(eventName, campaign)
        }
    }
}
