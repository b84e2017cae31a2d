/*
 * Routes the likes list's more-click to the like message through performClick, reusing that
 * message's click listener.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2

class LikesCallbackImpl(private val viewHolder: CharmDetailViewHolder2): ClickListener {
    override fun onMoreClicked() {
        viewHolder.likeMessage.performClick()
    }

}
