package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2

/**
 * Screen and event name are fixed, so callers supply only the user, type and anonymous id.
 */
class PersonalizeMoreClickEventSender(
    private val currentUserId: String?,
    private val type: String?,
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        // 🔹 Firebase Analytics
        val bundle = Bundle().apply {
            putString("Screen", "Personalize")
            // "Personalize_More_Click" is repeated for all three sinks. Change every copy together
            // or the sinks will report different names.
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

        // 🔹 Same event through the g.a.b.s0 event builder
        val builder = c_2("Personalize_More_Click")
        // As in the other senders, currentUserId is passed before the properties are added.
        builder.j(currentUserId)
        builder.f("Screen", "Personalize")
        builder.f("EventName", "Personalize_More_Click")
        builder.f("currentUserId", currentUserId)
        builder.f("type", type)
        builder.f("anonymousId", anonymousId)
        builder.i(app.applicationContext)
    }
}
