/*
 * Ties a step's checkbox to the itemDescription view of a CharmDetailViewHolder3. On each change
 * the checked state is saved to card.isDescVisible first. Checked shows the description and labels
 * the box with hide_step, and unchecked hides it and labels it show_step, with both strings read
 * from the recycler holder's context.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder3

internal class StepCheckedListener(private val card: Card, private val detailHolder: CharmDetailViewHolder3, private val holder: RecyclerView.ViewHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        card.isDescVisible = isChecked
        if (isChecked) {
            detailHolder.descriptionCheckBox.text = holder.itemView.context.getString(R.string.hide_step)
            detailHolder.itemDescription.visibility = View.VISIBLE
        } else {
            detailHolder.itemDescription.visibility = View.GONE
            detailHolder.descriptionCheckBox.text = holder.itemView.context.getString(R.string.show_step)
        }
    }
}
