/*
 * Lists movie entries as rows, each with a poster, the movie title followed by its year in grey, a
 * song link and a place link. bindItem fills the texts and tap handlers, and loadPoster builds a
 * Fresco request with progressive rendering and tap-to-retry for the poster. A song tap reaches
 * CharmDetailListener only when the item has a video URL, and a place tap only when it has a charm
 * id. A link without its target is coloured grey.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Context
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.CharmVideo
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.textColor

class ShotAdapter(private var items: List<CharmVideo>,
                  context: Context,
                  val listener: CharmDetailListener,
                  speed: String,
                  dpr: String) : RecyclerView.Adapter<ShotAdapter.ShotViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ShotViewHolder, position: Int) {
        bindItem(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShotViewHolder {
        val viewHolder = LayoutInflater.from(parent.context)
                .inflate(R.layout.location_movie_shots_item, parent, false)
        return ShotViewHolder(viewHolder)
    }

    private fun bindItem(holder: ShotViewHolder, item: CharmVideo) {
        try {
            loadPoster(item, holder)
            // For movieName M and year Y, the markup is "<b>M</b><font color='#5e5e5e'>
            // (Y)</font>", so the year renders in grey after the bold title.
            val endData = "<b>" + item.movieName + "</b>" + "<font color='#5e5e5e'>" + " (" + item.year + ")" + "</font>"
            holder.movieName.text = Html.fromHtml(endData)
            // Grey out the links that have nothing to open
            if (item.videoUrl.isNullOrEmpty()) { holder.songName.textColor = holder.itemView.context.resources.getColor(R.color.feed_gray_medium)
            }
            if (item.charmId.isNullOrEmpty()) { holder.placeName.textColor = holder.itemView.context.resources.getColor(R.color.feed_gray_medium)
            }
            holder.songName.text = item.songName
            // Shows the english field of location as text, or an empty string when location is
            // null.
            holder.placeName.text = item.location?.let { it.english.toString() } ?: ""

            // The check is repeated at tap time, so a row without a video URL ignores the tap.
            holder.songName.setOnClickListener {
                if (!item.videoUrl.isNullOrEmpty()) listener.onItemSelected(item)
            }

            holder.placeName.setOnClickListener {
                // The gate is charmId, but the value handed to onResultLoaded is locationCharmUrl.
                if (!item.charmId.isNullOrEmpty()) listener.onResultLoaded(item.locationCharmUrl)
            }
        } catch (e: Exception) {
        }
    }

    private fun loadPoster(item: CharmVideo, holder: ShotViewHolder) {
        // The fixed resize and quality options are appended directly to videoImg to form the
        // poster URL.
        val videoUrl = item.videoImg + "?tr=w-120,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(videoUrl))
                .setProgressiveRenderingEnabled(true)
                .build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build()
        // A fade of 0 lets recycled rows switch posters without a cross-fade. If loading fails,
        // the refresh icon is drawn centred, and tap-to-retry reloads the request when it is
        // tapped.
        holder.image.hierarchy?.setFadeDuration(0)
        holder.image.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        holder.image.controller = controller
    }

    inner class ShotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.iv_poster)
        val movieName: TextView = itemView.findViewById(R.id.tv_movie_name)
        val songName: TextView = itemView.findViewById(R.id.tv_song_name)
        val placeName: TextView = itemView.findViewById(R.id.tv_place)
    }
}
