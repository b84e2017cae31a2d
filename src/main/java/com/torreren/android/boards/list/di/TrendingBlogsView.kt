/*
 * Display contract for the trending blogs screen, built on MvpView. It receives board data, blog
 * lists and question content, clears loading or signals a load-more failure, and forwards
 * analytics events and errors.
 */
package com.torreren.android.boards.list.di

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsData
import com.torreren.android.model.question.HomeContent
import com.torreren.android.ui.base.MvpView

interface TrendingBlogsView : MvpView {
    fun showBoard(trendingBlogsData: TrendingBlogsData)
    fun showBlogs(trendingBlog: List<TrendingBlog>)
    fun showQuestions(homeContent: HomeContent)
    /**
     * Reports a call's response: its name, event, status and response time.
     */
    fun logEvent(from: String, eventName: String, cardId: String?, recyclerPosition: Int?)
    /**
     * Error counterpart of logEvent, carrying the failure's localized message in place of a card
     * id and position.
     */
    fun logError(from: String, eventName: String, localizedMessage: String)

    fun hideLoading()
    fun showLoadMoreError()
    fun onArticleVisible(position: Int)
    fun showMessage(s: String)
}
