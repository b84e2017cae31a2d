/*
 * Reports a tap on a board category under the fixed event name Board_Category_Click with the fixed
 * action Click. The same fields go to app.analytics, app.facebook, app.clevertap and a
 * BranchEvent, in that order. Unlike the other trackers, the event name and action are not
 * constructor parameters. key, name and imgUrl may be null, and each sink receives them
 * differently, as noted below.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.CoroutineScope

class BoardCategoryClickTracking(private val screen: String,
                                 private val currentUserId: String,
                                 private val key: String?,
                                 private val name: String?,
                                 private val imgUrl: String?,
                                 private val anonymousId: String,
                                 val app: App)
{
    var label = 0
    lateinit var scope: CoroutineScope

    fun invokeSuspend() {
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", "Board_Category_Click")
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", "Click")
        // putString accepts a null value, so a null key, name or imgUrl is stored in the Bundle as
        // null.
        bundle.putString("key", key)
        bundle.putString("name", name)
        bundle.putString("imgUrl", imgUrl)
        bundle.putString("anonymousId", anonymousId)
        app.analytics?.logEvent("Board_Category_Click", bundle)
        app.facebook?.logEvent("Board_Category_Click", bundle)
        // tracking with Map
        val map = HashMap<String, Any?>()
        map["Screen"] = screen
        map["EventName"] = "Board_Category_Click"
        map["currentUserId"] = currentUserId
        map["action"] = "Click"
        // String templates turn a null into text, so key = null becomes the four-letter string
        // "null" in the map rather than a null entry. The Branch properties below follow the same
        // rule.
        map["key"] = "$key"
        map["name"] = "$name"
        map["imgUrl"] = "$imgUrl"
        map["anonymousId"] = anonymousId
        app.clevertap?.pushEvent("Board_Category_Click", map)
        val event = BranchEvent("Board_Category_Click")
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", "Board_Category_Click")
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", "Click")
        event.addCustomDataProperty("key", "$key")
        event.addCustomDataProperty("name", "$name")
        event.addCustomDataProperty("imgUrl", "$imgUrl")
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)
    }
}
