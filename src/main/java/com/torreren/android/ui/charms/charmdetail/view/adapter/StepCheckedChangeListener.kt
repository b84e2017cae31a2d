/*
 * Shows or hides a step's descriptionText as its checkbox changes. The new state is written first
 * to card.isDescVisible. The checkbox label then switches to the hide_step text while the
 * description is visible and to show_step while it is gone, with both strings read through the
 * recycler holder's context.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailHolder

internal class StepCheckedChangeListener(private val card: Card, private val detailHolder: CharmDetailHolder, private val holder: RecyclerView.ViewHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        card.isDescVisible = isChecked
        if (isChecked) {
            detailHolder.descriptionCheckBox.text = holder.itemView.context.getString(R.string.hide_step)
            detailHolder.descriptionText.visibility = View.VISIBLE
        } else {
            detailHolder.descriptionText.visibility = View.GONE
            detailHolder.descriptionCheckBox.text = holder.itemView.context.getString(R.string.show_step)
        }
    }
}
