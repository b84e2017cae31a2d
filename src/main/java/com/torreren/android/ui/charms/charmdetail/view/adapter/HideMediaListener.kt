/*
 * When the user icon is tapped, reveals the user-submitted layout and hides the similar card, the
 * call-to-action text and the icon itself.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2

internal class HideMediaListener(val viewHolder: CharmDetailViewHolder2) : View.OnClickListener {
    override fun onClick(v: View?) {
        viewHolder.similarCard.visibility = View.GONE
        viewHolder.betterTextLayout.visibility = View.GONE
        viewHolder.userIcon.visibility = View.GONE
        viewHolder.userSubmittedLayout.visibility = View.VISIBLE
    }

}
