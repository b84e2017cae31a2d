/*
 * Sends one hashtag-click event with the same nine string fields to four sinks in a fixed order.
 * app.analytics and app.facebook get an Android Bundle, app.clevertap gets a HashMap, and a
 * BranchEvent is built and logged with the application context. All values come from the
 * constructor, so one instance describes one click, and calling invokeSuspend again sends the same
 * event again. Each sink reached through ?. is skipped when that App property is null, and the
 * sinks after it still run.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.CoroutineScope

class BlogHashtagClickTracking(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val blogId: String,
    private val createdBy: String,
    private val redirectUrl: String,
    private val hashtag: String,
    private val anonymousId: String,
    val app: App
) {
    var label = 0
    lateinit var scope: CoroutineScope

    fun invokeSuspend() {
        // One Bundle instance is shared by both loggers, and eventName serves as the logged event
        // name and also as the EventName entry.
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", action)
        bundle.putString("blogId", blogId)
        bundle.putString("createdBy", createdBy)
        bundle.putString("redirectUrl", redirectUrl)
        bundle.putString("hashtag", hashtag)
        bundle.putString("anonymousId", anonymousId)
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)
        // tracking with Map
        val map = HashMap<String, Any?>()
        map["Screen"] = screen
        map["EventName"] = eventName
        map["currentUserId"] = currentUserId
        map["action"] = action
        map["blogId"] = blogId
        map["createdBy"] = createdBy
        map["redirectUrl"] = redirectUrl
        map["hashtag"] = hashtag
        map["anonymousId"] = anonymousId
        app.clevertap?.pushEvent(eventName, map)
        val event = BranchEvent(eventName)
        // The Branch alias is set to currentUserId, which is also added again as a custom property
        // below.
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", action)
        event.addCustomDataProperty("blogId", blogId)
        event.addCustomDataProperty("createdBy", createdBy)
        event.addCustomDataProperty("redirectUrl", redirectUrl)
        event.addCustomDataProperty("hashtag", hashtag)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)
    }
}
