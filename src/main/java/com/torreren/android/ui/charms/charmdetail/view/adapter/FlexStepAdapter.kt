/*
 * Shows a numbered list of Card steps, each with an image behind a shimmer placeholder, and asks
 * the DorroNiaView to show its size dialog when a step is tapped. onBindViewHolder hands each card
 * and its position to bindStep. bindStep fills in the row's text, builds the image URL through
 * TorrerenUtils from imageParams, the card's ids, speed and dpr, and loads the image into the
 * holder's views.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout

class FlexStepAdapter(
    private val steps: ArrayList<Card>,
    private var listener: DorroNiaView,
    private val speed: String,
    private val dpr: String
) : RecyclerView.Adapter<FlexStepAdapter.FlexStepViewHolder>() {

    /**
     * Transform query passed to the URL builder for every step image.
     */
    private var imageParams = "?tr=w-250,ar-1-1,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

    /**
     * A card whose cardId is null throws here, because the URL call uses cardId!!.
     */
    private fun bindStep(holder: FlexStepViewHolder, card: Card, position: Int) {
        // Numbers start at 1, so position 0 shows "1".
        holder.numberView.text = (position + 1).toString()
        holder.titleView.text = card.title.toString()
        holder.subtitleView.text = card.subTitle

        // the last two size arguments keep their default values
        val imageUrl = TorrerenUtils.buildImageUrlForLocation(
            "be",
            imageParams,
            card.cardId!!,
            "original",
            card.campaignId.toString(),
            speed,
            dpr
        )

        TorrerenUtils.loadImageWithShimmer(imageUrl, holder.stepImage, holder.shimmerLayout)

        // The tap passes the card's productUrl, the card and its position, along with the fixed
        // labels "protip" and "Image".
        holder.itemView.setOnClickListener {
            listener.showSizeDialog(card.productUrl, card, position, "protip", "Image")
        }
    }

    override fun getItemCount(): Int = steps.size

    override fun onBindViewHolder(holder: FlexStepViewHolder, position: Int) {
        bindStep(holder, steps[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlexStepViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_flex_step_layout, parent, false)
        return FlexStepViewHolder(view)
    }

    inner class FlexStepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stepImage: SimpleDraweeView = view.findViewById(R.id.flexi_step_image)
        val shimmerLayout: ShimmerFrameLayout = view.findViewById(R.id.smrImageProductCard)
        val titleView: TextView = view.findViewById(R.id.flex_step_title)
        val subtitleView: TextView = view.findViewById(R.id.flex_step_subtitle)
        val numberView: TextView = view.findViewById(R.id.flex_step_number)
    }


}
