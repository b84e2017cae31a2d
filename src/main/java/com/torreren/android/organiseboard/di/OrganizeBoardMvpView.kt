/*
 * Defines the callbacks OrganizeBoardPresenter uses to push board, card, follower and collection
 * results, errors and API tracking data into the organise-board screen.
 */
package com.torreren.android.organiseboard.di

import com.torreren.android.model.response.CharmItem
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.MvpView

interface OrganizeBoardMvpView : MvpView {

    fun showUserCollection(charmItem: ArrayList<CharmItem>)
    fun showEmptyState()

    /**
     * body may be null, and type echoes the kind of list that was requested.
     */
    fun showFollowers(body: ArrayList<UserProfile>?, type: String)
    fun openUrl(redirectType: String, redirectValue: String)
    fun showError(
        method: String, event: String,
        errorMessage: String
    )

    fun trackApiResponse(method: String, networkEvent: String, body: String?, responseCode: Int?)


    fun showCollectionError()

    fun showUserBoards(body: List<TrendingBoard>)
    fun onBoardMoved(moveBoard:Boolean)
    fun onCardsDeleted()
    /**
     * OrganizeBoardPresenter passes creator as the stored deviceToken and language joined by a
     * single space.
     */
    fun onBoardCreated(category:String,title:String,description:String,creator:String)
}
