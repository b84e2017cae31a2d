/*
 * Builds one Bundle of string fields from the arguments and reuses it for every sink, so the keys
 * are named in one place only: the bundle goes straight to the analytics and facebook loggers, and
 * its keys are then copied into a map and into a BranchEvent.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/**
 * Sends one blog share click (the Insta share of a blog card) to Firebase, the Facebook logger,
 * CleverTap and the event builder, with the same keys in each.
 */
class InstaClickCoroutine {

    fun sendInstaClickEvent(
        screen: String,
        eventName: String,
        userId: String,
        action: String,
        blogId: String,
        createdBy: String,
        redirectUrl: String,
        imageUrl: String,
        productUrl: String,
        anonymousId: String,
        app: App
    ) {
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", userId)
        bundle.putString("action", action)
        bundle.putString("blogId", blogId)
        bundle.putString("createdBy", createdBy)
        bundle.putString("redirectUrl", redirectUrl)
        bundle.putString("imageUrl", imageUrl)
        bundle.putString("productUrl", productUrl)
        bundle.putString("anonymousId", anonymousId)
        // Sinks that App leaves null are skipped without error; the BranchEvent below has no such
        // check.
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)

        val properties = HashMap<String, Any?>()
        // Every value was put with putString, so reading each one back with getString copies it
        // unchanged.
        for (key in bundle.keySet()) properties[key] = bundle.getString(key)
        app.clevertap?.pushEvent(eventName, properties)

        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(userId)
        for (key in bundle.keySet()) event.addCustomDataProperty(key, bundle.getString(key))
        event.logEvent(app.applicationContext)
    }
}
