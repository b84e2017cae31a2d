/*
 * Scroll listener that registers itself on the given RecyclerView and, whenever scrolling comes to
 * rest near the end of the list, asks the subclass for the next page. It keeps its own page
 * counter and loading flag alongside the subclass's isLoading and isLastPage, and it stops
 * requesting once page reaches 10.
 */
package com.torreren.android.utils.image

import android.widget.AbsListView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.utils.CustomLinearLayoutManager

abstract class PaginationScrollListener(recyclerView: RecyclerView) : RecyclerView.OnScrollListener() {

    /**
     * Captured once at construction, so a layout manager set on the list later is not seen.
     */
    private val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager

    private var page = 0
    private var loading = false
    private val visibleThreshold = 19L
    private val prefetchDistance = 2

    /**
     * Read after incrementPage in the onLoadMore arguments, so the first request gets page 1 and
     * offset 20.
     */
    private val loadOffset: Long
        get() = page + visibleThreshold

    /**
     * Reading this property has a side effect: every read advances page by one.
     */
    private val incrementPage: Int
        get() {
            page = page + 1
            return page
        }

    /**
     * Constructing the listener is enough to register it; no separate addOnScrollListener call is
     * needed.
     */
    init {
        recyclerView.addOnScrollListener(this)
    }

    abstract fun onLoadMore(pageNumber: Int, offset: Long)

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            val visibleItemCount = layoutManager!!.childCount
            val totalItemCount = layoutManager.itemCount
            var lastVisibleItemPosition = 0
            // Any other layout manager leaves lastVisibleItemPosition at 0, so the end test then
            // depends on childCount alone.
            if (layoutManager is CustomLinearLayoutManager) {
                lastVisibleItemPosition = (layoutManager as CustomLinearLayoutManager).findLastVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                lastVisibleItemPosition = (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
            }
            if (isLoading() || isLastPage()) return
            if (page == 10) {
                return
            }
            // Near-end test example: 10 children, last visible 88, prefetch 2 and 100 total gives
            // 100 >= 100, so the next page loads.
            if (visibleItemCount + lastVisibleItemPosition + prefetchDistance >= totalItemCount) {
                // loading turns false again only after an idle stop away from the end, so coming
                // to rest at the end repeatedly does not request again.
                if (!loading) {
                    loading = true
                    onLoadMore(incrementPage, loadOffset)
                }
            } else {
                loading = false
            }
        }
    }

}
