/*
 * Adapts a list of CardDetails into a RecyclerView, picking one of five item layouts from
 * constructor flags and treating any card whose photoId is "-1" as a progress or retry footer.
 * bindItem fills the footer and the small and big photo layouts: images load through Fresco behind
 * a shimmer, and taps are forwarded to the ProductSuggestionView. selectPosition, pausePlayer,
 * resumePlayer and releasePlayer share one nullable player field, and selecting a new position
 * releases it before redrawing. addProgress and removeProgress change the same list the adapter
 * reads and notify RecyclerView after each change.
 */
package com.torreren.android.feed.holder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.feed.constants.Constants
import com.torreren.android.addphoto.view.ProductSuggestionView
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

/**
 * smallLayout is checked before bigLayout everywhere, so when both are true the small layout wins;
 * maxVisibleItems and totalCount drive the small grid's item cap and its "+N" badge.
 */
class LooksAdapter(private var list: ArrayList<CardDetails>,
                                         private var looksEvent: ProductSuggestionView,
                                         private var smallLayout: Boolean,
                                         private val columnWidth: Int,
                                         private val speed: String,
                                         private val dpr: String,
                                         private val maxVisibleItems: Int,
                                         private val totalCount: Int,
                                         private var bigLayout: Boolean,
                                         private var selectedPage: String,
                                         private val postType: Boolean,
                                         private val postsType: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so a first call of selectPosition(0) is ignored as already selected.
     */
    private var selectedPosition = 0
    /**
     * Read by pausePlayer, resumePlayer and releasePlayer; each of them does nothing while this is
     * null.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * In the small layout the count is capped, so 12 cards with maxVisibleItems 6 give 6 rows; an
     * appended footer card counts toward the cap as well.
     */
    override fun getItemCount(): Int {
        if (smallLayout) {
            return if ((list.size > maxVisibleItems)) {
                maxVisibleItems
            } else {
                list.size
            }
        }
        return list.size
    }

    /**
     * onCreateViewHolder branches on this value, so a footer card always gets the progress holder
     * whatever layout flags are set.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].photoId == "-1") {
            Constants.progressViewType
        } else {
            1
        }
    }

    /**
     * Scans the whole list and keeps the last match, so ids [a, b, a] searched for "a" give 2; a
     * missing id also gives 0, which cannot be told apart from a match at index 0.
     */
    fun indexOfId(selectedId: String): Int {
        var position = 0
        for (item in 0 until list.size) {
            if (selectedId == (list[item].photoId)) {
                position = item
            }
        }
        return position
    }

    /**
     * Ignores the current position and any position not below list.size. The player is released
     * and the old row redrawn before the content type is checked, so selecting a non-video card,
     * for example 3 while 0 is selected, stops playback but leaves selectedPosition at 0.
     */
    fun selectPosition(position: Int) {
        if (this.selectedPosition != position && list.size > position) {
            val oldPosition = selectedPosition
            releasePlayer()
            notifyItemChanged(oldPosition)
            when (list[position].contentType) {
                "user_video" -> {
                    selectedPosition = position
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Created on first access; trackSelectionFactory reads it, so both share one meter instance.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter() }

    private val trackSelectionFactory by lazy { AdaptiveTrackSelection.Factory(bandwidthMeter) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, list[position], position)
    }

    /**
     * Precedence is footer type, then smallLayout, bigLayout, postsType and postType, falling back
     * to the looks layout; small and big both use PhotoViewHolder and the other three use
     * LooksTypeViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Constants.progressViewType) {
            HomeFeedAdapter.ProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_row_progress, parent, false))
        } else {
            return if (smallLayout) {
                PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_looks_small, parent, false))
            } else {
                if (bigLayout) {
                    PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_looks_big, parent, false))
                } else {
                    if (postsType) {
                        LooksTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_posts_type, parent, false))
                    } else {
                        if (postType) {
                            LooksTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_post_type, parent, false))
                        } else {
                            LooksTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_looks_type, parent, false))
                        }
                    }

                }
            }
        }
    }

    /**
     * Removes only a trailing footer card. After removal list.size equals the removed index, so a
     * list of 5 removes index 4 and notifies 4.
     */
    fun removeProgress() {
        if (list.size > 0) {
            if (list[list.size - 1].photoId == "-1") {
                list.removeAt(list.size - 1)
                notifyItemRemoved(list.size)
            }
        }
    }

    /**
     * Does nothing on an empty list and never stacks a second footer. The new card sets only
     * photoId, so bindItem shows the retry view instead of the spinner only if its userId is also
     * "-1".
     */
    fun addProgress() {
        if (list.size > 0) {
            if (list[list.size - 1].photoId != "-1") {
                val card = CardDetails()
                card.photoId = "-1"
                list.add(card)
                notifyItemInserted(list.size - 1)
            }
        }
    }

    fun pausePlayer() {
        player?.playWhenReady = false
        player?.playbackState
    }

    fun resumePlayer() {
        player?.playWhenReady = true
        player?.playbackState
    }

    /**
     * Stops and releases the player, then clears the field, so later pause, resume or release
     * calls do nothing until another player is assigned.
     */
    fun releasePlayer() {
        player?.apply {
            currentPosition
            stop()
            release()
            player = null
        }
    }

    /**
     * The footer check comes first, so a "-1" card binds as progress in every layout; cards in the
     * three post and looks layouts match no branch and are left as inflated.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: CardDetails, position: Int) {
        when {
            item.photoId == "-1" -> {
                val progressViewHolder = holder as HomeFeedAdapter.ProgressViewHolder
                // A footer whose userId is also "-1" shows the retry view and sends "retry" to
                // showMessage when tapped; any other footer shows the spinner.
                if (item.userId == "-1") {
                    progressViewHolder.retryView.visibility = View.VISIBLE
                    progressViewHolder.progressView.visibility = View.GONE
                    progressViewHolder.retryView.setOnClickListener {
                        looksEvent.showMessage("retry")
                    }
                } else {
                    progressViewHolder.retryView.visibility = View.GONE
                    progressViewHolder.progressView.visibility = View.VISIBLE
                }
            }
            smallLayout -> {
                val photoViewHolder = holder as PhotoViewHolder
                photoViewHolder.shimmer.visibility = View.VISIBLE
                photoViewHolder.shimmer.startShimmer()
                when {
                    // Video cards load their thumbnail and show the type icon; the width asked for
                    // is a quarter column, so a columnWidth of 1080 requests 270.
                    item.contentType == "user_video" -> {
                        photoViewHolder.typeIcon.visibility = View.VISIBLE
                        loadImage(TorrerenUtils.buildUserVideoThumbUrl(item.videoThumbnail.toString(), "original", speed, dpr, columnWidth / 4), photoViewHolder.image, photoViewHolder.shimmer, null, "small")
                    }
                    else -> {
                        photoViewHolder.typeIcon.visibility = View.GONE
                        loadImage(TorrerenUtils.buildImageUrlFromPath(item.imageUrl.toString(), "original", speed, dpr, columnWidth / 4), photoViewHolder.image, photoViewHolder.shimmer, null, "small")
                    }
                }
                // Only the last visible cell carries the badge: with maxVisibleItems 6 and
                // totalCount 10, position 5 shows "+4".
                if (position == maxVisibleItems - 1 && totalCount > maxVisibleItems) {
                    photoViewHolder.moreText.text = "+" + ((totalCount - maxVisibleItems))
                    photoViewHolder.moreText.visibility = View.VISIBLE
                } else {
                    photoViewHolder.moreText.visibility = View.GONE
                }
                // The small grid routes taps to showProductLoading, while the big layout below
                // routes them to showProductInfo.
                holder.itemView.setOnClickListener { looksEvent.showProductLoading(item) }
            }
            bigLayout -> {
                val photoViewHolder = holder as PhotoViewHolder
                photoViewHolder.shimmer.visibility = View.VISIBLE
                photoViewHolder.shimmer.startShimmer()
                when {
                    item.contentType == "user_video" -> {
                        photoViewHolder.typeIcon.visibility = View.VISIBLE
                        // The big layout asks for a third of the column, so 1080 requests 360, but
                        // still passes "small", which selects the radius-20 blur placeholder.
                        loadImage(TorrerenUtils.buildUserVideoThumbUrl(item.videoThumbnail.toString(), "original", speed, dpr, columnWidth / 3), photoViewHolder.image, photoViewHolder.shimmer, null, "small")
                    }
                    else -> {
                        photoViewHolder.typeIcon.visibility = View.GONE
                        loadImage(TorrerenUtils.buildImageUrlFromPath(item.imageUrl.toString(), "original", speed, dpr, columnWidth / 3), photoViewHolder.image, photoViewHolder.shimmer, null, "small")
                    }
                }
                // Hidden on every big-layout bind, so a recycled holder never keeps a badge.
                photoViewHolder.moreText.visibility = View.GONE
                holder.itemView.setOnClickListener { looksEvent.showProductInfo(item) }
            }
        }
    }


    /**
     * Does nothing for a null or empty URL, leaving whatever controller the view already had. The
     * listener takes shimmer and icon when both are given, shimmer alone when only it is, and is
     * null otherwise; every call in this adapter passes a null icon and "small".
     */
    private fun loadImage(url: String?, image: SimpleDraweeView, shimmer: ShimmerFrameLayout?, icon: ImageView?, size: String) {
        if (!url.isNullOrEmpty()) {
            var controller: ShimmerControllerListener? = null
            if (shimmer != null && icon != null)
                controller = ShimmerControllerListener(shimmer, icon)
            else {
                if (shimmer != null)
                    controller = ShimmerControllerListener(shimmer)
            }
            val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                    .setProgressiveRenderingEnabled(true)
                    .build()
            // Animated images start on their own, and progressive rendering lets partial images
            // show while the request streams.
            val draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).setControllerListener(controller).build()
            image.hierarchy?.setFadeDuration(0)
            // Any size other than "small" gets the default blur placeholder; "small" gets
            // BlurTransformation(20), both drawn centre-inside.
            if (size != "small") image.hierarchy?.setProgressBarImage(BlurTransformation(), com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
            else image.hierarchy?.setProgressBarImage(BlurTransformation(20), com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
            image.controller = draweeController
        }
    }

    /**
     * Views are looked up once per holder; small and big layouts must both contain these four ids,
     * because a missing one yields null into a non-null property and throws when the holder is
     * built.
     */
    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: SimpleDraweeView = view.findViewById(R.id.imageView)
        val shimmer: ShimmerFrameLayout = view.findViewById(R.id.smrImage)
        val moreText: TextView = view.findViewById(R.id.tvMore)
        val typeIcon: ImageView = view.findViewById(R.id.ivType)
    }

    /**
     * All three post and looks layouts must contain these sixteen ids, for the same non-null
     * reason as PhotoViewHolder.
     */
    class LooksTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: SimpleDraweeView = view.findViewById(R.id.imageView)
        val shimmer: ShimmerFrameLayout = view.findViewById(R.id.smrImage)
        val reload: ImageView = view.findViewById(R.id.reload_image)
        val userImage: SimpleDraweeView = view.findViewById(R.id.userImage)
        val userName: TextView = view.findViewById(R.id.userName)
        val userComment: TextView = view.findViewById(R.id.userComment)
        val rvLikes: androidx.recyclerview.widget.RecyclerView = view.findViewById(R.id.rv_likes)
        val tvLikeMsg: TextView = view.findViewById(R.id.tv_like_msg)
        val ivLike: ImageView = view.findViewById(R.id.iv_like)
        val textShare: TextView = view.findViewById(R.id.tvShare)
        val textCharm: RelativeLayout = view.findViewById(R.id.rlCharm)
        val imCharm: SimpleDraweeView = view.findViewById(R.id.ivCharm)
        val charmTitle: TextView = view.findViewById(R.id.tvCharm)
        val exoPlayerView: SimpleExoPlayerView = view.findViewById(R.id.simpleExoPlayerView)
        val typeIcon: ImageView = view.findViewById(R.id.ivType)
        val followText: TextView = view.findViewById(R.id.follow)
    }

}
