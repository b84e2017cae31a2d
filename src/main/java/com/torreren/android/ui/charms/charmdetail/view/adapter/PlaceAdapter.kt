/*
 * Binds location items into a RecyclerView of place tiles. A tile shows the item's extra info as
 * HTML text when it has no main image; otherwise it shows an image loaded from a URL built from
 * the location id and the adapter's image width. Even and odd positions get mirrored margins. Only
 * the first tile shows the raised "more" label. Every tap calls the listener's onRetry, and an
 * exception during binding is logged rather than thrown.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.LocationItem
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class PlaceAdapter(private var items: List<LocationItem>,
                   private val context: Context,
                   val listener: CharmDetailListener,
                   private val imageWidth: Int,
                   speed: String,
                   dpr: String): RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder>() {

    /**
     * Read once, in pixels, from the dimension resource and reused as the margin for every tile.
     */
    private val margin = context.resources.getDimension(R.dimen.margin_5dp)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        bindItem(holder, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val viewHolder = LayoutInflater.from(parent.context)
                .inflate(R.layout.location_charm_place_item,
                        parent,
                        false)
        return PlaceViewHolder(viewHolder)
    }

    private fun bindItem(holder: PlaceViewHolder, item: LocationItem, position: Int) {
        // Every tile reports a tap through onRetry, whether it shows text or an image.
        holder.itemView.setOnClickListener { listener.onRetry() }
        try {
            // When mainImage is null or empty, only the text is shown, and the image view's layout
            // is not touched in this branch.
            if (item.mainImage.isNullOrEmpty()) {
                holder.thingsText.text = Html.fromHtml(item.extraInfo)
                holder.thingsText.visibility = View.VISIBLE

            } else {
                holder.thingsText.visibility = View.GONE
                // The location id fills both the path folder and the file name, and imageWidth is
                // placed into the query options.
                val url = "https://assets.media.example/ik-seo/v1579029207309/im/locmi/" + item.locationId + "/" +
                        item.locationId + ".jpg?tr=w-" + imageWidth + ",cm-pad_resize,q_auto:good,e-sharpen,pr-true"
                TorrerenUtils.loadImageWithShimmer(url, holder.image, null)
                // Even and odd positions get their inner margin on opposite sides
                if (position % 2 == 0) {
                    val paramsImage = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    paramsImage.setMargins(0, margin.toInt(), margin.toInt(), margin.toInt())
                    paramsImage.height = context.resources.getDimension(R.dimen.height_300dp).toInt()
                    holder.image.layoutParams = paramsImage
                } else {
                    val paramsImage = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    paramsImage.setMargins(margin.toInt(), margin.toInt(), 0, margin.toInt())
                    paramsImage.height = context.resources.getDimension(R.dimen.height_300dp).toInt()
                    holder.image.layoutParams = paramsImage
                }
            }

            // Holders are recycled, so the label has to be hidden and its translationZ reset to 0
            // off position 0. Otherwise it would reappear raised on a later tile.
            if (position == 0) {
                holder.moreText.visibility = View.VISIBLE
                holder.moreText.translationZ = 120f
            } else {
                holder.moreText.visibility = View.GONE
                holder.moreText.translationZ = 0f
            }
        } catch (e: Exception) {
            // A failure in one tile is logged with its position, and the tile keeps whatever parts
            // were bound before the throw.
            Log.e("PlaceAdapter", "Failed to bind item at position $position", e)
        }
    }

    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.iv_place)
        val thingsText: TextView = itemView.findViewById(R.id.tv_things)
        val moreText: TextView = itemView.findViewById(R.id.tv_more)
    }
}
