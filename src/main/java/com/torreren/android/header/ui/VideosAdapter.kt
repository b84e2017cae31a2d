/*
 * Shows a list of TrendingVideo items in a RecyclerView. Each row is one of four kinds: a
 * progress/retry row, a "Trending Videos" header at position 0, a poster-only row for reorder
 * mode, or a full video card. getItemViewType and onCreateViewHolder choose the holder from the
 * item's videoId, showTrending, position, smallLayout and reorderMode, and bindHolder casts the
 * holder using the same tests, so these three methods must stay in agreement. The videos list is
 * changed in place by addProgressRow, removeProgressRow, delete taps and moveItem. moveItem
 * records the drag bounds, which commitMove reads and then resets, so commitMove belongs after the
 * moves of a single drag.
 */
package com.torreren.android.header.ui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.torreren.android.utils.lebals.ShimmerRibbonView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * imageSize, networkSpeed and pixelDensity are used only to build thumbnail URLs. A listType of
 * "delete" turns each card's bookmark button into a remove button.
 */
class VideosAdapter(
    private var showTrending: Boolean,
    private var videos: ArrayList<TrendingVideo>,
    private var context: Context,
    private var eventListener: VideoListView,
    private var listType: String,
    private var smallLayout: Boolean,
    private val imageSize: Int,
    private val networkSpeed: String,
    private val pixelDensity: String,
    private val reorderMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set by commitMove to the identifiers of the items on either side of the dropped item. "0"
     * means there is no neighbour on that side.
     */
    private var prevId = "0"
    private var nextId = "0"
    /**
     * A value of -1 means no drag is recorded. The first moveItem call of a drag sets the start,
     * and every moveItem call updates the end.
     */
    private var dragStartPosition = -1
    private var dragEndPosition = -1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = videos[position]
        bindHolder(holder, item, position)
    }

    /**
     * The branch order matches getItemViewType and onCreateViewHolder. A non-header, non-progress
     * row in reorder mode was created as a SwipableHolder, so it is cast to that type here.
     */
    private fun bindHolder(holder: RecyclerView.ViewHolder, item: TrendingVideo, position: Int) {
        // A video id of "-1" marks the progress row; content type "-2" marks a failed load
        if (item.videoId == "-1") {
            val progressViewHolder: HomeFeedAdapter.ProgressViewHolder =
                holder as HomeFeedAdapter.ProgressViewHolder
            if (item.contentType == "-2") {
                progressViewHolder.retryView.visibility = View.VISIBLE
                progressViewHolder.progressBar.visibility = View.GONE
                progressViewHolder.retryView.setOnClickListener {
                    eventListener.retryLoad()
                }
            } else {
                progressViewHolder.retryView.visibility = View.GONE
                progressViewHolder.progressBar.visibility = View.VISIBLE
            }
        } else if (showTrending && position == 0) {
            val trendingViewHolder: TrendingViewHolder = holder as TrendingViewHolder
            trendingViewHolder.trendingText.text = "Trending Videos"
        } else if (reorderMode) {
            val swipableViewHolder: SwipableHolder = holder as SwipableHolder
            // The identifier is item.video when that is non-empty and videoId otherwise. The same
            // string feeds the thumbnail URL and every listener call made for this row.
            val poster: String = if (item!!.video.isNullOrEmpty()) item.videoId.toString() else item.video.toString()
            swipableViewHolder.retryImage.visibility = View.GONE
            // The retry image is hidden before each load. Tapping it hides it again and reloads
            // the same identifier into the same holder.
            loadSwipableImage(poster, item, swipableViewHolder)
            swipableViewHolder.retryImage.setOnClickListener {
                swipableViewHolder.retryImage.visibility = View.GONE
                loadSwipableImage(poster, item, swipableViewHolder)
            }
        } else {
            val videoItem: ViewHolder = holder as ViewHolder
            // A long press on the whole row and a long press on the poster both call
            // showImage("video").
            holder.itemView.setOnLongClickListener {
                eventListener.showImage("video")
                true
            }
            // Only the first poster label appears in the ribbon. A null or empty label list hides
            // the ribbon, which also clears a ribbon that a recycled holder showed for an earlier
            // item.
            if (item != null && item!!.posterLabels != null && item!!.posterLabels!!.size > 0) {
                videoItem.ribbon5.ribbon.text = item!!.posterLabels!![0].text
                videoItem.ribbon5.visibility = View.VISIBLE
            } else {
                videoItem.ribbon5.visibility = View.GONE
            }
            val poster: String = if (item!!.video.isNullOrEmpty()) item.videoId.toString() else item.video.toString()
            if (listType == "delete") {
            }
            videoItem.retryImage.visibility = View.GONE
            loadVideoImage(poster, item, videoItem)
            videoItem.retryImage.setOnClickListener {
                videoItem.retryImage.visibility = View.GONE
                loadVideoImage(poster, item, videoItem)
            }
            videoItem.title.text = item!!.songName
            videoItem.movieName.text = item!!.movieName
            // boardCharmCount must not be null for a content row, because the !! throws in that
            // case.
            videoItem.charmCount.text = item!!.boardCharmCount!!.toString()
            // A count of exactly 1 gets the singular label; any other count gets the plural one.
            if (item!!.boardCharmCount == 1)
                videoItem.charms.text = "Charm"
            else
                videoItem.charms.text = "Charms"
            // The icon is set from item.saved on every bind, so a recycled holder never keeps the
            // previous item's bookmark state.
            videoItem.bookmark.setImageDrawable(
                holder.itemView.context.getDrawable(
                    if (item!!.saved == true) R.drawable.ic_bookmark_filled_24dp else R.drawable.ic_bookmark_black_24dp
                )
            )
            videoItem.bookmark.setOnClickListener {
                // While isSubmitting() is false, a tap only calls onLoginRequired() and changes
                // nothing else.
                if(!eventListener.isSubmitting()) {
                    eventListener.onLoginRequired()
                    return@setOnClickListener
                }
                // An item that is already saved ignores the tap, so highlightVideo is not called a
                // second time for it from this button.
                if (item!!.saved == true)
                    return@setOnClickListener
                videoItem.bookmark.setImageDrawable(
                    holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                )
                // The flag is written to the item itself, so a later rebind of this row shows the
                // filled icon.
                item!!.saved = true
                eventListener.highlightVideo("video", item!!)
            }
            videoItem.share.setOnClickListener {
                eventListener.showVideoItem(
                    poster,
                    item!!.movieName,
                    item!!.songName,
                    item!!
                )
            }
            videoItem.poster.setOnLongClickListener {
                eventListener.showImage("video")
                true
            }
            videoItem.poster.setOnClickListener {
                eventListener.showRelated(
                    poster, item!!.videoUrl, item!!.movieName + ", " + item!!.songName, item!!
                )
            }
            // Worked example: platform "P", channel "C", a published date and views "2500000" give
            // "P | C | <date> | 2 M Views ". The view count uses integer division, so 999 views
            // give "0 K Views ".
            var globalInfoText = ""
            val globalInfo = item!!.videoGlobalInfo
            // The info line is only built when the platform is present
            if (globalInfo?.platform != null) {
                if (globalInfo.platform!!.isNotEmpty())
                    globalInfoText += globalInfo.platform + " | "
                if (globalInfo.channel!!.isNotEmpty())
                    globalInfoText += globalInfo.channel + " | "
                if (globalInfo.publishedDate!!.isNotEmpty()) {
                    // getAgeAndDate returns a pair, and only its second element goes into the
                    // text.
                    val dpair =
                        TorrerenUtils.getAgeAndDate(globalInfo.publishedDate!!)!!
                    globalInfoText += "" + dpair.second + " | "
                }
                if (globalInfo.views!!.isNotEmpty()) {
                    val views: Long = globalInfo.views!!.toLong()
                    if (views / 1000000 >= 1)
                        globalInfoText += "" + views / 1000000 + " M Views "
                    else
                        globalInfoText += "" + views / 1000 + " K Views "
                }
            }
            // The text is assigned even when it is empty, which clears text left behind by a
            // recycled holder.
            videoItem.videoInfo.text = globalInfoText
            // This block runs after the bookmark setup above, so its icon and click listener
            // replace those set earlier.
            if (listType == "delete") {
                videoItem.bookmark.setImageDrawable(context.getDrawable(R.drawable.cb_delete_black))
                videoItem.bookmark.setPadding(10,5,5,10)
                videoItem.bookmark.setOnClickListener {
                    if(!eventListener.isSubmitting()) {
                        eventListener.onLoginRequired()
                        return@setOnClickListener
                    }
                    try {
                        // position is the one captured when the row was bound. showVideoAt
                        // receives the last index as it was before the removal.
                        eventListener.showVideoAt(poster, "video", videos.size - 1, item!!)
                        videos.removeAt(position)
                        notifyItemRemoved(position)
                        // Rebinding every row from the removed position onward gives each of them
                        // listeners that capture its new position.
                        notifyItemRangeChanged(position, videos.size)
                    } catch (ex: Exception) {

                    }
                }
            }
        }
    }

    /**
     * Builds the thumbnail URL with the "original" variant, the item's modifiedOn value and the
     * adapter's size, speed and density. It then loads the URL through Fresco with progressive
     * rendering, tap-to-retry and animation autoplay. A zero fade duration shows the image without
     * a crossfade, a failure shows the refresh icon centred, and BlurTransformation is drawn while
     * the image loads.
     */
    private fun loadVideoImage(
        videoId: String,
        item: TrendingVideo,
        posterView: ViewHolder
    ) {
        val imageUrl = TorrerenUtils.buildVideoThumbUrl(
            videoId,
            "original",
            networkSpeed,
            pixelDensity,
            item!!.modifiedOn,
            imageSize
        );

        val imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(imageUrl))
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()

        val hierarchy = posterView.poster.hierarchy

        hierarchy?.setFadeDuration(0)
        hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        hierarchy?.setProgressBarImage(BlurTransformation())
        posterView.poster?.controller = controller
    }

    /**
     * Same loading steps as loadVideoImage, applied to the poster of a reorder-mode row.
     */
    private fun loadSwipableImage(
        videoId: String,
        item: TrendingVideo,
        posterView: SwipableHolder
    ) {
        val imageUrl = TorrerenUtils.buildVideoThumbUrl(
            videoId,
            "original",
            networkSpeed,
            pixelDensity,
            item!!.modifiedOn,
            imageSize
        );

        val imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(imageUrl))
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()

        val hierarchy = posterView.poster.hierarchy

        hierarchy?.setFadeDuration(0)
        hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        hierarchy?.setProgressBarImage(BlurTransformation())
        posterView.poster?.controller = controller
    }

    /**
     * A "-1" videoId gets the progress type, the header at position 0 gets 2, and every other row
     * gets 1. For type 1, onCreateViewHolder picks among three layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return if (videos[position].videoId == "-1") {
            Constants.progressViewType
        } else if (showTrending && position == 0) {
            2
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * Adds a "-1" row only when the list is non-empty and its last item is not already one, so an
     * empty list never gets a progress row and repeated calls add at most one.
     */
    fun addProgressRow() {
        if (videos.size > 0) {
            if (videos[videos.size - 1].videoId != "-1") {
                val progressTrendingList = TrendingVideo()
                progressTrendingList.videoId = "-1"
                videos.add(progressTrendingList)
                notifyItemInserted(videos.size - 1)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == Constants.progressViewType) {
            val progressViewHolder: HomeFeedAdapter.ProgressViewHolder =
                HomeFeedAdapter.ProgressViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(
                        R.layout.layout_row_progress,
                        parent,
                        false
                    )
                )
            progressViewHolder
        } else if (viewType == 2) {
            val poserViewHolder: TrendingViewHolder =
                TrendingViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(
                        R.layout.view_trending_layout,
                        parent,
                        false
                    )
                )
            poserViewHolder
        } else if (smallLayout && !reorderMode) {
            val videoHolder: ViewHolder =
                ViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(
                        R.layout.view_fresco_video_small,
                        parent,
                        false
                    )
                )
             videoHolder
        } else if (reorderMode) {
            val swipableViewHolder: SwipableHolder =
                SwipableHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(
                        R.layout.item_reorder_video,
                        parent,
                        false
                    )
                )
             swipableViewHolder
        } else {
            val videoHolder: ViewHolder =
                ViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(
                        R.layout.view_video_type_fresco,
                        parent,
                        false
                    )
                )
            videoHolder
        }
    }

    /**
     * Removes the last item only if it is the "-1" row. After removal, videos.size equals the
     * removed item's former index.
     */
    fun removeProgressRow() {
        if (videos.size > 0) {
            if (videos[videos.size - 1].videoId.equals("-1")) {
                videos.removeAt(videos.size - 1)
                notifyItemRemoved(videos.size)
            }
        }
    }

    /**
     * The views are looked up once, when the holder is created. Both the small and the full card
     * layouts need every one of these ids, because a missing id makes its cast fail here.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bookmark: ImageView = view.findViewById<View>(R.id.bookmark) as ImageView
        val poster: SimpleDraweeView = view.findViewById<View>(R.id.video_poster) as SimpleDraweeView
        val videoInfo: TextView = view.findViewById<View>(R.id.video_global_info) as TextView
        val title: TextView = view.findViewById<View>(R.id.title) as TextView
        val movieName: TextView = view.findViewById<View>(R.id.movie_name) as TextView
        val charmCount: TextView = view.findViewById<View>(R.id.charm_count) as TextView
        val share: TextView = view.findViewById<View>(R.id.share) as TextView
        val charms: TextView = view.findViewById<View>(R.id.charms) as TextView
        val retryImage: ImageView = view.findViewById<View>(R.id.retry_image) as ImageView
        val ribbon5: ShimmerRibbonView =
            view.findViewById<View>(R.id.srv_top_left) as ShimmerRibbonView
    }

    /**
     * Reorder rows hold only a poster and a retry image, so bindHolder sets nothing else for them.
     */
    inner class SwipableHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: SimpleDraweeView = view.findViewById<View>(R.id.video_poster) as SimpleDraweeView
        val retryImage: ImageView = view.findViewById<View>(R.id.retry_image) as ImageView
    }

    class TrendingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val trendingText: TextView = view.findViewById<View>(R.id.trending_text) as TextView
    }

    /**
     * Worked example: with [A,B,C], moving 0 to 2 removes A, leaving [B,C], then inserts it at 2,
     * giving [B,C,A]. Remove-then-insert puts the item at toPosition in either direction, so the
     * two branches do the same thing.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        try {
            // Moves that touch the progress row are dropped. This check reads both indexes, so an
            // index out of range throws here before the list changes, and the catch below then
            // ends the call with nothing changed.
            if(videos[fromPosition].videoId == "-1" || videos[toPosition].videoId == "-1")
                return
            if (dragStartPosition == -1) {
                dragStartPosition = fromPosition
            }
            dragEndPosition = toPosition
            if (fromPosition < toPosition) {
                val movedVideo = videos[fromPosition]
                videos.removeAt(fromPosition)
                videos.add(toPosition, movedVideo)
            } else {
                val movedVideo = videos[fromPosition]
                videos.removeAt(fromPosition)
                videos.add(toPosition, movedVideo)
            }
            notifyItemMoved(fromPosition, toPosition)
        }catch (indexOutOfBound: IndexOutOfBoundsException) {

        }
    }

    /**
     * Does nothing unless a move has been recorded. It reports the drag to showVideoPage with the
     * start and end positions converted to 1-based numbers, the identifiers of the neighbours at
     * the final position, the moved item and the whole list.
     */
    fun commitMove() {
        try {
            if (dragStartPosition == -1 || dragEndPosition == -1) {
                return
            }
            // Worked example: dragging C from 2 to 0 in [A,B,C] gives [C,A,B] with an end position
            // of 0. That makes prevId "0" and nextId A's identifier, and the call receives
            // positions 3 and 1.
            if (dragEndPosition > 0) {
                val prevVideo: TrendingVideo = videos[dragEndPosition - 1]
                prevId =
                    if (prevVideo.video.isNullOrEmpty()) prevVideo!!.videoId.toString() else prevVideo.video.toString()
            } else {
                prevId = "0"
            }
            if (videos.size > dragEndPosition + 1) {
                val nextVideo: TrendingVideo = videos[dragEndPosition + 1]
                nextId =
                    if (nextVideo.video.isNullOrEmpty()) nextVideo!!.videoId.toString() else nextVideo.video.toString()
            } else {
                nextId = "0"
            }
            eventListener.showVideoPage(
                dragStartPosition + 1,
                dragEndPosition + 1,
                prevId,
                nextId,
                videos.get(dragEndPosition),
                videos
            )
            // Resetting both bounds to -1 lets the next drag record its own start position.
            dragStartPosition = -1
            dragEndPosition = -1
        }catch (indexOutOfBound: IndexOutOfBoundsException) {

        }
    }
}
