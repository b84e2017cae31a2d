/*
 * Callback for an action and its type chosen on a feed card.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import com.torreren.android.d.e.a.trendingblogs.FeedCard

interface BlogItemActionListener {
    fun onActionSelected(action: String, type: String, card: FeedCard)
}
