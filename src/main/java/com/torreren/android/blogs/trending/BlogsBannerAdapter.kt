/*
 * Drives an endlessly looping banner carousel in which each row shows one TrendingBlogSlider image
 * loaded through Fresco, and a tap on a banner goes to the CategoryListener. The item count is
 * effectively unbounded, so onBindViewHolder folds each adapter position back onto the list.
 * bindBanner then wires the retry and click handlers, and loadBannerImage builds the image
 * request.
 */
package com.torreren.android.blogs.trending

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * width, dpr and speed stay fixed for the adapter's life and are passed unchanged into every
 * banner image URL.
 */
class BlogsBannerAdapter(private var list: List<TrendingBlogSlider>,
                         private var headerClickEvent: CategoryListener,
                         private val width: Int,
                         private val dpr: String,
                         private val speed: String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.board_banner_item, parent, false)
        return ViewHolder(itemView)
    }

    // Practically endless count so the banners keep looping
    override fun getItemCount(): Int {
        return if (list.isNotEmpty()) Int.MAX_VALUE else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var postion = position
        // Positions below the list size map directly and larger ones wrap. For example, with 3
        // banners, position 7 binds index 7 % 3 = 1.
        if (position >= list.size) {
            postion %= list.size
        }
        bindBanner(holder, list[postion], postion)
    }


    /**
     * Each position reports its own view type, so RecyclerView only reuses a recycled holder for
     * that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    /**
     * The retry button is hidden before each load and again when tapped, and a tap on the row
     * reports the banner bound here.
     */
    private fun bindBanner(holder: RecyclerView.ViewHolder, banner: TrendingBlogSlider, position: Int) {

        (holder as ViewHolder).retryImage.visibility = View.GONE
        loadBannerImage(banner, holder)
        holder.retryImage.setOnClickListener {
            holder.retryImage.visibility = View.GONE
            loadBannerImage(banner, holder)
        }
        holder.itemView.setOnClickListener {
            headerClickEvent.onBannerClicked(banner)
        }
    }

    private fun loadBannerImage(banner: TrendingBlogSlider, holder: ViewHolder) {
        // The URL comes from TorrerenUtils.buildHrImageUrl, using the banner's image id and mobile
        // timestamp plus the adapter's speed, dpr and width. Progressive rendering lets a
        // partially downloaded image appear early.
        val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(TorrerenUtils.buildHrImageUrl(banner.imgId,
                        "original",
                        speed,
                        dpr,
                        banner.timestampMobile,
                        width,
                        "edit")))
                .setProgressiveRenderingEnabled(true)
                .build()

        val controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()
        // The hierarchy is set up before the controller is attached, with no fade-in, a refresh
        // icon centred on failure, and BlurTransformation as the progress image.
        holder.banner.hierarchy?.setFadeDuration(0)
        holder.banner.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp,
                ScalingUtils.ScaleType.CENTER_INSIDE)
        holder.banner.hierarchy?.setProgressBarImage(BlurTransformation())

        holder.banner.controller = controller
    }

    /**
     * Ids are the raw adapter position, not the wrapped list index, so the same banner gets a
     * different id on each loop.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: SimpleDraweeView = itemView.findViewById(R.id.iv_banner)
        val retryImage: ImageView = itemView.findViewById(R.id.retry_image)
    }
}
