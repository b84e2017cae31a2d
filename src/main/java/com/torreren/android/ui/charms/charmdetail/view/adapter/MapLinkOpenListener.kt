/*
 * Starts a maps search for the card's brand name on click. The name is encoded with Uri.encode, so
 * "A & B" goes out as "A%20%26%20B", and the URL is opened through an ACTION_VIEW intent.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.card.model.Card

internal class MapLinkOpenListener(private val card: Card, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // The query is empty when brandObj or its brandName is null.
        val uri = "http://maps.google.co.in/maps?q=" + Uri.encode(card.brandObj?.brandName.orEmpty())

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

        holder.itemView.context.startActivity(intent)
    }
}
