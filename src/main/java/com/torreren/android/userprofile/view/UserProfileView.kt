/*
 * Callbacks UserProfilePresenter invokes on the main thread to show cards, empty and error states,
 * follow counts and scroll position, and to report API response and error events.
 */
package com.torreren.android.userprofile.view

import com.torreren.android.data.network.response.campaign.Card
import com.torreren.android.ui.base.MvpView

interface UserProfileView:MvpView {
    fun onCardSaved(msg: String, type: String)
    fun openLink(productUrl: String, type: String)
    fun showEmptyState()
    fun showSubmittedCards(info: ArrayList<Card>)
    fun setFirstVisiblePosition(position: Int)
    fun hideLoading()
    fun showLoadMoreError()
    fun updateFollowCount(count: Int, coins:Int)
    /**
     * statusCode receives the response's status field, and responseTime receives its responseTime;
     * both may be null.
     */
    fun trackApiResponse(apiName: String, event: String, statusCode: String?, responseTime: Int?)
    fun trackApiError(apiName: String, event: String, errorMsg: String)
}
