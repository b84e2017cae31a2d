/*
 * On click, builds a maps query URL from the card's encoded brand name and passes it to
 * startActivity as an ACTION_VIEW intent, so the system picks the app that opens it.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.card.model.Card

internal class MapLinkViewListener(private val card: Card, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // A missing brandObj or brandName leaves the query empty.
        val uri = "http://maps.google.co.in/maps?q=" + Uri.encode(card.brandObj?.brandName.orEmpty())

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

        holder.itemView.context.startActivity(intent)
    }
}
