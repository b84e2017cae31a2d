/*
 * Shows a list of Product cards in a RecyclerView, with an optional trailing progress/retry row,
 * and passes user actions back through eventListener. onCreateViewHolder picks one of three
 * holders from the view type and the useSmallLayout/reorderMode flags, and bindCard casts the
 * holder using the same flags, so the two must stay in step. Drag reordering works in two steps:
 * moveItem is called for each step of a drag and records the first source and the latest target,
 * then finishMove reports the whole move once. The list passed in is changed in place by the
 * progress-row, move and delete code.
 */
package com.torreren.android.cards.adapter

import android.content.Context
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants
import com.torreren.android.product.Product
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import org.jetbrains.anko.textColor

class CardsRecyclerAdapter(private val list: ArrayList<Product>, private val context: Context,
                           private val eventListener: CharmFeedView, private val type: String,
                           private val useSmallLayout: Boolean, private val imageWidth: Int, private val speed: String,
                           private val dpr: String, private val reorderMode: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The image width is halved in both query strings; for example, an imageWidth of 1080 gives
     * w-540. The large variant uses a 3:4 aspect ratio with sharpening, and the small variant uses
     * 7:10.
     */
    private val imageParamsLarge = "?tr=w-${imageWidth / 2},ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
    private val imageParamsSmall = "?tr=w-${imageWidth / 2},ar-7-10,cm-pad_resize,q_auto:good,pr-true"
    /**
     * prevId and nextId hold the cardIds on either side of a moved card, as strings, with "0"
     * meaning there is no neighbour. They are refreshed on each finishMove.
     */
    private var prevId = "0"
    private var nextId = "0"
    /**
     * -1 means no drag is in progress. moveFrom keeps the first source position of a drag, and
     * toPositionMain keeps the most recent target position.
     */
    private var moveFrom = -1
    private var toPositionMain = -1

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any item whose cardId is 0 gets the Constants.thirdCode type, which onCreateViewHolder turns
     * into a progress row. Every other item gets type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].cardId != 0)
            1
        else
            Constants.thirdCode
    }

    /**
     * A progress row is appended only when the last item is a real card, so repeated calls do not
     * stack up several progress rows. An empty list gets none.
     */
    fun addProgressItem() {
        if (list.size > 0 && list[list.size - 1].cardId != 0) {
            list.add(Product())
            notifyItemInserted(list.size - 1)
        }
    }

    /**
     * Sends one onCardSwapped call for the whole drag, using 1-based positions and the ids of the
     * cards now next to the moved card. Example: in [A,B,C,D], a drag from 0 to 2 calls
     * moveItem(0,1) and then moveItem(1,2), giving [B,C,A,D]. finishMove then reports (1, 3, C's
     * id, D's id). If an index is out of range, the exception is swallowed and the -1 reset is
     * skipped.
     */
    fun finishMove()
    {
        try {
            if (moveFrom != -1 && toPositionMain != -1) {
                prevId = if (toPositionMain > 0) {
                    list[toPositionMain-1].cardId.toString()
                } else {
                    "0"
                }
                nextId = if (list.size > toPositionMain + 1) {
                    list[toPositionMain+1].cardId.toString()
                } else {
                    "0"
                }
                eventListener.onCardSwapped(moveFrom + 1, toPositionMain + 1, prevId, nextId, list[toPositionMain], list)
                // Resetting both markers means the next drag starts fresh, and a second finishMove
                // with no new moves does nothing.
                moveFrom = -1
                toPositionMain = -1
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    /**
     * Removes the last item only if it is a progress row (cardId 0). notifyItemRemoved uses the
     * new size, which equals the removed index.
     */
    fun removeProgressItem() {
        if (list.size > 0 && list[list.size - 1].cardId == 0) {
            list.removeAt(list.size - 1)
            notifyItemRemoved(list.size)
        }
    }

    /**
     * Moves are ignored when either end is a progress row, so the progress row stays at the end.
     * Because moveFrom is set only while it is -1, later steps of the same drag keep the original
     * source.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        try {
            if (list[fromPosition].cardId != 0 && list[toPosition].cardId != 0) {
                if (moveFrom == -1) {
                    moveFrom = fromPosition
                }
                toPositionMain = toPosition
                // Removing and then inserting at toPosition places the card at that final index
                // whichever way it moves.
                if (fromPosition < toPosition) {
                    var card: Product = list[fromPosition]
                    list.removeAt(fromPosition)
                    list.add(toPosition, card)
                } else {
                    var card: Product = list[fromPosition]
                    list.removeAt(fromPosition)
                    list.add(toPosition, card)
                }
                notifyItemMoved(fromPosition, toPosition)
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCard(holder, list[position], position)

    }

    /**
     * The progress type always gets a ProgressViewHolder. For card types, useSmallLayout wins over
     * reorderMode, so a SwipableHolder is made only when reorderMode is true and useSmallLayout is
     * false. This is the same test bindCard uses before its cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Constants.thirdCode) {
            return HomeFeedAdapter.ProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_row_progress, parent, false))
        } else {
            if (useSmallLayout) {
                val card = LayoutInflater.from(parent.context).inflate(R.layout.view_cards_item_small, parent, false)
                return CardViewHolder(card)
            } else {
                if (reorderMode) {
                    val card = LayoutInflater.from(parent.context).inflate(R.layout.item_reorder_card, parent, false)
                    return SwipableHolder(card)
                } else {
                    val card = LayoutInflater.from(parent.context).inflate(R.layout.view_fresco_look_cards, parent, false)
                    return CardViewHolder(card)
                }
            }
        }
    }

    /**
     * Renders a progress row or a card. For cards it builds the image URL from the category, and
     * it wires the save, share, notify, buy and open actions to eventListener.
     */
    private fun bindCard(holder: RecyclerView.ViewHolder, card: Product, position: Int) {
        // A progress row with campaignId "-1" shows a retry view whose click calls retryLoad. Any
        // other progress row shows the spinner.
        if (card.cardId == 0 && card.productId == "") {
            val progressHolder = holder as HomeFeedAdapter.ProgressViewHolder
            if (card.campaignId == "-1") {
                progressHolder.retryView.visibility = View.VISIBLE
                progressHolder.progressView.visibility = View.GONE
                progressHolder.retryView.setOnClickListener { eventListener.retryLoad() }
            } else {
                progressHolder.retryView.visibility = View.GONE
                progressHolder.progressView.visibility = View.VISIBLE
            }
        } else {
            // In reorder mode the holder shows only the card image. It has no text and no click
            // handlers.
            if (reorderMode && !useSmallLayout) {
                val cardHolder = holder as SwipableHolder
                // The image URL depends on the category. A category containing "beauty" or "hair"
                // uses "be" with the small params, and passes campaignId only when productUrl is
                // present. "recipe" uses "rc". Anything else keeps "lk". The same choice is
                // repeated below for normal cards.
                var imageUrl = TorrerenUtils.buildImageUrlForLocation("lk", imageParamsLarge, card.cardId!!,
                        "original", "", speed, dpr)
                if (card.category!!.contains("beauty") || card.category!!.contains("hair")) {
                    if (!card.productUrl.isNullOrEmpty()) {
                        imageUrl = TorrerenUtils.buildImageUrlForLocation("be", imageParamsSmall, card.cardId!!,
                                "original", card.campaignId.toString(), speed, dpr)
                    } else {
                        imageUrl = TorrerenUtils.buildImageUrlForLocation("be", imageParamsSmall, card.cardId!!,
                                "original", "", speed, dpr)
                    }
                } else if (card.category!!.contains("recipe")) {
                    imageUrl = TorrerenUtils.buildImageUrlForLocation("rc", imageParamsLarge, card.cardId!!,
                            "original", "", speed, dpr)
                }
                loadImage(cardHolder.cardImage, null, imageUrl)
            } else {
                val cardHolder = holder as CardViewHolder

                holder.itemView.setOnLongClickListener {
                    eventListener.showImage("card")
                    true
                }

                // The charm row is shown only when the card has a charm. A charm id of 0 is
                // replaced by charmId before the image URL is built from id.
                card.charm?.let {
                    cardHolder.charmSiteLayout.visibility = View.VISIBLE
                    if (it.id == 0)
                        it.id = it.charmId
                    // A NullPointerException while loading the charm image is swallowed, so the
                    // title and click handler below are still set up.
                    try {
                        loadCardImage(card, cardHolder)
                    } catch (e: NullPointerException) {
                    }


                    cardHolder.charmSiteLayout.setOnClickListener {
                        if (card.charm != null) {
                            card.charm!!.id
                            if (card.charm!!.id == 0) {
                                card.charm!!.id = card.charm!!.charmId
                            }
                        }
                        eventListener.onCharmAdded(card.charm!!, card.cardId!!.toString(), card)
                    }
                    // For example, subtitle "Look" and title "Ring" give "Look ft. <b>Ring</b>".
                    // An empty subtitle, or the charmType "recipe", gives only the bold title.
                    var charmTitle = "${it.subtitle} ft. <b>${it.title}</b>"
                    if (it.subtitle == "" || it.charmType == "recipe") {
                        charmTitle = "<b>${it.title}</b>"
                    }
                    cardHolder.charmTitle.text = Html.fromHtml(charmTitle)
                } ?: run {
                    cardHolder.charmSiteLayout.visibility = View.GONE
                }

                // show save state
                if (card.isSaved != null && card.isSaved as Boolean) {
                    cardHolder.saveButton.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp))
                } else {
                    cardHolder.saveButton.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp))
                }
                // save click handler
                cardHolder.saveButton.setOnClickListener {
                    // When isSubmitting() returns false, onLoginRequired is called and nothing is
                    // saved. Otherwise, a click only sets the saved state and never clears it. It
                    // also hides the tooltip and calls onCharmLiked.
                    if (!eventListener.isSubmitting()) {
                        eventListener.onLoginRequired()
                    } else if (card.isSaved == null || !(card.isSaved as Boolean)) {
                        cardHolder.tooltipText.visibility = View.GONE
                        cardHolder.saveButton.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp))
                        card.isSaved = true
                        eventListener.onCharmLiked("card", card)
                    }
                }

                // share click handler
                cardHolder.shareView.setOnClickListener {
                    if (card.charm != null)
                        eventListener.onCharmSaved(card.charm!!.charmId.toString(), card.productId.toString(), card)
                }

                // Share and save are hidden when the card has no productUrl.
                if (card.productUrl.isNullOrEmpty()) {
                    cardHolder.shareView.visibility = View.GONE
                    cardHolder.saveButton.visibility = View.GONE
                } else {
                    cardHolder.shareView.visibility = View.VISIBLE
                    cardHolder.saveButton.visibility = View.VISIBLE
                }


                // The unavailable label and notify card show only when stock tracking is on and
                // stockStatus is 0. The notify text colour is lighter once the card is subscribed.
                if (card.isStockEnabled != null && card.isStockEnabled as Boolean && card.stockStatus == 0) {
                    cardHolder.unavailableText.visibility = View.VISIBLE
                    cardHolder.notifyCard.visibility = View.VISIBLE
                    if (card.isSubscribed == true)
                        cardHolder.notifyText.textColor = ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                    else
                        cardHolder.notifyText.textColor = ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                } else {
                    cardHolder.unavailableText.visibility = View.GONE
                    cardHolder.notifyCard.visibility = View.GONE
                }
                cardHolder.notifyCard.setOnClickListener {
                    // Subscribing happens once per card: after isSubscribed is true, further
                    // clicks do nothing. A missing charm passes "" as the charm id.
                    if (card.isSubscribed != true) {
                        card.isSubscribed = true
                        cardHolder.notifyText.textColor = ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                        eventListener.onCharmShared(card.charm?.charmId?.toString() ?: "", card.productId.toString(), card)
                    }
                }

                var imageUrl = TorrerenUtils.buildImageUrlForLocation("lk", imageParamsLarge, card.cardId!!,
                        "original", "", speed, dpr)

                // The heading joins the English title and subtitle with no separator, and then
                // formats it with formatTitle.
                val cardHeading: String = card.title!!.english + card.subtitle!!.english
                cardHolder.subTitle.text = Html.fromHtml(TorrerenUtils.formatTitle(cardHeading))

                // A non-empty brandName wins. Otherwise the brand is taken from productUrl, and it
                // is empty when there is no URL.
                if (card.brandObj != null && card.brandObj!!.brandName != null && card.brandObj!!.brandName != "")
                    cardHolder.siteName.text = Html.fromHtml(card.brandObj!!.brandName)
                else {
                    cardHolder.siteName.text = card.productUrl?.let { TorrerenUtils.extractKeywordBrand(it) } ?: ""
                }

                if (card.category!!.contains("beauty") || card.category!!.contains("hair")) {
                    if (!card.productUrl.isNullOrEmpty()) {
                        imageUrl = TorrerenUtils.buildImageUrlForLocation("be", imageParamsSmall, card.cardId!!,
                                "original", card.campaignId.toString(), speed, dpr)
                    } else {
                        imageUrl = TorrerenUtils.buildImageUrlForLocation("be", imageParamsSmall, card.cardId!!,
                                "original", "", speed, dpr)
                    }
                } else if (card.category!!.contains("recipe")) {
                    imageUrl = TorrerenUtils.buildImageUrlForLocation("rc", imageParamsLarge, card.cardId!!,
                            "original", "", speed, dpr)
                }

                loadImage(cardHolder.cardImage, null, imageUrl)

                cardHolder.cardImage.setOnClickListener {
                    eventListener.onCharmAdded(card.charm, card.cardId.toString(), card)
                }

                cardHolder.cardImage.setOnLongClickListener {
                    eventListener.showImage("card")
                    true
                }

                cardHolder.buyButton.setOnClickListener {
                    eventListener.onCharmTagged(card.cardId.toString(), card.productUrl ?: "", card, "arrow")
                }

                // This block runs after the save handler above, so in "delete" mode it replaces
                // the save icon and listener. The delete click reports list.size - 1 before
                // removing the item. notifyItemRangeChanged rebinds the rows after it, so their
                // captured position values match the shortened list. Any exception here is
                // swallowed.
                if (type == "delete") {
                    cardHolder.saveButton.setImageDrawable(context.getDrawable(R.drawable.cb_delete_black))
                    cardHolder.saveButton.setPadding(10, 10, 10, 10)
                    cardHolder.saveButton.setOnClickListener {
                        try {
                            eventListener.onCharmDownloaded(card.cardId.toString(), "card", list.size - 1, card)
                            list.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, list.size)
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    // show save tooltip
                    if (position == 0 && card.isSaved != true) {
                        cardHolder.tooltipText.visibility = View.VISIBLE
                    } else {
                        cardHolder.tooltipText.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Builds the charm image URL from the charm's boundingBox and id, with the other arguments
     * fixed. It shows the result with progressive rendering and tap-to-retry. The charm must be
     * non-null, because the !! throws otherwise; bindCard catches that NullPointerException.
     */
    private fun loadCardImage(card: Product, holder: CardViewHolder) {
        val charm = card.charm!!
        val uri = charm.let {
            Uri.parse(TorrerenUtils.buildCharmImageUrl(
                    it.boundingBox,
                    it.id.toString(),
                    "original",
                    "12345",
                    "Unknown",
                    50,
                    "2.0"))
        }
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco
                .newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build()
        holder.charmImage.hierarchy?.setFadeDuration(0)
        holder.charmImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)

        holder.charmImage.controller = controller
    }

    /**
     * Loads imageUrl into the view with progressive rendering and tap-to-retry, without a fade. A
     * refresh icon is shown on failure, and BlurTransformation is used as the progress image. A
     * shimmer listener is attached only when shimmerLayout is not null.
     */
    private fun loadImage(view: SimpleDraweeView, shimmerLayout: ShimmerFrameLayout?, imageUrl: String) {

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
        // add listener to controller to start/stop shimmer
        shimmerLayout?.let { controller.addControllerListener(ShimmerControllerListener(it)) }
        view.hierarchy?.setFadeDuration(0)
        view.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        // apply the blur transformation to the image
        view.hierarchy?.setProgressBarImage(BlurTransformation())
        view.controller = controller
    }

    /**
     * Holds the views of a normal card, and is used for both the view_cards_item_small and
     * view_fresco_look_cards layouts. Views are looked up once, when the holder is created.
     */
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage = itemView.findViewById<SimpleDraweeView>(R.id.card_image)
        private val title = itemView.findViewById<TextView>(R.id.title)
        val buyButton = itemView.findViewById<ImageView>(R.id.buy_it)
        val saveButton = itemView.findViewById<ImageView>(R.id.save_card)
        val shareView = itemView.findViewById<TextView>(R.id.share)
        val charmImage = itemView.findViewById<SimpleDraweeView>(R.id.charm_image)
        val charmSiteLayout = itemView.findViewById<RelativeLayout>(R.id.rl_charm_site)
        val subTitle = itemView.findViewById<TextView>(R.id.sub_title)
        val charmTitle = itemView.findViewById<TextView>(R.id.charm_title)
        val siteName = itemView.findViewById<TextView>(R.id.site_name)
        val tooltipText = itemView.findViewById<TextView>(R.id.tv_savecard_tooltip)
        val unavailableText = itemView.findViewById<TextView>(R.id.tvUnavailable)
        val notifyCard = itemView.findViewById<CardView>(R.id.crdNotify)
        val notifyText = itemView.findViewById<TextView>(R.id.tvNotify)
    }

    /**
     * Holder for item_reorder_card, used in reorder mode. It exposes only the card image.
     */
    inner class SwipableHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage = itemView.findViewById<SimpleDraweeView>(R.id.card_image)
    }
}
