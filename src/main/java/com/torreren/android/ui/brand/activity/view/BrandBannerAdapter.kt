package com.torreren.android.ui.brand.activity.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.brand.model.ContentItem
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils

class BrandBannerAdapter(
    private var banners: ArrayList<ContentItem>,
    private var eventListener: BrandItemListener,
    type: String,
    span: Int
) : RecyclerView.Adapter<BrandBannerAdapter.BrandBannerViewHolder>() {

    override fun getItemCount(): Int {
        return banners.size
    }

    override fun onBindViewHolder(holder: BrandBannerViewHolder, position: Int) {
        bindBanner(holder, banners[position], position)
    }

    private fun bindBanner(holder: BrandBannerViewHolder, banner: ContentItem, position: Int) {
        // Any exception here is caught and ignored, so the cell keeps whatever image and click
        // listener it had before.
        try {
            loadBanner(banner, holder)

            holder.itemView.setOnClickListener {
                eventListener.onItemClicked(
                        banner.contentType?:"",
                        banner.redirectUrl?:"",
                        banner
                )
            }
        }catch (e:Exception){

        }
    }

    private fun loadBanner(
        charm: ContentItem,
        holder: BrandBannerAdapter.BrandBannerViewHolder
    ) {
        if (charm.imgUrl != null && !charm.imgUrl.isEmpty()) {

            val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse("http://" + charm.imgUrl)).setProgressiveRenderingEnabled(true).build()
            val controller = com.facebook.drawee.backends.pipeline.Fresco
                .newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()
            // These settings are applied again on each bind that has a URL. A fade duration of 0
            // makes a recycled cell switch images without fading in.
            holder.image.hierarchy?.setFadeDuration(0)
            holder.image.hierarchy?.setProgressBarImage(BlurTransformation())
            holder.image.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)

            holder.image.controller = controller

        } else {
            // Setting the controller to null drops the previous request, so a recycled cell does
            // not keep showing an earlier banner.
            holder.image.controller = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandBannerAdapter.BrandBannerViewHolder {
        return BrandBannerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.brand_banner_item, parent, false)
        )
    }

    inner class BrandBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast fails when the holder is created if the imageView in brand_banner_item is not a
         * SimpleDraweeView.
         */
        val image: SimpleDraweeView = itemView.findViewById<View>(R.id.imageView) as SimpleDraweeView

    }

}
