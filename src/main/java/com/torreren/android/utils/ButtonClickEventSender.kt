/*
 * Reports a button-click event, identified by eventName and actionKey, to the analytics, facebook,
 * clevertap and Branch sinks from values captured at construction. send() builds a Bundle, a
 * HashMap and a BranchEvent holding the same six keys and logs each in turn, so one call yields
 * one report per available sink.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class ButtonClickEventSender(
    private val screen: String?,
    private val eventName: String?,
    private val currentUserId: String?,
    private val action: String?,
    private val actionKey: String?,
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        // 🔹 Firebase Analytics
        val bundle = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", eventName)
            putString("currentUserId", currentUserId)
            putString("action", action)
            putString("actionKey", actionKey)
            putString("anonymousId", anonymousId)
        }
        // A null analytics or facebook member on app skips only that sink; the CleverTap and
        // Branch steps below still run.
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", screen)
            put("EventName", eventName)
            put("currentUserId", currentUserId)
            put("action", action)
            put("actionKey", actionKey)
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent(eventName, clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent(eventName)
        // currentUserId serves both as the Branch alias and as a custom property, matching the
        // keys sent to the other sinks.
        builder.setCustomerEventAlias(currentUserId)
        builder.addCustomDataProperty("Screen", screen)
        builder.addCustomDataProperty("EventName", eventName)
        builder.addCustomDataProperty("currentUserId", currentUserId)
        builder.addCustomDataProperty("action", action)
        builder.addCustomDataProperty("actionKey", actionKey)
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
