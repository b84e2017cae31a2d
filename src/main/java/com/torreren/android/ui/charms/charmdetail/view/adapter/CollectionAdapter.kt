/*
 * Binds a list of cards into rows and loads each row's image from a URL built from the card's
 * category, cardId and title plus a resize query. Taps go to the CharmActionListener with the card
 * and that URL. getItemCount exposes one row fewer than the list holds. bindItem treats the last
 * list index, when it isn't 0, as a "more" entry that shows a fixed drawable and reports null,
 * null.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.Card as CollectionCard
import com.torreren.android.ui.charms.charmdetail.view.CharmActionListener
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class CollectionAdapter(private var items: List<CollectionCard>, private var cardWidth: Int, private var tagEvent: CharmActionListener) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {


    /**
     * Query suffix fixed at construction that asks for half the card width, e.g. cardWidth 600
     * gives w-300.
     */
    private var params: String = "?tr=w-${cardWidth / 2},cm-pad_resize,q-80,e-sharpen,pr-true"


    /**
     * One less than the list size, so 5 items give 4 rows at positions 0 to 3, and lists of 0 or 1
     * items show no rows.
     */
    override fun getItemCount(): Int {
        return if (items.size > 1) {
            items.size - 1
        } else {
            0
        }
    }


    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {

        bindItem(holder, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionAdapter.CollectionViewHolder {
        return CollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_all_collection, parent, false))
    }

    private fun bindItem(holder: CollectionViewHolder, card: CollectionCard, i: Int) {

        // Stays empty for cast and More cards, so a tap on one of them reports an empty URL.
        var url = ""

        val isMore = (i != 0) && (i == (items.size - 1))
        // Hidden on every bind, so a recycled row never keeps a visible icon.
        holder.collectionIcon.visibility = View.GONE

        if (!isMore) {

            if (card.category != "cast" && card.category != "Cast" && card.category != "More") {


                // Beauty and hair cards read from the "be/" folder and every other category from
                // "lk/". Spaces in the title become hyphens in the file name.
                val imageFolder = if (card.category == "beauty" || card.category == "hair") {
                    "be/"
                } else {
                    "lk/"
                }

                url = "https://assets2.media.example/ik-seo/im/${imageFolder}${items[i].cardId}/${card.title?.replace(" ", "-")}.jpg$params"

                TorrerenUtils.loadPostImage(url, holder.collectionImage)
            } else {
                holder.collectionImage.setImageDrawable(null)
            }

            holder.itemView.setOnClickListener {
                tagEvent.onCharmSelected(card, url)
            }

        } else {
            holder.collectionImage.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_do_not_disturb_black_24dp))

            holder.itemView.setOnClickListener {
                tagEvent.onCharmSelected(null, null)

            }

        }

    }


    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val collectionImage: SimpleDraweeView = itemView.findViewById(R.id.collection_image)
        val collectionIcon: ImageView = itemView.findViewById(R.id.collection_icon)

    }

}
