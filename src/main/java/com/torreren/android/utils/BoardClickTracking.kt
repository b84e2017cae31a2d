/*
 * Reports a board interaction whose event name and action are supplied by the caller. It attaches
 * the board id, category, name, owner id and owner name, plus the user and anonymous ids. The
 * values go first into a Bundle shared by app.analytics and app.facebook, then into a map for
 * app.clevertap, then onto a BranchEvent aliased by currentUserId. Any of the three App sinks that
 * is null is skipped through ?., and the Branch event is still logged.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.CoroutineScope

class BoardClickTracking(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val boardId: String,
    private val boardCategory: String?,
    private val boardName: String?,
    private val boardUserId: String?,
    private val boardUserName: String?,
    private val anonymousId: String,
    val app: App
) {
    var label = 0
    lateinit var scope: CoroutineScope

    fun invokeSuspend() {
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", action)
        bundle.putString("boardId", boardId)
        // The four nullable board fields are put into the Bundle as they are, so a null stays null
        // here.
        bundle.putString("boardCategory", boardCategory)
        bundle.putString("boardName", boardName)
        bundle.putString("boardUserId", boardUserId)
        bundle.putString("boardUserName", boardUserName)
        bundle.putString("anonymousId", anonymousId)
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)
        // tracking with Map
        val map = HashMap<String, Any?>()
        map["Screen"] = screen
        map["EventName"] = eventName
        map["currentUserId"] = currentUserId
        map["action"] = action
        map["boardId"] = boardId
        // Interpolating each nullable field yields a non-null String: boardUserName = null gives
        // "null", while "board1" stays "board1". The Branch properties repeat this, so the map and
        // the Branch event each carry all ten keys.
        map["boardCategory"] = "$boardCategory"
        map["boardName"] = "$boardName"
        map["boardUserId"] = "$boardUserId"
        map["boardUserName"] = "$boardUserName"
        map["anonymousId"] = anonymousId
        app.clevertap?.pushEvent(eventName, map)
        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", action)
        event.addCustomDataProperty("boardId", boardId)
        event.addCustomDataProperty("boardCategory", "$boardCategory")
        event.addCustomDataProperty("boardName", "$boardName")
        event.addCustomDataProperty("boardUserId", "$boardUserId")
        event.addCustomDataProperty("boardUserName", "$boardUserName")
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)
    }
}
