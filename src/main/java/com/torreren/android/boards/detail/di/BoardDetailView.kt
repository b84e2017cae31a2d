/*
 * Callbacks that BoardDetailPresenter uses to render results: error and empty states, board
 * details, copying or sharing a link, public and deleted flags, collaborator lists, and API
 * response or error reports. The presenter also calls showToast, hideProgress and showNoInternet,
 * which come from MvpView.
 */
package com.torreren.android.boards.detail.di

import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.MvpView

interface BoardDetailView : MvpView {
    fun showBoardError()
    fun showEmptyState()
    fun showBoardDetails(board: TrendingBoard, boardId: String)
    fun copyBoardLink(type: String, url: String)
    fun shareBoard(type: String, url: String)
    fun setBoardPublic(isPublic: Boolean)
    fun setBoardDeleted(isDeleted: Boolean)
    fun showCollabList(users: ArrayList<UserProfile>?, type: String)
    fun showApiError(response: String, apiCall: String, errorResponse: String)
    fun showApiResponse(response: String, apiCall: String, apiStatus: String?, responseTime: Int?)
}
