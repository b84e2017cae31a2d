/*
 * Leaves the user-submitted layout, showing the user icon and hiding the call-to-action text and
 * the submitted layout.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2

internal class ShowPhotosListener(val viewHolder: CharmDetailViewHolder2, val card: Card) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        viewHolder.betterTextLayout.visibility = View.GONE
        viewHolder.userIcon.visibility = View.VISIBLE
        viewHolder.userSubmittedLayout.visibility = View.GONE
        // The similar card comes back only when hasSimilar is true, matching bindItem.
        if (card.hasSimilar == true) viewHolder.similarCard.visibility = View.VISIBLE else
            viewHolder.similarCard.visibility = View.GONE
    }

}
