/*
 * Binds a list of banner ads into RecyclerView rows. Each row holds a shimmer placeholder around a
 * Fresco image. Binding starts the shimmer, builds the image address from the item's mobile image,
 * and hands loading to a controller whose listener receives the shimmer layout. Taps forward the
 * item's fields to the AdClickListener given at construction. The adapter keeps the list it was
 * given and reads it for both the count and binding, so the caller must notify the adapter after
 * changing that list.
 */
package com.torreren.android.feed.widgets

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.model.BannerItem
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.shimmer.ShimmerFrameLayout

class AdsBannerAdapter(
    list: ArrayList<BannerItem>, imageId: String,
    private val imageWidth: Int, speed: String,
    dpr: String, val event: AdClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The same list object that was passed to the constructor, assigned in init and not copied.
     */
    private var ads: ArrayList<BannerItem>
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_ads_carousel_banner, viewGroup, false)
        return AdsBannerViewHolder(v)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        i: Int
    ) {
        bindAdBanner(viewHolder, ads[i], i)
    }

    private fun bindAdBanner(
        holder: RecyclerView.ViewHolder,
        item: BannerItem,
        i: Int
    ) {
        try {
            // The cast holds because onCreateViewHolder only ever creates AdsBannerViewHolder.
            val viewHolder = holder as AdsBannerViewHolder?
            viewHolder!!.shimmerLayout.visibility = View.VISIBLE
            viewHolder.shimmerLayout.startShimmer()
            // With no mobile block or no image, no URL is built and the load is skipped; the row
            // drops a recycled image and stops its shimmer.
            val imageUrl = item.mobile?.image?.let { "http://cdn.example/" + it }
            if (imageUrl != null) {
                loadBannerImage(viewHolder.shimmerLayout, viewHolder.bannerImage, imageUrl)
            } else {
                viewHolder.bannerImage.controller = null
                viewHolder.shimmerLayout.hideShimmer()
            }
            // The listener is set on every bind, so a recycled row's tap reports its current item.
            // A missing openId, openType or link becomes an empty string, while platform and event
            // trigger pass through as null.
            holder.itemView.setOnClickListener {
                event.onAdClick(
                    item.openId ?: "",
                    item.openType ?: "",
                    item.mobile?.link ?: "",
                    holder.itemView.context,
                    item.platform,
                    item.mobile?.eventTrigger
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return ads.size
    }

    class AdsBannerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val shimmerLayout: ShimmerFrameLayout
        val bannerImage: SimpleDraweeView

        init {
            val parent: RelativeLayout = itemView.findViewById(R.id.rlParent)
            shimmerLayout = itemView.findViewById(R.id.smrImage)
            bannerImage = itemView.findViewById(R.id.bannerImage)
        }
    }

    private fun loadBannerImage(
        layout: ShimmerFrameLayout, view: SimpleDraweeView,
        url: String
    ) {
        // Progressive rendering lets a progressive JPEG show in passes as its bytes arrive.
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setProgressiveRenderingEnabled(true)
            .build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setControllerListener(ShimmerControllerListener(layout))
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()
        val fadeDrawable =
            view.hierarchy
        // A zero fade makes the loaded image appear at once instead of fading in.
        fadeDrawable?.setFadeDuration(0)
        view.hierarchy
            ?.setProgressBarImage(BlurTransformation())
        // Because tap-to-retry is on in the controller, a failed load shows this refresh icon and
        // a tap reissues the request.
        view.hierarchy
            ?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        view.controller = controller
    }

    init {
        ads = list
        val baseImageUrl =
            "http://cdn.example/w_" + imageWidth + ",ar_0.75," +
            "c_fill,c_pad,q_auto:good,f_auto,e_sharpen"
    }
}
