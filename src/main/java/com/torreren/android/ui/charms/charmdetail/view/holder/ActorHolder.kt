/*
 * Caches a list row's child views, each found by id once when the holder is constructed, so
 * binding code can set text, images, an input field and a nested list without searching the view
 * tree again. Every property has a non-null type, so a layout missing any of these ids makes
 * construction throw.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.facebook.drawee.view.SimpleDraweeView

class ActorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val actorYear: TextView = itemView.findViewById(R.id.actor_year)
    val actorBirthplace: TextView = itemView.findViewById(R.id.actor_birthplace)
    val quoteText: TextView = itemView.findViewById(R.id.quoteTextView)
    val artistName: TextView = itemView.findViewById(R.id.artist_name)
    val quoteCardView: CardView = itemView.findViewById(R.id.quoteCardView)

    /**
     * Runs after quoteCardView and before timelineRecycler are assigned, because Kotlin executes
     * property initializers and init blocks in textual order.
     */
    init {
        // constraintLayout is resolved and checked but not kept
        val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraintLayout)
    }

    val timelineRecycler: RecyclerView = itemView.findViewById(R.id.actor_timeline_recyclerview)
    val pagerLayout: ConstraintLayout = itemView.findViewById(R.id.pager_layout)
    val actorImage: SimpleDraweeView = itemView.findViewById(R.id.actor_image)
    val featuredName: TextView = itemView.findViewById(R.id.featured_name)
    val submitButton: TextView = itemView.findViewById(R.id.submit_button)
    val unknownName: EditText = itemView.findViewById(R.id.unknown_name)
    /**
     * The explicit !! ends the same way as the implicit non-null checks on the other lookups: if
     * cast_parent is missing, construction throws.
     */
    val castParent: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cast_parent)!!
    /**
     * Found as a plain View and then cast, so a different view class under iv_improvment raises
     * ClassCastException instead of producing a wrongly typed field.
     */
    val improvementIcon: ImageView = itemView.findViewById<View>(R.id.iv_improvment) as ImageView
    val ageShimmer: com.facebook.shimmer.ShimmerFrameLayout = itemView.findViewById(R.id.age_shimmer)
    val aliasName: TextView = itemView.findViewById(R.id.alias_name)
    val allCastButton: TextView = itemView.findViewById(R.id.all_cast_button)
    val birthPlaceShimmer: com.facebook.shimmer.ShimmerFrameLayout = itemView.findViewById(R.id.birth_place_shimmer)
}
