package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2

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
     * Sends a celebrity header click to Firebase, the Facebook logger, CleverTap and c_2. Any sink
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
        app.clevertap?.p4(eventName, cleverTapBundle)

        /*---- Log the event with its custom properties for the current user. ----*/
        c_2(eventName).apply {
            j(currentUserId)
            f("Screen", screen)
            f("EventName", eventName)
            f("currentUserId", currentUserId)
            f("action", "Click")
            // c_2 gets the same converted text as CleverTap, so a null defaultBoard arrives as
            // "null".
            f("defaultBoard", defaultBoard.toString())
            f("name", name.toString())
            f("boardId", boardId.toString())
            f("charId", charId.toString())
            f("sketchId", sketchId.toString())
            f("ranking", ranking.toString())
            f("anonymousId",anonymousId)
            i(app.applicationContext)
        }
    }
}
