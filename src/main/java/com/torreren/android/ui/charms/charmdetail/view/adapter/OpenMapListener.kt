/*
 * Opens a maps search for the card's brand name with an ACTION_VIEW intent started from the row's
 * context.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.card.model.Card

internal class OpenMapListener(val card: Card, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val brandName = card.brandObj?.brandName
        if (brandName.isNullOrBlank()) return
        // The name is URL-encoded, so "Blue Store" becomes "Blue%20Store" in the query.
        val location = "https://maps.google.co.in/maps?q=" + Uri.encode(brandName)
        val swipeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(location))
        this.holder.itemView.context.startActivity(swipeIntent)
    }

}
