/*
 * Handles a tap on the call-to-action text. With photos, it opens the photo layout and hides the
 * similar card and the text.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2

internal class OpenPhotosListener(val viewHolder: CharmDetailViewHolder2, val card: Card) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        viewHolder.userIcon.visibility = View.GONE
        if (!card.photos.isNullOrEmpty()) {
            viewHolder.similarCard.visibility = View.GONE
            viewHolder.betterTextLayout.visibility = View.GONE
            viewHolder.userPhotoLayout.visibility = View.VISIBLE
        } else {
            // With no photos, the tap is passed to the card's click area, which opens the product
            // or cart view.
            viewHolder.cardClickArea.performClick()
        }
    }

}
