/*
 * Declares the callbacks that feed rows raise toward their host. These cover hashtag actions on a
 * FeedData, follow and like state on a Question, and charm selection, clicks and sharing. They
 * also cover paging, retry and refresh, comment toggles, shown ads, links and profiles. Each
 * implementer supplies its own behaviour.
 */
package com.torreren.android.feed.widgets

import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.model.BannerItem
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.feed.model.FeedData
import com.torreren.android.model.question.Question
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog

interface CharmActions {
    fun onHashtagLongPress(hashtag: String, data: FeedData)
    fun openHashtagFeed(hashtag: String, data: FeedData)
    fun openProfile(blog: TrendingBlog)
    fun copyHashtag(hashtag: String, data: FeedData)
    fun shareHashtag(hashtag: String, data: FeedData)
    fun reportItem(itemId: String, hashtag: String, data: FeedData)
    fun muteHashtag(hashtag: String, data: FeedData)
    fun blockHashtag(hashtag: String, data: FeedData)
    /**
     * This is one of two members that return a value instead of reporting an event; the other is
     * getCharmId.
     */
    fun isFollowing(): Boolean
    fun setFollowState(isFollow: Boolean, data: Question)
    fun setLikeState(isLike: Boolean, data: Question)
    fun onCharmOptionSelected(charm: Charm, position: Int, contentFlag: ContentFlags)
    fun onCharmClick(charm: Charm)
    fun onShareCharm(
        id: String, shorUrl: String, content: String,
        authorName: String?, authorImageUrl: String?
    )

    fun onLoadMore()
    fun onRetry()
    fun refreshFeed()
    fun onCommentAction(charmId: String, enabled: Boolean, operation: Int)
    fun getCharmId(): String
    fun onCharmTagClick(tag: String, charm: Charm)
    fun onAdShown(banner: BannerItem)
    fun onSaveHashtag(homeHashtag: String, data: FeedData)
    fun openLink(type: String, url: String)
    fun openUserProfile(userId: String?)

}
