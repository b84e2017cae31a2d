/*
 * Holds the single TextView of a title-only row, found under txtSectionTitle once at construction;
 * a layout lacking that id makes construction throw.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R

class SectionTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val sectionTitle: TextView = itemView.findViewById(R.id.txtSectionTitle)
}
