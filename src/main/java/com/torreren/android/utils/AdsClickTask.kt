/*
 * Reports one ad view or click to four analytics sinks, each receiving the same ten fields.
 * execute first derives the event name from action. It then sends a Bundle to app.analytics and
 * app.facebook, a map to app.clevertap, and a BranchEvent logged with the application context. Any
 * of the first three sinks that is null on App is skipped, while the Branch event is always
 * logged.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class AdsClickTask(
    private val action: String,
    private val screen: String,
    private val eventTrigger: String?,
    private val currentUserId: String,
    private val openId: String,
    private val openType: String,
    private val link: String,
    private val platform: String?,
    private val anonymousId: String,
    private val app: App
) {
    fun execute() {
        // Only the exact action "view" gives Ads_View; any other value, including "View" or "", is
        // counted as Ads_Click.
        val eventName = if (action == "view") "Ads_View" else "Ads_Click"

        val params = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", eventName)
            putString("eventTrigger", eventTrigger)
            putString("currentUserId", currentUserId)
            putString("action", action)
            putString("openId", openId)
            putString("openType", openType)
            putString("link", link)
            putString("platform", platform)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent(eventName, params)
        app.facebook?.logEvent(eventName, params)

        // hashMapOf<String, Any> takes no null values, so eventTrigger falls back to "" and
        // platform is turned into text, which makes a null platform the string "null".
        val campaign = hashMapOf<String, Any>(
            "Screen" to screen,
            "EventName" to eventName,
            "eventTrigger" to (eventTrigger ?: ""),
            "currentUserId" to currentUserId,
            "action" to action,
            "openId" to openId,
            "openType" to openType,
            "link" to link,
            "platform" to platform.toString(),
            "anonymousId" to anonymousId,
            )
        app.clevertap?.pushEvent(eventName, campaign)

        BranchEvent(eventName).apply {
            // Branch receives the same ten properties, with currentUserId also set as the customer
            // alias.
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("eventTrigger", eventTrigger)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("action", action)
            addCustomDataProperty("openId", openId)
            addCustomDataProperty("openType", openType)
            addCustomDataProperty("link", link)
            addCustomDataProperty("platform", platform)
            addCustomDataProperty("anonymousId", anonymousId)
        }.logEvent(app.applicationContext)
    }
}
