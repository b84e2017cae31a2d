/*
 * Reports one board-creation event, with board name, description and categories, to several
 * analytics sinks using values fixed at construction. Each send() call builds a Bundle for the
 * analytics and facebook members, a HashMap for clevertap and a BranchEvent, all with the same
 * eight keys and values, and logs them in that order. Nothing is cached or deduplicated, so
 * calling send() twice reports the event twice.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class BoardCreatedEventSender(
    private val screen: String?,
    private val eventName: String?,
    private val currentUserId: String?,
    private val action: String?,
    private val boardName: String?,
    private val boardDescription: String?,
    private val boardCategories: String?,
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
            putString("board_name", boardName)
            putString("board_description", boardDescription)
            putString("board_categories", boardCategories)
            putString("anonymousId", anonymousId)
        }
        // Both sinks share one Bundle under eventName; a null member on app only skips that sink,
        // and the rest of send() still runs.
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", screen)
            put("EventName", eventName)
            put("currentUserId", currentUserId)
            put("action", action)
            // Keys use snake case here, so a boardName of "Travel" is sent as board_name="Travel"
            // to every sink.
            put("board_name", boardName)
            put("board_description", boardDescription)
            put("board_categories", boardCategories)
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent(eventName, clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent(eventName)
        builder.setCustomerEventAlias(currentUserId)
        builder.addCustomDataProperty("Screen", screen)
        builder.addCustomDataProperty("EventName", eventName)
        builder.addCustomDataProperty("currentUserId", currentUserId)
        builder.addCustomDataProperty("action", action)
        builder.addCustomDataProperty("board_name", boardName)
        builder.addCustomDataProperty("board_description", boardDescription)
        builder.addCustomDataProperty("board_categories", boardCategories)
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
