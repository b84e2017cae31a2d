/*
 * Callbacks the brand detail presenter drives: loading indicators, the brand profile or an empty
 * state, follow lists tagged with their type, link opening, save confirmations, and reports of
 * each request's outcome keyed by screen and event names.
 */
package com.torreren.android.brand.detail.contract

import com.torreren.android.brand.model.BrandProfile
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.MvpView

interface BrandDetailView : MvpView {
    fun hideListLoading()
    fun hideProgress5()


    fun showEmptyState()
    fun showFollowList(users: ArrayList<UserProfile>?, type: String)
    fun showBrandDetails(brand: BrandProfile, brandId: String)

    fun openLink(type:String,url:String)
    fun onItemSaved(type: String,message:String)

    fun showError(screenName:String,eventName:String, message:String)
    fun showResponse(screenName:String,eventName:String,response: String?,time:Int?)

}
