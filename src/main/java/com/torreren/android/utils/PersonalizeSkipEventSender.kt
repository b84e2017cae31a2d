/*
 * Reports a fixed Personalize_Skip event on the Personalize screen with one attribute value and
 * the anonymous id. send() logs a Bundle to the analytics and facebook members, a HashMap to
 * clevertap and a BranchEvent, all built anew on each call.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class PersonalizeSkipEventSender(
    private val attribute: String?,   // also reported as userId to the event builder
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        // 🔹 Firebase Analytics
        val bundle = Bundle().apply {
            putString("Screen", "Personalize")
            putString("EventName", "Personalize_Skip")
            putString("Attribute", attribute)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent("Personalize_Skip", bundle)
        app.facebook?.logEvent("Personalize_Skip", bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", "Personalize")
            put("EventName", "Personalize_Skip")
            put("Attribute", attribute)
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent("Personalize_Skip", clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent("Personalize_Skip")
        builder.setCustomerEventAlias(attribute)
        builder.addCustomDataProperty("userId", attribute)
        builder.addCustomDataProperty("Screen", "Personalize")
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
