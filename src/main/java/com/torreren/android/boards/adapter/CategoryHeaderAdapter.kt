/*
 * Renders board categories as a selectable list in which at most one row is highlighted. That row
 * is the one whose position equals selectedPosition, which starts at 0. Binding sets the label,
 * using a string resource instead of the name for names containing "Jewellery", and picks a bold,
 * rounded style or a plain white one by comparing positions. A tap on an unselected row moves the
 * selection and refreshes both the old and the new row so they rebind with the right style. It
 * then notifies the listener.
 */
package com.torreren.android.boards.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoardCategory

class CategoryHeaderAdapter(private var list: List<TrendingBoardCategory>,
                            private var headerClickEvent: BoardsClickListener)
    : RecyclerView.Adapter<CategoryHeaderAdapter.CategoryViewHolder>()
{

    /**
     * Index of the highlighted row. Starting at 0 means the first category looks selected before
     * any tap.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int
    {
        return list.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int)
    {
        val data : TrendingBoardCategory = list[position]
        bindCategory(holder, data, position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The view type equals the position, so holders are only recycled for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.board_header_item,parent,false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val categoryName : TextView = itemView.findViewById(R.id.tv_category)
    }

    init {
        // Combined with getItemId returning the position, each row's id is its index.
        setHasStableIds(true)
    }

    private fun bindCategory(holder: CategoryViewHolder,
                             category: TrendingBoardCategory,
                             position: Int) {
        val categoryName = category.name

        // The !! throws if a category arrives without a name.
        if (categoryName!!.contains("Jewellery")) {
            holder.categoryName.text = holder.itemView.context.getString(R.string.jewellry)
        } else{
            holder.categoryName.text = category.name
        }
        if (selectedPosition == position)
        {
            holder.categoryName.setBackgroundDrawable(holder.itemView.context.resources.getDrawable(R.drawable.round_rect_blue_light))
            holder.categoryName.setTextColor(holder.itemView.context.resources.getColor(R.color.feed_gray_dark))
            holder.categoryName.setTypeface(null, Typeface.BOLD)
        }else{
            holder.categoryName.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.white))
            holder.categoryName.setTextColor(holder.itemView.context.resources.getColor(R.color.feed_gray_medium))
            holder.categoryName.setTypeface(null, Typeface.NORMAL)
        }

        holder.itemView.setOnClickListener {
            // Tapping the row that is already selected does nothing and fires no callbacks.
            if (selectedPosition != position) {
                val tempSelected = selectedPosition
                selectedPosition = position
                // Example: with row 2 selected, tapping row 5 rebinds rows 2 and 5, so row 2 turns
                // plain and row 5 turns highlighted.
                notifyItemChanged(tempSelected)
                notifyItemChanged(position)
                // The listener gets the new index first, then the category code, or an empty
                // string when the code is null.
                headerClickEvent.onCategorySelected(selectedPosition)
                headerClickEvent.onCategoryClick(category.category?:"", category)
            }
        }
    }

}
