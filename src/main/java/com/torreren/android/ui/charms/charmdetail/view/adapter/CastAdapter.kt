/*
 * Shows a timeline of TimelineEntry items, one row each with a year, a heading and a description,
 * tinted by the entry's color when it has one. onBindViewHolder passes the item at each position
 * to bindItem. bindItem writes the texts through TorrerenUtils.setHtmlText and, for a non-empty
 * color, sets the row's backgrounds and text colors. halfTransparent derives the semi-transparent
 * variant used for the backgrounds and the separator.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.model.allcast.TimelineEntry
import com.torreren.android.utils.TorrerenUtils

class CastAdapter(list: List<TimelineEntry>, context: Context) : RecyclerView.Adapter<CastAdapter.CastViewHolder>() {
    private var items: List<TimelineEntry> = list

    override fun onBindViewHolder(holder: CastViewHolder, position: Int) {
        items.isEmpty()
        val item = items[position]
        bindItem(holder, item)
    }

    private fun bindItem(holder: CastViewHolder, item: TimelineEntry) {
        val year = item.year.toString()
        TorrerenUtils.setHtmlText(holder.yearView,year)

        // "#FF0000" becomes "#80FF0000", alpha 0x80. An eight-digit "#AARRGGBB" color has its
        // alpha digits replaced by "80".
        if (!item.color.isNullOrEmpty()) {
            // "#80" prefix gives the backgrounds a half-transparent tint of the item color
            (holder.yearView.background as GradientDrawable).setColor(halfTransparent(item.color!!))
            (holder.timelineImage.background as GradientDrawable).setColor(halfTransparent(item.color!!))
            // The title and description take the color at full opacity. Color.parseColor throws
            // IllegalArgumentException for a string it cannot read, such as "#F00".
            holder.titleView.setTextColor(Color.parseColor(item.color))
            holder.separatorView.setBackgroundColor(halfTransparent(item.color!!))
            holder.descriptionView.setTextColor(Color.parseColor(item.color))
        }



        // heading is unwrapped with !!, so an entry without a heading throws here, and one without
        // data throws on the next step.
        TorrerenUtils.setHtmlText(holder.titleView,item.heading!!.toString())


        val htmlText = Html.fromHtml(item.data!!.toString())
        // Interpolating the Spanned keeps only its plain characters, so any markup in data is gone
        // before setHtmlText sees it. For example, "<b>1999</b>" becomes " 1999 ", with one space
        // on each side.
        val content: SpannableString = SpannableString(" $htmlText ")

        TorrerenUtils.setHtmlText(holder.descriptionView, content.toString())

    }

    /**
     * A string without "#", such as the color name "red", passes through unchanged and stays
     * opaque.
     */
    private fun halfTransparent(color: String): Int =
        Color.parseColor(if (color.length == 9) "#80" + color.substring(3) else color.replace("#", "#80"))

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cast_items, parent, false)
        return CastViewHolder(view)
    }

    inner class CastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val yearView: TextView = itemView.findViewById<TextView>(R.id.movie_year)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!
        val descriptionView: TextView = itemView.findViewById<TextView>(R.id.description)!!
        val timelineImage: ImageView = itemView.findViewById(R.id.timelineImg)
        val separatorView : View = itemView.findViewById(R.id.timelineSeperaterView)
    }
}
