/*
 * Opens a maps search for the card's brand name when the view is clicked. The name is URL-encoded
 * into the query and sent as an ACTION_VIEW intent from the row's context.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.card.model.Card

internal class MapLinkClickListener(private val card: Card, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null brandObj or brandName leaves the map query empty.
        val uri = "http://maps.google.co.in/maps?q=" + Uri.encode(card.brandObj?.brandName ?: "")

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

        holder.itemView.context.startActivity(intent)
    }
}
