package com.torreren.android.blogs.list

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog

interface BlogsEventListener {
    fun openBlog(item: TrendingBlog)
    fun saveBlog(blogId: String, imageUrl: String, items: TrendingBlog)
    fun trackCardRemoval(
        blogId: String,
        event: String,
        lastIndex: Int,
        item: TrendingBlog
    )

    /**
     * Save and remove taps proceed only while this returns true; otherwise onLoginRequired is
     * called.
     */
    fun isSubmitting(): Boolean
    fun onLoginRequired()
    fun retryLoad()
    fun openComments(item: TrendingBlog)
}
