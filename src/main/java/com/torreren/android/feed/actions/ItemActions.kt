/*
 * Actions a feed item can ask of its host: looking up the account, opening a profile, removing,
 * retrying, sharing and tracking cards. trackCardSave and publishVideo take the same parameter
 * list, ending with the Card the action concerns; getAccountInfo may return null.
 */
package com.torreren.android.feed.actions

import com.torreren.android.data.network.response.campaign.Card
import com.torreren.android.network.model.user.UserProfile

interface ItemActions {
    fun getAccountInfo(): UserProfile?
    fun openProfile(userId: String)
    fun removeItem(id: String)
    fun retryLoad()
    fun shareCard(id: String, comment: String, action: Card)
    fun trackView(id: String, action: Card, viewSrc: Int, src: String, socialSrc: String)

    fun trackCardSave(
        id: String, videoPath: String, title: String, tags: String,
        keywords: String, scrapingData: String, typeFile: String,
        imgSource: String, data: Card
    )

    fun publishVideo(
        id: String, videoPath: String, title: String, tags: String,
        keywords: String, scrapingData: String, typeFile: String,
        imgSource: String, data: Card
    )
}
