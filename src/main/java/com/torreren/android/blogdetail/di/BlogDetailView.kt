/*
 * Sets out what a blog detail screen must offer its presenter on top of the shared MvpView calls:
 * posting comments, showing related blogs, counts and blog info, opening links, saving images, and
 * opening the comment and report dialogs.
 */
package com.torreren.android.blogdetail.di

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.MvpView
import java.io.File

interface BlogDetailView : MvpView{
    fun postComment(comment: String, anonymousName: String, blogId: String?, parentId: Int?)

    fun showRelatedBlogs(relatedBlogs: List<TrendingBlog>)

    fun showLoading()

    fun updateCounts(likesCount: Int, commentsCount: Int)

    fun showBlogInfo(link: String,imageUrl: String,title:  String)

    fun openUrl(url:String)

    fun saveImage(imageUrl: String, title: String,file: File?)

    fun showCommentDialog(linkUrl: String, title: String)

    fun showReportDialog(commentId: String, reporterName: String)
}
