/*
 * Shows a main card followed by its slider cards as rows of one layout. Each row is bound through
 * bindItem, which picks the card for the position and then takes either a sponsored path or the
 * regular product path. Images go through loadImage, which builds a Fresco controller and adds a
 * shimmer listener for some row types. User actions are passed to the DorroNiaView listener, while
 * the charm key and the like, save and notify flags are written back into the Card objects, so a
 * later rebind of the same card shows the changed state. Several views have their visibility set
 * more than once in one bind, and the last write wins.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.card.model.Card
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.addphoto.view.ProductSuggestionView
import com.torreren.android.feed.holder.LooksAdapter
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.ui.charms.charmdetail.view.holder.ActorHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.ItemOffsetDecoration
import com.torreren.android.utils.ShimmerControllerListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import org.jetbrains.anko.textColor

/**
 * speed and dpr are handed to the TorrerenUtils URL builders and to LooksAdapter. Only the regular
 * thumbnail URL passes "1.0" instead of dpr.
 */
class CharmDetailAdapter2(

    private var cardItem: Card,
    private var eventListener: DorroNiaView,
    private val speed: String,
    private val dpr: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are image transform query strings. thumbParams is the suffix of the sponsored image
     * path and the path argument of the regular thumbnail URL.
     */
    private var thumbParams = "?tr=w-350,ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
    /**
     * Suffix of the campaign logo path in the logo branch.
     */
    private val bannerParams = "?tr=h-425,cm-pad_resize,q_auto:good,pr-true"
    private val sponsoredParams = "?tr=h-250,cm-pad_resize,q_auto:good,pr-true"


    // The first position shows the main card, the rest show its slider cards
    override fun getItemCount(): Int {
        // slider must not be null, or this throws. A main card with three slider cards gives four
        // rows, positions 0 to 3.
        return cardItem.slider!!.size + 1
    }


    // Strips the title markup and capitalises only the first letter
    private fun formatTitle(title: String): String {
        // The replace is case-sensitive (ignoreCase false), so only that exact span text is
        // swapped. For example, "<span Class=xcardtitle>go For </span> Party" becomes "Go For
        // Party" and then "Go for party".
        val formattedTitle =
            title.replace("<span Class=xcardtitle>go For </span>", "Go For", false)
        // An empty title is returned as is, since substring(0, 1) would throw on it.
        if (formattedTitle.isEmpty()) return formattedTitle
        return formattedTitle.substring(0, 1).toUpperCase() + formattedTitle.substring(1)
            .toLowerCase()
    }

    /**
     * Builds a Fresco request and controller for url and attaches it to view. type picks the extra
     * behaviour, and holder must be the holder class that type expects, since the cast throws
     * otherwise.
     */
    private fun loadImage(
        url: String,
        view: SimpleDraweeView,
        type: String,
        holder: RecyclerView.ViewHolder?
    ) {
        // Progressive rendering lets a progressive image show in stages while it loads.
        val imageRequest =
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).apply {
                setProgressiveRenderingEnabled(true)
            }.build()
        // Animated images start on their own, and a failed load can be retried by tapping the
        // view.
        val controller = Fresco.newDraweeControllerBuilder().apply {
            setAutoPlayAnimations(true)
            setImageRequest(imageRequest)
            setTapToRetryEnabled(true)
        }.build()
        // Only the two beauty types add a listener, which drives the holder's shimmer view. The
        // types this adapter passes, "outfit" and "outfit_sponsored", add none, and
        // "outfit_sponsored" matches no branch.
        when (type) {
            "outfit" -> {
                val itemHolder = holder as CharmDetailViewHolder2

            }
            "beauty_prod" -> {
                val itemHolder = holder as CharmDetailHolder
                controller.addControllerListener(
                    ShimmerControllerListener(
                        itemHolder.productCardShimmer
                    )
                )

            }
            "beauty_tut" -> {
                val itemHolder = holder as CharmDetailHolder
                controller.addControllerListener(
                    ShimmerControllerListener(
                        itemHolder.thumbnailShimmer
                    )
                )

            }
            "cast" -> {
                val itemHolder = holder as ActorHolder

            }
        }

        // Fading is turned off. Every type other than "user" shows a focus-cropped refresh icon
        // when loading fails.
        view.hierarchy.apply {
            this?.setFadeDuration(0)
            if (type != "user") {
                this?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.FOCUS_CROP)
            }
        }
        // Any listener is added before this assignment, so it is in place when the view starts the
        // request.
        view.controller = controller


    }


    /**
     * Hides all four corner labels first, because holders are recycled and may still show the
     * labels of an earlier card.
     */
    private fun bindTags(card: Card, viewHolder: CharmDetailViewHolder2) {
        viewHolder.bottomRightLabel.visibility = View.GONE
        viewHolder.topRightLabel.visibility = View.GONE
        viewHolder.topLeftLabel.visibility = View.GONE
        viewHolder.bottomLeftLabel.visibility = View.GONE
        card.cardLabels?.let { list ->
            if (list.isNotEmpty()) {
                list.forEach {
                    // Position codes map to corners: "1" bottom left, "2" bottom right, "3" top
                    // left, "4" top right. Other codes are ignored, and a repeated code leaves the
                    // last label's text.
                    when (it.position) {
                        "1" -> {
                            viewHolder.bottomLeftLabel.visibility = View.VISIBLE
                            viewHolder.bottomLeftLabel.text = it.label
                        }
                        "2" -> {
                            viewHolder.bottomRightLabel.visibility = View.VISIBLE
                            viewHolder.bottomRightLabel.text = it.label
                        }
                        "3" -> {
                            viewHolder.topLeftLabel.visibility = View.VISIBLE
                            viewHolder.topLeftLabel.text = it.label
                        }
                        "4" -> {
                            viewHolder.topRightLabel.visibility = View.VISIBLE
                            viewHolder.topRightLabel.text = it.label
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one row: position 0 uses cardItem and position n uses slider[n - 1], so position 2
     * shows the second slider card.
     */
    fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        var card = this.cardItem
        if(position > 0){
            card = this.cardItem.slider!![position -1]
        }
        // Fall back to the charm id, or to the main card's key when the charm id is 0
        if (card.charmKey.isEmpty()) {
            // The key is written into the Card itself, so it persists for later binds. A null
            // charmId gives the text "null" through toString.
            if (card.charmId != null && card.charmId == 0) {
                if (cardItem.charmKey.isNotEmpty()) {
                    card.charmKey = cardItem.charmKey
                } else card.charmKey = cardItem.charmId.toString()
            } else card.charmKey = card.charmId.toString()
        }
        // The cast holds because onCreateViewHolder only creates CharmDetailViewHolder2.
        val viewHolder = holder as CharmDetailViewHolder2
        // A card counts as sponsored only when sponsored equals 1. A null or any other value takes
        // the regular path.
        if (card.sponsored != null && card.sponsored == 1) {
            viewHolder.apply {
                // Swaps the regular card and slider for the sponsored layout.
                itemCard.visibility = View.GONE
                sliderLayout.visibility = View.GONE
                sponsoredCardLayout.visibility = View.VISIBLE
                promotedDesc.visibility = View.VISIBLE
                promotedBrandImage.visibility = View.GONE
                promotedDesc.visibility = View.GONE
                promotedDesc.text = formatTitle(card.sponseredTitle ?: "")
                // Spaces are removed from the title to form the file name: cardId 42 and title
                // "Red Dress" give "/im/lk/42/RedDress.jpg" followed by thumbParams.
                val origianlPath = card.title?.replace(" ", "", false)
                val screenParams =
                    "/im/lk/${card.cardId}/${origianlPath}.jpg${thumbParams }"

                // cardId must be non-null here.
                val imagePath = TorrerenUtils.buildImageUrlForLocation(
                    "ln",
                    screenParams,
                    card.cardId!!,
                    "original",
                    "",
                    speed, dpr
                )
                loadImage(imagePath, sponsoredCard, "outfit_sponsored", viewHolder)
                itemCard.visibility = View.GONE
                thumbnail.visibility = View.GONE
                // Sharing opens the price dialog, and tapping the image opens the size dialog with
                // the "Image" tag. These are the same calls the regular path makes for share and
                // thumbnail.
                sharePromotedCard.setOnClickListener {
                    eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                }
                sponsoredCard.setOnClickListener {
                    eventListener.showSizeDialog(card.productUrl, card, position, "", "Image")
                }
            }

        }
        else {
            // Views the sponsored path hides are turned back on, since this holder may have shown
            // a sponsored card before.
            viewHolder.sponsoredCardLayout.visibility = View.GONE
            viewHolder.itemCard.visibility = View.VISIBLE
            viewHolder.sliderLayout.visibility = View.VISIBLE
            viewHolder.thumbnail.visibility = View.VISIBLE
            bindTags(card, viewHolder)
            // Prices appear only for campaign cards. A null campaignId is neither "" nor "0", so
            // it passes this check, unlike the isNullOrEmpty test below.
            if (card.campaignId != "" && card.campaignId != "0") {
                // A zero price counts as missing: an actual price of 999 with a sale price of 0
                // shows only the actual price.
                if (card.actualPrice != 0) {
                    viewHolder.actualPrice.text = "\u20B9 " + card.actualPrice
                    viewHolder.actualPrice.visibility = View.VISIBLE
                } else {
                    viewHolder.actualPrice.visibility = View.GONE
                }
                if (card.salePrice != 0) {
                    // Equal prices show once: actual 999 and sale 999 leave only the sale price
                    // visible, while actual 1299 and sale 999 show both.
                    if (card.salePrice == card.actualPrice) {
                        viewHolder.actualPrice.visibility = View.GONE
                    }
                    viewHolder.salePrice.visibility = View.VISIBLE
                    viewHolder.salePrice.text = "\u20B9 " + card.salePrice
                } else {
                    viewHolder.salePrice.visibility = View.GONE
                }
            } else {
                viewHolder.actualPrice.visibility = View.GONE
                viewHolder.salePrice.visibility = View.GONE
            }
            // Only an empty string hides the banner.
            if (card.bannerOfferText == "") {
                viewHolder.bannerText.visibility = View.GONE
            } else {
                viewHolder.bannerText.visibility = View.VISIBLE
                viewHolder.bannerText.text = card.bannerOfferText
            }
            // The logo branch needs a non-empty campaignId other than "0". The id "0" takes the
            // else branch.
            if (!card.campaignId.isNullOrEmpty() && card.campaignId != "0") {

                // Campaign cards show the campaign logo in place of the site name, the
                // call-to-action text and the thumbnail list.
                viewHolder.campImage.visibility = View.VISIBLE
                viewHolder.itemSite.visibility = View.GONE
                viewHolder.betterTextLayout.visibility = View.GONE
                viewHolder.thumbnailList.visibility = View.GONE
                viewHolder.thumbnail.visibility = View.VISIBLE

                val logoParams = "$sponsoredParams/v1560853144426/camp/${card.campaignId}/lg/logo.png"

                // The logo path is keyed only on campaignId, so the URL builder gets 0 where the
                // other calls pass cardId.
                val imagePathLogo = "/v1560853144426/camp/${card.campaignId}/lg/logo.png$bannerParams"
                val imagePathLogo2 = TorrerenUtils.buildImageUrlForLocation(
                    "ln",
                    imagePathLogo,
                    0,
                    "original",
                    "",
                    speed, dpr
                )
                loadImage(
                    imagePathLogo2,
                    viewHolder.campImage,
                    "outfit_sponsored",
                    viewHolder
                )
            } else {
                viewHolder.campImage.visibility = View.GONE
                viewHolder.itemSite.visibility = View.VISIBLE
                // In this branch betterTextLayout is only ever made visible. The brand and user
                // blocks below decide its final state.
                if (card.productUrl != "" && card.userInfo == null) viewHolder.betterTextLayout.visibility =
                    View.VISIBLE
            }
            // Lingerie cards go to showCartItem and all other cards go to showProductInfo, both
            // with the title, card id and charm key.
            viewHolder.cardClickArea.setOnClickListener {
                if (card.originalCategory == "lingerie") {
                    eventListener.showCartItem(
                        card.title.toString(), card.cardId.toString(),
                        card.charmKey, "", card
                    )
                } else {
                    eventListener.showProductInfo(
                        card.title.toString(), card.cardId.toString(),
                        card.charmKey, "", card
                    )
                }
            }
            viewHolder.sectionTitle.visibility = View.GONE
            val id = card.cardId
            val additionalParams = card.title

            // The regular thumbnail URL is built from thumbParams with a fixed "1.0" in place of
            // dpr. cardId must be non-null.
            val sPath = TorrerenUtils.buildImageUrlForLocation(
                "lk",
                thumbParams,
                card.cardId!!,
                "original",
                "",
                speed, "1.0"
            )

            loadImage(sPath, viewHolder.thumbnail, "outfit", viewHolder)

            // The image and the add arrow open the same size dialog, told apart by the "Image" and
            // "Arrow" tags.
            viewHolder.thumbnail.setOnClickListener {
                eventListener.showSizeDialog(card.productUrl, card, position, "", "Image")
            }

            viewHolder.addImage.setOnClickListener {
                eventListener.showSizeDialog(card.productUrl, card, position, "", "Arrow")
            }

            // A non-empty brand name switches the row to the brand layout and wires the
            // nearest-store button to a maps search.
            if (card.brandObj != null && !card.brandObj?.brandName.isNullOrEmpty()) {

                viewHolder.betterTextLayout.visibility = View.GONE
                viewHolder.brandLayout.visibility = View.VISIBLE
                viewHolder.brandName.text = card.brandObj?.brandName.toString()
                viewHolder.storeType.text = card.brandObj?.storeType.toString()
                viewHolder.nearestStore.setOnClickListener(OpenMapListener(card, holder))
            } else {

                viewHolder.brandLayout.visibility = View.GONE
                // Without a brand, campaign cards keep the site and text hidden, matching the logo
                // branch above. Other cards show both.
                if (card.campaignId != "0" && card.campaignId != "") {
                    viewHolder.itemSite.visibility = View.GONE
                    viewHolder.betterTextLayout.visibility = View.GONE
                } else {
                    viewHolder.itemSite.visibility = View.VISIBLE
                    viewHolder.betterTextLayout.visibility = View.VISIBLE
                }
            }

            // title and productUrl must be non-null here. The formatted title is then parsed as
            // HTML.
            viewHolder.itemName.text = Html.fromHtml(formatTitle(additionalParams!!))
            viewHolder.itemSite.text = TorrerenUtils.extractKeywordBrand(card.productUrl!!)
            // A card whose userInfo has a non-empty userId shows the submitting user's block. Any
            // other card falls through to the photos grid.
            if (card.userInfo != null && !card.userInfo!!.userId.isNullOrEmpty()) {
                viewHolder.betterTextLayout.visibility = View.GONE
                viewHolder.userName.text =
                    TorrerenUtils.titleCaseEachWord(card.userInfo?.name.toString())
                viewHolder.userComment.text = formatTitle(card.userInfo?.userComment.toString())
                var avatarPic = card.userInfo!!.profilePic



                // Avatars whose value starts with "randomtest" have a fixed URL prefix replaced
                // before the avatar URL is built. Other values pass through unchanged.
                if (avatarPic != null && avatarPic.startsWith("randomtest")) {
                    avatarPic = avatarPic.replace(
                        "https://media-bucket.example/randomtest/",
                        "https://assets.example/d_avatar/w_200,h_200,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/"
                    )
                }
                val profilePhotoUrl =
                    TorrerenUtils.buildAvatarUrl(avatarPic, 100, dpr)

                // The same avatar URL fills both the large user image and the small user icon.
                TorrerenUtils.loadUserImage(profilePhotoUrl, viewHolder.userImage)
                TorrerenUtils.loadUserImage(profilePhotoUrl, viewHolder.userIcon)

                // userLikes is copied into a new list each bind, so the like click below has a
                // list it can append to.
                val userList = ArrayList<UserProfile>()
                if (!card.userInfo?.userLikes.isNullOrEmpty()) userList.addAll(card.userInfo?.userLikes!!)

                // With no likes the row shows the "be the first" text and clears any adapter left
                // over from a recycled row.
                if (userList.isEmpty()) {
                    viewHolder.likeMessage.text =
                        holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                    viewHolder.likesList.adapter = null
                } else {
                    // One or two likers are named. With more, only the first is named and the rest
                    // come from userLikesCount, so a count of 5 reads "Liked by A and 4 others".
                    // userLikesCount must be non-null in that case.
                    when (userList.size) {
                        1 -> {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(userList[0].name.toString())
                        }
                        2 -> {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(userList[0].name.toString()) + " and " + TorrerenUtils.titleCaseEachWord(
                                    userList[1].name.toString()
                                )
                        }
                        else -> {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(userList[0].name.toString()) + " and " + (card.userLikesCount!! - 1) + " others"
                        }
                    }
                    val likesLayout = CustomLinearHorizontalLayoutManager(
                        holder.itemView.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )

                    viewHolder.likesList.layoutManager = likesLayout
                    val likeListener = LikesCallbackImpl(viewHolder)

                    val likeAdapter = LetterAdapter(userList, likeListener)
                    // Holders are reused, so the offset decoration is added only the first time,
                    // which keeps spacing from stacking.
                    if (viewHolder.likesList.itemDecorationCount < 1)
                        viewHolder.likesList.addItemDecoration(ItemOffsetDecoration())

                    viewHolder.likesList.adapter = likeAdapter
                    // Tapping the message, or the list's more item through LikesCallbackImpl,
                    // calls showToast4 with the card id.
                    viewHolder.likeMessage.setOnClickListener {
                        eventListener.showToast4(card.cardId.toString())
                    }
                }

                // Only liked == true shows the red icon. Both false and null show gray.
                when (card.userInfo?.liked) {
                    true -> viewHolder.likeIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(
                            R.drawable.ic_thumb_up_red_24dp
                        )
                    )
                    else -> viewHolder.likeIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(
                            R.drawable.ic_thumb_up_gray_24dp
                        )
                    )
                }
                // Liking only goes one way: nothing happens when isLiked is true.
                // Logged-out users get hideProgress9. A successful like appends the current user
                // and recomputes the message.
                viewHolder.likeIcon.setOnClickListener {
                    if (eventListener.isLoggedIn()) {
                        val c = card.userInfo
                        c?.let { c1 ->
                            c1.liked.let {
                                when (it) {
                                    true -> {

                                    }
                                    else -> {
                                        viewHolder.likeIcon.setImageDrawable(
                                            holder.itemView.context.getDrawable(
                                                R.drawable.ic_thumb_up_red_24dp
                                            )
                                        )
                                        // liked is set on the Card's userInfo, so a rebind shows
                                        // the red icon. showCharmVariant needs non-null productUrl
                                        // and campaignId.
                                        c1.liked = true
                                        eventListener.showCharmVariant(
                                            "card",
                                            card.cardId.toString(),
                                            card.productUrl!!,
                                            card.campaignId!!,
                                            card.category,
                                            "",
                                            card.charmKey,
                                            "",
                                            card
                                        )

                                        // eventListener.userProfile is appended to this bind's local
                                        // userList, not to the card's data.
                                        userList.add(eventListener.userProfile)
                                        // The "others" count here uses userLikesCount without
                                        // subtracting one. With three earlier likers and a count
                                        // of 3, the text becomes "Liked by A and 3 others". Only
                                        // the text changes; the likes list adapter is not
                                        // refreshed.
                                        when (userList.size) {
                                            1 -> {
                                                viewHolder.likeMessage.text =
                                                    "Liked by " + TorrerenUtils.titleCaseEachWord(
                                                        userList[0].name.toString()
                                                    )
                                            }
                                            2 -> {
                                                viewHolder.likeMessage.text =
                                                    "Liked by " + TorrerenUtils.titleCaseEachWord(
                                                        userList[0].name.toString()
                                                    ) + " and " + TorrerenUtils.titleCaseEachWord(
                                                        userList[1].name.toString()
                                                    )
                                            }
                                            else -> {
                                                viewHolder.likeMessage.text =
                                                    "Liked by " + TorrerenUtils.titleCaseEachWord(
                                                        userList[0].name.toString()
                                                    ) + " and " + (card.userLikesCount) + " others"
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        eventListener.showLogin()
                    }
                }

                // Tapping the avatar calls showMessage with the user's id.
                viewHolder.userImage.setOnClickListener {
                    eventListener.showMessage(card.userInfo!!.userId)
                }
                // Hiding betterTextLayout again here overrides the brand block's choice for user
                // cards.
                viewHolder.userIcon.visibility = View.VISIBLE
                viewHolder.betterTextLayout.visibility = View.GONE
                viewHolder.userSubmittedLayout.visibility = View.GONE
            } else {
                // Non-user cards hide the icon and show the call-to-action text. The photos grid
                // is filled in when the card has photos.
                viewHolder.userIcon.visibility = View.GONE
                viewHolder.betterTextLayout.visibility = View.VISIBLE
                viewHolder.userSubmittedLayout.visibility = View.GONE
                if (!card.photos.isNullOrEmpty()) {
                    // The count comes from the card bound to this row.
                    val count = card.photosCount ?: 0
                    // Only the submit check, login, add-to-cart and profile callbacks reach the
                    // listener. The other callbacks do nothing here.
                    val photosAdapter = LooksAdapter(
                        card.photos!!,
                        object : ProductSuggestionView {

                            override fun showProductSaved(
                                type: String,
                                id: String,
                                item: CardDetails,
                                b: Boolean
                            ) {

                            }

                            override fun showToast2(type: String) {

                            }

                            override fun showProductDetails(photoId: CardDetails) {

                            }

                            override fun showProductInfo(item: CardDetails) {

                            }

                            override fun isSubmitting(): Boolean {
                                return eventListener.isLoggedIn()
                            }

                            override fun onLoginRequired() {
                                eventListener.showLogin()
                            }

                            override fun showProductLoading(photoItem: CardDetails) {
                                eventListener.addToCart(
                                    photoItem,
                                    card
                                )
                            }

                            override fun showProductError(
                                item: CardDetails,
                                status: Int
                            ) {

                            }

                            override fun getCharmCard(): UserProfile
                                = eventListener.userProfile

                            override fun showCharmProduct(item: CardDetails, status: String) {

                            }

                            override fun showMessage(message: String) {

                            }

                            override fun showCharmSuggestion(
                                charm: Charm,
                                cardId: String,
                                item: CardDetails
                            ) {

                            }
                        },
                        true,
                        220, speed, dpr, 3, count, false, "AddPhotoFragment", false, false
                    )
                    // Photos are laid out three per row.
                    val itemLayoutManager =
                        GridLayoutManager(holder.itemView.context, 3)

                    viewHolder.productsList!!.layoutManager = itemLayoutManager
                    viewHolder.productsList!!.adapter = photosAdapter
                } else {
                    // Without photos the user icon and photo layout are hidden, so the photo
                    // toggles have nothing to show.
                    viewHolder.betterTextLayout.visibility = View.VISIBLE
                    viewHolder.userIcon.visibility = View.GONE
                    viewHolder.userPhotoLayout.visibility = View.GONE
                }
            }

            // These four listeners switch the row between its details, user-submitted and photo
            // views. Each keeps this holder, and three of them also keep the card, for use at
            // click time.
            viewHolder.userIcon.setOnClickListener(HideMediaListener(viewHolder))
            viewHolder.closeIcon.setOnClickListener(ShowPhotosListener(viewHolder, card))
            viewHolder.betterTextLayout.setOnClickListener(
                OpenPhotosListener(
                    viewHolder,
                    card
                )
            )
            viewHolder.photoCloseIcon.setOnClickListener(ShowDetailsListener(viewHolder, card))



            // Only isSaved == true shows the filled bookmark.
            when (card.isSaved) {
                true -> viewHolder.saveCard.setImageDrawable(
                    holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                )
                else -> viewHolder.saveCard.setImageDrawable(
                    holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                )
            }

            // Saving goes one way. A saved card ignores taps, an unsaved one is marked saved on
            // the model and reported through showCharmSpec, and a logged-out user is sent to
            // login.
            viewHolder.saveCard.setOnClickListener {

                if (eventListener.isLoggedIn()) {
                    when (card.isSaved) {
                        true -> {
                        }
                        else -> {
                            viewHolder.saveCard.setImageDrawable(
                                holder.itemView.context.getDrawable(
                                    R.drawable.ic_bookmark_filled_24dp
                                )
                            )
                            card.isSaved = true
                            eventListener.showCharmSpec(
                                "card",
                                card.cardId.toString(),
                                card.productUrl!!,
                                card.campaignId!!,
                                card.category,
                                "",
                                card.charmKey,
                                "",
                                card
                            )
                        }
                    }
                } else {
                    eventListener.showLogin()
                }
            }



            viewHolder.share.setOnClickListener {
                eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
            }
            // The similar button shows only when hasSimilar is true, and its click calls
            // showShareOptions.
            if (card.hasSimilar == true) viewHolder.similarCard.visibility = View.VISIBLE
            else viewHolder.similarCard.visibility = View.GONE
            viewHolder.similarCard.setOnClickListener {
                eventListener.showShareOptions(card.charmKey, card.cardId.toString(), card)
            }
            // A card is out of stock when stock tracking is on and stockStatus is 0. The notify
            // text is light once subscribed and dark before.
            if (card.isStockEnabled == true && card.stockStatus == 0) {
                viewHolder.unavailable.visibility = View.VISIBLE
                viewHolder.notifyCard.visibility = View.VISIBLE
                if (card.isSubscribed == true) {
                    viewHolder.notifyText.textColor =
                        ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                } else {
                    viewHolder.notifyText.textColor =
                        ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                }
            } else {
                viewHolder.unavailable.visibility = View.GONE
                viewHolder.notifyCard.visibility = View.GONE
            }
            // Subscribing goes one way like saving. The first tap while logged in sets
            // isSubscribed, lightens the text and calls openProductLink; later taps do nothing.
            viewHolder.notifyCard.setOnClickListener {
                if (eventListener.isLoggedIn()) {
                    when (card.isSubscribed) {
                        true -> {
                        }
                        else -> {
                            card.isSubscribed = true
                            viewHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                            eventListener.openProductLink(
                                card.charmKey,
                                card.cardId.toString(),
                                card
                            )
                        }
                    }
                } else {
                    eventListener.showLogin()
                }
            }
        }


        // Runs after both paths. betterProduct shows only on the main card at position 0, and when
        // betterTextLayout is not visible, betterProduct keeps its earlier state.
        if (viewHolder.betterTextLayout.visibility == View.VISIBLE) {
            if (position == 0) viewHolder.betterProduct.visibility = View.VISIBLE else viewHolder.betterProduct.visibility =
                View.GONE
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // All binding work lives in bindItem.
        bindItem(holder, position)
    }


    /**
     * There is one view type, so every row, main or slider, uses this layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_charm_detail_look_small, parent, false)
        return CharmDetailViewHolder2(view)
    }
}
