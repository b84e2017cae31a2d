/*
 * Records a tap on a user-uploaded photo in a card with ten fields, sent as a Bundle to analytics,
 * a HashMap to clevertap and properties on an always-logged BranchEvent. Unlike the other helpers
 * here, nothing is sent to facebook. The nullable sinks are skipped when unset.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

fun cardUploadedPicClick(screenName:String, eventName:String, currentUserId:String,
                              action:String, photoId :String,cardId:String,imgUrl:String,
                              comment:String,charmId:String,anonymousId:String,app: App) {

    var bundle = Bundle()

    bundle.putString("Screen",screenName)
    bundle.putString("EventName",eventName)
    bundle.putString("currentUserId",currentUserId)
    bundle.putString("action",action)
    bundle.putString("photoId",photoId)
    bundle.putString("cardId",cardId)
    // The imgUrl argument is reported under the key "imageUrl" in all three payloads, not under
    // "imgUrl" as in the brand-card helper.
    bundle.putString("imageUrl",imgUrl)
    bundle.putString("comment",comment)
    bundle.putString("charmId",charmId)
    bundle.putString("anonymousId",anonymousId)
    app.analytics?.logEvent(eventName,bundle)


    val prop = HashMap<String, Any>()
    prop["Screen"] = screenName
    prop["EventName"] = eventName
    prop["currentUserId"] = currentUserId
    prop["action"] = action
    prop["photoId"] = photoId
    prop["cardId"] = cardId
    prop["imageUrl"] = imgUrl
    // The comment is passed through unchanged. An empty comment is still sent, since no field in
    // this helper is filtered.
    prop["comment"] = comment
    prop["charmId"] = charmId
    prop["anonymousId"] = anonymousId

    app.clevertap?.pushEvent(eventName,prop)
    val event = BranchEvent(eventName)
    event.setCustomerEventAlias(currentUserId)
    event.addCustomDataProperty("Screen", screenName)
    event.addCustomDataProperty("EventName", eventName)
    event.addCustomDataProperty("currentUserId", currentUserId)
    event.addCustomDataProperty("action", action)
    event.addCustomDataProperty("photoId", photoId)
    event.addCustomDataProperty("cardId", cardId)
    event.addCustomDataProperty("imageUrl", imgUrl)
    event.addCustomDataProperty("comment", comment)
    event.addCustomDataProperty("charmId",charmId)
    event.addCustomDataProperty("anonymousId", anonymousId)
    event.logEvent(app.applicationContext)


}
