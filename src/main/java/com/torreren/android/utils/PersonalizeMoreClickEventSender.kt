/*
 * Reports a fixed Personalize_More_Click event on the Personalize screen. The only values the
 * caller supplies are the user id, a type and the anonymous id. send() fills a Bundle, a HashMap
 * and a BranchEvent with the same five keys and logs them to the analytics, facebook, clevertap
 * and Branch sinks in that order.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class PersonalizeMoreClickEventSender(
    private val currentUserId: String?,
    private val type: String?,
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        // 🔹 Firebase Analytics
        val bundle = Bundle().apply {
            // The screen and event name are literals, repeated in every payload and in each
            // logEvent and pushEvent call, so renaming the event means changing all of them
            // together.
            putString("Screen", "Personalize")
            putString("EventName", "Personalize_More_Click")
            putString("currentUserId", currentUserId)
            putString("type", type)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent("Personalize_More_Click", bundle)
        app.facebook?.logEvent("Personalize_More_Click", bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", "Personalize")
            put("EventName", "Personalize_More_Click")
            put("currentUserId", currentUserId)
            put("type", type)
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent("Personalize_More_Click", clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent("Personalize_More_Click")
        builder.setCustomerEventAlias(currentUserId)
        builder.addCustomDataProperty("Screen", "Personalize")
        builder.addCustomDataProperty("EventName", "Personalize_More_Click")
        builder.addCustomDataProperty("currentUserId", currentUserId)
        builder.addCustomDataProperty("type", type)
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
