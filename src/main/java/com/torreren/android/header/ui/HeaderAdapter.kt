/*
 * Shows trending banners in a RecyclerView that seems endless: the item count is Int.MAX_VALUE
 * whenever there are banners, and positions fold back into the list by modulo. Each bind starts a
 * shimmer, hides the retry icon and loads a Fresco image from a URL built with the adapter's
 * width, dpr and speed. The retry icon repeats that load, and a tap on the item hands the banner
 * to the BoardsClickListener.
 */
package com.torreren.android.header.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.boards.adapter.BoardsClickListener
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ShimmerControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.shimmer.ShimmerFrameLayout

/*
* Displays the header banners as a looping list
* */

class HeaderAdapter(
    private val list: List<TrendingBanner>,
    private val headerClickEvent: BoardsClickListener,
    private val width: Int, dpr: String, speed: String
) : RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {
    private val dpr: String
    private val speed: String

    init {
        this.dpr = dpr
        this.speed = speed
    }

    // Returns the number of items to display; endless while there are banners, so the list loops
    override fun getItemCount(): Int {
        // An empty list reports zero items, so onBindViewHolder never runs and the modulo never
        // divides by zero.
        return if (list.isNotEmpty()) Int.MAX_VALUE else 0
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        var position = position
        // Example: with 3 banners, position 7 binds list[1], while positions below the size are
        // used as they are. bindHeader receives the folded position.
        if (position >= list.size) {
            position = position % list.size
        }
        bindHeader(holder, list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.video_header_item,
            parent,
            false
        )
        return HeaderViewHolder(itemView)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /*
  * Binds a banner together with its retry and click handlers
  * */
    private fun bindHeader(holder: HeaderViewHolder, headerData: TrendingBanner, position: Int) {
        holder.shimmerLayout.visibility = View.VISIBLE
        holder.shimmerLayout.startShimmer()
        holder.retryImage.visibility = View.GONE
        loadVideoImage(headerData, holder)
        // The retry icon repeats the reset and load of the first bind, using the same banner
        // captured in the closure.
        holder.retryImage.setOnClickListener {
            holder.shimmerLayout.visibility = View.VISIBLE
            holder.shimmerLayout.startShimmer()
            holder.retryImage.visibility = View.GONE
            loadVideoImage(headerData, holder)
        }
        holder.itemView.setOnClickListener { headerClickEvent.onActionParams(headerData) }
    }

    // Loads the banner image; the shimmer stays until the load ends, the retry icon shows on failure
    private fun loadVideoImage(headerData: TrendingBanner, holder: HeaderViewHolder) {
        // Width, speed and dpr come from the constructor, so every banner in this adapter shares
        // them; "original" and "videos" are fixed arguments.
        val uri = Uri.parse(
            TorrerenUtils.buildHrImageUrl(
                headerData.imgId, "original", speed,
                dpr, headerData.timestampMobile, width, "videos"
            )
        )
        val request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build()
        // Tap-to-retry lets Fresco reload when the failure image is tapped, apart from the
        // separate retry icon; the listener gets the shimmer and retry views so it can update them
        // when the load ends.
        val bannerController: com.facebook.drawee.controller.AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .setControllerListener(ShimmerControllerListener(holder.shimmerLayout, holder.retryImage))
            .build()
        // Fading is turned off, and on failure a refresh icon is shown, scaled down only if it
        // does not fit.
        holder.bannerImage.hierarchy?.setFadeDuration(0)
        holder.bannerImage.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )
        holder.bannerImage.controller = (bannerController)
    }

    // View holder for a header banner item
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder looks its views up once from video_header_item.
         */
        val bannerImage: SimpleDraweeView = itemView.findViewById(R.id.iv_banner)
        val shimmerLayout: ShimmerFrameLayout = itemView.findViewById(R.id.smrImage)
        val retryImage: ImageView = itemView.findViewById(R.id.retry_image)

    }
}
