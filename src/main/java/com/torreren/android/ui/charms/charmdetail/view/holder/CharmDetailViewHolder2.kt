/*
 * Holds references to the child views of one section row in a RecyclerView list, so that binding
 * code can set text, images and visibility without searching the view tree on every bind. Every
 * lookup runs once, when the holder is built over an inflated row, in the order the properties are
 * declared, with the init block running between them. Each property has a non-null type, so a
 * layout that lacks one of these ids makes construction throw instead of leaving a null field. The
 * holder keeps no other state; the code that binds it decides which groups of views to fill or
 * hide.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * RecyclerView reuses one holder for many positions, so these fields keep pointing at the same
 * views while their contents are rebound. Anything a previous bind set, such as visibility or
 * listeners, stays until the next bind changes it.
 */
class CharmDetailViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // view holder for sections

    // for promoted cards
    val sectionTitle: TextView = itemView.findViewById(R.id.txtSectionTitle)
    val sliderLayout: LinearLayout = itemView.findViewById(R.id.slider_layout)
    /**
     * A Fresco drawee view, like the other SimpleDraweeView fields, so its picture is loaded
     * through Fresco rather than set as a plain bitmap.
     */
    val sponsoredCard: SimpleDraweeView = itemView.findViewById(R.id.sponsored_card)
    val promotedDesc: TextView = itemView.findViewById(R.id.promoted_desc)
    val promotedBrandImage: TextView = itemView.findViewById(R.id.promoted_brand_image)
    val sponsoredCardLayout: ConstraintLayout = itemView.findViewById(R.id.sponsored_card_layout)

    val sharePromotedCard: ImageView = itemView.findViewById(R.id.share_promoted_card)
    val promotedText: TextView = itemView.findViewById(R.id.promoted_text)

    val brandLayout: ConstraintLayout = itemView.findViewById(R.id.brand_layout)
    val brandName: TextView = itemView.findViewById(R.id.brand_name)
    val storeType: TextView = itemView.findViewById(R.id.store_type)
    val nearestStore: TextView = itemView.findViewById(R.id.nearest_store)

    // items layout
    val addImage: ImageView = itemView.findViewById(R.id.imgAdd)
    val itemCard: CardView = itemView.findViewById(R.id.cardItem)
    val itemName: TextView = itemView.findViewById(R.id.txtItemName)
    val itemSite: TextView = itemView.findViewById(R.id.txtItemSite)
    val thumbnail: SimpleDraweeView = itemView.findViewById(R.id.imgThumbnail)
    val saveCard: ImageView = itemView.findViewById(R.id.save_card)
    /**
     * A nested RecyclerView inside the row. It shows nothing until binding code gives it an
     * adapter and a layout manager.
     */
    val thumbnailList: RecyclerView = itemView.findViewById(R.id.rv_imgThumbnail)
    val topLeftLabel:TextView = itemView.findViewById(R.id.card_labels_top_left)
    val bottomRightLabel:TextView = itemView.findViewById(R.id.card_labels_bottom_right)
    val bottomLeftLabel: TextView = itemView.findViewById(R.id.card_labels_bottom_left)
    val topRightLabel: TextView = itemView.findViewById(R.id.card_labels_top_right)

    val betterProduct: TextView = itemView.findViewById(R.id.txtBetterProduct)
    val bannerText: TextView = itemView.findViewById(R.id.banner_text)
    val actualPrice:TextView = itemView.findViewById(R.id.actual_price)
    val salePrice:TextView = itemView.findViewById(R.id.sale_price)

    val campImage :SimpleDraweeView = itemView.findViewById(R.id.camp_image)
    val share:ImageView = itemView.findViewById(R.id.share)

    val userSubmittedLayout: LinearLayout = itemView.findViewById(R.id.ll_user_submitted)
    val userName:TextView = itemView.findViewById(R.id.user_name)
    val userComment:TextView = itemView.findViewById(R.id.user_comment)
    val userImage:SimpleDraweeView = itemView.findViewById(R.id.user_image)

    // likes layout
    val likesList: RecyclerView = itemView.findViewById(R.id.rv_likes)
    val likeMessage:TextView = itemView.findViewById(R.id.tv_like_msg)
    val likeIcon:ImageView = itemView.findViewById(R.id.iv_like)

    val unavailable: TextView = itemView.findViewById(R.id.tvUnavailable)
    val notifyCard: CardView = itemView.findViewById(R.id.crdNotify)
    val notifyText: TextView = itemView.findViewById(R.id.tvNotify)

    val betterTextLayout: LinearLayout = itemView.findViewById(R.id.llTxtBetter)
    val userIcon: SimpleDraweeView = itemView.findViewById(R.id.ivUserIcon)
    val closeIcon: ImageView = itemView.findViewById(R.id.ivClose)
    val userPhotoLayout: LinearLayout = itemView.findViewById(R.id.ll_user_photo)
    val photoCloseIcon: ImageView = itemView.findViewById(R.id.ivPhotoClose)

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block runs after
     * the fields above and before cardClickArea. Its two lookups go into locals that are dropped
     * when the block ends.
     */
    init {
        // looked up and type-checked only, not kept
        val userLayout: RelativeLayout = itemView.findViewById(R.id.rl_user)
        // This uses the same id as cardClickArea below, so both lookups return the same
        // ConstraintLayout instance. A class mismatch would throw here first.
        val detailsLayout: ConstraintLayout = itemView.findViewById(R.id.ll_details)
    }
    /**
     * Any listener set on this field applies to the ll_details layout that the init block has
     * already looked up.
     */
    val cardClickArea: ConstraintLayout = itemView.findViewById(R.id.ll_details)
    val similarCard: CardView = itemView.findViewById(R.id.crdSimilar)
    val productsList: RecyclerView = itemView.findViewById(R.id.rvProducts)
    val topTitleLayout: LinearLayout = itemView.findViewById(R.id.ll_top_title)
    val count:TextView = itemView.findViewById(R.id.tv_count)
    val heading: TextView = itemView.findViewById(R.id.tv_heading)
    val betterProductSub: TextView = itemView.findViewById(R.id.txtBetterProductSub)
    val arrowButton: ImageView = itemView.findViewById(R.id.arrow_button)
    val discountText: TextView = itemView.findViewById(R.id.discount_text)
    val inspirationHeader: TextView = itemView.findViewById(R.id.inspiration_header)
    val itemDescription: TextView = itemView.findViewById(R.id.item_description)
    val looksLayout: LinearLayout = itemView.findViewById(R.id.looks_layout)
    /**
     * The fully qualified name is the same RecyclerView type as the imported one, so the field
     * behaves like the other nested lists.
     */
    val looksList: androidx.recyclerview.widget.RecyclerView = itemView.findViewById(R.id.looks_list)
    val recipeInfoLayout: LinearLayout = itemView.findViewById(R.id.recipe_info_layout)
    val requestLayout: LinearLayout = itemView.findViewById(R.id.request_layout)
    /**
     * The fully qualified name is the same Fresco SimpleDraweeView as the imported type.
     */
    val sponsorLogo: com.facebook.drawee.view.SimpleDraweeView = itemView.findViewById(R.id.sponsor_logo)
    val sponsoredHeader: TextView = itemView.findViewById(R.id.sponsored_header)
    val storeLocator: TextView = itemView.findViewById(R.id.store_locator)
    val subTitleText: TextView = itemView.findViewById(R.id.sub_title_text)
}
