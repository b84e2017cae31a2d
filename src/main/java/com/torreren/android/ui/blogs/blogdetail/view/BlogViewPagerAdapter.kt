/*
 * Turns a list of TrendingBlog entries into pager pages. Each page holds a nested RecyclerView
 * driven by its own BlogDetailAdapter. A trailing sentinel entry with blogId -1 shows a progress
 * view, or a retry view when its categoryId is also -1. addLoadingItem and removeLoadingItem keep
 * at most one sentinel at the end of the list. getItemViewType routes the sentinel to a progress
 * holder, and binding reports load state and nested-list attachment through BlogDetailEvents.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.utils.CustomLinearLayoutManager

class BlogViewPagerAdapter(
    private var list: ArrayList<TrendingBlog>,
    private var blogDetailEvents: BlogDetailEvents,
    private var selectedType: String,
    private val parentPosition: Int,
    private val speed: String,
    private val dpr: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Appends the sentinel only if the list is non-empty and does not already end with one. For
     * example, with size 5 the sentinel lands at index 5 and notifyItemInserted(5) is sent, while
     * an empty list gets none.
     */
    fun addLoadingItem() {
        if (list.size > 0) {
            if (list[list.size - 1].blogId != -1) {
                val model = TrendingBlog()
                model.blogId = (-1)
                list.add(model)
                notifyItemInserted(list.size - 1)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The sentinel maps to Constants.thirdCode and everything else to 1. onCreateViewHolder's else
     * branch builds the page holder for any non-sentinel type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].blogId == -1) {
            Constants.thirdCode
        } else {
            1
        }
    }

    class BlogPagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.rvBlogDetail)
    }

    fun removeLoadingItem() {
        if (list.size > 0) {
            if (list[list.size - 1].blogId == -1) {
                list.removeAt(list.size - 1)
                // After removeAt the size equals the removed index, so notifying with list.size
                // targets it. For example, size 6 drops index 5 and notifies position 5.
                notifyItemRemoved(list.size)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        bindItem(holder, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Constants.thirdCode -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pager_raw_progress, parent, false)
                HomeFeedAdapter.ProgressViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pager_recylerview, parent, false)
                BlogPagerViewHolder(view)
            }


        }
    }

    private fun bindItem(
        holder: RecyclerView.ViewHolder,
        item: TrendingBlog,
        position: Int
    ) {
        if (item.blogId == -1) {
            val progressViewHolder: HomeFeedAdapter.ProgressViewHolder = holder
                    as HomeFeedAdapter.ProgressViewHolder
            // A category id of -1 marks a failed load: show the retry view instead of the progress view
            if (item.categoryId != null && item.categoryId == -1) {
                progressViewHolder.retryView.visibility = View.VISIBLE
                progressViewHolder.progressView.visibility = View.GONE
                progressViewHolder.retryView.setOnClickListener {
                    blogDetailEvents.onLoadStateChanged("retry")
                }
            } else {
                progressViewHolder.retryView.visibility = View.GONE
                progressViewHolder.progressView.visibility = View.VISIBLE
                // This fires on every bind of the progress state, including rebinds of the same
                // row, so the receiver may see "paging" more than once.
                blogDetailEvents.onLoadStateChanged("paging")
            }

        } else {
            val viewholder = holder as BlogPagerViewHolder
            // A new layout manager and adapter are created on each bind, so a recycled holder
            // never keeps the previous page's nested state.
            val manger: CustomLinearLayoutManager = viewholder.itemView.context!!.let { it1 -> CustomLinearLayoutManager(it1) }
            viewholder.recyclerView.layoutManager = manger
            val adapter = BlogDetailAdapter(
               item,blogDetailEvents,selectedType,false,parentPosition,speed,dpr)
            viewholder.recyclerView.adapter = adapter

            // Reported only after the nested adapter is attached, so the receiver gets a fully
            // set-up RecyclerView.
            blogDetailEvents.onNestedItemBound(viewholder.recyclerView, position)

        }
    }
}
