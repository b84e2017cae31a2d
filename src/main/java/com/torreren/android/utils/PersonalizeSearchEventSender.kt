/*
 * Reports a Personalize_Search event with the search text, a celebId and whether an item is being
 * selected. The event name is fixed, but the caller supplies the screen. send() builds a Bundle, a
 * HashMap and a BranchEvent with the same seven keys and logs them to the analytics, facebook,
 * clevertap and Branch sinks.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class PersonalizeSearchEventSender(
    private val screen: String?,
    private val currentUserId: String?,
    private val searchText: String?,
    private val celebId: String?,
    private val isSelecting: Boolean,
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        // 🔹 Firebase Analytics
        val bundle = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", "Personalize_Search")
            putString("currentUserId", currentUserId)
            putString("searchText", searchText)
            putString("celebId", celebId)
            // isSelecting is turned into the text true or false, so the Bundle holds a string like
            // every other key and all three sinks receive the same value; a selecting tap, for
            // example, gives isSelecting="true".
            putString("isSelecting", isSelecting.toString())
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent("Personalize_Search", bundle)
        app.facebook?.logEvent("Personalize_Search", bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", screen)
            put("EventName", "Personalize_Search")
            put("currentUserId", currentUserId)
            put("searchText", searchText)
            put("celebId", celebId)
            put("isSelecting", isSelecting.toString())
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent("Personalize_Search", clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent("Personalize_Search")
        // currentUserId is the Branch alias, while searchText and celebId go only into custom
        // properties.
        builder.setCustomerEventAlias(currentUserId)
        builder.addCustomDataProperty("Screen", screen)
        builder.addCustomDataProperty("EventName", "Personalize_Search")
        builder.addCustomDataProperty("currentUserId", currentUserId)
        builder.addCustomDataProperty("searchText", searchText)
        builder.addCustomDataProperty("celebId", celebId)
        builder.addCustomDataProperty("isSelecting", isSelecting.toString())
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
