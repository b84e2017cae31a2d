package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/*---- Suspend function to send the celeb header clicks from any screen. ----*/
class HeaderCelebClickTask(private val screen: String?,
                           private val eventName: String?,
                           private val currentUserId: String?,
                           private val defaultBoard: String?,
                           private val name: String?,
                           private val boardId: String?,
                           private val charId: String?,
                           private val sketchId: String?,
                           private val ranking: String?,
                           private val anonymousId: String?,
                           private val app: App

) {

    /**
     * Sends a celebrity header click to Firebase, the Facebook logger, CleverTap and BranchEvent. Any sink
     * missing on app is skipped.
     */
    suspend fun invokeSuspend(){
        /*---- Create a Firebase Analytics parameter bundle. ----*/
        val firebaseBundle = Bundle()
        firebaseBundle.putString("Screen", screen)
        firebaseBundle.putString("EventName", eventName)
        firebaseBundle.putString("currentUserId", currentUserId)
        // action is fixed to "Click" in all three property sets; callers cannot pass another
        // value.
        firebaseBundle.putString("action", "Click")
        firebaseBundle.putString("defaultBoard", defaultBoard)
        firebaseBundle.putString("name", name)
        firebaseBundle.putString("boardId", boardId)
        firebaseBundle.putString("charId", charId)
        firebaseBundle.putString("sketchId", sketchId)
        firebaseBundle.putString("ranking", ranking)
        firebaseBundle.putString("anonymousId",anonymousId)

        /*---- Push event to Firebase and the Facebook logger. ----*/
        app.analytics?.logEvent(eventName, firebaseBundle)
        app.facebook?.logEvent(eventName, firebaseBundle)


        /*---- Create a CleverTap Analytics parameter bundle. ----*/
        val cleverTapBundle = hashMapOf<String, Any?>()
        cleverTapBundle["Screen"]= screen
        cleverTapBundle["EventName"]= eventName
        cleverTapBundle["currentUserId"]= currentUserId
        cleverTapBundle["action"]= "Click"
        // Each toString() here turns a null argument into the text "null". For example, ranking =
        // null is stored as "null".
        cleverTapBundle["defaultBoard"]= defaultBoard.toString()
        cleverTapBundle["name"]= name.toString()
        cleverTapBundle["boardId"]= boardId.toString()
        cleverTapBundle["charId"]= charId.toString()
        cleverTapBundle["sketchId"]= sketchId.toString()
        cleverTapBundle["ranking"]= ranking.toString()
        // anonymousId is not converted, so null stays null in CleverTap while ranking and the rest
        // above become "null".
        cleverTapBundle["anonymousId"]= anonymousId

        /*---- Push event to CleverTap. ----*/
        app.clevertap?.pushEvent(eventName, cleverTapBundle)

        /*---- Log the event with its custom properties for the current user. ----*/
        BranchEvent(eventName).apply {
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("action", "Click")
            // BranchEvent gets the same converted text as CleverTap, so a null defaultBoard arrives as
            // "null".
            addCustomDataProperty("defaultBoard", defaultBoard.toString())
            addCustomDataProperty("name", name.toString())
            addCustomDataProperty("boardId", boardId.toString())
            addCustomDataProperty("charId", charId.toString())
            addCustomDataProperty("sketchId", sketchId.toString())
            addCustomDataProperty("ranking", ranking.toString())
            addCustomDataProperty("anonymousId",anonymousId)
            logEvent(app.applicationContext)
        }
    }
}
