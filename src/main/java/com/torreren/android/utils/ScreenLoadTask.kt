package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2

class ScreenLoadTask(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val anonymousId: String,
    private val app: App
) {
    /**
     * The same four fields go to every destination under identical keys, and the event name also
     * serves as the logged event's name.
     */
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
        // Skipped when clevertap is null. The Firebase and Facebook calls above have already run
        // by then.
        app.clevertap?.p4(eventName, campaign)

        c_2(eventName).apply {
            j(currentUserId)
            f("Screen", screen)
            f("EventName", eventName)
            f("currentUserId", currentUserId)
            f("anonymousId", anonymousId)
        }.i(app.applicationContext)
    }
}
