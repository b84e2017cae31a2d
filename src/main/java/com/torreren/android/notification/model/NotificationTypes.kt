/*
 * Holds, in a companion object, the string identifiers of notification types, three mutable
 * integer settings and three placeholder tokens. The individual type strings are private except
 * collabRequestInviteUser, so other code reaches them mainly through the two public lists,
 * userNotificationTypes and notificationTypes. notificationTypes is built from the private vals
 * when the companion initializes, while userNotificationTypes spells its entries out as literals.
 * All state lives in the companion, so every caller shares one copy and no instance of
 * NotificationTypes is needed.
 */
package com.torreren.android.notification.model

class NotificationTypes {
    companion object {
        /**
         * These three values are vars in the companion, so a write from any caller changes what
         * every other reader sees; they start at 0, 1 and 2.
         */
        var baseCount = 0
        var pageLimit = 1
        var retryLimit = 2

        // notification types
        private val deleteSaveCharm: String = "delete_save_charm"
        private val deleteSaveVideo: String = "delete_save_video"

        private val photoAccepted: String = "photo_accepted"
        private val photoUploaded: String = "photo_uploaded"
        private val photoRejected: String = "photo_rejected"
        private val photoLike: String = "photo_like"
        private val photoLikeRemove: String = "photo_like_remove"
        private val photoDelete: String = "photo_delete"
        private val photoUpdate: String = "photo_update"
        private val photoLikeOwner: String = "photo_like_owner"

        private val boardCreated: String = "board_created"
        private val updateBoard: String = "update_board"
        private val updateBoardContent: String = "update_board_content"
        private val followBoard: String = "follow_board"
        private val followingBoard: String = "following_board"
        private val followOtherBoard: String = "follow_other_board"

        // notification types
        private val rateCharm: String = "rate_charm"
        private val commentOnCharm: String = "comment_on_charm"



        // Notification types for collaboration requests
        private val collabRequestInvite: String = "collab_request_invite"
        private val collabRequestAccepted: String = "collab_request_accepted"
        private val collabRequestRejected: String = "collab_request_rejected"
        private val collabWithdrawRequest: String = "collab_withdraw_request"

        /**
         * The only individual type string left public, so it can be referenced directly as well as
         * through notificationTypes.
         */
        val collabRequestInviteUser: String = "collab_request_invite_user"
        private val collabRequestAcceptedUser: String = "collab_request_accepted_user"
        private val collabRequestRejectedUser: String = "collab_request_rejected_user"
        private val collabWithdrawRequestUser: String = "collab_withdraw_request_user"

        private val videoSuggestionSubmitted : String = "video_suggestion_submited"
        private val videoSuggestionAccepted : String = "video_suggestion_accepted"
        private val videoSuggestionRejected : String = "video_suggestion_rejected"

        private val saveCharm: String = "save_charm"
        private val saveVideo: String = "save_video"
        private val saveBlog: String = "save_blog"
        private val deleteSaveBlog : String = "delete_save_blog"


        /**
         * Entries are literal strings rather than references to the vals above, so adding one here
         * needs no new property; listOf gives a read-only list kept in the order written.
         */
        val userNotificationTypes = listOf(
            "follow_other_user",
            "follow_user",
            "following_user",
            "content_approved",
            "like_card",
            "save_card",
            "card_suggestion_new",
            "card_suggestion_accepted",
            "card_suggestion_rejected",
            "update_preference",
            "account_created",
            "update_profile",
            "update_profile_pic",
            "update_profile_bio",
            "update_profile_visibility",
            "delete_save_card",
            "question_accpeted",
            "question_created",
            "question_rejected",
            "answer_created",
            "answer_accpeted",
            "answer_rejected",
            "answer_upvote",
            "answer_remove_vote",
            "answer_like_owner",
            "video_uploaded",
            "video_accepted",
            "video_rejected",
            "video_like",
            "video_like_remove",
            "video_delete",
            "video_update",
            "video_like_owner"
        )

        /**
         * Every one of the 33 type strings declared above appears here once, so a new type val
         * must also be added to this list to be included. It must stay after those vals, since
         * companion properties initialize in declaration order.
         */
        val notificationTypes = listOf(
            updateBoard,
            updateBoardContent,
            saveVideo,
            boardCreated,
            saveCharm,
            saveBlog,
            followBoard,
            followingBoard,
            followOtherBoard,
            videoSuggestionSubmitted,
            videoSuggestionAccepted,
            videoSuggestionRejected,
            rateCharm,
            commentOnCharm,
            collabRequestInvite,
            collabRequestAccepted,
            collabRequestRejected,
            collabWithdrawRequest,
            collabRequestInviteUser,
            collabRequestAcceptedUser,
            collabRequestRejectedUser,
            collabWithdrawRequestUser, deleteSaveBlog, deleteSaveCharm,deleteSaveVideo,photoUploaded,photoAccepted,photoRejected,photoLike,photoLikeRemove,photoDelete,photoUpdate,photoLikeOwner
        )

        // templates to convert the message content
        var templateTitle = "##title##"
        /**
         * Placeholder tokens wrapped in double hashes, like templateTitle; they are vars, so
         * reassigning one changes the token for every user of the companion.
         */
        var templateSender = "##sender##"
        var templateReceiver = "##reciever##"
    }
}
