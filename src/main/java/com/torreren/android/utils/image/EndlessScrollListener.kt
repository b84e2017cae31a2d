/*
 * Base scroll listener that calls loadMore when a list laid out by a LinearLayoutManager has
 * scrolled to its last item, unless a load is already running or the last page has been reached.
 */
package com.torreren.android.utils.image

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(private var layoutManager: LinearLayoutManager, private var threshold: Int) : RecyclerView.OnScrollListener() {

    fun getLayoutManager(): LinearLayoutManager {
        return layoutManager
    }

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    protected abstract fun loadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        // This is -1 (RecyclerView.NO_POSITION) when nothing is visible, and the firstVisibleItem
        // >= 0 check below rules that case out.
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        if (isLoading() || isLastPage()) {
            return
        }

        // A load is triggered only when threshold is above 2 and the list holds at least threshold
        // items. Example: threshold 10, first visible 15, 5 visible, 20 total gives 15 + 5 >= 20,
        // so loadMore runs.
        if (threshold > 2)
            if (visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0 && totalItemCount >= threshold) {
                loadMore()
            }

    }
}
