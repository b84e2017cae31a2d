/*
 * Single-method callback that receives a HomeFeedFragment through onFeedLoaded.
 */
package com.torreren.android.home.feed

import com.torreren.android.feed.widgets.HomeFeedFragment

interface FeedListener {
    fun onFeedLoaded(feed: HomeFeedFragment)
}
