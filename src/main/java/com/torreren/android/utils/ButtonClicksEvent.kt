/*
 * Records a button click as a five-field Bundle sent only to the analytics and facebook sinks,
 * each skipped when null. The actionKey argument is stored under the key "value".
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App

fun buttonClicks(screenName:String,eventName:String,currentUserId:String,
                           actionKey: String,
                           anonymousId:String,app: App) {
    var bundle = Bundle()

    bundle.putString("Screen",screenName)
    bundle.putString("EventName",eventName)
    bundle.putString("currentUserId",currentUserId)
    bundle.putString("value",actionKey)
    bundle.putString("anonymousId",anonymousId)
    app.analytics?.logEvent(eventName,bundle)
    app.facebook?.logEvent(eventName,bundle)
}
