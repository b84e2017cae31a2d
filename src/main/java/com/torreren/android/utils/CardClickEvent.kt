/*
 * Records a card click with up to seventeen fields, sent to four sinks: a Bundle for analytics and
 * facebook, a HashMap for clevertap, and custom properties on a BranchEvent that is always logged.
 * The nullable App sinks are skipped when unset. The three payloads carry the same keys, except
 * that clickType is conditional in two of them.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

fun cardClick(screenName:String,eventName:String,currentUserId:String,
                   action:String,cardId:String,productUrl:String,
                   campaignId:String,category:String,charmId:String
                   ,videoId:String,title:String,subSubCategory:String,
                   subCategory:String,cardType:String,
                   actorName:String,anonymousId:String,clickType:String,app: App) {

    var bundle = Bundle()

    bundle.putString("Screen",screenName)
    bundle.putString("EventName",eventName)
    bundle.putString("currentUserId",currentUserId)
    bundle.putString("action",action)
    bundle.putString("cardId",cardId)
    bundle.putString("productUrl",productUrl)
    bundle.putString("campaignId",campaignId)
    bundle.putString("category",category)
    bundle.putString("charmId",charmId)
    bundle.putString("videoId",videoId)
    bundle.putString("title",title)
    bundle.putString("subSubCategory",subSubCategory)
    bundle.putString("subCategory",subCategory)
    bundle.putString("cardType",cardType)
    bundle.putString("actorName",actorName)
    bundle.putString("anonymousId",anonymousId)
    // An empty clickType leaves the key out of the Bundle entirely. For clickType "", the Bundle
    // holds sixteen entries, and readers see the key as absent rather than blank.
    if(clickType.isNotEmpty()) bundle.putString("clickType",clickType)

    //Analytics
    app.analytics?.logEvent(eventName,bundle)
    app.facebook?.logEvent(eventName,bundle)


    val prop = HashMap<String, Any>()
    prop["Screen"] = screenName
    prop["EventName"] = eventName
    prop["currentUserId"] = currentUserId
    prop["action"] = action
    prop["cardId"] = cardId
    prop["productUrl"] = productUrl
    prop["campaignId"] = campaignId
    prop["category"] = category
    prop["charmId"] = charmId
    prop["videoId"] = videoId
    prop["title"] = title
    prop["subCategory"] = subCategory
    prop["subSubCategory"] = subSubCategory
    prop["cardType"] = cardType
    prop["actorName"] = actorName
    prop["anonymousId"] = anonymousId
    // The same rule applies to the clevertap map, which keeps its key set in step with the Bundle.
    if(clickType.isNotEmpty()) prop["clickType"] = clickType

    app.clevertap?.pushEvent(eventName,prop)
    val event = BranchEvent(eventName)
    event.setCustomerEventAlias(currentUserId)
    event.addCustomDataProperty("Screen", screenName)
    event.addCustomDataProperty("EventName", eventName)
    event.addCustomDataProperty("currentUserId", currentUserId)
    event.addCustomDataProperty("action", action)
    event.addCustomDataProperty("cardId", cardId)
    event.addCustomDataProperty("productUrl", productUrl)
    event.addCustomDataProperty("campaignId", campaignId)
    event.addCustomDataProperty("category", category)
    event.addCustomDataProperty("charmId",charmId)
    event.addCustomDataProperty("videoId",videoId)
    event.addCustomDataProperty("title",title)
    event.addCustomDataProperty("subCategory", subCategory)
    event.addCustomDataProperty("subSubCategory", subSubCategory)
    event.addCustomDataProperty("cardType", cardType)
    event.addCustomDataProperty("actorName", actorName)
    // Unlike the Bundle and the map, Branch gets clickType with no emptiness check, so the key is
    // present here even when the other two payloads omit it.
    event.addCustomDataProperty("clickType",clickType)
    event.addCustomDataProperty("anonymousId", anonymousId)
    // The application context is passed, so callers need no Activity reference for the Branch
    // event to be logged.
    event.logEvent(app.applicationContext)

}
