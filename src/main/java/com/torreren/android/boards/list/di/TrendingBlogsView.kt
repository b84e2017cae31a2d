package com.torreren.android.boards.list.di

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsData
import com.torreren.android.model.question.HomeContent
import com.torreren.android.ui.base.MvpView

interface TrendingBlogsView : MvpView {
    fun showBoard(trendingBlogsData: TrendingBlogsData)
    fun showBlogs(trendingBlog: List<TrendingBlog>)
    fun showBannerDetails(homeContent: HomeContent)
    fun openBlogs(categoryId: String,
                  categoryName: String,
                  from: String)

    /**
     * position is nullable, so a blog detail can be opened without a list position.
     */
    fun openBlogDetail(blogId:String,
                       type: String,
                       from: String,
                       position: Int?)

    fun showLoading()
    fun hideLoading()
    fun selectCategory(position: Int)
    fun showMessage(s: String)
}
