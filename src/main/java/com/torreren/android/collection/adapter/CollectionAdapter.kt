/*
 * Shows CharmItems in a RecyclerView and lets the user toggle a selection on each. Binding picks a
 * type icon and a thumbnail URL from contentType and category, mirrors item.selected in a
 * highlight view, and installs a click handler that flips item.selected and reports the change to
 * CardSelectListener. The adapter only reads selectedCards, using its size to refuse new
 * selections at 50, so the owner of that list has to keep it current. selectedCount rises on each
 * bind of a selected item as well as on clicks, and resetSelectedCount sets it back to zero.
 */
package com.torreren.android.collection.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.response.CharmItem
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class CollectionAdapter(
    private var cards: List<CharmItem>,
    private val columns: Int,
    private val cardsEvent: CardSelectListener,
    private val selectedCards: ArrayList<CharmItem>,
    private val dpr: String,
    private val speed: String
) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {
    private var selectedCount = 0

    override fun getItemCount(): Int {
        return cards.size
    }

    fun resetSelectedCount() {
        selectedCount = 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CollectionViewHolder {
        // Inflated without attaching to the parent, because RecyclerView attaches the view itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_all_collection, parent, false)
        return CollectionViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: CollectionViewHolder,
        position: Int
    ) {
        val collectionItem = cards[position]
        bindCollectionItem(holder, collectionItem, position)
    }

    /**
     * Looks up the three child views once per holder so later binds reuse them.
     */
    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView
        val selectedBackground: View
        val icon: ImageView

        init {
            image = itemView.findViewById(R.id.collection_image)
            selectedBackground = itemView.findViewById(R.id.selected_background)
            icon = itemView.findViewById(R.id.collection_icon)
        }
    }

    private fun bindCollectionItem(
        holder: CollectionViewHolder,
        item: CharmItem,
        position: Int
    ) {
        val url: String
        // A null contentType passes both checks and lands in the charm branch; only an empty
        // string or "card" takes the product branch.
        if (item.contentType != "" && item.contentType != "card") {
            if (item.contentType == "video") {
                holder.icon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_ic_video_24px))
                val videoUrl = item.video ?: ""
                // The last argument, columns / 3, is integer division: 1080 gives 360 and 100
                // gives 33.
                url = TorrerenUtils.buildVideoThumbUrl(
                    videoUrl,
                    "original",
                    speed,
                    dpr, TorrerenUtils.getFixedIdValue(),
                    columns / 3
                )
            } else {
                holder.icon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_charm_icon_24dp))

                // Without a bounding box the URL stays empty and loadPostImage receives "".
                url = item.boundingBox?.let {
                    TorrerenUtils.buildCharmCropUrl(
                        it, item.charmId.toString(),
                        "original", "123456", speed, columns / 3, dpr, item.category ?: "",item.charmSource
                    )
                } ?: ""
            }
        } else {
            holder.icon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_ic_product_24px))
            var imageLocation: String
            // Beauty and hair products use a 7:10 crop, all other products a 3:4 crop
            val productImageTransformation: String =
                "?tr=w-" + columns / 3 + ",ar-7-10,cm-pad_resize,q_auto:good,pr-true"
            val recipeImageTransformation: String =
                "?tr=w-" + columns / 3 + ",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"


            // Each branch sends its own location code; recipe and the fallback share one
            // transformation string and differ only in location.
            if (item.category == "beauty" || item.category == "hair") {
                imageLocation = "be"
                url = TorrerenUtils.buildImageUrlForLocation(
                    imageLocation, productImageTransformation,
                    item.cardId, "original", item.campaignId ?: "", speed, dpr
                )
            } else if (item.category == "recipe") {
                imageLocation = "rc"
                url = TorrerenUtils.buildImageUrlForLocation(
                    imageLocation, recipeImageTransformation,
                    item.cardId, "original", item.campaignId ?: "", speed, dpr
                )
            } else {
                imageLocation = "lk"
                url = TorrerenUtils.buildImageUrlForLocation(
                    imageLocation, recipeImageTransformation,
                    item.cardId, "original", item.campaignId ?: "", speed, dpr
                )
            }
        }

        // A null selected is shown the same as false.
        if (item.selected != null) {
            if (item.selected!!) {
                holder.selectedBackground.visibility = View.VISIBLE
                selectedCount++
            } else {
                holder.selectedBackground.visibility = View.GONE
            }
        } else {
            holder.selectedBackground.visibility = View.GONE
        }

        TorrerenUtils.loadPostImage(url, holder.image)
        // The listener is replaced on every bind, so a recycled view acts on the item now bound to
        // it rather than on an earlier one.
        holder.image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Deselecting is never limited; only adding checks the cap.
                if (item.selected != null && item.selected!!) {
                    selectedCount--
                    item.selected = false
                    holder.selectedBackground.visibility = View.GONE
                    cardsEvent.onCardSelected(item, false)
                } else {
                    // With 50 cards already in selectedCards, tapping an unselected card only
                    // shows the toast and leaves item.selected and the highlight unchanged.
                    if (selectedCards.size < 50) {
                        selectedCount++
                        item.selected = true
                        holder.selectedBackground.visibility = View.VISIBLE
                        cardsEvent.onCardSelected(item, true)
                    } else {
                        Toast.makeText(
                            holder.itemView.context,
                            holder.itemView.context.getString(R.string.max_50),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }
}
