/*
 * Holds direct references to the child views of one RecyclerView row layout, resolving each view
 * by id a single time in the constructor so they can be reused across binds. The same holder
 * exposes views for several card arrangements: header text, images with shimmer placeholders,
 * prices, ribbons, brand and store fields, and nested lists. The class sets no content or
 * visibility and only exposes the views. Because every property is non-null, the inflated layout
 * must contain each listed id with a matching view class.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.torreren.android.utils.lebals.ShimmerRibbonView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Construction order matters only on failure. Initializers run from top to bottom, with the init
 * block at its textual place, so the first missing or mistyped id stops construction and no later
 * property is assigned.
 */
class CharmDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val headerLayout: RelativeLayout = itemView.findViewById(R.id.header)
    val itemSiteText: TextView = itemView.findViewById(R.id.txtItemSite)
    val sectionTitleText: TextView = itemView.findViewById(R.id.txtSectionTitle)
    val firstImage: SimpleDraweeView = itemView.findViewById(R.id.first_image)
    val protipParent: RelativeLayout = itemView.findViewById(R.id.protip_parent)
    val protipCharacterImage: SimpleDraweeView = itemView.findViewById(R.id.protip_character_image)
    val charmTitle: TextView = itemView.findViewById(R.id.charm_title)
    val charmSubtitle: TextView = itemView.findViewById(R.id.charm_subtitle)
    val videoTitle: TextView = itemView.findViewById(R.id.video_title)
    val itemNameText: TextView = itemView.findViewById(R.id.txtItemName)
    val headingText: TextView = itemView.findViewById(R.id.heading)
    val subHeadingText: TextView = itemView.findViewById(R.id.sub_heading)
    val thumbnailImage: SimpleDraweeView = itemView.findViewById(R.id.imgThumbnail)
    /**
     * The image and its shimmer are separate properties. Showing a placeholder while an image
     * loads, and hiding it afterwards, has to be done on each pair by the caller, for example
     * thumbnailImage with thumbnailShimmer and productCardImage with productCardShimmer.
     */
    val thumbnailShimmer: ShimmerFrameLayout = itemView.findViewById(R.id.smrImageThumbnail)
    val addImage: ImageView = itemView.findViewById(R.id.imgAdd)
    val cardItem: CardView = itemView.findViewById(R.id.cardItem)
    val productCardImage: SimpleDraweeView = itemView.findViewById(R.id.product_card_image)
    val productCardShimmer: ShimmerFrameLayout = itemView.findViewById(R.id.smrImageProductCard)
    val countText: TextView = itemView.findViewById(R.id.tv_count)
    val headingLabel: TextView = itemView.findViewById(R.id.tv_heading)
    val saveImage: ImageView = itemView.findViewById(R.id.save_card)
    val betterProductText: TextView = itemView.findViewById(R.id.txtBetterProduct)
    /**
     * A CheckBox keeps its checked state inside the view. Because RecyclerView reuses holders for
     * different rows, any state left from an earlier item stays until something sets it again.
     */
    val descriptionCheckBox: CheckBox = itemView.findViewById(R.id.cb_description)
    val descriptionText: TextView = itemView.findViewById(R.id.txtItemDescription)
    val descriptionOnImageText: TextView = itemView.findViewById(R.id.txtItemDescriptionOnImage)
    val bannerText: TextView = itemView.findViewById(R.id.banner_text)
    val actualPrice: TextView = itemView.findViewById(R.id.actual_price)
    val salePrice: TextView = itemView.findViewById(R.id.sale_price)
    val campImage: SimpleDraweeView = itemView.findViewById(R.id.camp_image)
    val shareImage: ImageView = itemView.findViewById(R.id.share)
    val titlesLayout: LinearLayout = itemView.findViewById(R.id.ll_titles)
    val titlesDummyLayout: LinearLayout = itemView.findViewById(R.id.ll_titles_dummy)
    val coverImage: ImageView = itemView.findViewById(R.id.iv_cover)
    val sponsoredLayout: ConstraintLayout = itemView.findViewById(R.id.sponsored_card_layout)
    val cardItemParent: ConstraintLayout = itemView.findViewById(R.id.card_item_parent)
    val sponsoredCard: SimpleDraweeView = itemView.findViewById(R.id.sponsored_card)
    val promotedDesc: TextView = itemView.findViewById(R.id.promoted_desc)
    val flexCard: CardView = itemView.findViewById(R.id.flex_card_parent)
    val flexMainImage: SimpleDraweeView = itemView.findViewById(R.id.flex_main_image)
    val flexMainTitle: TextView = itemView.findViewById(R.id.flex_main_title)
    /**
     * This list is nested inside the row. The holder assigns it no adapter or layout manager, and
     * the same is true of productsRecycler and photosList.
     */
    val flexStepRecycler: RecyclerView = itemView.findViewById(R.id.rv_flexi_step)
    val sharePromotedImage: ImageView = itemView.findViewById(R.id.share_promoted_card)

    /**
     * Because this block sits between sharePromotedImage and unavailableText, the lookup runs at
     * that point in construction. Its non-null local type makes a missing promoted_text id throw
     * before the remaining properties are set.
     */
    init {
        // promoted_text is resolved and checked but not kept
        val promotedText: TextView = itemView.findViewById(R.id.promoted_text)
    }

    val unavailableText: TextView = itemView.findViewById(R.id.tvUnavailable)
    val notifyCard: CardView = itemView.findViewById(R.id.crdNotify)
    val notifyText: TextView = itemView.findViewById(R.id.tvNotify)
    val similarCard: CardView = itemView.findViewById(R.id.crdSimilar)
    /**
     * ShimmerRibbonView is a project view class. The generic lookup casts to it at assignment, so
     * any other view class under srvTopLeft or srvTopRight throws ClassCastException.
     */
    val topLeftRibbon: ShimmerRibbonView = itemView.findViewById(R.id.srvTopLeft)
    val topRightRibbon: ShimmerRibbonView = itemView.findViewById(R.id.srvTopRight)
    val brandLayout: ConstraintLayout = itemView.findViewById(R.id.brand_layout)
    val brandNameText: TextView = itemView.findViewById(R.id.brand_name)
    val storeTypeText: TextView = itemView.findViewById(R.id.store_type)
    val nearestStoreText: TextView = itemView.findViewById(R.id.nearest_store)
    val tryOnText: TextView = itemView.findViewById(R.id.tvTryOn)
    val productsRecycler: RecyclerView = itemView.findViewById(R.id.rvProducts)
    val arrowButton: ImageView = itemView.findViewById(R.id.arrow_button)
    val campaignLayout: LinearLayout = itemView.findViewById(R.id.campaign_layout)
    val campaignSubtitle: TextView = itemView.findViewById(R.id.campaign_subtitle)
    val discountText: TextView = itemView.findViewById(R.id.discount_text)
    val guideTitle: TextView = itemView.findViewById(R.id.guide_title)
    val photosList: androidx.recyclerview.widget.RecyclerView = itemView.findViewById(R.id.photos_list)
    val productDetailLayout: LinearLayout = itemView.findViewById(R.id.product_detail_layout)
    val productLayout: LinearLayout = itemView.findViewById(R.id.product_layout)
    val productTitle: TextView = itemView.findViewById(R.id.product_title)
    val requestLayout: LinearLayout = itemView.findViewById(R.id.request_layout)
    val sponsorLogo: com.facebook.drawee.view.SimpleDraweeView = itemView.findViewById(R.id.sponsor_logo)
    val storeLocator: TextView = itemView.findViewById(R.id.store_locator)
}
