/*
 * Shows a row of colour swatches built from PromoCode entries, painting each swatch from its code
 * string, and keeps one index highlighted. Tapping a swatch rebinds the old and new rows, then
 * asks the listener to scroll to that swatch and apply its colour.
 */
package com.torreren.android.ui.charms.tryon.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.PromoCode

class ColorsAdapter(private var list: ArrayList<PromoCode>, private var eventListener: TryOnView) :
        RecyclerView.Adapter<ColorsAdapter.ColorViewHolder>() {
    /**
     * Starts at 0, so the first swatch is outlined before any tap; a freshly built adapter always
     * starts here again.
     */
    private var selectedPosition: Int = 0
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val item = list[position]
        bindColor(holder, item, position)
    }

    private fun bindColor(holder: ColorViewHolder, item: PromoCode, position: Int) {

        // Color.parseColor throws on a code it cannot parse, so every code must be a colour string
        // it accepts.
        holder.colorText.setBackgroundColor(Color.parseColor(item.code))
        holder.itemView.setOnClickListener {
            // Notifying the old index first clears its outline, and the second notify draws it on
            // the tapped row; with 0 selected and a tap on 3, rows 0 and 3 rebind.
            notifyItemChanged(selectedPosition)
            selectedPosition = position
            notifyItemChanged(selectedPosition)
            eventListener.scrollToColor(selectedPosition)
            eventListener.onColorSelected(item.code ?: "")
        }

        // Both branches set a background so a recycled view never keeps a stale outline.
        if (selectedPosition == position) {
            holder.layout.setBackgroundDrawable(holder.itemView.context.resources.getDrawable(R.drawable.rounded_stroke_blue))
        } else {
            holder.layout.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.white))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_color_item, parent, false))
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: RelativeLayout = itemView.findViewById(R.id.rlParent)
        val colorText: TextView = itemView.findViewById(R.id.tvColor)
    }

}
