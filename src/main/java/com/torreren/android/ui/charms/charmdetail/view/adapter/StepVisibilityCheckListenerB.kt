/*
 * Does the same checkbox toggling for CharmDetailViewHolder3 rows, where the description view is
 * itemDescription. Each change also saves the state on the card.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder3

class StepVisibilityCheckListenerB(private val card: Card,
                                   private val detail: CharmDetailViewHolder3,
                                  private val holder: RecyclerView.ViewHolder): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The card keeps the latest checked state in isDescVisible, the same field that
        // StepVisibilityCheckListener sets.
        card.isDescVisible = isChecked
        // True shows itemDescription and the hide_step label. False collapses it with GONE and
        // restores show_step.
        if(isChecked){
            detail.descriptionCheckBox.text = holder.itemView.context.getString(R.string.hide_step)
            detail.itemDescription.visibility = View.VISIBLE
        }else{
            detail.itemDescription.visibility = View.GONE
            detail.descriptionCheckBox.text = holder.itemView.context.getString(R.string.show_step)
        }
    }
}
