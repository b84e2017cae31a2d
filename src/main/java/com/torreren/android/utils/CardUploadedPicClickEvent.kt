package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2

/**
 * Unlike the other card events, the bundle goes only to analytics, not to facebook.
 */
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
    // imgUrl is stored under the key imageUrl in all three sinks.
    bundle.putString("imageUrl",imgUrl)
    bundle.putString("comment",comment)
    bundle.putString("charmId",charmId)
    bundle.putString("anonymousId",anonymousId)
    app.analytics?.logEvent(eventName,bundle)


    // Every value here is a non-null String, so the Any-typed map needs no toString() as
    // brandCardClick does.
    val prop = HashMap<String, Any>()
    prop["Screen"] = screenName
    prop["EventName"] = eventName
    prop["currentUserId"] = currentUserId
    prop["action"] = action
    prop["photoId"] = photoId
    prop["cardId"] = cardId
    prop["imageUrl"] = imgUrl
    prop["comment"] = comment
    prop["charmId"] = charmId
    prop["anonymousId"] = anonymousId

    app.clevertap?.p4(eventName,prop)
    val event = c_2(eventName)
    event.j(currentUserId)
    event.f("Screen", screenName)
    event.f("EventName", eventName)
    event.f("currentUserId", currentUserId)
    event.f("action", action)
    event.f("photoId", photoId)
    event.f("cardId", cardId)
    event.f("imageUrl", imgUrl)
    event.f("comment", comment)
    event.f("charmId",charmId)
    event.f("anonymousId", anonymousId)
    event.i(app.applicationContext)


}
