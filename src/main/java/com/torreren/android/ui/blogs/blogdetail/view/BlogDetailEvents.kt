/*
 * Callback contract through which blog detail views report user actions on blogs and charms,
 * paging needs and load state to their host. BlogViewPagerAdapter hands the same instance to every
 * nested BlogDetailAdapter, so one implementation receives events from all pages.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.model.charm.Charm
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog

interface BlogDetailEvents {

    fun onItemClicked(item: TrendingBlog?)

    fun onItemSaved(blogId: String?, item: Charm)
    fun onProductDetailsOpened(
        productId: String?,
        brand: String?,
        catName: String?,
        type: String?,
        imageUrl: String?,
        productUrl: String?,
        gender: String?,
        size: String?,
        price: String?
    )

    fun onItemTagged(blogId: String?, test: Charm?)

    fun onItemReported(blogId: String?, item: Charm)
    fun onCharmOpened(productId: String?, brand: String?, catName: String?, type: String?, images: String?, url: String?, gender: String?)



    fun onItemSelected(item: Charm, position: Int)

    fun onItemLiked(blogId: String?, item: Charm)

    fun onItemShared(blogId: String?, shareType: String?, item: TrendingBlog?)

    /**
     * Paired with hasMoreItems, which an implementation can use to decide whether another page
     * should be requested.
     */
    fun onLoadMoreRequested()

    fun hasMoreItems(): Boolean

    /**
     * BlogViewPagerAdapter sends "paging" whenever its loading row binds in the progress state,
     * and "retry" when that row's retry view is tapped.
     */
    fun onLoadStateChanged(state: String?)

    /**
     * Called after a page's nested RecyclerView has its layout manager and adapter attached, with
     * the pager position of that page.
     */
    fun onNestedItemBound(recyclerView: RecyclerView, position: Int)

    fun onItemHidden(
        productId: String?,
        hideCharm: Charm
    )

    fun onItemFollowed(profileID: String, followCharm: Charm)

    fun onShareRequested(
        profileID: String?,
        brand: String?,
        type: String?,
        imageUrl: String?,
        shareUrl: String?,
        charmId: String?
    )


}
