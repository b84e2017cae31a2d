/*
 * Each click flips a row's comment section between shown and hidden and swaps the arrow icon to
 * match. The state is read from the layout's own visibility, so nothing else has to track it.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder

class ExpandToggleClickListener(private val detail: CharmDetailViewHolder,
                                private val holder: RecyclerView.ViewHolder): View.OnClickListener {
    override fun onClick(v: View?) {
        // Only VISIBLE counts as open, so a layout set to INVISIBLE is treated as closed and gets
        // shown.
        if(detail.commentSubLayout.visibility == View.VISIBLE){
            detail.commentSubLayout.visibility = View.GONE
            detail.showImage.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.cb_drop_down_arrow))
        }else{
            detail.commentSubLayout.visibility = View.VISIBLE
            detail.showImage.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.cb_drop_up_arrow))
        }
    }
}
