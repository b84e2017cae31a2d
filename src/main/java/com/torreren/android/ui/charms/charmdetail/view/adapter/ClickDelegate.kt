/*
 * Implements ClickListener by turning onMoreClicked into performClick on the holder's likeMessage
 * view, which runs that view's own click handling.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2

class ClickDelegate(private val viewHolder: CharmDetailViewHolder2):ClickListener{
    override fun onMoreClicked() {
        viewHolder.likeMessage.performClick()
    }

}
