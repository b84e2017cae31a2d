/*
 * Declares the callbacks a blog list screen receives from BlogsPresenter: list results, progress
 * and error states, save and mark notices, watermark results and the visible scroll position.
 */
package com.torreren.android.boards.pages.di

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.MvpView
import java.io.File

interface BlogsView: MvpView {

    fun hideProgress4()
    fun onBlogSaved(message: String)
    fun markBlog(message: String, imgurl: String)
    fun unmarkBlog(message: String, imgurl: String)
    fun onImageReady(type: String, url: String, file: File?)
    fun onVisibleItem(pos: Int)
    fun onDeleteFailed()
    fun showPageError()

    fun showApiResponse(screen: String, api: String, response: String?, timeTaken: Int?)

    fun showError(screen: String, api: String, response: String)


    fun showBlogs(blogs: java.util.ArrayList<TrendingBlog>)

}
