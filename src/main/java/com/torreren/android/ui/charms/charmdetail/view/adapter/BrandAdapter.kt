/*
 * Shows one image per Banner and opens that banner's productUrl in a Custom Tab when its row is
 * tapped. onCreateViewHolder inflates the row, and onBindViewHolder passes each banner with its
 * position to bindBrand. bindBrand builds the image URL from campId, bannerId and position, has
 * loadImage set a Fresco controller on the row's SimpleDraweeView, and attaches a
 * BrandClickListener. Item ids and view types both equal the position.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.Banner
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class BrandAdapter(
    private var brands: List<Banner>,
    context: Context,
    private var campId: String,
    r: Int,
    speed: String,
    dpr: String,
    category: String
) : RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {

    init {
        // RecyclerView accepts this change only while the adapter has no observers, so it runs in
        // init, before any attachment; the ids themselves come from getItemId below.
        setHasStableIds(true)
    }

    inner class BrandViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val brandImage: SimpleDraweeView = view.findViewById(R.id.iv_brand)
    }

    override fun getItemCount(): Int = brands.size

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        bindBrand(holder, brands[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.interim_brand_layout, parent, false)
        return BrandViewHolder(view)
    }

    /**
     * The id is the position itself, so position 3 reports id 3.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Every position is its own view type, so a holder created for position 3 is reused only for
     * position 3.
     */
    override fun getItemViewType(position: Int): Int = position

    private fun bindBrand(holder: BrandViewHolder, banner: Banner, position: Int) {
        // Position 2 of a banner with bannerId B gives a path ending in /B/2.jpg under the campId
        // folder.
        val imageUrl =
            "https://assets.cdn.example/ik-seo/v645764/camp/carousel/$campId/${banner.bannerId}/$position.jpg?tr=w-350,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

        loadImage(imageUrl, holder.brandImage, holder)
        holder.itemView.setOnClickListener(BrandClickListener(holder, banner))
    }

    /**
     * Tap-to-retry lets a failed load be retried by tapping, and while the load has failed the
     * hierarchy shows the refresh icon, centred and never scaled up. The fade is turned off so a
     * rebound row switches image at once.
     */
    private fun loadImage(imageUrl: String, view: SimpleDraweeView, holder: BrandViewHolder) {
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(imageUrl))
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco
            .newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .build()

        view.hierarchy?.setFadeDuration(0)
        view.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE
        )
        view.controller = controller
    }

    /**
     * Reads the context from the holder's itemView at click time and pins the tab to the package
     * that TorrerenUtils.getBrowserPackage returns. Any exception from building or launching is
     * swallowed, so a failed launch leaves the tap without effect.
     */
    private class BrandClickListener(
        private val holder: BrandViewHolder,
        private val banner: Banner
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            try {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.setPackage(
                    TorrerenUtils.getBrowserPackage(holder.itemView.context)
                )
                customTabsIntent.launchUrl(
                    holder.itemView.context,
                    Uri.parse(banner.productUrl)
                )
            } catch (e: Exception) {
                // ignore
            }
        }
    }
}
