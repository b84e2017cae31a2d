/*
 * Flattens the five selection lists into comma-joined strings in one Bundle. It hands that bundle
 * to the analytics and facebook loggers, then copies its keys into a map and a BranchEvent, in the
 * same steps as the Insta click sender.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/**
 * Sends the Personalize "done" event with the chosen stars and occasions. Each list goes out as
 * one comma-joined text, since the sinks take flat values.
 */
class PersonalizeDoneCoroutine {

    fun sendDoneEvent(
        screen: String,
        eventName: String,
        userId: String,
        movieStars: ArrayList<String>,
        tvStars: ArrayList<String>,
        sportStars: ArrayList<String>,
        musicStars: ArrayList<String>,
        occasions: ArrayList<String>,
        anonymousId: String,
        app: App
    ) {
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", userId)
        // For example, listOf("A", "B") becomes "A,B". An empty list joins to "", so the key is
        // still sent. A name that itself contains a comma cannot be told apart from two names once
        // joined.
        bundle.putString("movieStars", movieStars.joinToString(","))
        bundle.putString("tvStars", tvStars.joinToString(","))
        bundle.putString("sportStars", sportStars.joinToString(","))
        bundle.putString("musicStars", musicStars.joinToString(","))
        bundle.putString("occasions", occasions.joinToString(","))
        bundle.putString("anonymousId", anonymousId)
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)

        val properties = HashMap<String, Any?>()
        for (key in bundle.keySet()) properties[key] = bundle.getString(key)
        app.clevertap?.pushEvent(eventName, properties)

        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(userId)
        for (key in bundle.keySet()) event.addCustomDataProperty(key, bundle.getString(key))
        event.logEvent(app.applicationContext)
    }
}
