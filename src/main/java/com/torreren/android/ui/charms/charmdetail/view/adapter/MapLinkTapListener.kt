package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.card.model.Card

internal class MapLinkTapListener(private val card: Card, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // If brandObj or brandName is null, the query sent to maps is empty.
        val uri = "http://maps.google.co.in/maps?q=" + Uri.encode(card.brandObj?.brandName.orEmpty())

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

        // Without an app to handle ACTION_VIEW for the link, this throws
        // ActivityNotFoundException.
        holder.itemView.context.startActivity(intent)
    }
}
