/*
 * Holds the views of one row in the charm detail list, looked up once when the holder is built so
 * that binding code can reach them without searching the layout again. Property initializers and
 * the two init blocks run top to bottom, in the order they are declared, while the holder is
 * constructed. Every lookup is assigned to a non-null Kotlin type, so the inflated row layout must
 * contain each referenced id, or construction fails with a null check.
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
 * The adapter passes in the inflated row as itemView, which RecyclerView.ViewHolder keeps. Holders
 * are reused across positions, so any text, visibility or listener set on these views stays until
 * the next bind overwrites it.
 */
class CharmDetailViewHolder3(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * siteText and the four properties after it are var, so outside code may point them at other
     * views. The remaining properties are val and stay bound to the views found here.
     */
    var siteText: TextView = itemView.findViewById(R.id.txtItemSite)

    var protipParent: RelativeLayout = itemView.findViewById(R.id.protip_parent)
    var protipCharacterImage: SimpleDraweeView = itemView.findViewById(R.id.protip_character_image)
    var charmTitle: TextView = itemView.findViewById(R.id.charm_title)
    var charmSubtitle: TextView = itemView.findViewById(R.id.charm_subtitle)
    var videoTitle: TextView = itemView.findViewById(R.id.video_title)


    /**
     * The header views are grouped under rlRecipeHeader and are resolved the same way as the rest,
     * whether or not the row shows a header.
     */
    val recipeHeaderLayout: RelativeLayout = itemView.findViewById(R.id.rlRecipeHeader)
    val headerImage: SimpleDraweeView = itemView.findViewById(R.id.ivHeader)
    val headerSong: TextView = itemView.findViewById(R.id.tvHeaderSong)
    val headerChef: TextView = itemView.findViewById(R.id.tvHeaderChef)

    val itemName: TextView = itemView.findViewById(R.id.txtItemName)
    val thumbnailImage: SimpleDraweeView = itemView.findViewById(R.id.imgThumbnail)
    val thumbnailShimmer: ShimmerFrameLayout = itemView.findViewById(R.id.smrImageThumbnail)
    val addImage: ImageView = itemView.findViewById(R.id.imgAdd)
    val itemCard: CardView = itemView.findViewById(R.id.cardItem)
    val productCardImage: SimpleDraweeView = itemView.findViewById(R.id.product_card_image)
    val productCardShimmer: ShimmerFrameLayout = itemView.findViewById(R.id.smrImageProductCard)
    val countText: TextView = itemView.findViewById(R.id.tv_count)
    val saveCard: ImageView = itemView.findViewById(R.id.save_card)
    val betterProductText: TextView = itemView.findViewById(R.id.txtBetterProduct)
    val descriptionCheckBox: CheckBox = itemView.findViewById(R.id.cb_description)
    val itemDescription: TextView = itemView.findViewById(R.id.txtItemDescription)
    val itemDescriptionOnImage: TextView = itemView.findViewById(R.id.txtItemDescriptionOnImage)


    val bannerText: TextView = itemView.findViewById(R.id.banner_text)
    val actualPrice: TextView = itemView.findViewById(R.id.actual_price)
    val salePrice: TextView = itemView.findViewById(R.id.sale_price)



    /**
     * campImage is var, unlike its neighbours, so it can be reassigned after construction.
     */
    var campImage: SimpleDraweeView = itemView.findViewById(R.id.camp_image)
    val shareImage: ImageView = itemView.findViewById(R.id.share)
    val titlesLayout: RelativeLayout = itemView.findViewById(R.id.ll_titles)
    val titlesDummyLayout: LinearLayout = itemView.findViewById(R.id.ll_titles_dummy)



    val sponsoredCardLayout: ConstraintLayout = itemView.findViewById(R.id.sponsored_card_layout)
    val cardItemParent: ConstraintLayout = itemView.findViewById(R.id.card_item_parent)
    val sponsoredCard: SimpleDraweeView = itemView.findViewById(R.id.sponsored_card)

    val promotedDesc: TextView = itemView.findViewById(R.id.promoted_desc)
    val flexCardParent: CardView = itemView.findViewById(R.id.flex_card_parent)

    // These views are looked up but not kept.
    init {
        // These locals go out of scope when the block ends, but the lookups still run, so
        // flex_main_image, flex_main_title and rv_flexi_step must exist in the layout.
        val flexMainImageView: SimpleDraweeView = itemView.findViewById(R.id.flex_main_image)
        val flexMainTitleView: TextView = itemView.findViewById(R.id.flex_main_title)
        val flexStepView: RecyclerView = itemView.findViewById(R.id.rv_flexi_step)
    }

    val sharePromotedCard: ImageView = itemView.findViewById(R.id.share_promoted_card)

    /**
     * This block runs after sharePromotedCard is assigned and before unavailableText, because
     * Kotlin runs initializers in declaration order. Its lookup of promoted_text is also checked
     * for null.
     */
    init {
        val promotedTextView: TextView = itemView.findViewById(R.id.promoted_text)
    }


    val unavailableText: TextView = itemView.findViewById(R.id.tvUnavailable)

    val notifyCard: CardView = itemView.findViewById(R.id.crdNotify)
    val notifyText: TextView = itemView.findViewById(R.id.tvNotify)


    val similarCard: CardView = itemView.findViewById(R.id.crdSimilar)

    val topLeftRibbon: ShimmerRibbonView = itemView.findViewById(R.id.srvTopLeft)
    val topRightRibbon: ShimmerRibbonView = itemView.findViewById(R.id.srvTopRight)


    val brandLayout: ConstraintLayout = itemView.findViewById(R.id.brand_layout)
    val brandName: TextView = itemView.findViewById(R.id.brand_name)
    val storeType: TextView = itemView.findViewById(R.id.store_type)
    val nearestStore: TextView = itemView.findViewById(R.id.nearest_store)


    val arrowButton: ImageView = itemView.findViewById(R.id.arrow_button)
    val discountText: TextView = itemView.findViewById(R.id.discount_text)
    val productDetailLayout: LinearLayout = itemView.findViewById(R.id.product_detail_layout)
    val productLayout: LinearLayout = itemView.findViewById(R.id.product_layout)
    val productTitle: TextView = itemView.findViewById(R.id.product_title)
    val requestLayout: LinearLayout = itemView.findViewById(R.id.request_layout)
    /**
     * The fully qualified name refers to the same SimpleDraweeView class that is imported above,
     * so sponsorLogo has the same type as headerImage and campImage.
     */
    val sponsorLogo: com.facebook.drawee.view.SimpleDraweeView = itemView.findViewById(R.id.sponsor_logo)
    val storeLocator: TextView = itemView.findViewById(R.id.store_locator)
}
