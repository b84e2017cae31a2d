/*
 * Returns from the photo layout to the details view, showing the call-to-action text and hiding
 * the user icon and photos.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2

internal class ShowDetailsListener(val viewHolder: CharmDetailViewHolder2, val card: Card) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        viewHolder.betterTextLayout.visibility = View.VISIBLE
        viewHolder.userIcon.visibility = View.GONE
        viewHolder.userPhotoLayout.visibility = View.GONE
        // Similar-card visibility is restored from hasSimilar, the same rule the adapter uses on
        // bind.
        if (card.hasSimilar == true) viewHolder.similarCard.visibility = View.VISIBLE else
            viewHolder.similarCard.visibility = View.GONE
    }

}
