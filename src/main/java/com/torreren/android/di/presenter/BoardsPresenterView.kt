/*
 * View contract for the boards screen, extending MvpView. The presenter pushes loaded banners,
 * collaboration requests and categories through it, along with retry, loading, empty and error
 * states. It also carries board create, update and delete results, messages, image saving with an
 * optional file, and a progress value.
 */
package com.torreren.android.di.presenter

import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.ui.base.MvpView
import java.io.File

interface BoardsPresenterView : MvpView {
    fun showRetry()
    fun hideLoading()
    fun showBanners(bannerList : List<TrendingBoardSlider>)
    fun showCollabRequests(collabList : List<TrendingBoard>)
    fun showCategories(categoryList : List<TrendingBoardCategory>)
    fun showBoardCreated(boardId : String, boardName : String, imgURL : String)
    /**
     * Unlike showBoardCreated, both the image URL and the position may be null here.
     */
    fun showBoardUpdated(boardId : String, boardName : String, imgURL : String?, position: Int?)
    fun showMessage(title : String, message : String)
    fun showMessage(message : String?)
    fun onBoardDeleted()
    fun showError(title : String, message : String)
    fun showEmptyState()
    fun saveImage(imageUrl : String, name : String, imgFile : File?)
    fun showProgress(progress: Int)
}
