/*
 * Shows a single-choice row of category labels. The tapped row turns bold on a light blue rounded
 * background, and the previous selection reverts to normal grey text on white. The selection lives
 * only in selectedPosition, and each tap reports both the index and the category object to the
 * CategoryListener.
 */
package com.torreren.android.blogs.trending

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory

class CategoryAdapter(private var list: List<TrendingBlogCategory>,
                      private var eventListener: CategoryListener) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_category_item, parent, false)
        return CategoryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, list[position], position)
    }

    private fun bindCategory(holder: CategoryViewHolder, category: TrendingBlogCategory, position: Int) {
        holder.categoryText.text = category.category

        // The old position is notified before it is overwritten, so both the previous and the new
        // row rebind. position is the value captured when this row was last bound.
        holder.itemView.setOnClickListener {
            notifyItemChanged(selectedPosition)
            selectedPosition = position
            notifyItemChanged(selectedPosition)
            eventListener.onCategorySelected(selectedPosition)
            eventListener.onSubCategorySelected(category)
        }
        // Both branches set background, colour and typeface because holders are recycled and would
        // otherwise keep another row's look.
        if (selectedPosition == position) {
            holder.categoryText.setBackgroundDrawable(holder
                    .itemView.context.resources.getDrawable(R.drawable.round_rect_blue_light))
            holder.categoryText.setTextColor(holder
                    .itemView.context.resources.getColor(R.color.feed_gray_dark))
            holder.categoryText.setTypeface(null, Typeface.BOLD)
        } else {
            holder.categoryText.setBackgroundColor(holder
                    .itemView.context.resources.getColor(R.color.white))
            holder.categoryText.setTextColor(holder
                    .itemView.context.resources.getColor(R.color.feed_gray_medium))
            holder.categoryText.setTypeface(null, Typeface.NORMAL)
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryText: TextView = itemView.findViewById(R.id.tv_category)
    }

}
