/*
 * Records a card swap with sixteen fields, including boardId, sent to four sinks: a Bundle for
 * analytics and facebook, a HashMap for clevertap, and properties on a BranchEvent. Unlike the
 * card-click helper, there is no clickType or actorName, and every field is sent unconditionally,
 * so all three payloads carry the same sixteen keys. Sinks held in nullable App properties are
 * skipped when unset, while the Branch event is always logged.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

fun cardSwap(screenName:String,eventName:String,currentUserId:String,
                  action:String,boardId:String,cardId:String,productUrl: String,campaignId:String
                  ,category:String,title:String,subSubCategory:String,subCategory:String,
                  cardType:String,charmId:String,videoId:String,
                  anonymousId:String,app: App) {

    var bundle = Bundle()

    bundle.putString("Screen",screenName)
    bundle.putString("EventName",eventName)
    bundle.putString("currentUserId",currentUserId)
    bundle.putString("action",action)
    bundle.putString("boardId",boardId)
    bundle.putString("cardId",cardId)
    bundle.putString("productUrl",productUrl)
    bundle.putString("campaignId",campaignId)
    bundle.putString("category",category)
    bundle.putString("title",title)
    bundle.putString("subSubCategory",subSubCategory)
    bundle.putString("subCategory",subCategory)
    bundle.putString("cardType",cardType)
    bundle.putString("charmId",charmId)
    bundle.putString("videoId",videoId)
    bundle.putString("anonymousId",anonymousId)

    // Both sinks receive the same Bundle instance, built once above.
    app.analytics?.logEvent(eventName,bundle)
    app.facebook?.logEvent(eventName,bundle)

    // The map is declared HashMap<String, Any>, so every value must be non-null. All parameters
    // here are non-null String, so no conversion is needed.
    val prop = HashMap<String, Any>()
    prop["Screen"] = screenName
    prop["EventName"] = eventName
    prop["currentUserId"] = currentUserId
    prop["action"] = action
    prop["boardId"] = boardId
    prop["cardId"] = cardId
    prop["productUrl"] = productUrl
    prop["campaignId"] = campaignId
    prop["category"] = category
    prop["title"] = title
    prop["subSubCategory"] = subSubCategory
    prop["subCategory"] = subCategory
    prop["cardType"] = cardType
    prop["charmId"] = charmId
    prop["videoId"] = videoId
    prop["anonymousId"] = anonymousId

     app.clevertap?.pushEvent(eventName,prop)
    val event = BranchEvent(eventName)
    // The user id serves as Branch's customer event alias as well as a custom property, so it
    // appears twice in the Branch payload.
    event.setCustomerEventAlias(currentUserId)
    event.addCustomDataProperty("Screen", screenName)
    event.addCustomDataProperty("EventName", eventName)
    event.addCustomDataProperty("currentUserId", currentUserId)
    event.addCustomDataProperty("action", action)
    event.addCustomDataProperty("boardId", boardId)
    event.addCustomDataProperty("cardId", cardId)
    event.addCustomDataProperty("productUrl", productUrl)
    event.addCustomDataProperty("campaignId", campaignId)
    event.addCustomDataProperty("category", category)
    event.addCustomDataProperty("title",title)
    event.addCustomDataProperty("subSubCategory", subSubCategory)
    event.addCustomDataProperty("subCategory", subCategory)
    event.addCustomDataProperty("cardType", cardType)
    event.addCustomDataProperty("charmId", charmId)
    event.addCustomDataProperty("videoId", videoId)
    event.addCustomDataProperty("anonymousId", anonymousId)
    event.logEvent(app.applicationContext)


}
