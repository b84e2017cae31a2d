/*
 * Shows feed header items as tappable Fresco images and routes each tap by the header's content
 * type. Board, charm and video headers, and headers with no type, go to the HeaderItemListener
 * with the header's default board and a type string. Article headers open BlogDetailActivity
 * directly, and any other type opens the content URL as a deep link. Images are requested through
 * a resize query built from a fixed width and the dpr given at construction.
 */
package com.torreren.android.feed.widgets

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils

class HeaderAdapter(
    list: ArrayList<FeedHeader>,
    private val eventListener: HeaderItemListener,
    private val dpr: String
) :
    RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {
    /**
     * The same list that was passed to the constructor, set in init; changes to it need a notify
     * call before they show.
     */
    private val headerItems: ArrayList<FeedHeader>

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): HeaderViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_header_fresco_item, viewGroup, false)
        return HeaderViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: HeaderAdapter.HeaderViewHolder, i: Int) {
        bindHeaderItem(viewHolder, headerItems[i], i)
    }

    private fun bindHeaderItem(holder: HeaderAdapter.HeaderViewHolder, header: FeedHeader, i: Int) {
        loadHeaderImage(holder, header)
        holder.actorImage.setOnClickListener {
            // A missing content type is handled as a board.
            if (header.contentType != null) {
                if (header.contentType == "board") {
                    eventListener.onHeaderItemClick(header.defaultBoard, header, "board")
                } else if (header.contentType == "charm") {
                    eventListener.onHeaderItemClick(header.defaultBoard, header, "charm")
                } else if (header.contentType=="video") {
                    eventListener.onHeaderItemClick(header.defaultBoard, header, "video")
                } else if (header.contentType=="article") {
                    // Article taps bypass the listener: the activity receives type "single" and
                    // the header's content id as blogId.
                    val intent = Intent(holder.itemView.context, BlogDetailActivity::class.java)

                    intent.putExtra("type","single")
                    intent.putExtra("blogId",header.contentId)

                    holder.itemView.context.startActivity(intent)
                } else {
                    // A null content URL becomes an empty string before the deep link call.
                    TorrerenUtils.openDeepLink(header.contentUrl?:"",holder.itemView.context)
                }
            } else eventListener.onHeaderItemClick(header.defaultBoard, header, "board")
        }
    }

    private fun loadHeaderImage(
        holder: HeaderViewHolder,
        header: FeedHeader
    ) {
        // For example, with dpr 2 the request adds
        // ?tr=w-200,dpr-2,q-80,cm-pad_resize,e-sharpen,pr-true straight after the content image
        // URL.
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(header.contentImageUrl+"?tr=w-" + 200.toString() + ",dpr-" +
                    dpr+ ",q-80," +
                    "cm-pad_resize,e-sharpen,pr-true"))
            .setProgressiveRenderingEnabled(true)
            .build()
        val controller =
            com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setImageRequest(imageRequest).setAutoPlayAnimations(true).build()
        val fadeDrawable = holder.actorImage.hierarchy
        // A zero fade shows the image at once. Because tap-to-retry is on, a failed load shows the
        // refresh icon and a tap retries it.
        fadeDrawable?.setFadeDuration(0)
        val hierarchy = holder.actorImage.hierarchy
        hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        holder.actorImage.controller = controller
    }


    override fun getItemCount(): Int {
        return headerItems.size
    }

    inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val actorImage: SimpleDraweeView = itemView.findViewById(R.id.actor_image)

        init {
            val actorText: TextView = itemView.findViewById(R.id.actor_text)
        }
    }

    init {
        headerItems = list
    }
}
