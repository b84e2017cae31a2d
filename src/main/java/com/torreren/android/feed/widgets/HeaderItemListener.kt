/*
 * Callback that HeaderAdapter raises with a board id, the header and a type string.
 */
package com.torreren.android.feed.widgets

import com.torreren.android.feed.model.FeedHeader

interface HeaderItemListener {
    fun onHeaderItemClick(boardId: Int, header: FeedHeader, type: String)
}
