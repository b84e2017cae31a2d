/*
 * Sends one caller-named event carrying screen, origin, user name and phone number to the
 * analytics, facebook, clevertap and Branch sinks. send() assembles a Bundle, a HashMap and a
 * BranchEvent with the same six keys, built afresh on each call, and logs them in that order.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class OtpNotVerifiedEventSender(
    private val screen: String?,
    private val eventName: String?,
    private val from: String?,
    private val userName: String?,
    private val phoneNumber: String?,
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        // 🔹 Firebase Analytics
        val bundle = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", eventName)
            // The key is capitalised From, unlike the camel-case keys beside it; the same spelling
            // is repeated for clevertap and Branch so that the sinks agree.
            putString("From", from)
            putString("userName", userName)
            putString("phoneNumber", phoneNumber)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", screen)
            put("EventName", eventName)
            put("From", from)
            put("userName", userName)
            put("phoneNumber", phoneNumber)
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent(eventName, clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent(eventName)
        // This class has no user id field, so the phone number is used as the Branch alias.
        builder.setCustomerEventAlias(phoneNumber)
        builder.addCustomDataProperty("Screen", screen)
        builder.addCustomDataProperty("EventName", eventName)
        builder.addCustomDataProperty("From", from)
        builder.addCustomDataProperty("userName", userName)
        builder.addCustomDataProperty("phoneNumber", phoneNumber)
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
