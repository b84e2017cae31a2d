/*
 * Records a bottom-navigation tap by sending the same six string fields to four event sinks under
 * the given event name. The fields go into a Bundle for analytics and facebook, a HashMap for
 * clevertap, and custom data properties on a BranchEvent. The first three sinks are nullable App
 * properties and are skipped silently when unset.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

fun bottomNavigationClick(screenName:String, eventName:String, currentUserId:String,
                                  action:String,  actionKey: String,
                                  anonymousId:String,app: App) {



    var bundle = Bundle()

    bundle.putString("Screen",screenName)
    bundle.putString("EventName",eventName)
    bundle.putString("currentUserId",currentUserId)
    bundle.putString("action",action)
    bundle.putString("actionKey",actionKey)
    bundle.putString("anonymousId",anonymousId)
    app.analytics?.logEvent(eventName,bundle)
    app.facebook?.logEvent(eventName,bundle)


    val prop = HashMap<String, Any>()
    prop["Screen"] = screenName
    prop["EventName"] = eventName
    prop["currentUserId"] = currentUserId
    prop["action"] = action
    prop["actionKey"] = actionKey
    prop["anonymousId"] = anonymousId

    app.clevertap?.pushEvent(eventName,prop)
    val event = BranchEvent(eventName)
    // The Branch event is logged unconditionally with the user id as its alias, so it fires even
    // when every other sink is null.
    event.setCustomerEventAlias(currentUserId)
    event.addCustomDataProperty("Screen", screenName)
    event.addCustomDataProperty("EventName", eventName)
    event.addCustomDataProperty("currentUserId", currentUserId)
    event.addCustomDataProperty("action", action)
    event.addCustomDataProperty("actionKey", actionKey)
    event.addCustomDataProperty("anonymousId", anonymousId)
    event.logEvent(app.applicationContext)


}
