/*
 * Sends analytics events without making the caller wait. Every public function takes an App and
 * some event fields, starts a coroutine on GlobalScope, and inside it either builds one sender or
 * task object or calls one reporting function, passing the fields along. Nothing is returned, and
 * no result or failure reaches the caller. The functions share no state; all context travels in
 * the arguments, and most calls end with anonymousId and the App. Most arguments are positional
 * Strings, so the order at each call site decides which field lands where, and that order
 * sometimes differs from the declared parameter order.
 */
package com.torreren.android.utils

import com.torreren.android.App
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The class has no members of its own. Every function lives in the companion, so callers write
 * AnalyticsTracker.trackX(...) and never need an instance.
 */
class AnalyticsTracker {

    /**
     * The companion is named Events, so each function can also be reached as
     * AnalyticsTracker.Events.trackX. Renaming the companion breaks callers that use that form.
     */
    companion object Events {
        /**
         * Unlike most functions here, this one takes no user id. The event is built from screen,
         * eventName, from, userName, phoneNumber and anonymousId, and app goes last.
         */
        fun trackUserDetails(
            app: App,
            screen: String,
            eventName: String,
            from: String,
            userName: String,
            phoneNumber: String,
            anonymousId: String
        ) {
            // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so the sender is
            // built and send() runs off the calling thread. The returned Job is dropped, so
            // nothing here can cancel or await the work, and it can outlive the screen that
            // started it.
            GlobalScope.launch {
                OtpNotVerifiedEventSender(
                    screen, eventName, from, userName, phoneNumber, anonymousId, app
                ).send()
            }
        }

        /**
         * The parameters are declared app, userId, screen and so on, but the sender receives
         * screen, eventName, userId, action and then the board fields. All of these are Strings,
         * so a swapped position would still compile.
         */
        fun trackBoardCreated(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            boardName: String,
            boardDescription: String,
            boardCategory: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                BoardCreatedEventSender(
                    screen, eventName, userId, action, boardName, boardDescription, boardCategory, anonymousId, app
                ).send()
            }
        }

        /**
         * trackKeyAction has this same parameter list and passes its arguments in the same order.
         * The only difference is the target: ButtonClickEventSender here, bottomNavigationClick
         * there.
         */
        fun trackActionClick(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            actionKey: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                ButtonClickEventSender(
                    screen, eventName, userId, action, actionKey, anonymousId, app
                ).send()
            }
        }

        /**
         * This has the same shape as trackActionClick, with videoUrl where actionKey would be.
         * action still moves ahead of videoUrl when the sender is built.
         */
        fun trackVideoPlay(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            videoUrl: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                SuggestVideoEventSender(
                    screen, eventName, userId, action, videoUrl, anonymousId, app
                ).send()
            }
        }

        /**
         * There is no eventName, and action comes first in the argument list, ahead of screen.
         * socialCategory and targetResourceType may be null and are passed on unchanged.
         */
        fun trackLinkOpen(
            app: App,
            userId: String,
            screen: String,
            socialCategory: String?,
            openId: String,
            openType: String,
            link: String,
            targetResourceType: String?,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                // The task is created and executed inside the coroutine, so its execute() call
                // also runs off the thread that called trackLinkOpen.
                AdsClickTask(
                    action, screen, socialCategory, userId, openId, openType,
                    link, targetResourceType, anonymousId, app
                ).execute()
            }
        }

        /**
         * isOnline is the only non-String field. It is passed after app, which keeps it apart from
         * the run of String arguments.
         */
        fun trackError(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            from: String,
            localizedMessage: String,
            isOnline: Boolean,
            anonymousId: String
        ) {
            GlobalScope.launch {
                ApiErrorEventTask(
                    screen, eventName, userId, from, localizedMessage, anonymousId, app, isOnline
                ).execute()
            }
        }

        /**
         * msg and responseCode are nullable and are forwarded as they are. A missing server
         * response can therefore be recorded with null values.
         */
        fun trackMessage(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            from: String,
            msg: String?,
            responseCode: Int?,
            isOnline: Boolean,
            anonymousId: String
        ) {
            GlobalScope.launch {
                ApiResponseEventTask(
                    screen, eventName, userId, from, msg, responseCode, anonymousId, app, isOnline
                ).execute()
            }
        }

        /**
         * The caller supplies both email and mobile. The values are forwarded unchecked, and empty
         * strings pass through like any other value.
         */
        fun trackAuthAttempt(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            provider: String,
            email: String,
            mobile: String,
            reason: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                AuthenticationEventCoroutine(
                    screen, eventName, currentUserId, provider, email, mobile, reason, anonymousId, app
                ).send()
            }
        }

        /**
         * There is no eventName parameter. The coroutine gets screen first, then the user id and
         * the category fields, with catRedrUrl last before anonymousId.
         */
        fun trackCategory(
            app: App,
            currentUserId: String,
            screen: String,
            categoryId: String,
            category: String,
            categoryDesc: String,
            catRedrUrl: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                BlogCategoryClickCoroutine(
                    screen, currentUserId, categoryId, category, categoryDesc, catRedrUrl, anonymousId, app
                ).send()
            }
        }

        /**
         * Only categoryId and action are required. The other category and item fields may be null,
         * so one call shape covers selections that lack an item.
         */
        fun trackCategorySelect(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            categoryName: String?,
            categoryUrl: String?,
            categoryId: String,
            itemOwnerId: String?,
            itemUrl: String?,
            itemSize: String?,
            itemId: String?,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                BlogClickCoroutine(
                    screen, eventName, currentUserId, categoryName, categoryUrl, categoryId, itemOwnerId, itemUrl,
                    itemSize, itemId, action, anonymousId, app
                ).send()
            }
        }

        /**
         * A new tracking object is created for every call, and its invokeSuspend() runs once
         * inside the coroutine. No object is reused between events.
         */
        fun trackHashtagClick(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            blogId: String,
            createdBy: String,
            redirectUrl: String,
            hashtag: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                // After action, the order is blogId, createdBy, redirectUrl, hashtag, the same as
                // the declared order.
                BlogHashtagClickTracking(
                    screen, eventName, userId, action, blogId, createdBy, redirectUrl, hashtag,
                    anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * There is no eventName. tabName, itemId and position are all nullable and go straight to
         * BoardCategoryClickTracking.
         */
        fun trackScreenView(
            app: App,
            currentUserId: String,
            screen: String,
            tabName: String?,
            itemId: String?,
            position: String?,
            anonymousId: String
        ) {
            GlobalScope.launch {
                BoardCategoryClickTracking(
                    screen, currentUserId, tabName, itemId, position, anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * boardId is required. itemId, tabName, position and itemName may be null, and action
         * moves ahead of boardId in the call.
         */
        fun trackBoardAction(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            boardId: String,
            itemId: String?,
            tabName: String?,
            position: String?,
            itemName: String?,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                BoardClickTracking(
                    screen, eventName, currentUserId, action, boardId, itemId, tabName, position, itemName,
                    anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * This reports through the function bottomNavigationClick instead of building an object.
         * The call still happens inside the launched coroutine.
         */
        fun trackKeyAction(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            actionKey: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                bottomNavigationClick(
                    screen, eventName, currentUserId, action, actionKey, anonymousId, app
                )
            }
        }

        /**
         * The declared order is redirectUrl, itemType, cardId, action. brandCardClick receives
         * action, itemType, cardId, redirectUrl. cardId is the only nullable one of these.
         */
        fun trackItemClick(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            redirectUrl: String,
            itemType: String,
            cardId: String?,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                brandCardClick(
                    screen, eventName, userId, action, itemType, cardId, redirectUrl, anonymousId, app
                )
            }
        }

        /**
         * eventName is declared before screen, but screen is passed first. With both being
         * Strings, that order must match buttonClicks and not this signature.
         */
        fun trackValue(
            app: App,
            userId: String,
            eventName: String,
            screen: String,
            value: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                buttonClicks(
                    screen, eventName, userId, value, anonymousId, app
                )
            }
        }

        /**
         * This carries the most fields of any function here. The call does not follow the declared
         * order: subSubCategory is passed before subCategory, and clickType comes after
         * anonymousId, just before app. All of them are Strings, so check any change against
         * cardClick's parameter list.
         */
        fun trackCardClick(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            cardId: String,
            productUrl: String,
            campaignId: String,
            category: String,
            charmId: String,
            videoId: String,
            action: String,
            title: String,
            subCategory: String,
            subSubCategory: String,
            cardType: String,
            actorName: String,
            clickType: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                // Example of the reordering: if subCategory = "A" and subSubCategory = "B",
                // cardClick sees "B" in the position right after title.
                cardClick(
                    screen, eventName, currentUserId, action, cardId, productUrl, campaignId, category,
                    charmId, videoId, title, subSubCategory, subCategory, cardType, actorName,
                    anonymousId, clickType, app
                )
            }
        }

        /**
         * As in trackCardClick, subSubCategory is passed ahead of subCategory. Here boardId leads
         * the card fields and anonymousId sits directly before app.
         */
        fun trackBoardCardClick(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            boardId: String,
            cardId: String,
            productUrl: String,
            campaignId: String,
            category: String,
            title: String,
            subCategory: String,
            subSubCategory: String,
            cardType: String,
            charmId: String,
            videoId: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                cardSwap(
                    screen, eventName, currentUserId, action, boardId, cardId, productUrl, campaignId,
                    category, title, subSubCategory, subCategory, cardType, charmId, videoId,
                    anonymousId, app
                )
            }
        }

        /**
         * The free-text comment travels as an ordinary String argument alongside the photo and
         * card ids. Nothing here trims it or checks its length.
         */
        fun trackPhotoComment(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            photoId: String,
            cardId: String,
            imageUrl: String,
            comment: String,
            charmId: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                cardUploadedPicClick(
                    screen, eventName, currentUserId, action, photoId, cardId, imageUrl, comment,
                    charmId, anonymousId, app
                )
            }
        }

        /**
         * Only charmId and action are required. The nine charm and card descriptors after charmId
         * may be null and are passed in their declared order.
         */
        fun trackCharmAction(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            charmId: String,
            tag: String?,
            clickID: String?,
            charmName: String?,
            charmCategory: String?,
            charmUrl: String?,
            charmType: String?,
            cardDesc: String?,
            cardName: String?,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                CharmClickTask(
                    screen, eventName, currentUserId, action, charmId, tag, clickID, charmName, charmCategory,
                    charmUrl, charmType, cardDesc, cardName, anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * This is close to trackCharmAction, but itemOwnerId takes the place of cardName and a
         * required hashtag is added. The hashtag is passed after itemOwnerId.
         */
        fun trackCharmHashtag(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            charmId: String,
            tag: String?,
            clickID: String?,
            charmName: String?,
            charmCategory: String?,
            charmUrl: String?,
            charmType: String?,
            cardDesc: String?,
            itemOwnerId: String?,
            action: String,
            hashtag: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                CharmHashClickTask(
                    screen, eventName, currentUserId, action, charmId, tag, clickID, charmName, charmCategory,
                    charmUrl, charmType, cardDesc, itemOwnerId, hashtag, anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * boardId comes before charmId. The colour, image type and URL fields are optional and are
         * forwarded in their declared order.
         */
        fun trackBoardCharm(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            boardId: String,
            charmId: String,
            categoryTrack: String?,
            charmName: String?,
            charmImageType: String?,
            charmVideoColor: String?,
            charmImageColor: String?,
            charmUrl: String?,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                CharmSwapTask(
                    screen, eventName, currentUserId, action, boardId, charmId, categoryTrack, charmName,
                    charmImageType, charmVideoColor, charmImageColor, charmUrl, anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * isDefaultChat is a nullable Boolean, so null, true and false are three distinct values
         * for ChatClickTask.
         */
        fun trackOtherUser(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            otherUserId: String,
            isDefaultChat: Boolean?,
            anonymousId: String
        ) {
            // A NullPointerException thrown while launch is called is swallowed. The event is then
            // silently dropped, with no log.
            try {
                GlobalScope.launch {
                    ChatClickTask(
                        screen, eventName, currentUserId, otherUserId, isDefaultChat, anonymousId, app
                    ).invokeSuspend()
                }
            } catch (ex: NullPointerException) {
                // tracking failures are ignored
            }
        }

        /**
         * There is no action parameter. All six descriptive fields between eventName and
         * anonymousId may be null.
         */
        fun trackUserEvent(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            collectionName: String?,
            profileName: String?,
            imageType: String?,
            locationName: String?,
            videoColor: String?,
            imageColor: String?,
            anonymousId: String
        ) {
            GlobalScope.launch {
                HeaderCelebClickTask(
                    screen, eventName, currentUserId, collectionName, profileName, imageType, locationName,
                    videoColor, imageColor, anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * The declared order is productUrl, imageUrl, createdBy, redirectUrl. sendInstaClickEvent
         * receives createdBy, redirectUrl, imageUrl, productUrl.
         */
        fun trackBlogShare(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            blogId: String,
            productUrl: String,
            imageUrl: String,
            createdBy: String,
            redirectUrl: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                // A fresh InstaClickCoroutine is created with no arguments. All event data goes to
                // sendInstaClickEvent instead.
                InstaClickCoroutine().sendInstaClickEvent(
                    screen, eventName, userId, action, blogId, createdBy, redirectUrl,
                    imageUrl, productUrl, anonymousId, app
                )
            }
        }

        /**
         * The five lists are handed on as the same objects this function received. The coroutine
         * may read them after this function returns, so later changes by the caller can show up in
         * the event.
         */
        fun trackStarsSelection(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            movieStarsArray: ArrayList<String>,
            tvStarsArray: ArrayList<String>,
            sportStarsArray: ArrayList<String>,
            musicStarsArray: ArrayList<String>,
            occassionArray: ArrayList<String>,
            anonymousId: String
        ) {
            GlobalScope.launch {
                PersonalizeDoneCoroutine().sendDoneEvent(
                    screen, eventName, userId, movieStarsArray, tvStarsArray, sportStarsArray, musicStarsArray,
                    occassionArray, anonymousId, app
                )
            }
        }

        /**
         * This sends only an id and a type, with no screen or user id.
         * PersonalizeMoreClickEventSender gets them in declared order.
         */
        fun trackItem(
            app: App,
            id: String,
            type: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                PersonalizeMoreClickEventSender(
                    id, type, anonymousId, app
                ).send()
            }
        }

        /**
         * screen is declared fifth but passed first. isSuccess is the only Boolean and lets a
         * failed search be reported with the same call.
         */
        fun trackSearch(
            app: App,
            userId: String,
            searchText: String,
            celebId: String,
            screen: String,
            isSuccess: Boolean,
            anonymousId: String
        ) {
            GlobalScope.launch {
                PersonalizeSearchEventSender(
                    screen, userId, searchText, celebId, isSuccess, anonymousId, app
                ).send()
            }
        }

        /**
         * This is the smallest event: just an id, anonymousId and app go to
         * PersonalizeSkipEventSender.
         */
        fun trackView(
            app: App,
            id: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                PersonalizeSkipEventSender(
                    id, anonymousId, app
                ).send()
            }
        }

        /**
         * itemAction may be null, while answerId and answer are required. action moves ahead of
         * questionId in the task's arguments.
         */
        fun trackQuestionAnswer(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            questionId: String,
            itemAction: String?,
            answerId: String,
            answer: String,
            isSuccess: Boolean,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                QuestionClickTask(
                    screen, eventName, userId, action, questionId, itemAction, answerId, answer,
                    isSuccess, anonymousId, app
                ).execute()
            }
        }

        /**
         * This takes only screen, eventName, userId and anonymousId, in that order. It is the
         * minimal form of a screen event.
         */
        fun trackScreenEvent(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                ScreenLoadTask(
                    screen, eventName, userId, anonymousId, app
                ).execute()
            }
        }

        /**
         * This is the only function whose app is nullable, and it takes no anonymousId. A null App
         * is passed on to NotificationEventTask unchanged. title is passed before sentTime,
         * although sentTime is declared first.
         */
        fun trackNotificationReceived(
            app: App?,
            isForeground: Boolean,
            userId: String,
            senderId: String,
            sentFrom: String,
            sentTime: String,
            title: String
        ) {
            GlobalScope.launch {
                NotificationEventTask(
                    isForeground, userId, senderId, sentFrom, title, sentTime, app
                ).execute()
            }
        }

        /**
         * The time value arrives as a String and is forwarded without parsing, so its format is
         * whatever the caller produces.
         */
        fun trackTimeSpent(
            app: App,
            currentUserId: String,
            eventName: String,
            time: String,
            anonymousId: String
        ) {
            // A NullPointerException raised while launching is caught, and the event is dropped
            // without a log.
            try {
                GlobalScope.launch {
                    SyncingEventCoroutine(
                        eventName, currentUserId, time, anonymousId, app
                    ).send()
                }
            } catch (ex: NullPointerException) {
                // tracking failures are ignored
            }
        }

        /**
         * After action, the fields follow the declared order: blogId, createdBy, redirectUrl,
         * cardId, cardType, title, productUrl.
         */
        fun trackBlogCardClick(
            app: App,
            userId: String,
            screen: String,
            eventName: String,
            blogId: String,
            createdBy: String,
            redirectUrl: String,
            cardId: String,
            cardType: String,
            title: String,
            productUrl: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                ShopCardClickCoroutine(
                    screen, eventName, userId, action, blogId, createdBy,
                    redirectUrl, cardId, cardType, title, productUrl, anonymousId, app
                ).send()
            }
        }

        /**
         * There is no eventName or action. The video id, URL and image URL are all required
         * Strings.
         */
        fun trackVideoView(
            app: App,
            currentUserId: String,
            screen: String,
            videoId: String,
            videoUrl: String,
            videoImgUrl: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                VideoBannerClickCoroutine(
                    screen, currentUserId, videoId, videoUrl, videoImgUrl, anonymousId, app
                ).send()
            }
        }

        /**
         * valueTrack and timeTrack are nullable. songName is required, and action moves ahead of
         * videoId in the call.
         */
        fun trackSongPlay(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            videoId: String,
            valueTrack: String?,
            timeTrack: String?,
            songName: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                VideoClickTracking(
                    screen, eventName, currentUserId, action, videoId, valueTrack, timeTrack,
                    songName, anonymousId, app
                ).invokeSuspend()
            }
        }

        /**
         * There is no anonymousId here, so app follows songName directly. videoOrientation is
         * inserted between valueTrack and timeTrack, not where it is declared.
         */
        fun trackVideoOrientation(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            videoId: String,
            valueTrack: String?,
            timeTrack: String?,
            songName: String,
            action: String,
            videoOrientation: String
        ) {
            // This catch takes any Exception thrown by launch, not only a NullPointerException,
            // and ignores it.
            try {
                GlobalScope.launch {
                    VideoDiscoveryTracking(
                        screen, eventName, currentUserId, action, videoId, valueTrack, videoOrientation,
                        timeTrack, songName, app
                    ).invokeSuspend()
                }
            } catch (e: Exception) {
                // tracking failures are ignored
            }
        }

        /**
         * boardId comes before videoId. categoryUrl and imageUrl are optional, and songName is
         * required and passed just before anonymousId.
         */
        fun trackBoardVideo(
            app: App,
            currentUserId: String,
            screen: String,
            eventName: String,
            boardId: String,
            videoId: String,
            categoryUrl: String?,
            imageUrl: String?,
            songName: String,
            action: String,
            anonymousId: String
        ) {
            GlobalScope.launch {
                VideoSwapTracking(
                    screen, eventName, currentUserId, action, boardId, videoId, categoryUrl, imageUrl,
                    songName, anonymousId, app
                ).invokeSuspend()
            }
        }
    }
}
