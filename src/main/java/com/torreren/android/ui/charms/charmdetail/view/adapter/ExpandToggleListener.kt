/*
 * Toggles a comment row's commentSubLayout on each click and swaps showImage between the drop-down
 * and drop-up arrows to match, loading both through the recycler holder's context.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder

internal class ExpandToggleListener(private val viewHolder: CharmDetailViewHolder, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        // Only VISIBLE counts as open, so INVISIBLE and GONE both lead to the expand branch.
        if (viewHolder.commentSubLayout.visibility == View.VISIBLE) {
            viewHolder.commentSubLayout.visibility = View.GONE
            viewHolder.showImage.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.cb_drop_down_arrow))
        } else {
            viewHolder.commentSubLayout.visibility = View.VISIBLE
            viewHolder.showImage.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.cb_drop_up_arrow))
        }
    }
}
