/*
 * Shows trending board sliders as a carousel that appears endless: while the list has entries the
 * item count is effectively unbounded, and each adapter position is folded back onto the list by
 * modulo before binding. Binding hides the retry icon and loads the slider image through Fresco,
 * using a URL built from the slider's image id and mobile timestamp plus this adapter's width, dpr
 * and speed. Tapping the retry icon hides it and reloads the image. Tapping the whole item passes
 * the slider to the BoardsClickListener.
 */
package com.torreren.android.boards.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder

class BoardBannerAdapter(private var list: List<TrendingBoardSlider>,
                         private var headerClickEvent: BoardsClickListener,
                         private val width : Int,
                         private val dpr: String,
                         private val speed: String
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    // Endless carousel: positions wrap around the banner list in onBindViewHolder
    override fun getItemCount(): Int
    {
        // A non-empty list reports Integer.MAX_VALUE rows. An empty list reports 0, so
        // onBindViewHolder is never reached and never takes a modulo by zero.
        return if (list.isNotEmpty()) {
            Integer.MAX_VALUE
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:Int)
    {
        var bannersIndex = position
        // Positions below the list size are used directly. Larger ones wrap: with 3 banners,
        // position 7 becomes 7 % 3 = 1.
        if (bannersIndex >= list.size) {
            bannersIndex %= list.size
        }

        val data : TrendingBoardSlider = list[bannersIndex]
        // The wrapped index is passed on, not the raw adapter position.
        bindBanner(holder, data, bannersIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.board_banner_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val bannerImage : SimpleDraweeView = itemView.findViewById(R.id.iv_banner)
        val retryImage : ImageView = itemView.findViewById(R.id.retry_image)
    }

    private fun bindBanner(holder: RecyclerView.ViewHolder,
                           banner: TrendingBoardSlider, position: Int) {
        val itemHolder = holder as ViewHolder
        itemHolder.retryImage.visibility = View.GONE
        loadBannerImage(banner, itemHolder)
        // The retry icon hides itself before reloading, so a second tap cannot overlap with a load
        // already in progress.
        itemHolder.retryImage.setOnClickListener {
            itemHolder.retryImage.visibility = View.GONE
            loadBannerImage(banner, itemHolder)
        }

        itemHolder.itemView.setOnClickListener {
            // Each banner click is reported with the fixed type string "Slider_click".
            headerClickEvent.onBannerClick("Slider_click", banner)
        }
    }

    private fun loadBannerImage(banner: TrendingBoardSlider, holder: ViewHolder) {
        // The "original" size and "boards" section are fixed here. Only the per-slider image id
        // and timestamp change between items.
        val siteUrl =   TorrerenUtils.buildHrImageUrl(banner.imgId, "original", speed, dpr, banner.timestampMobile, width, "boards")
        val imageUri = ImageRequestBuilder.newBuilderWithSource(Uri.parse(siteUrl)).apply {
            setProgressiveRenderingEnabled(true)
        }.build()

        val controllerBuilder = Fresco.newDraweeControllerBuilder().apply {
            setTapToRetryEnabled(true)
            setImageRequest(imageUri)
            setAutoPlayAnimations(true)
        }

        val controller = controllerBuilder.build()

        // Fading is off. A failed load shows the refresh drawable centred, and BlurTransformation
        // is drawn while the image loads.
        holder.bannerImage.hierarchy?.setFadeDuration(0)
        holder.bannerImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        holder.bannerImage.hierarchy?.setProgressBarImage(BlurTransformation())

        holder.bannerImage.setController(controller)
    }
}
