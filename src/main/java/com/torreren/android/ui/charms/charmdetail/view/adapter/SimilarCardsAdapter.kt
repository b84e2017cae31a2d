/*
 * Binds product cards into rows with a title, site name, stock notice and save bookmark, and
 * loadImage loads each image through Fresco. Rows with no product URL hide those controls, clear
 * the image and stop. In other rows, image and add taps pass the link to openLink unless stock
 * tracking marks the card out of stock. Notify and save taps change the card object itself and
 * call back into CharmDetailView. The viewType string chooses a location-based image with a save
 * icon, or a "similar" banner image without one.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.ActivityNotFoundException
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.Card
import com.torreren.android.ui.charms.charmdetail.view.CharmDetailView
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.textColor

class SimilarCardsAdapter(private var items: List<Card>, private var viewType: String, private var eventsListener: CharmDetailView, private val cardWidth: Int, private val speed: String, private val dpr: String, private val category: String) : RecyclerView.Adapter<SimilarCardsAdapter.CardViewHolder>() {

    /**
     * Shared across binds, but category is fixed per adapter, so it is "be" for every row when the
     * category is beauty or hair and "lk" otherwise.
     */
    private var folder = "lk"

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {

        val card: Card = items[position]

        // title must be non-null or the !! throws during binding. Its English text is parsed as
        // HTML.
        holder.titleText.text = Html.fromHtml(card.title!!.english)

        // Default 3:4 query. Beauty and hair swap it for a 7:10 one without sharpening.
        var p = "?tr=w-$cardWidth,ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

        if (category == "beauty" || category == "hair") {
            folder = "be"

            p = "?tr=w-$cardWidth,ar-7-10,cm-pad_resize,q_auto:good,pr-true"

        }

        val productUrl = card.productUrl
        // A row counts as a product when productUrl or bannerProductUrl is non-empty. productUrl
        // wins when both are set, and its brand keyword fills siteText.
        if (!productUrl.isNullOrEmpty() || (!card.bannerProductUrl.isNullOrEmpty())) {

            holder.addIcon.visibility = View.VISIBLE
            holder.siteText.visibility = View.VISIBLE
            holder.saveIcon.visibility = View.VISIBLE

            var link = ""

            if (productUrl.isNullOrEmpty()) {
                holder.siteText.text = TorrerenUtils.extractKeywordBrand(card.bannerProductUrl!!)
                link = card.bannerProductUrl!!
            } else {
                holder.siteText.text = TorrerenUtils.extractKeywordBrand(productUrl)
                link = productUrl
            }

            // The notice shows only when stock tracking is on and stockStatus is 0, and a null
            // isStockEnabled counts as off. Both views are reset to GONE otherwise because rows
            // are recycled.
            if(card.isStockEnabled==true) {
                if (card.stockStatus == 0) {

                    holder.unavailableText.visibility = View.VISIBLE
                    holder.notifyCard.visibility = View.VISIBLE

                    if(card.isSubscribed==true){
                        holder.notifyText.textColor = ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                    }else{
                    holder.notifyText.textColor = ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                }
                    // When isLoading() is true and the card isn't subscribed yet, the card is
                    // marked subscribed, greyed, and showMessage gets an empty string and the
                    // cardId. A subscribed card does nothing, and a false isLoading() calls
                    // hideLoading instead.
                    holder.notifyText.setOnClickListener {
                        if (eventsListener.isLoading()) {
                            if (card.isSubscribed ==true) {


                            } else {
                                card.isSubscribed=true
                                holder.notifyText.textColor = ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                                eventsListener.showMessage("", card.cardId.toString())
                            }

                        } else {
                            eventsListener.hideLoading()
                        }
                    }
                } else {
                    holder.unavailableText.visibility = View.GONE
                    holder.notifyCard.visibility = View.GONE
                }
            }else{
                holder.unavailableText.visibility = View.GONE
                holder.notifyCard.visibility = View.GONE

            }
            // With stock tracking on, a card whose stockStatus is 0 ignores image and add taps.
            // Every other card opens link.
            holder.cardImage.setOnClickListener {

                if(card.isStockEnabled==true) {
                    if (card.stockStatus != 0) {
                        openLink(holder, link)

                    }
                }else{
                    openLink(holder, link)

                }

            }
            holder.addIcon.setOnClickListener {
                if(card.isStockEnabled==true) {
                    if (card.stockStatus != 0) {
                        openLink(holder, link)
                    }
                }else{
                    openLink(holder, link)

                }
            }
        } else {
            // Listener and controller are cleared so a recycled row shows no earlier card's image.
            // The return skips the save icon and image loading below.
            holder.addIcon.visibility = View.GONE


            holder.siteText.visibility = View.GONE
            holder.saveIcon.visibility = View.GONE
            holder.unavailableText.visibility = View.GONE
            holder.notifyCard.visibility = View.GONE
            holder.cardImage.setOnClickListener(null)
            holder.cardImage.controller = null
            return
        }


	// Any viewType other than "similar" gets the bookmark and a URL from buildImageUrlForLocation,
	// and cardId must be non-null.
	if(viewType!="similar") {
            if(card.isSaved==true){
                holder.saveIcon.setImageDrawable(holder.itemView.context!!.getDrawable(R.drawable.ic_bookmark_small_black))
	    }else {
	    	holder.saveIcon.setImageDrawable(holder.itemView.context!!.getDrawable(R.drawable.ic_bookmark_small))
	    }
	    // Uses the same isLoading() gate as notify. An unsaved card is marked saved, shown black,
	    // and passed to showDorroNia with fields as strings, so null fields arrive as "null".
	    holder.saveIcon.setOnClickListener {
		if (eventsListener.isLoading()) {
		    if (card.isSaved == true) {


		    } else {
			holder.saveIcon.setImageDrawable(holder.itemView.context!!.getDrawable(R.drawable.ic_bookmark_small_black))
			card.isSaved=true

			eventsListener.showDorroNia("card", card.cardId.toString(),card.productUrl.toString(), card.campaignId.toString() , card.category.toString(),false)

		    }
		} else {
		    eventsListener.hideLoading()
		}
	    }

	    loadImage(holder.cardImage, TorrerenUtils.buildImageUrlForLocation(folder, p,card.cardId!!, "original", card.campaignId.toString(), speed, dpr))



	}else{
            // Spaces and tildes become hyphens, e.g. "red dress~a" gives "red-dress-a". A null
            // text puts "null" in the path.
            var imgUrl =  card.text?.replace(" ","-")
            imgUrl =  imgUrl?.replace("~","-")
	    imgUrl = "https://assets2.media.example/ik-seo/camp/similar/${card.campaignId}/${card.bannerId}/${imgUrl}.jpg?tr=h-250,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

	    holder.saveIcon.visibility=View.GONE

	    loadImage(holder.cardImage,imgUrl)
	}


    }

    /**
     * Progressive request with tap-to-retry and autoplayed animations, no fade-in, and a centred
     * refresh icon on failure.
     */
    private fun loadImage(cardImage: SimpleDraweeView, imgUrl: String) {

        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).apply { setProgressiveRenderingEnabled(true) }


        val build = imageRequest.build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().apply {
            setTapToRetryEnabled(true)
            setImageRequest(build)
            setAutoPlayAnimations(true)
        }.build()

        cardImage.hierarchy?.setFadeDuration(0)
        cardImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        cardImage.controller = controller

    }

    /**
     * Passes the link to eventsListener.showError. An ActivityNotFoundException from that call is
     * caught so the tap does not crash.
     */
    private fun openLink(holder: CardViewHolder, productUrl: String?) {
        try {

            eventsListener.showError(productUrl.toString())

        } catch (e: ActivityNotFoundException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CardViewHolder(inflater.inflate(R.layout.cb_item_similar_cards, parent, false))
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage: SimpleDraweeView = itemView.findViewById(R.id.card_image)
        val titleText: TextView = itemView.findViewById<TextView>(R.id.card_text)!!
        val addIcon: ImageView = itemView.findViewById(R.id.imgAdd)
        val siteText: TextView = itemView.findViewById(R.id.txtItemSite)
        val saveIcon: ImageView = itemView.findViewById(R.id.save)
	val unavailableText: TextView = itemView.findViewById(R.id.tvUnavailable)
	val notifyCard: CardView = itemView.findViewById(R.id.crdNotify)
	val notifyText: TextView = itemView.findViewById(R.id.tvNotify)
    }

}
