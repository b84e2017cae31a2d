/*
 * Declares one home feed request call whose filter defaults to an empty string.
 */
package com.torreren.android.home.feed

interface HomeFeedRequester {
    fun requestHomeFeed(incrementPage: Int, isFromCache: Boolean, filter:String="")
}
