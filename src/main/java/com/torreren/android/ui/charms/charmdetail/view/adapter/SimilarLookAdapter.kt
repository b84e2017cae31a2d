/*
 * Binds products into cards, using either a blog layout or a similar-look layout depending on
 * isBlog. bindItem builds image options from a third of imageWidth and passes them with speed and
 * dpi to TorrerenUtils.buildCardItemUrl. It then loads the image through Fresco and fills the
 * title and site labels. A tap passes the product id, source URL and product to the loader's
 * fetchDorroNia. If any step throws, the row is cleared so a recycled holder keeps nothing from an
 * earlier product.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.ui.charms.charmdetail.view.CharmDetailLoader
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView

class SimilarLookAdapter(private var items: ArrayList<Product>,
                         private val listener: CharmDetailLoader,
                         private val isBlog: Boolean,
                         private val imageWidth: Int,
                         private val speed: String,
                         private val dpi: String) : RecyclerView.Adapter<SimilarLookAdapter.LookViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LookViewHolder, position: Int) {
        bindItem(holder, items[position])
    }

    /**
     * isBlog is fixed for the adapter's lifetime, so all rows share one layout. Both layouts must
     * contain imgThumbnail, txtItemName and txtItemSite, or LookViewHolder fails to find its
     * views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LookViewHolder {
        if (isBlog) {
            val viewHolder = LayoutInflater.from(parent.context)
                    .inflate(R.layout.blog_detail_look_card, parent, false)
            return LookViewHolder(viewHolder)
        } else {
            val viewHolder = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_charm_detail_look_similar, parent, false)
            return LookViewHolder(viewHolder)
        }
    }

    private fun bindItem(holder: LookViewHolder, item: Product) {
        try {
            // With imageWidth 900, the options begin "?tr=w-300", a third of the width, by integer
            // division.
            val options = "?tr=w-" + (imageWidth / 3) + ",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
            // A source URL containing "lyst" gets an extra ",t-1" option after the width, and
            // every other URL keeps the plain options. A null source URL counts as empty and takes
            // the plain options.
            val updatedOptions = if (item.getSrcUrl().orEmpty().contains("lyst")) {
                "?tr=w-" + (imageWidth / 3) + ",t-1" + ",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
            } else {
                options
            }
            val imageUrl = TorrerenUtils.buildCardItemUrl(updatedOptions, item, "original",
                                                            imageWidth, speed, dpi, item.getImgExtension())
            loadImage(item, holder, imageUrl)
            holder.itemView.setOnClickListener {
                // A null product id or source URL is passed as an empty string.
                listener.fetchDorroNia(item.getProductId().orEmpty(), item.getSrcUrl().orEmpty(), item)
            }
            // The title, empty when null, is passed through formatTitle and the result is parsed
            // as HTML.
            holder.nameText.text = Html.fromHtml(formatTitle(item.getTitle().orEmpty()))
            holder.siteText.text = TorrerenUtils.extractKeywordBrand(item.getSrcUrl().orEmpty())
        } catch (e: Exception) {
            // Clearing the tap handler, image controller and both texts stops a recycled holder
            // from showing the previous product or opening it on tap.
            holder.itemView.setOnClickListener(null)
            holder.image.controller = null
            holder.nameText.text = ""
            holder.siteText.text = ""
        }
    }

    private fun loadImage(product: Product, holder: LookViewHolder, imageUrl: String) {
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build()
        holder.image.hierarchy?.setFadeDuration(0)
        // While the request loads, the BlurTransformation drawable fills the progress-bar slot. A
        // failed load shows the refresh icon centred.
        holder.image.hierarchy?.setProgressBarImage(BlurTransformation())
        holder.image.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        holder.image.controller = controller
    }

    inner class LookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.imgThumbnail)
        val nameText: TextView = itemView.findViewById(R.id.txtItemName)
        val siteText: TextView = itemView.findViewById(R.id.txtItemSite)
    }
}
