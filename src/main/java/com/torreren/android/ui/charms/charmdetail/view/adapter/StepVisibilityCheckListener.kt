/*
 * Shows or hides a step's description when its checkbox changes. It records the choice on the card
 * and relabels the checkbox to offer the opposite action.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailHolder

class StepVisibilityCheckListener(private val card: Card,
                                  private val detail: CharmDetailHolder,
                                  private val holder: RecyclerView.ViewHolder): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The flag goes on the card model as well as the views, so the card's own isDescVisible
        // also holds the current choice.
        card.isDescVisible = isChecked
        // Checked shows the text with the hide_step label. Unchecked uses GONE, which frees the
        // text's space, and shows show_step.
        if(isChecked){
            detail.descriptionCheckBox.text = holder.itemView.context.getString(R.string.hide_step)
            detail.descriptionText.visibility = View.VISIBLE
        }else{
            detail.descriptionText.visibility = View.GONE
            detail.descriptionCheckBox.text = holder.itemView.context.getString(R.string.show_step)
        }
    }
}
