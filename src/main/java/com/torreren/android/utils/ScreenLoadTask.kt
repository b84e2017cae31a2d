/*
 * Records a screen load with the screen, event name and both user ids. execute sends these four
 * fields to app.analytics and app.facebook as a Bundle, to app.clevertap as a map, and to Branch
 * as an event aliased to currentUserId and logged with the application context. Any sink that is
 * null on App is skipped.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class ScreenLoadTask(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val anonymousId: String,
    private val app: App
) {
    fun execute() {
        val params = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", eventName)
            putString("currentUserId", currentUserId)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent(eventName, params)
        app.facebook?.logEvent(eventName, params)

        val campaign = hashMapOf<String, Any>(
            "Screen" to screen,
            "EventName" to eventName,
            "currentUserId" to currentUserId,
            "anonymousId" to anonymousId,
        )
        // All four values are non-null Strings, so the map needs no fallbacks.
        app.clevertap?.pushEvent(eventName, campaign)

        BranchEvent(eventName).apply {
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("anonymousId", anonymousId)
        }.logEvent(app.applicationContext)
    }
}
