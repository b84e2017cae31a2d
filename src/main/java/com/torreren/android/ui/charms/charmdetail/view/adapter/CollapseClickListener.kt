/*
 * Collapses a comment row on click. It hides commentSubLayout and sets showImage to the drop-down
 * arrow, loading the drawable through the recycler holder's context. Further clicks leave the row
 * collapsed.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder

internal class CollapseClickListener(private val viewHolder: CharmDetailViewHolder, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        viewHolder.commentSubLayout.visibility = View.GONE
        viewHolder.showImage.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.cb_drop_down_arrow))
    }
}
