/*
 * View holder for a cast section that exposes its nested RecyclerView and section title for the
 * adapter to fill.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R

class CastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * Both views are looked up once, at construction, so the item layout must contain all_cast_rv
   * and txtSectionTitle.
   */
  private val castRecyclerView: RecyclerView = itemView.findViewById(R.id.all_cast_rv)
  private val sectionTitle: TextView = itemView.findViewById(R.id.txtSectionTitle)

  fun getCastRecyclerView(): RecyclerView = castRecyclerView
  fun getSectionTitle(): TextView = sectionTitle

}
