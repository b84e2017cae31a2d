/*
 * Caches the views of one charm-detail list item so an adapter can bind them without repeated
 * lookups, because every field is resolved once by findViewById when the holder is built from the
 * inflated item view. The views form a comment area with input, counters, show and hide icons and
 * a nested comment list; a progress bar and a no-data card; and three sections that each pair a
 * container layout with its own nested RecyclerView. Outside code reads these references to set
 * content or visibility but cannot reassign them.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Construction throws if itemView lacks any of these ids, since each lookup result is assigned to
 * a non-null type, so the layout inflated for this holder must contain all of them.
 */
class CharmDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    //comment view
    var commentLayout: LinearLayout = itemView.findViewById(R.id.ll_comment)
        /**
         * The private setter fixes the reference after construction while still letting other
         * classes read it, as does each private setter below.
         */
        private set
    var commentInput: EditText = itemView.findViewById(R.id.et_comment)
        private set
    var tagImage: ImageView = itemView.findViewById(R.id.iv_tag)
        private set
    var productImage: SimpleDraweeView = itemView.findViewById(R.id.iv_product)
        private set
    var countsText: TextView = itemView.findViewById(R.id.tv_counts)
        private set
    var cancelText: TextView = itemView.findViewById(R.id.tv_comment_cancel)
        private set
    var submitText: TextView = itemView.findViewById(R.id.tv_comment_submit)
        private set
    var commentsList: RecyclerView = itemView.findViewById(R.id.rv_comments)
        private set
    var showImage: ImageView = itemView.findViewById(R.id.iv_comment_show)
        private set
    var hideImage: ImageView = itemView.findViewById(R.id.iv_comment_hide)
        private set
    var commentSubLayout: LinearLayout = itemView.findViewById(R.id.ll_comment_sub)
        private set

    var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        private set

    var noDataCard:CardView= itemView.findViewById(R.id.crd_nodata)
        private set

    //more charms layout
    var moreCharmsLayout: LinearLayout = itemView.findViewById(R.id.ll_moreCharms)
        private set
    var moreCharmsList: RecyclerView = itemView.findViewById(R.id.rv_moreCharms)
        private set

    //likedboards layout
    var likeBoardsLayout: LinearLayout = itemView.findViewById(R.id.ll_likeBoards)
        private set
    var likeBoardsList: RecyclerView = itemView.findViewById(R.id.rv_likeBoards)
        private set

    //likedcharms layout
    var likeCharmsLayout: LinearLayout = itemView.findViewById(R.id.ll_likeCharms)
        private set
    var likeCharmsList: RecyclerView = itemView.findViewById(R.id.rv_likeCharms)
        private set
    val attachedImage: SimpleDraweeView = itemView.findViewById(R.id.attached_image)
}
