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
     * Save and remove taps proceed only while this returns true; otherwise hideProgress2 is
     * called.
     */
    fun isSubmitting(): Boolean
    fun hideProgress2()
    fun retryLoad()
    fun openComments(item: TrendingBlog)
}
