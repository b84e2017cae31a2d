package com.torreren.android.boards.adapter

import android.widget.ImageView
import android.widget.TextView
import com.torreren.android.model.collection.TrendingBoard

/**
 * Board row actions reported by the board lists (BoardRecyclerViewAdapter, BoardListAdapter,
 * BrandAdapter) to the screen that shows them.
 */
interface RequestActionsView {
    /** Share tapped on a board row. */
    fun showRequestTitle(boardId: String, board: TrendingBoard) {}
    /** A board picked (accepted = true) in a board picker. */
    fun showRequestAccepted(accepted: Boolean, boardId: String, board: TrendingBoard) {}
    /** "Create new board" tapped in a board picker. */
    fun showRequestsEmpty() {}
    /** Delete tapped on one of the user's boards; count is the number left. */
    fun showRequestCounted(boardId: String, type: String, count: Int, board: TrendingBoard) {}
    /** Follow tapped on a board of another user. */
    fun showRequestRejected(boardId: String, ownerId: String, board: TrendingBoard) {}
    /** Edit tapped on one of the user's boards. */
    fun showRequestCount(position: Int, boardId: Int, board: TrendingBoard, tv_edit: TextView) {}
    /** A board opened. */
    fun showRequestUser(boardId: String, board: TrendingBoard, title: TextView, userImage: ImageView) {}
    /** A board's owner opened. */
    fun showRequestImage(boardUserId: String, board: TrendingBoard, userImage: ImageView, user_name: TextView) {}
    /** false when the user is logged out: a follow then shows the sign-in sheet instead. */
    fun isSubmitting(): Boolean
    /** Shows the sign-in sheet. */
    fun onLoginRequired()
    /** Retry tapped on a failed page row. */
    fun retryLoad() {}
    fun onCreateBoardClicked() {}
}
