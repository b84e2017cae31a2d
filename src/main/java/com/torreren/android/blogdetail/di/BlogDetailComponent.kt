/*
 * Declares the hook through which a BlogDetailActivity receives its dependencies.
 */
package com.torreren.android.blogdetail.di

import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity

interface BlogDetailComponent {
    fun inject(blogDetailActivity: BlogDetailActivity)
}
