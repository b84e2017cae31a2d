package com.torreren.android.boards.list.di

import com.torreren.android.blogs.trending.TrendingBlogsFragment

/**
 * Callback that receives the [TrendingBlogsFragment].
 */
interface BlogsCallback {
    /**
     * Hands a TrendingBlogsFragment instance to the implementer.
     */
    fun onResult(fragment: TrendingBlogsFragment)
}
