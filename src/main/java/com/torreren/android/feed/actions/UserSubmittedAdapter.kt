/*
 * Shows a scrolling feed of user-submitted cards, with an optional loading row at the end. Each
 * Card becomes a full card row, or a progress/retry row when its cardId is -1; getItemViewType,
 * onCreateViewHolder and bindItem all use that same test, and bindItem casts the holder on that
 * basis. bindItem fills a card row: the thumbnail through loadImage, the corner labels through
 * bindLabels, the brand or site line, the save, share and like buttons, and the submitter's
 * section with a strip of likers. Taps go to the ItemActions callbacks. Save and like also set
 * flags on the Card in the list, so a later rebind shows the new state. addProgressItem adds the
 * marker only when the last row is not one, and removeProgressItem removes it only when it is.
 */
package com.torreren.android.feed.actions

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.network.response.campaign.Card
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.charms.charmdetail.view.adapter.ClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.LetterAdapter
import com.torreren.android.utils.TorrerenUtils as TextFormatUtils
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.ItemOffsetDecoration
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * The adapter changes the list it was given in place: the progress marker is appended to and
 * removed from that same ArrayList, so any other holder of the list sees the marker row. speed and
 * dpr are passed unchanged into each thumbnail and avatar URL build.
 */
class UserSubmittedAdapter(
        private var list: ArrayList<Card>,
        private var events: ItemActions,
        selectedType: String,
        viewType: Int,
        private val speed: String,
        private val dpr: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A query suffix built once, when the adapter is constructed. It reads AppConfig.dimension at
     * that moment, so a later change to dimension does not reach this adapter. It is handed to
     * buildImageUrlForLocation for every card thumbnail.
     */
    private val imageParams =
            "?tr=w-${AppConfig
                    .dimension},ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // A cardId of -1 marks the loading row and maps to Constants.thirdCode, which
        // onCreateViewHolder uses to inflate the progress layout. Every other id, including null,
        // maps to 1 and gets a full card row.
        return if (list[position].cardId == -1) Constants.thirdCode else 1
    }

    /**
     * Appends one marker Card with cardId -1 so that the footer row appears. On an empty list
     * nothing is added. If the last row is already a marker, nothing is added either, which keeps
     * two spinners from stacking when loads overlap.
     */
    fun addProgressItem() {
        if (list.size > 0) {
            val lastItem = list[list.size - 1]
            if (lastItem.cardId != -1) {
                //if last item is progress do nothing
                val progressItem = Card()
                progressItem.cardId = -1
                list.add(progressItem)
                notifyItemInserted(list.size - 1)
            }
        }
    }

    /**
     * To remove the progress bar from list
     */
    fun removeProgressItem() {
        if (list.size > 0) {
            val lastItem = list[list.size - 1]
            // The null check comes first, so a card with no id is never taken for the marker.
            if (lastItem.cardId != null && lastItem.cardId == -1) {
                //if list has last item that is for progress then remove it and notify adapter
                list.removeAt(list.size - 1)
                // After removeAt, list.size equals the index the marker had. For example, with 5
                // rows the marker sits at index 4; after removal the size is 4, which is the
                // position to report as removed.
                notifyItemRemoved(list.size)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row, marker or card, goes through bindItem, which branches on cardId.
        val feed = list[position]
        bindItem(
                holder,
                feed,
                position
        )
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, card: Card, position: Int) {
        if (card.cardId != -1) {
            // The cast holds because getItemViewType returned 1 for this position, so
            // onCreateViewHolder built a SubmittedCardViewHolder.
            val viewHolder = holder as SubmittedCardViewHolder
            var cropUrl = ""
            // Kotlin's toString on a null title gives the text "null", and that text is what gets
            // formatted.
            val cardTitle = card.title.toString()

            // The shimmer is restarted on every bind because holders are reused. loadImage
            // attaches a ShimmerControllerListener for this layout to the image controller.
            viewHolder.shimmerThumbnail.visibility = View.VISIBLE
            viewHolder.shimmerThumbnail.startShimmer()
            // The URL is built from the card id, with 0 used for a null id, together with the
            // shared imageParams suffix and this adapter's speed and dpr values.
            loadImage(
                    TorrerenUtils.buildImageUrlForLocation(
                            "lk",
                            imageParams,
                            card.cardId ?: 0,
                            "original",
                            cropUrl,
                            speed,
                            dpr
                    ),
                    viewHolder.thumbnail,
                    viewHolder.shimmerThumbnail
            )

            viewHolder.thumbnail.setOnClickListener {
                // The image and the arrow send the same event; only the last argument differs,
                // recording which view was tapped. A null productUrl is sent as an empty string.
                events.trackView(card.productUrl ?: "", card, position, "", "Image")
            }

            viewHolder.addImage.setOnClickListener {
                events.trackView(card.productUrl ?: "", card, position, "", "Arrow")
            }

            // formatTitle's output is parsed as HTML, so any markup it produces is rendered as
            // styled text rather than shown literally.
            viewHolder.itemName.text =
                    Html.fromHtml(TextFormatUtils.formatTitle(cardTitle))
            // Every real card must have a productUrl here; the !! operator throws if it is null.
            viewHolder.itemSite.text =
                    TorrerenUtils.extractKeywordBrand(card.productUrl!!)

            bindLabels(card, viewHolder)

            // A non-empty brand name switches the row to the brand block and hides the plain site
            // line.
            if (card.brandObj != null
                    && !card.brandObj!!.brandName.isNullOrEmpty()
            ) {
                viewHolder.brandLayout.visibility = View.VISIBLE
                viewHolder.itemSite
                        .visibility = View.GONE
                viewHolder.brandName.text =
                        card.brandObj?.brandName.toString()
                viewHolder.storeType.text =
                        card.brandObj?.storeType.toString()

                viewHolder.nearestStore.setOnClickListener {
                    // Uri.encode escapes the brand name, so spaces and symbols in it can't break
                    // the query string.
                    val gmmIntentUri =
                            Uri.parse(
                                    "http://maps.google.co.in/maps?q=" + Uri.encode(card.brandObj?.brandName)
                            )
                    val mapIntent =
                            Intent(
                                    Intent.ACTION_VIEW,
                                    gmmIntentUri
                            )

                    holder.itemView.context.startActivity(
                            mapIntent
                    )
                }

            } else {
                viewHolder.brandLayout.visibility = View.GONE
                // The site line is shown only for a campaignId of "0" or empty. For any other
                // campaign, itemSite keeps whatever visibility an earlier bind of this reused
                // holder left on it.
                if (card.campaignId == "0" || card.campaignId == "")
                    viewHolder.itemSite.visibility = View.VISIBLE
            }

            // The icon is set on every bind from card.isSaved, and null counts as not saved, so a
            // reused holder never keeps another card's icon.
            if (card.isSaved == true) {
                viewHolder.saveIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                )
            } else {
                viewHolder.saveIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                )
            }

            viewHolder.saveIcon.setOnClickListener {
                // A second tap on an already saved card does nothing, so trackCardSave fires at
                // most once per card object.
                if (card.isSaved == true) {
                    return@setOnClickListener
                } else {
                    viewHolder.saveIcon.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                    )

                    // The flag is set on the Card held in the list, so a rebind after scrolling
                    // still shows the filled icon.
                    card.isSaved = true
                    // productUrl and campaignId must be non-null here because of the !! operators;
                    // a null category is sent as an empty string.
                    events.trackCardSave(
                            "card",
                            card.cardId.toString(),
                            card.productUrl!!,
                            card.campaignId!!,
                            card.category
                                    ?: "",
                            "",
                            card.charmRefId.toString(),
                            "",
                            card
                    )
                }


            }

            viewHolder.shareIcon.setOnClickListener {
                events.shareCard(
                        card.charmRefId.toString(),
                        card.cardId.toString(),
                        card
                )
            }

            // The lower section is shown only when the card carries user data with a non-empty
            // userId. The !! on data further down relies on this check.
            if (card.userInfo != null && card.userInfo?.data != null && !card.userInfo?.data?.userId.isNullOrEmpty()) {
                viewHolder.userSubmittedLayout.visibility = View.VISIBLE

                viewHolder.userName.text = TorrerenUtils.titleCaseEachWord(card.userInfo?.data?.name.toString())
                viewHolder.userComment.text = TextFormatUtils.formatTitle(card.userComment.toString())

                val old = "https://storage.example/randomtest/"
                val new =
                    "https://assets.example/d_avatar/w_200,h_200,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/"
                // If the stored picture path contains the marker substring, the old prefix is
                // swapped for the new one before buildAvatarUrl sizes the image at 100 for this
                // dpr. A null path is passed through unchanged.
                var profilePic = card.userInfo?.data!!.profilePic
                if (profilePic != null && profilePic.contains("randomtest")) {
                    profilePic = profilePic.replace(old, new)
                }
                var profileGlideUrl: String

                profileGlideUrl =
                    TorrerenUtils.buildAvatarUrl(profilePic, 100, dpr)
                TorrerenUtils.loadUserImage(profileGlideUrl, viewHolder.userImage)

                // Add likes list
                val likesForDisplay = arrayListOf<UserProfile>()
                // Copies profiles from userInfo.userLikes until the display list is as long as
                // likedBy. For example, with 5 userLikes and 3 likedBy, the first 3 non-null
                // profiles are kept. Null entries are skipped and are not counted.
                if (card.likedBy != null && card.userInfo?.userLikes != null) {
                    for (i in 0 until card.userInfo?.userLikes?.size!!) {
                        if (card.likedBy == null) break
                        if (likesForDisplay.size < card.likedBy?.size ?: 0) {
                            card.userInfo?.userLikes?.get(i)?.let { likesForDisplay.add(it) }
                        }
                        else {
                            break
                        }
                    }
                }


                // With no likes, the strip's adapter and likeMessage's click handler are cleared
                // in this bind.
                if (likesForDisplay.isEmpty()) {
                    // A reused holder may still hold the previous card's liker strip and click
                    // handler, so both are cleared here.
                    viewHolder.likeMessage.text = holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                    viewHolder.likesList.adapter = null
                    viewHolder.likeMessage.setOnClickListener(null)
                }
                else {
                   // A null total is stored back on the card as 0 before it is used in the text
                   // below.
                   if(card.userLikesCount == null) card.userLikesCount = 0

                    // The text names one or two likers. With three or more it names the first
                    // liker and counts the rest from userLikesCount: for example, 3 shown and a
                    // count of 10 gives "Liked by A and 9 others".
                    when {
                        likesForDisplay.size == 2 -> {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(likesForDisplay[0].name.toString()) + " and " + TorrerenUtils.titleCaseEachWord(
                                    likesForDisplay[1].name.toString()
                                )
                        }
                        likesForDisplay.size == 1 -> {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(likesForDisplay[0].name.toString())
                        }
                        else -> {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(likesForDisplay[0].name.toString()) + " and " + (card.userLikesCount!!-1) +  " others"
                        }

                    }
                    // set likeList
                    val layoutManager = CustomLinearHorizontalLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
                    viewHolder.likesList.layoutManager = layoutManager

                    // A "more" tap inside the liker strip is passed on as a click on likeMessage,
                    // so both taps run the same handler.
                    val clickListener = object : ClickListener {
                        override fun onMoreClicked() {
                            viewHolder.likeMessage.performClick()
                        }
                    }

                    val adapter = LetterAdapter(likesForDisplay , clickListener)

                    // Item decorations pile up on a reused RecyclerView, so the spacing decoration
                    // is added only the first time this holder's strip is bound.
                    if(viewHolder.likesList.itemDecorationCount < 1) viewHolder.likesList.addItemDecoration(ItemOffsetDecoration())
                    viewHolder.likesList.adapter = adapter

                    viewHolder.likeMessage.setOnClickListener {
                        events.removeItem(card.cardId.toString())
                    }
                }

                // As with the save icon, the like icon is reset from card.isLiked on each bind,
                // and null counts as not liked.
                if (card.isLiked == true) {
                    viewHolder.likeIcon.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp)
                    )
                } else {
                    viewHolder.likeIcon.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_gray_24dp)
                    )
                }

                viewHolder.likeIcon.setOnClickListener {
                    // Repeat taps are ignored, so publishVideo fires at most once per card object.
                    if (card.isLiked == true) {
                        return@setOnClickListener
                    }
                    else {
                        viewHolder.likeIcon.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp)
                        )

                        // The flag is set on the Card in the list so a later rebind shows the red
                        // icon.
                        card.isLiked = true

                        events.publishVideo(
                                "card",
                                card.cardId.toString(),
                                card.productUrl!!,
                                card.campaignId!!,
                                card.category
                                        ?: "",
                                "",
                                card.charmRefId.toString(),
                                "",
                                card
                        )

                        // likesForDisplay is the list this bind built and this closure captured,
                        // so the current account is appended to it. getAccountInfo must return a
                        // non-null profile here because of the !! operator. The text is then
                        // rebuilt from the new size: an empty list becomes 1 entry, and 1 becomes
                        // 2.
                        likesForDisplay.add(events.getAccountInfo()!!)
                        if(likesForDisplay.size == 1) {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(likesForDisplay[0].name.toString())
                        }
                        else if(likesForDisplay.size == 2){
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(likesForDisplay[0].name.toString()) + " and " + TorrerenUtils.titleCaseEachWord(likesForDisplay[1].name.toString())
                        } else {
                            viewHolder.likeMessage.text =
                                "Liked by " + TorrerenUtils.titleCaseEachWord(likesForDisplay[0].name.toString()) + " and " + card.userLikesCount.toString() + " others"
                        }
                    }
                }

                viewHolder.userImage.setOnClickListener {
                    // The submitter's id is passed on, or an empty string if it is missing.
                    events.openProfile(card.userInfo?.data?.userId.orEmpty())
                }
            } else {
                // Cards without a submitting user hide the whole lower section, including the
                // likes.
                viewHolder.userSubmittedLayout.visibility = View.GONE
            }
        } else {
            // Marker rows were built as ProgressViewHolder, and this branch runs only for cardId
            // -1.
            val progressViewHolder = holder as HomeFeedAdapter.ProgressViewHolder
            // A marker whose chsketchId is -1 shows the retry button, which calls retryLoad. Any
            // other value shows the spinner instead.
            if (card.chsketchId != -1) {
                progressViewHolder.retryButton.visibility = View.GONE
                progressViewHolder.progressBar.visibility = View.VISIBLE
            } else {
                progressViewHolder.retryButton.visibility = View.VISIBLE
                progressViewHolder.progressBar.visibility = View.GONE
                progressViewHolder.retryButton.setOnClickListener {
                    events.retryLoad()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // The layout is chosen from the type code that getItemViewType returned, so the two
        // methods must stay in step.
        if (viewType == Constants.thirdCode) {
            val v1 = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.layout_row_progress,
                            parent,
                            false
                    )
            viewHolder =
                    HomeFeedAdapter.ProgressViewHolder(
                            v1
                    )
        } else {
            //charm card
            val v2 = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.submitted_card_item,
                            parent,
                            false
                    )
            viewHolder =
                    SubmittedCardViewHolder(
                            v2
                    )
        }

        return viewHolder
    }

    /**
     * Looks up every child view once, when a row is inflated, so bindItem can set them directly on
     * each bind.
     */
    class SubmittedCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var brandLayout = itemView.findViewById(R.id.brand_layout) as ConstraintLayout
        var brandName: TextView = itemView.findViewById(R.id.brand_name)
        var storeType: TextView = itemView.findViewById(R.id.store_type)
        var nearestStore: TextView = itemView.findViewById(R.id.nearest_store)

        var itemName: TextView = itemView.findViewById(R.id.txtItemName)
        var thumbnail: SimpleDraweeView =
                itemView.findViewById(R.id.imgThumbnail)
        var shimmerThumbnail: ShimmerFrameLayout =
                itemView.findViewById(R.id.smrImageThumbnail)
        var labelTopLeft: TextView = itemView.findViewById(R.id.card_labels_top_left)
        var labelBottomRight: TextView = itemView.findViewById(R.id.card_labels_bottom_right)
        var labelBottomLeft: TextView = itemView.findViewById(R.id.card_labels_bottom_left)
        var labelTopRight: TextView = itemView.findViewById(R.id.card_labels_top_right)
        var addImage: ImageView = itemView.findViewById(R.id.imgAdd)
        var itemSite: TextView = itemView.findViewById(R.id.txtItemSite)
        var saveIcon: ImageView = itemView.findViewById(R.id.save_card)
        private val campImage: SimpleDraweeView = itemView.findViewById(R.id.camp_image)

        var shareIcon: ImageView = itemView.findViewById(R.id.share)

        // lower part
        var userSubmittedLayout: LinearLayout = itemView.findViewById(R.id.ll_user_submitted)
        private val userLayout: RelativeLayout = itemView.findViewById(R.id.rl_user)
        var userName: TextView = itemView.findViewById(R.id.user_name)
        var userComment: TextView = itemView.findViewById(R.id.user_comment)
        var userImage: SimpleDraweeView = itemView.findViewById(R.id.user_image)
        var likesList: RecyclerView = itemView.findViewById(R.id.rv_likes)
        var likeMessage: TextView = itemView.findViewById(R.id.tv_like_msg)

        var likeIcon: ImageView = itemView.findViewById(R.id.iv_like)

    }

    /**
     * Loads the from given url to image view
     *
     * @param url             - image url
     * @param imageView       - holder to load image into
     * @param shimmerFrameLayout - progress bar for indication
     */
    private fun loadImage(url: String, imageView: SimpleDraweeView?, shimmerFrameLayout: ShimmerFrameLayout?) {
        // The request uses progressive rendering, so a partly loaded image can be drawn before the
        // download finishes.
        val uri = Uri.parse(url)
        Log.d("IMAGEURL_SUBMIT_CARD", uri.toString())
        val imageRequestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
        imageRequestBuilder.setProgressiveRenderingEnabled(true)
        val imageRequest = imageRequestBuilder.build()
        val controllerListener = object : com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            // The white background is set only once the final image arrives, so the view stays
            // transparent while loading.
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                imageView?.setBackgroundColor(Color.WHITE)
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
            }
        }

        // The controller allows tap-to-retry, which pairs with the failure image set below, and it
        // auto-plays animated images.
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .build()
        // The shimmer listener is added only when a shimmer layout is passed in; bindItem always
        // passes one.
        if (shimmerFrameLayout != null) {
            controller.addControllerListener(ShimmerControllerListener(shimmerFrameLayout))
        }
        // With a fade duration of 0, a reused holder switches straight to the new image.
        imageView?.hierarchy?.setFadeDuration(0)


        imageView?.hierarchy?.setProgressBarImage(BlurTransformation())
        imageView?.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)

        // Setting the controller is what starts the request; the hierarchy settings above are
        // applied first so they are in place when the image loads.
        imageView?.controller = controller
    }

    private fun bindLabels(card: Card, viewHolder: SubmittedCardViewHolder) {
        // reset state
        viewHolder.labelBottomRight.visibility = View.GONE
        viewHolder.labelTopRight.visibility = View.GONE
        viewHolder.labelTopLeft.visibility = View.GONE
        viewHolder.labelBottomLeft.visibility = View.GONE

        if (card.cardLabels != null && card.cardLabels!!.isNotEmpty()) {
            for (label in card.cardLabels!!) {
                // Positions "1" to "4" map to bottom-left, bottom-right, top-left and top-right.
                // Any other value is ignored. If two labels share a position, the later one in the
                // list overwrites the earlier one's text.
                when {
                    label.position == "1" -> {
                        viewHolder.labelBottomLeft.visibility = View.VISIBLE
                        viewHolder.labelBottomLeft.text = label.label
                    }
                    label.position == "2" -> {
                        viewHolder.labelBottomRight.visibility = View.VISIBLE
                        viewHolder.labelBottomRight.text = label.label
                    }
                    label.position == "3" -> {
                        viewHolder.labelTopLeft.visibility = View.VISIBLE
                        viewHolder.labelTopLeft.text = label.label
                    }
                    label.position == "4" -> {
                        viewHolder.labelTopRight.visibility = View.VISIBLE
                        viewHolder.labelTopRight.text = label.label
                    }
                }
            }
        }
    }
}
