/*
 * Records a brand-card click by sending eight fields to the same four sinks as the other click
 * helpers: a Bundle for analytics and facebook, a HashMap for clevertap, and BranchEvent
 * properties. Sinks held in nullable App properties are skipped when unset.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

fun brandCardClick(screenName:String, eventName:String, currentUserId:String,
                           action:String, contentType: String,imgUrl:String?,
                           redirectUrl:String,anonymousId:String,
                        app: App) {



    var bundle = Bundle()

    bundle.putString("Screen",screenName)
    bundle.putString("EventName",eventName)
    bundle.putString("currentUserId",currentUserId)
    bundle.putString("action",action)
    // The contentType argument is reported under the key "itemType" in all three payloads, so any
    // query for this value must use that key.
    bundle.putString("itemType",contentType)
    bundle.putString("imgUrl",imgUrl)
    bundle.putString("redirectUrl",redirectUrl)
    bundle.putString("anonymousId",anonymousId)
    app.analytics?.logEvent(eventName,bundle)
    app.facebook?.logEvent(eventName,bundle)


    val prop = HashMap<String, Any>()
    prop["Screen"] = screenName
    prop["EventName"] = eventName
    prop["currentUserId"] = currentUserId
    prop["action"] = action
    prop["itemType"] = contentType
    // The map's values are non-null Any, so the nullable imgUrl is converted with toString(). A
    // null URL therefore reaches clevertap as the text "null", whereas the Bundle stores an actual
    // null.
    prop["imgUrl"] = imgUrl.toString()
    prop["redirectUrl"] = redirectUrl
    prop["anonymousId"] = anonymousId

    app.clevertap?.pushEvent(eventName,prop)
    val event = BranchEvent(eventName)
    event.setCustomerEventAlias(currentUserId)
    event.addCustomDataProperty("Screen", screenName)
    event.addCustomDataProperty("EventName", eventName)
    event.addCustomDataProperty("currentUserId", currentUserId)
    event.addCustomDataProperty("action", action)
    event.addCustomDataProperty("itemType", contentType)
    event.addCustomDataProperty("imgUrl",imgUrl)
    event.addCustomDataProperty("redirectUrl",redirectUrl)
    event.addCustomDataProperty("anonymousId", anonymousId)
    event.logEvent(app.applicationContext)


}
