/*
 * Shows up to three round badges in a RecyclerView, each holding the first letter of a user
 * profile's name. getItemCount caps the rows at three, onBindViewHolder wires every badge to the
 * same onMoreClicked callback, and bindLetter picks the background colour by position and the
 * letter from name or firstName.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.network.model.user.UserProfile

class LetterAdapter(private var letters: ArrayList<UserProfile>, val listener: ClickListener) : RecyclerView.Adapter<LetterAdapter.LetterViewHolder>() {

    override fun getItemCount(): Int {
        // A list of five profiles shows three badges, and a list of two shows two.
        return if (letters.size > 3) 3 else letters.size
    }

    override fun onBindViewHolder(holder: LetterViewHolder, position: Int) {
        holder.itemView.setOnClickListener { listener.onMoreClicked() }
        bindLetter(holder, letters.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LetterViewHolder {
        val viewHolder = LayoutInflater.from(parent.context)
                .inflate(R.layout.like_first_letter_layout, parent, false)
        return LetterViewHolder(viewHolder)
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Ids are the positions themselves, so an id stays with a slot rather than with the profile in
     * it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every slot its own view type, so a holder created for one
        // position is never rebound to another.
        return position
    }

    inner class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letterView: TextView = itemView.findViewById(R.id.tv_letter)
    }

    private fun bindLetter(holder: LetterViewHolder, item: UserProfile, position: Int) {
        // Positions 0, 1 and 2 map to red, yellow and blue circles, and the three-row cap means no
        // other position reaches this code.
        if (position == 0) holder.letterView.background = holder.itemView.context.getDrawable(R.drawable.circle_red)
        else if (position == 1) holder.letterView.background = holder.itemView.context.getDrawable(R.drawable.circle_yellow)
        else if (position == 2) holder.letterView.background = holder.itemView.context.getDrawable(R.drawable.circle_blue)
        // The name takes priority, and firstName is used only when name is null or empty. When
        // both are null or empty the badge text is empty. A name starting with "M" shows "M".
        val name = when {
            item.name.isNullOrEmpty() -> {
                if (item.firstName.isNullOrEmpty()) "" else item.firstName!![0].toString()
            }
            else -> item.name!![0].toString()
        }
        holder.letterView.text = name
    }
}
