/*
 * Reports a caller-named event about a video URL and an action to the analytics, facebook,
 * clevertap and Branch sinks. send() builds a Bundle, a HashMap and a BranchEvent with the same
 * six keys and logs them in that order, once per call.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class SuggestVideoEventSender(
    private val screen: String?,
    private val eventName: String?,
    private val currentUserId: String?,
    private val action: String?,
    private val videoUrl: String?,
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
            // The field videoUrl is sent under the snake-case key video_url in all three payloads,
            // while most of its neighbouring keys are camel case, so any change to the key must be
            // made in all three.
            putString("video_url", videoUrl)
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)

        // 🔹 CleverTap
        val clevertapProperties = HashMap<String, Any?>().apply {
            put("Screen", screen)
            put("EventName", eventName)
            put("currentUserId", currentUserId)
            put("action", action)
            put("video_url", videoUrl)
            put("anonymousId", anonymousId)
        }
        // A null clevertap member skips only this push, and the Branch event below is still
        // logged.
        app.clevertap?.pushEvent(eventName, clevertapProperties)

        // 🔹 Same event through the Branch event builder
        val builder = BranchEvent(eventName)
        builder.setCustomerEventAlias(currentUserId)
        builder.addCustomDataProperty("Screen", screen)
        builder.addCustomDataProperty("EventName", eventName)
        builder.addCustomDataProperty("currentUserId", currentUserId)
        builder.addCustomDataProperty("action", action)
        builder.addCustomDataProperty("video_url", videoUrl)
        builder.addCustomDataProperty("anonymousId", anonymousId)
        builder.logEvent(app.applicationContext)
    }
}
