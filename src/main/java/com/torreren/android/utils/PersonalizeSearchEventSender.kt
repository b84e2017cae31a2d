package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2

/**
 * Event name is fixed to Personalize_Search; only the screen varies between callers.
 */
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
            // The Boolean is sent as text, e.g. true becomes "true".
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
            // Kept as a string rather than a Boolean so CleverTap matches the Firebase bundle.
            put("isSelecting", isSelecting.toString())
            put("anonymousId", anonymousId)
        }
        app.clevertap?.pushEvent("Personalize_Search", clevertapProperties)

        // 🔹 Same event through the g.a.b.s0 event builder
        val builder = c_2("Personalize_Search")
        builder.j(currentUserId)
        builder.f("Screen", screen)
        builder.f("EventName", "Personalize_Search")
        builder.f("currentUserId", currentUserId)
        builder.f("searchText", searchText)
        builder.f("celebId", celebId)
        builder.f("isSelecting", isSelecting.toString())
        builder.f("anonymousId", anonymousId)
        builder.i(app.applicationContext)
    }
}
