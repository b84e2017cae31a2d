/*
 * Shows a list of ActorQuoteItem entries in a RecyclerView, one row per item, each with a poster
 * image, the actor name and the English quote. onCreateViewHolder inflates the row layout, and the
 * holder looks up its three views once. onBindViewHolder then fills them from the item at that
 * position through bindItem.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.ActorQuoteItem
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class ActorTalesAdapter(list: List<ActorQuoteItem>, context: Context) : RecyclerView.Adapter<ActorTalesAdapter.ActorTaleViewHolder>() {
    private var items: List<ActorQuoteItem> = list

    override fun onBindViewHolder(holder: ActorTaleViewHolder, position: Int) {
        val item = items[position]
        bindItem(holder, item)
    }

    private fun bindItem(holder: ActorTaleViewHolder, item: ActorQuoteItem) {
        try {
            // The poster URL is built from the item's charId. The image load and both text fields
            // sit in one try block whose catch is empty, so an exception partway through ends
            // binding silently and leaves that row with whatever fields were already set.
            val thumbnail = "https://assets.images.example/im/ca/"+item.charId+".jpg?tr=w-150,cm-pad_resize,q-80,e-sharpen,pr-true"
            TorrerenUtils.loadPostImage(thumbnail, holder.posterView)
            holder.nameView.text = item.actorName
            // With no quote, taleView is cleared.
            holder.taleView.text = item.quote?.let {
                it.english.toString()
            } ?: ""
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActorTaleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.location_actor_tales_item, parent, false)
        return ActorTaleViewHolder(view)
    }

    inner class ActorTaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val posterView: SimpleDraweeView = itemView.findViewById(R.id.iv_poster)
        /**
         * The !! makes a layout without tv_name or tv_tale fail as soon as the holder is built,
         * not later at bind time.
         */
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
        val taleView: TextView = itemView.findViewById<TextView>(R.id.tv_tale)!!
    }
}
