package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.card.model.Card

class MapLinkClickListenerC(private val card: Card,
                            private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // String interpolation does not skip nulls, so a null brandObj or brandName is replaced
        // by an empty map query.
        val mapUrl = "http://maps.google.co.in/maps?q=${Uri.encode(card.brandObj?.brandName ?: "")}"
        val intent = Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(mapUrl))
        holder.itemView.context.startActivity(intent)
    }
}
