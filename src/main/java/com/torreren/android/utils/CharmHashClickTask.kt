/*
 * Reports one hashtag charm click in three steps: one Bundle shared by the Firebase analytics and
 * Facebook loggers, then a HashMap for CleverTap, then a BranchEvent logged with the application
 * context. The payload is the charm click fields plus hashtag. invokeSuspend only reads the
 * constructor fields, and a sink reached through ?. is skipped when App holds null for it.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/*---- Suspend function to send the hashtag charm-based feature clicks from any screen. ----*/
class CharmHashClickTask(private val screen: String?,

                         private val eventName: String?,
                         private val currentUserId: String?,
                         private val action: String?,
                         private val charmId: String?,
                         private val title: String?,
                         private val subtitle: String?,
                         private val songName : String?,
                         private val movieName : String?,
                         private val boardId: String?,
                         private val videoId: String?,
                         private val videoName: String?,
                         private val videoUrl: String?,
                         private val hashtag: String?,
                         private val anonymousId: String?,
                         private val app: App

) {

    /**
     * No step catches exceptions, so a throw while sending to one sink stops every sink after it.
     */
    suspend fun invokeSuspend(){
        /*---- Create a Firebase Analytics parameter bundle. ----*/
        val firebaseBundle = Bundle()
        firebaseBundle.putString("Screen", screen)
        firebaseBundle.putString("EventName", eventName)
        firebaseBundle.putString("currentUserId", currentUserId)
        firebaseBundle.putString("action", action)
        firebaseBundle.putString("charmId", charmId)
        firebaseBundle.putString("title", title)
        firebaseBundle.putString("subtitle", subtitle)
        firebaseBundle.putString("songName", songName)
        firebaseBundle.putString("movieName", movieName)
        firebaseBundle.putString("boardId", boardId)
        firebaseBundle.putString("video_id", videoId)
        firebaseBundle.putString("videoName", videoName)
        firebaseBundle.putString("videoUrl", videoUrl)
        // hashtag is stored as given. With hashtag = null, the Bundle holds a null entry under
        // this key.
        firebaseBundle.putString("hashtag", hashtag)
        firebaseBundle.putString("anonymousId",anonymousId)

        /*---- Push event to Firebase and the Facebook logger. ----*/
        app.analytics?.logEvent(eventName, firebaseBundle)
        // Facebook gets the same Bundle object, so it sees exactly the keys and values that
        // Firebase got.
        app.facebook?.logEvent(eventName, firebaseBundle)

        /*---- Create a CleverTap Analytics parameter bundle. ----*/
        val cleverTapBundle = hashMapOf<String, Any?>()
        cleverTapBundle["Screen"]= screen
        cleverTapBundle["EventName"]= eventName
        cleverTapBundle["currentUserId"]= currentUserId
        cleverTapBundle["action"]= action
        cleverTapBundle["charmId"]= charmId
        // title through videoUrl go through toString(). For example, title = null is stored as the
        // string "null".
        cleverTapBundle["title"]= title.toString()
        cleverTapBundle["subtitle"]= subtitle.toString()
        cleverTapBundle["songName"]= songName.toString()
        cleverTapBundle["movieName"]= movieName.toString()
        cleverTapBundle["boardId"]= boardId.toString()
        cleverTapBundle["video_id"]= videoId.toString()
        cleverTapBundle["videoName"]= videoName.toString()
        cleverTapBundle["videoUrl"]= videoUrl.toString()
        // hashtag skips toString(), like anonymousId, so a null hashtag stays null in the map
        // instead of becoming "null".
        cleverTapBundle["hashtag"]= hashtag
        cleverTapBundle["anonymousId"]= anonymousId

        /*---- Push event to CleverTap. ----*/
        app.clevertap?.pushEvent(eventName, cleverTapBundle)

        /*---- Log the event with its custom properties for the current user. ----*/
        BranchEvent(eventName).apply {
            // The alias is currentUserId as given, null included.
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("action", action)
            addCustomDataProperty("charmId", charmId)
            addCustomDataProperty("title", title.toString())
            addCustomDataProperty("subtitle", subtitle.toString())
            addCustomDataProperty("songName", songName.toString())
            addCustomDataProperty("movieName", movieName.toString())
            addCustomDataProperty("boardId", boardId.toString())
            addCustomDataProperty("video_id", videoId.toString())
            addCustomDataProperty("videoName", videoName.toString())
            addCustomDataProperty("videoUrl", videoUrl.toString())
            // hashtag is passed raw here as well; in this block only title through videoUrl are
            // converted.
            addCustomDataProperty("hashtag", hashtag)
            addCustomDataProperty("anonymousId", anonymousId )
            // logEvent comes last so the alias and all properties above are in place when the
            // event is sent.
            logEvent(app.applicationContext)
        }
    }
}
