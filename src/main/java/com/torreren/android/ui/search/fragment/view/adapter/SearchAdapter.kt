/*
 * Shows a list of strings as cards, each titled with the result of TorrerenUtils.formatTitle, and
 * passes a card tap to the CardClickListener with the raw string. The list is fixed at
 * construction, and nothing here replaces it or calls a notify method.
 */
package com.torreren.android.ui.search.fragment.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ui.search.fragment.view.CardClickListener
import com.torreren.android.utils.TorrerenUtils

class SearchAdapter(
    private var list: List<String>,
    private var cardClickEvent: CardClickListener
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_list_item,
                parent, false
            )
        )

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        bindItem(holder, list[position], position)
    }

    /**
     * The click lambda captures item, so a recycled holder reports the string from its latest
     * bind. The listener receives the original string, not the formatted title.
     */
    private fun bindItem(holder: SearchViewHolder, item: String, position: Int) {
        holder.titleText.text = TorrerenUtils.formatTitle(item)
        holder.cardView.setOnClickListener {
            cardClickEvent.onCardClick(item)
        }
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.text1)
        val cardView: CardView = itemView.findViewById(R.id.crd_item)
    }

}
