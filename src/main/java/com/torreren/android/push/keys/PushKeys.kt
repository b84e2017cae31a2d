/*
 * Gathers the literal key names used to build and read push payloads into one companion object, so
 * callers share a single spelling of each key. Public constants are used directly. The private
 * ones are exposed only through read-only properties whose getters return the constant on every
 * call.
 */
package com.torreren.android.push.keys

/**
 * Literal key strings for push payloads. Most constants are private and are read only through the
 * getters below; the keys of the FCM message CharmApiImpl builds are public.
 */
class PushKeys {
    companion object {
        private val TOKEN = "token"
        private val TAG = "tag"
        private val CHANNEL_ID = "channel_id"
        private val TITLE = "title"
        private val SUBTITLE = "subtitle"
        private val USER_PIC = "userPic"
        private val POSTER_IMAGE_URL = "posterImageUrl"
        private val MESSAGE_SENDER_ID = "messageSenderId"
        private val MESSAGE_RECEIVER_ID = "messageReceiverId"
        private val CHAT = "chat"
        private val MESSAGE = "message"
        private val FEED = "feed"
        private val DEEP_LINK = "deepLink"
        /**
         * DATA is public and also has a data getter below, and both give the same string.
         */
        val DATA = "data"
        val BODY = "body"
        val ALERT = "alert"
        private val CATEGORY = "category"
        private val MUTABLE_CONTENT = "mutable-content"
        val APS = "aps"
        val PAYLOAD = "payload"
        val APNS = "apns"
        private val COLLAPSE_KEY = "collapse_key"
        private val APNS_COLLAPSE_ID = "apns-collapse-id"
        private val HEADER = "header"
        private val ANDROID = "android"
        val TOPIC = "topic"
        val PLAYER_ID = "player_id"
        /**
         * SOUND and APNS_SOUND hold the same text, so a payload key matched against either one
         * matches both.
         */
        val SOUND = "sound"
        val CONTENT = "content"
        val IMAGE_URL = "image_url"
        val USER_ID = "user_id"
        val TAGGED_USER = "tagged_user"
        val TYPE_CHAT = "type_chat"
        val ACTION_BUTTONS = "action_buttons"
        val NOTIFCATION = "notification"
        val APNS_SOUND = "sound"
        /**
         * These two are public aliases of private constants. MUTABLECONTENT has the value of
         * MUTABLE_CONTENT, and YOR_TOPIC has the value of APNS_COLLAPSE_ID.
         */
        val MUTABLECONTENT = MUTABLE_CONTENT
        val YOR_TOPIC = APNS_COLLAPSE_ID
        val HEADERS = "headers"
        val SENDER_ID = "sender_id"

        /**
         * These are plain vals in a companion object rather than const, so Java callers reach them
         * through Companion getters such as getToken(), not as static fields.
         */
        val token: String
            get() = TOKEN

        val tag: String
            get() = TAG

        val channelId: String
            get() = CHANNEL_ID

        val title: String
            get() = TITLE

        val subtitle: String
            get() = SUBTITLE

        val userPic: String
            get() = USER_PIC


        val posterImageUrl: String
            get() = POSTER_IMAGE_URL

        val messageSenderId: String
            get() = MESSAGE_SENDER_ID

        val messageReceiverId: String
            get() = MESSAGE_RECEIVER_ID

        val chat: String
            get() = CHAT

        val message: String
            get() = MESSAGE

        val feed: String
            get() = FEED

        val deepLink: String
            get() = DEEP_LINK

        val data: String
            get() = DATA

        val body: String
            get() = BODY

        val alert: String
            get() = ALERT

        val category: String
            get() = CATEGORY

        val mutableContent: String
            get() = MUTABLE_CONTENT

        val aps: String
            get() = APS

        val payload: String
            get() = PAYLOAD

        val apns: String
            get() = APNS

        val collapseKey: String
            get() = COLLAPSE_KEY

        val apnsCollapseId: String
            get() = APNS_COLLAPSE_ID

        val header: String
            get() = HEADER

        val android: String
            get() = ANDROID
    }
}
