/*
 * Callbacks from the trending blogs lists to their host. CategoryAdapter calls onCategorySelected
 * and then onSubCategorySelected on each tap, and BlogsBannerAdapter calls onBannerClicked with
 * the tapped slider.
 */
package com.torreren.android.blogs.trending

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider

interface CategoryListener {
    fun onBlogSelected(categoryId: String,
                       categoryName: String,
                       position: Int,
                       trendingBlog: TrendingBlog)

    fun onCategoryBlogs(categoryId: String,
                        categoryName: String,
                        trendingBlog: TrendingBlog)

    fun isLoading(): Boolean

    fun onRetry()

    fun onLoadMore()

    fun onCategorySelected(position: Int)

    fun onSubCategorySelected(category: TrendingBlogCategory)

    fun onBannerClicked(it: TrendingBlogSlider)
}
