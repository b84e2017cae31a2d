package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.network.comments.Comment
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import java.net.URI
import java.net.URISyntaxException
import java.util.Calendar
import java.util.Locale
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.cast.all.AllCastAdapter
import com.torreren.android.data.model.allcast.CharacterDetail as CastDetail
import com.torreren.android.data.model.allcast.AllCast as CastMember
import com.torreren.android.d.e.a.card.CardDetails as PhotoItem
import com.torreren.android.card.model.LocationData
import com.torreren.android.card.model.CardMedia
import com.torreren.android.card.model.CharmVideo
import com.torreren.android.card.model.LocationItem
import com.torreren.android.card.model.LocationItem as Place
import com.torreren.android.card.model.LocationData as PlaceCategory
import com.torreren.android.model.response.category.CategoryData as CharmDetailData
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog as Magazine
import com.torreren.android.network.model.user.UserProfile as UserInfo
import com.torreren.android.addphoto.view.ProductSuggestionView as PhotoActionListener
import com.torreren.android.ui.boards.fragment.view.BoardRecyclerViewAdapter as BoardAdapter
import com.torreren.android.boards.adapter.RequestActionsView as BoardListener
import com.torreren.android.charm.feed.ModelListView as BelvaLorListener
import com.torreren.android.charm.feed.CharmsRecyclerViewAdapter
import com.torreren.android.feed.holder.LooksAdapter as PhotoGridAdapter
import com.torreren.android.ui.blogs.trendingblogs.view.TrendinBlogsAdapter as MagazineAdapter
import com.torreren.android.blogs.trending.CategoryListener as MagazineListener
import com.torreren.android.ui.charms.charmdetail.view.holder.CastViewHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder3
import com.torreren.android.ui.charms.charmdetail.view.holder.LocationViewHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.SectionTitleHolder
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.ItemOffsetDecoration
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torreren.android.ui.charms.charmdetail.view.holder.ActorHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder
import com.facebook.imagepipeline.image.ImageInfo
import org.jetbrains.anko.textColor

class CharmDetailAdapter(private val solution: CategoryData,
                         private var eventListener: DorroNiaView,
                         private val castTitle: String,
                         private var imageUrl: String,
                         private var charm: Charm,
                         private val userId: String,
                         private val modelListView : ModelListView?,
                         private val requestActionsView : RequestActionsView?,
                         private val imageWidth: Int,
                         private val categoryListener: CategoryListener?,
                         private val isExpanded: Boolean,
                         private val speed:String,
                         private val dpr:String,
                         private var type: String = "normal",
                         private val imageSuffix: String = "") : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var loadingMore = false
    private var commentSection: RelatedContent? = null
    private var adapter: CommentAdapter? = null
    private var commentCountView: TextView? = null
    private var commentCount: TextView? = null
    /**
     * Recipe images use AppConfig.dimension as the width with a 3:4 aspect ratio. Beauty images
     * use imageWidth at 7:10, and the default width is 150.
     */
    private var recipeImagePath = "?tr=w-"+ AppConfig.dimension+",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"

        private var beautyImagePath = "?tr=w-$imageWidth,ar-7-10,cm-pad_resize,q_auto:good,pr-true"
        private val defaultQuery = "?tr=w-150,cm-pad_resize,q_auto:good,pr-true"

    private fun capitalizeFirst(title: String): String {
        val capitaliseTitle = title.replace("<span Class=xcardtitle>go For </span>", "Go For")

        // The empty check runs after trim, so blank input gives "". For example, "  hELLO world"
        // gives "Hello world".
        val trimmedTitle = capitaliseTitle.trim()
        if (trimmedTitle.isEmpty()) {
            return trimmedTitle
        }

        return trimmedTitle.substring(0, 1).toUpperCase() + trimmedTitle.substring(1).toLowerCase()
    }

    private fun extractKeyword(keyword: String): String {
        // Only the text before the first "keyword" is treated as the URL. A bad URI or an empty
        // host name makes this return "".
        return try {
            val trimmedKeyword = keyword.split(Regex("keyword"))[0]
            formatHost(trimmedKeyword)
        } catch (e: Exception) {
            ""
        }
    }

    fun toTitleCase(capitalise_title: String): String {
        val capitaliseTitle = capitalise_title.replace("<span Class=xcardtitle>go For </span>", "Go For")
        var str = capitaliseTitle.trim { it <= ' ' }

        var result = ""

        // Split the string.
        val words = str.split(Regex(" "))
        // Empty words from repeated spaces are dropped. Only an exact lowercase "at" stays
        // lowercase, and each word gets a trailing space. For example, "dinner at the park" gives
        // "Dinner at The Park ".
        for (word in words) {
            if (word.length > 0 && word != "at") {
                str = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase()
                result = result + str + " "
            } else if (word == "at") {
                result = "$result${"at"} "
            }
        }

        return result
    }

    private fun toCalendar(timeStamp: Long?): Calendar {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = timeStamp!!
        return cal
    }


    /**
     * A date rendering as "[]" means no birth date, and the result is null. Otherwise the value is
     * seconds since the epoch, scaled by 1000 to milliseconds.
     */
    private fun calculateAge(characterDetail: CharacterDetail): Pair<Int, String>? {
        if (characterDetail.date.toString() != "[]") {
            val dob = toCalendar((characterDetail.date.toString()).toLong() * 1000)

            val today = Calendar.getInstance()
            val curYear = today[Calendar.YEAR]
            val dobYear = dob[Calendar.YEAR]
            val curMonth = today[Calendar.MONTH]
            val dobMonth = dob[Calendar.MONTH]
            val curDay = today[Calendar.DAY_OF_MONTH]
            val dobDay = dob[Calendar.DAY_OF_MONTH]
            var age = curYear - dobYear
            // if dob is month or day is behind today's month or day,
            if (curMonth < dobMonth || dobMonth == curMonth && curDay < dobDay
            ) {
                age-- //reduce age by 1
            }
            val date = DateFormat.format("dd MMM, yyyy", dob).toString()



            return Pair<Int, String>(age, date)
        }else{
            return null

        }

    }

    // Turns a url into a capitalised site name by stripping scheme, www prefix and domain suffix
    @Throws(URISyntaxException::class)
    private fun formatHost(srcUrl: String): String {
        // A URL without a host is given a fixed default name. An empty result fails at substring
        // and raises StringIndexOutOfBoundsException.
        val uri = URI(srcUrl)
        val domain = uri.host ?: "jabong"
        val name = domain.replace(Regex("http://"), "")
            .replace(Regex("www1."), "")
            .replace(Regex("http:// www."), "")
            .replace(Regex("www."), "")
            .replace(".com", "")
            .replace(".in", "")
            .replace(".net", "")
        return name.substring(0, 1).toUpperCase() + name.substring(1)

    }

    private fun bindImage(imageUrl: String, imageDraweeView: SimpleDraweeView, type: String, holder: RecyclerView.ViewHolder?) {

        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .setProgressiveRenderingEnabled(true).build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()

        // The holder must be the class matching the type, or the cast throws. The "_prod" types
        // attach the shimmer to the product card, and the "_tut" types attach it to the thumbnail.
        when (type) {
            "outfit" -> {
                val fHolder = holder as CharmDetailViewHolder2
            }
            "beauty_prod" -> {
                val fHolder = holder as CharmDetailHolder
                controller.addControllerListener(ShimmerControllerListener(fHolder.productCardShimmer))
            }
            "beauty_tut" -> {
                val fHolder = holder as CharmDetailHolder
                controller.addControllerListener(ShimmerControllerListener(fHolder.thumbnailShimmer))
            }
            "cast" -> {
                val fHolder = holder as ActorHolder
            }
            "location" -> {
                val sHolder = holder as LocationViewHolder
            }
            "recipe_prod" -> {
                val fHolder = holder as CharmDetailViewHolder3
                controller.addControllerListener(ShimmerControllerListener(fHolder.productCardShimmer))
            }
            "recipe_tut" -> {
                val fHolder = holder as CharmDetailViewHolder3
                controller.addControllerListener(ShimmerControllerListener(fHolder.thumbnailShimmer))
            }

        }

        imageDraweeView.hierarchy?.setFadeDuration(0)
        imageDraweeView.hierarchy?.setProgressBarImage(BlurTransformation())
        // "user" and "lingerie_sponsored" images get no ic_refresh_black_24dp drawable.
        if (type != "user" && type != "lingerie_sponsored")
            imageDraweeView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp,
                com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        if (type == "outfit_sponsored_resize" ) {
            // Only this type resizes the view once image info arrives. Null info leaves the view
            // size unchanged.
            controller.addControllerListener(object : com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo?>() {
                override fun onFinalImageSet(id: String?, imageInfo: com.facebook.imagepipeline.image.ImageInfo?, animatable: Animatable?) {

                    if (imageInfo != null) {
                        resizeImage(imageDraweeView, imageInfo)
                    }
                }
            })
            imageDraweeView.hierarchy?.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
            imageDraweeView.hierarchy?.setPlaceholderImage(R.drawable.lingerie_mobile_protip)
        }
        // The controller is assigned last, after the hierarchy and listeners are set up.
        imageDraweeView.controller = controller

    }

    private fun bindItemViews(card: Card, holder: CharmDetailViewHolder2) {
        try {
            // All four labels are hidden first so a recycled holder drops labels from an earlier
            // card.
            holder.bottomRightLabel.visibility = View.GONE
            holder.topRightLabel.visibility = View.GONE
            holder.topLeftLabel.visibility = View.GONE
            holder.bottomLeftLabel.visibility = View.GONE

            if(card.cardLabels == null ) {
                return
            }
            if (card.cardLabels!!.isNotEmpty()) {
                for (i in card.cardLabels!!) {
                    val pos = i.position
                    // Positions "1" to "4" map to bottom-left, bottom-right, top-left and
                    // top-right. Any other value is ignored.
                    when (pos) {
                        "1" -> {
                            holder.bottomLeftLabel.visibility = View.VISIBLE
                            holder.bottomLeftLabel.text = i.label
                        }
                        "2" -> {
                            holder.bottomRightLabel.visibility = View.VISIBLE
                            holder.bottomRightLabel.text = i.label
                        }
                        "3" -> {
                            holder.topLeftLabel.visibility = View.VISIBLE
                            holder.topLeftLabel.text = i.label
                        }
                        "4" -> {
                            holder.topRightLabel.visibility = View.VISIBLE
                            holder.topRightLabel.text = i.label
                        }
                    }
                }
            }

        } catch (e: Exception) {
        }

    }



    private fun bindCastView(holder: ActorHolder) {
        holder.featuredName.text = "Do you Known who played this character ?"
        holder.submitButton.visibility = View.VISIBLE
        holder.unknownName.visibility = View.VISIBLE
        holder.submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the user is not logged in, nothing is submitted.
                if (!getListener(this@CharmDetailAdapter).isLoggedIn()) {
                    getListener(this@CharmDetailAdapter).showLogin()
                } else {
                    // The typed name is sent with an empty string and 0. The field is then cleared
                    // and the button disabled, so it can't resubmit.
                    getListener(this@CharmDetailAdapter).showRating(holder.unknownName.text.toString(), "", 0)
                    holder.unknownName.text.clear()
                    holder.submitButton.isEnabled = false
                }
            }

        })

    }



    override fun getItemCount(): Int {
        return solution.getItems().size
    }

    /**
     * Every item is cast to Card, so a non-Card item throws here. Matching is case-sensitive:
     * "cast" gives CAST but "Cast" gives CAST2. Any unlisted category falls back to OUTFIT.
     */
    override fun getItemViewType(position: Int): Int {
        return when {

            solution.getItems()[position].category == "header" -> HEADER

            solution.getItems()[position].category == "outfit" || solution.getItems()[position].category == "accessories" || solution.getItems()[position].category == "footwear" -> OUTFIT
            solution.getItems()[position].category == "beauty" || solution.getItems()[position].category == "hair" -> BEAUTY

            solution.getItems()[position].category == "cast" -> CAST
            solution.getItems()[position].category == "Cast" -> CAST2
            solution.getItems()[position].category == "More" -> MORE
            solution.getItems()[position].category == "Location" -> LOCATION
            solution.getItems()[position].category == "Buzz" -> BUZZ
            solution.getItems()[position].category == "recipe" -> RECIPE

            else -> OUTFIT
        }
    }

    fun addComment(commentItem: Comment) {
        try {
            // This does nothing until commentSection is set, and the apply block also needs a
            // non-null comments list.
            if (commentSection == null) {
                return
            }
            commentSection?.comments?.apply {

                // The newest comment goes at index 0, matching notifyItemInserted(0).
                commentSection?.comments?.add(0, commentItem)
                // The click goes to the view stored by setSendButton.
                commentCountView?.performClick()
                if (adapter != null) {
                    adapter?.notifyItemInserted(0)
                    // The count text updates only when a CommentAdapter exists.
                    commentCount?.text = commentSection?.comments?.size.toString()
                }
            }

        } catch (e: Exception) {

        }
    }



    fun showLoader() {
        loadingMore = true
        // This notifies the last index without adding an item to solution.getItems().
        notifyItemChanged(solution.getItems().size - 1)
    }

    companion object {

        /**
         * These are view type ids, with OUTFIT also used as the fallback type.
         */
        const val HEADER = 2
        const val OUTFIT = 1
        const val BEAUTY = 3
        const val CAST = 5
        const val CAST2 = 6
        const val MORE = 7
        const val LOCATION = 8
        const val BUZZ = 9
        const val RECIPE = 10

        @JvmStatic
        fun getListener(adapter: CharmDetailAdapter): DorroNiaView {
            return adapter.eventListener
        }

        @JvmStatic
        fun setSendButton(adapter: CharmDetailAdapter, view: TextView?) {

            adapter.commentCountView = view
        }
    }

    // Members used below that are declared with the rest of this class:
    //   private fun setSendButton(button: TextView)
    //   private fun capitalizeFirst(text: String): String
    //   private fun extractKeyword(text: String): String
    //   private fun calculateAge(castDetail: CastDetail): Pair<Int, String>?
    //   private fun bindImage(url: String, view: SimpleDraweeView, key: String, holder: RecyclerView.ViewHolder)
    //   private fun bindCastView(holder: CastViewHolder)
    //   private fun bindItemViews(card: Card, holder: CharmDetailViewHolder2)
    //   fun toTitleCase(capitaliseTitle: String): String
    /**
     * Tracks whether related content has arrived; while it is false the "More" row shows only its
     * loader.
     */
    private var isMoreLoaded = false
    /**
     * Holds the related content chosen on the last "More" bind. It is reused when a later bind
     * finds no qualifying section.
     */
    private var relatedContent: RelatedContent? = null
    private var sendButton: TextView? = null
    /**
     * The charm image given to the constructor; its "w-700" width token is swapped for the
     * device width when a protip card shows it.
     */
    private var protipImageUrl: String = imageUrl
    /**
     * Binds one row according to its card's category. The holder must be the subtype that matches
     * that category, because each branch casts it unchecked and a mismatch throws
     * ClassCastException. Holders are recycled, so most conditions set a view on both sides
     * instead of relying on its layout default. A category that matches no branch leaves the
     * holder as it was last bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Stops any animation still running on the recycled item view, so it does not carry over
        // to the newly bound card.
        holder.itemView.clearAnimation()
        val items = solution.getItems()
        val card: Card = items[position]
        // The card is normalised in place before any listener captures it. A blank charmKey is
        // rebuilt from charmId, and a null charmId becomes the text "null". A null cardId becomes
        // 0, and every later card.cardId!! in this method depends on that default. Because the
        // Card object itself is changed, both values persist across rebinds.
        if (card.charmKey.isNullOrEmpty()) {
            card.charmKey = card.charmId.toString()
        }
        if (card.cardId == null) {
            card.cardId = 0
        }
        val title = card.title
        when (card.category) {
            "header" -> {
                val sectionTitleHolder = holder as SectionTitleHolder
                // Dashes in the title become spaces before title-casing. Example: "a-b" gives "a b
                // Inspiration from this charm".
                val artistName = card.title?.replace("-", " ")
                sectionTitleHolder.sectionTitle.setText(toTitleCase("$artistName Inspiration from this charm"))
            }
            "recipe" -> {
                val detailViewHolder = holder as CharmDetailViewHolder3
                detailViewHolder.betterProductText.setText(
                    holder.itemView.context.getResources()
                        .getString(R.string.suggest_a_better_product)
                )
                // Only the row at adapter position 0 carries the recipe header. Every other row
                // hides it, which also clears a header left visible on a recycled holder.
                if (position == 0) {
                    detailViewHolder.recipeHeaderLayout.setVisibility(View.VISIBLE)
                    bindImage(AppConfig.backgroundImageUrl, detailViewHolder.headerImage, card.category ?: "", detailViewHolder)
                    detailViewHolder.headerSong.setText(charm.songName)
                    // The header reads "by " plus the title-cased charm title; a null title
                    // title-cases the empty string.
                    detailViewHolder.headerChef.setText("by " + toTitleCase(charm.title ?: ""))
                } else {
                    detailViewHolder.recipeHeaderLayout.setVisibility(View.GONE)
                }
                // Both ribbons are hidden first, so labels from a previously bound card cannot
                // remain. Label position "6" fills the top-right ribbon and "5" the top-left one.
                // Other positions are ignored, and when two labels share a position the later one
                // wins.
                detailViewHolder.topLeftRibbon.visibility = View.GONE
                detailViewHolder.topRightRibbon.setVisibility(View.GONE)
                if (card.cardLabels != null) {
                    if (card.cardLabels!!.isNotEmpty()) {
                        for (label in card.cardLabels!!) {
                            when (label.position) {
                                "6" -> {
                                    detailViewHolder.topRightRibbon.setVisibility(View.VISIBLE)
                                    detailViewHolder.topRightRibbon.ribbon
                                        .setText(label.label)
                                }
                                "5" -> {
                                    detailViewHolder.topLeftRibbon.setVisibility(View.VISIBLE)
                                    detailViewHolder.topLeftRibbon.ribbon
                                        .setText(label.label)
                                }
                            }
                        }
                    }
                }
                // Any value other than 1, including null, marks a regular card. A card with
                // sponsored == 1 skips this block and falls through to the sponsored layout at the
                // end of the branch.
                if (card.sponsored == null || card.sponsored != 1) {
                    detailViewHolder.sponsoredCardLayout.setVisibility(View.GONE)
                    detailViewHolder.flexCardParent.setVisibility(View.GONE)
                    detailViewHolder.cardItemParent.setVisibility(View.VISIBLE)
                    detailViewHolder.itemCard.visibility = View.VISIBLE
                    detailViewHolder.shareImage.setOnClickListener {
                        eventListener
                            .showPriceDialog(
                                card.charmKey.toString(),
                                card.cardId.toString(),
                                card
                            )
                    }
                    // The step number is the card's own position field, not the adapter position.
                    detailViewHolder.countText.setText(card.position.toString())
                    val itemDesc = card.subTitle.toString()
                    // Only an empty or whitespace-only subtitle selects the product-only layout. A
                    // null subtitle prints as "null", which is not blank, so it takes the full
                    // step layout.
                    if (itemDesc.trim().isEmpty()) {
                        detailViewHolder.arrowButton.setVisibility(View.GONE)
                        detailViewHolder.itemName.setVisibility(View.GONE)
                        detailViewHolder.descriptionCheckBox.setVisibility(View.GONE)
                        detailViewHolder.itemDescriptionOnImage.setVisibility(View.GONE)
                        detailViewHolder.productTitle.setVisibility(View.VISIBLE)
                        detailViewHolder.productTitle
                            .setText(
                                Html.fromHtml(
                                    capitalizeFirst(
                                        title.toString()
                                    )
                                )
                            )
                        detailViewHolder.saveCard.setVisibility(View.GONE)
                        detailViewHolder.thumbnailShimmer.visibility = View.GONE
                        // INVISIBLE instead of GONE keeps the thumbnail's space, so the row layout
                        // holds while only the product image shows.
                        detailViewHolder.thumbnailImage.setVisibility(View.INVISIBLE)
                        detailViewHolder.productCardImage.visibility = View.VISIBLE
                        detailViewHolder.productCardShimmer.visibility = View.VISIBLE
                        detailViewHolder.productCardShimmer.startShimmer()
                        detailViewHolder.shareImage.setVisibility(View.GONE)
                        detailViewHolder.itemDescription.visibility = View.GONE
                        // Uses the "rc_0" form with the device width and the card's stepImgParam.
                        // cardId is non-null because of the normalisation at the top.
                        bindImage(
                            TorrerenUtils.buildRcImageUrl(
                                "rc_0",
                                recipeImagePath,
                                card.cardId!!,
                                "original",
                                imageWidth,
                                speed,
                                dpr,
                                card.stepImgParam
                            ), detailViewHolder.productCardImage, "recipe_prod", detailViewHolder
                        )
                    } else {
                        detailViewHolder.shareImage.setVisibility(View.VISIBLE)
                        detailViewHolder.productTitle.visibility = View.GONE
                        detailViewHolder.arrowButton.visibility = View.VISIBLE
                        detailViewHolder.itemName.visibility = View.VISIBLE
                        detailViewHolder.descriptionCheckBox.visibility = View.VISIBLE
                        detailViewHolder.itemDescriptionOnImage.visibility = View.GONE
                        detailViewHolder.saveCard.visibility = View.VISIBLE
                        detailViewHolder.thumbnailShimmer.visibility = View.VISIBLE
                        detailViewHolder.thumbnailImage.visibility = View.VISIBLE
                        detailViewHolder.thumbnailShimmer.startShimmer()
                        bindImage(
                            TorrerenUtils.buildImageUrlForLocation(
                                "rc",
                                recipeImagePath,
                                card.cardId!!,
                                "original",
                                card.campaignId.toString(),
                                speed,
                                dpr
                            ), detailViewHolder.thumbnailImage, "recipe_tut", detailViewHolder
                        )
                        detailViewHolder.thumbnailImage
                            .setOnClickListener {
                                // In this recipe branch both the thumbnail and the arrow report
                                // the "beauty" label; only the last argument, "Image" or "Arrow",
                                // tells them apart.
                                eventListener
                                    .showSizeDialog(
                                        card.subTitle,
                                        card,
                                        position,
                                        "beauty",
                                        "Image"
                                    )
                            }
                        detailViewHolder.arrowButton
                            .setOnClickListener {
                                eventListener.showSizeDialog(
                                    card.subTitle,
                                    card,
                                    position,
                                    "beauty",
                                    "Arrow"
                                )
                            }
                        // protip == 1 swaps the product area for the protip block, which is filled
                        // from the charm and not from the card.
                        if (card.protip != null && card.protip == 1) {
                            detailViewHolder.productCardShimmer.setVisibility(View.GONE)
                            detailViewHolder.productCardImage.visibility = View.GONE
                            detailViewHolder.productLayout.visibility = View.GONE
                            detailViewHolder.productDetailLayout.visibility = View.GONE
                            detailViewHolder.protipParent.visibility = View.VISIBLE
                            detailViewHolder.charmTitle.text = charm.title
                            detailViewHolder.charmSubtitle.text = charm.subtitle
                            // A missing song or movie name appears as "null" through toString.
                            detailViewHolder.videoTitle
                                .setText(
                                    charm.songName.toString() + ", " + charm
                                        .movieName.toString()
                                )
                            // The "w-700" width token is swapped for the device width plus a
                            // quality setting. Example: with imageWidth 540, "tr:w-700" becomes
                            // "tr:w-540,q_auto:good". A URL that does not contain "w-700" passes
                            // through unchanged and keeps its original size.
                            val imageCharacterUrl: String =
                                TorrerenUtils.buildImageUrlForLocation(
                                    "rc",
                                    protipImageUrl.replace("w-700", "w-$imageWidth,q_auto:good"),
                                    0, "original", "", speed, dpr
                                )
                            bindImage(imageCharacterUrl, detailViewHolder.protipCharacterImage, "recipe_protip", detailViewHolder)
                        } else {
                            detailViewHolder.productLayout.setVisibility(View.VISIBLE)
                            detailViewHolder.productDetailLayout.setVisibility(View.VISIBLE)
                            detailViewHolder.productCardShimmer.visibility = View.VISIBLE
                            detailViewHolder.productCardImage.visibility = View.VISIBLE
                            detailViewHolder.productCardShimmer.startShimmer()
                            detailViewHolder.protipParent.visibility = View.GONE
                            bindImage(
                                TorrerenUtils.buildRcImageUrl(
                                    "rc_0",
                                    recipeImagePath,
                                    card.cardId!!,
                                    "original",
                                    imageWidth,
                                    speed,
                                    dpr,
                                    card.stepImgParam
                                ), detailViewHolder.productCardImage, "recipe_prod", detailViewHolder
                            )
                            detailViewHolder.itemDescriptionOnImage.visibility = View.GONE
                            detailViewHolder.itemDescription.visibility = View.VISIBLE
                            // The step text is filled while the view stays hidden; the checkbox
                            // state below decides whether it shows.
                            detailViewHolder.itemDescriptionOnImage
                                .setText(
                                    Html.fromHtml(
                                        toTitleCase(
                                            title.toString()
                                        )
                                    )
                                )
                            detailViewHolder.itemDescription
                                .setText(
                                    Html.fromHtml(
                                        toTitleCase(
                                            card.itemDescription
                                                .toString()
                                        )
                                    )
                                )
                        }
                        detailViewHolder.itemName
                            .setText(
                                Html.fromHtml(
                                    toTitleCase(title.toString())
                                )
                            )
                    }
                    // Expansion state is stored on the card as isDescVisible, so it survives
                    // recycling. Null and false both mean collapsed, with the "show step" label.
                    detailViewHolder.descriptionCheckBox.setOnCheckedChangeListener(null)
                    if (card.isDescVisible != null) {
                        if (card.isDescVisible!!) {
                            detailViewHolder.descriptionCheckBox
                                .setText(
                                    holder.itemView.context
                                        .getString(R.string.hide_step)
                                )
                            detailViewHolder.itemDescriptionOnImage
                                .visibility = View.VISIBLE
                            detailViewHolder.descriptionCheckBox.isChecked =
                                true
                        } else {
                            detailViewHolder.descriptionCheckBox
                                .setText(
                                    holder.itemView.context
                                        .getString(R.string.show_step)
                                )
                            detailViewHolder.itemDescriptionOnImage
                                .visibility = View.GONE
                            detailViewHolder.descriptionCheckBox.isChecked =
                                false
                        }
                    } else {
                        detailViewHolder.descriptionCheckBox
                            .setText(
                                holder.itemView.context
                                    .getString(R.string.show_step)
                            )
                        detailViewHolder.itemDescriptionOnImage
                            .visibility = View.GONE
                        detailViewHolder.descriptionCheckBox.isChecked =
                            false
                    }
                    // A new listener is attached on every bind, so it writes to the card now bound
                    // and not to the card the holder showed before.
                    detailViewHolder.descriptionCheckBox
                        .setOnCheckedChangeListener(
                            StepCheckedListener(
                                card,
                                detailViewHolder,
                                holder
                            )
                        )
                    // A non-empty brand name shows the brand block and hides the title and
                    // suggestion. The store locator opens the brand's map link.
                    if (!card.brandObj?.brandName.isNullOrEmpty()) {
                        detailViewHolder.betterProductText.visibility = View.GONE
                        detailViewHolder.brandLayout.visibility = View.VISIBLE
                        detailViewHolder.itemName.visibility = View.GONE
                        detailViewHolder.brandName.text = card.brandObj?.brandName.toString()
                        detailViewHolder.storeType.text = card.brandObj?.storeType.toString()
                        detailViewHolder.storeLocator
                            .setOnClickListener(
                                MapLinkTapListener(
                                    card,
                                    holder
                                )
                            )
                    } else {
                        detailViewHolder.brandLayout.visibility = View.GONE
                        // With campaignId neither "0" nor "", the card counts as a campaign card
                        // and the suggestion link is hidden.
                        if (card.campaignId != "0" && card.campaignId != "") {
                            detailViewHolder.betterProductText.visibility = View.GONE
                        } else {
                            if (card.subTitle.toString().trim().isNotEmpty()) {
                                detailViewHolder.itemName.visibility = View.VISIBLE
                            }
                            detailViewHolder.betterProductText.visibility = View.VISIBLE
                        }
                    }
                    // The icon follows isSaved, and null counts as not saved.
                    if (card.isSaved == true) {
                        detailViewHolder.saveCard.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                        )
                    } else {
                        detailViewHolder.saveCard.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                        )
                    }
                    // Saving requires a logged-in user and works in one direction only: a card
                    // already saved ignores taps. The icon and isSaved change before
                    // onSaveClicked, so repeated taps send only one save.
                    detailViewHolder.saveCard.setOnClickListener {
                        if (!eventListener.isLoggedIn()) {
                            eventListener.showLogin()
                            return@setOnClickListener
                        }
                        if (card.isSaved == true) {
                            return@setOnClickListener
                        }
                        detailViewHolder.saveCard.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                        )
                        card.isSaved = true
                        eventListener.showCharmSpec(
                            "card", card.cardId.toString(), card.subTitle.toString(),
                            card.campaignId.toString(), card.category, "", card.charmKey, "", card
                        )
                    }
                    // The similar button is visible only for an explicit true. Its listener is
                    // attached either way.
                    if (card.hasSimilar == true) {
                        detailViewHolder.similarCard.visibility = View.VISIBLE
                    } else {
                        detailViewHolder.similarCard.visibility = View.GONE
                    }
                    detailViewHolder.similarCard.setOnClickListener {
                        eventListener.showShareOptions(card.charmKey, card.cardId.toString(), card)
                    }
                    // The request row appears only when requests are enabled and requestStatus is
                    // exactly 0; a null status hides it. The click listener below is attached
                    // either way.
                    if (card.isStockEnabled == true && card.stockStatus == 0) {
                        detailViewHolder.requestLayout.visibility = View.VISIBLE
                        detailViewHolder.notifyCard.visibility = View.VISIBLE
                        if (card.isSubscribed == true) {
                            detailViewHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                        } else {
                            detailViewHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                        }
                    } else {
                        detailViewHolder.requestLayout.visibility = View.GONE
                        detailViewHolder.notifyCard.visibility = View.GONE
                    }
                    // Requesting works in one direction only, like saving. isRequested is set
                    // before onRequestClicked, so a second tap returns early.
                    detailViewHolder.notifyCard.setOnClickListener {
                        if (card.isSubscribed == true) {
                            return@setOnClickListener
                        }
                        card.isSubscribed = true
                        detailViewHolder.notifyText.textColor =
                            ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                        eventListener.openProductLink(card.charmKey, card.cardId.toString(), card)
                    }
                    // Because of the parentheses, "0" always wins: with campaignId "0" the else
                    // path runs whatever the other fields hold. Otherwise the link is hidden if
                    // any one of these holds: campaignId is non-empty, the subtitle text is empty,
                    // a user look exists, or a brand exists. Example: campaignId "" with subtitle
                    // "abc" and no look or brand reaches the else path; the same card with an
                    // empty subtitle hides the link.
                    if (card.campaignId != "0" && (card.campaignId != ""
                                || card.subTitle.toString().isEmpty() || card.userInfo != null
                                || card.brandObj != null)
                    ) {
                        detailViewHolder.betterProductText.visibility = View.GONE
                    } else {
                        // On this path the literal replaces the resource text assigned at the
                        // start of this branch.
                        detailViewHolder.betterProductText.text = "Suggest a better product/step"
                        if (card.brandObj == null) {
                            detailViewHolder.betterProductText.visibility = View.VISIBLE
                        } else {
                            detailViewHolder.betterProductText.visibility = View.GONE
                        }
                        detailViewHolder.betterProductText.setOnClickListener {
                            if (!eventListener.isLoggedIn()) {
                                eventListener.showLogin()
                                return@setOnClickListener
                            }
                            eventListener.showCartItem(
                                card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                            )
                        }
                    }
                    if (card.campaignId != "" && card.campaignId != "0") {
                        // Price rules apply only to campaign cards. MRP shows when non-zero and
                        // the selling price shows when non-zero. When the two are equal the MRP is
                        // hidden so the same figure is not shown twice. Example: MRP 999 and price
                        // 799 show "₹ 999" and "₹ 799"; MRP 799 and price 799 show only "₹ 799".
                        if (card.actualPrice != 0) {
                            detailViewHolder.actualPrice.text = "\u20b9 " + card.actualPrice
                            detailViewHolder.actualPrice.visibility = View.VISIBLE
                        } else {
                            detailViewHolder.actualPrice.visibility = View.GONE
                        }
                        if (card.salePrice != 0) {
                            if (card.salePrice == card.actualPrice) {
                                detailViewHolder.actualPrice.visibility = View.GONE
                            }
                            detailViewHolder.salePrice.visibility = View.VISIBLE
                            detailViewHolder.salePrice.text = "\u20b9 " + card.salePrice
                        } else {
                            detailViewHolder.salePrice.visibility = View.GONE
                        }
                    }
                    // Only an exactly empty discount hides the badge. Any other value is shown as
                    // given.
                    if (card.bannerOfferText == "") {
                        detailViewHolder.discountText.visibility = View.GONE
                    } else {
                        detailViewHolder.discountText.visibility = View.VISIBLE
                        detailViewHolder.discountText.text = card.bannerOfferText
                    }
                    // In this test null, "" and "0" all mean no campaign. With a campaign, the
                    // sponsor logo replaces the suggestion and the title, and the method returns
                    // before the subtitle fallback below.
                    if (!card.campaignId.isNullOrEmpty() && !card.campaignId.equals("0")) {
                        detailViewHolder.sponsorLogo.visibility = View.VISIBLE
                        detailViewHolder.betterProductText.visibility = View.GONE
                        detailViewHolder.itemName.visibility = View.GONE
                        // The logo path is a fixed prefix, then the campaignId, then
                        // "/lg/logo.png" and imageSuffix. The same prefix is repeated in the other
                        // category branches, so they must change together. Example: campaignId
                        // "42" gives the prefix + "42/lg/logo.png" + imageSuffix.
                        val logoPath = "/v1560853144426/camp/" + items[position].campaignId +
                                "/lg/logo.png" + imageSuffix
                        bindImage(
                            TorrerenUtils.buildImageUrlForLocation(
                                "ln", logoPath, 0, "original", "", speed, dpr
                            ), detailViewHolder.sponsorLogo, "recipe_sponsored", detailViewHolder
                        )
                        return
                    }
                    detailViewHolder.sponsorLogo.visibility = View.GONE
                    // The title reappears only when the subtitle text is non-empty. A regular
                    // recipe card always returns here, so it never reaches the sponsored block.
                    if (card.subTitle.toString().isNotEmpty()) {
                        detailViewHolder.itemName.visibility = View.VISIBLE
                        detailViewHolder.itemName.text = Html.fromHtml(toTitleCase(title.toString()))
                    }
                    return
                }
                // A sponsored recipe card shows only the sponsored layout. Its image is keyed by
                // cardId and campaignId.
                detailViewHolder.sponsoredCardLayout.visibility = View.VISIBLE
                detailViewHolder.cardItemParent.visibility = View.GONE
                detailViewHolder.flexCardParent.visibility = View.GONE
                detailViewHolder.promotedDesc.visibility = View.VISIBLE
                detailViewHolder.promotedDesc.text = capitalizeFirst(card.sponseredTitle ?: "")
                detailViewHolder.sharePromotedCard.setOnClickListener {
                    eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                }
                bindImage(
                    TorrerenUtils.buildImageUrlForLocation(
                        "rc", recipeImagePath, card.cardId!!, "original",
                        card.campaignId.toString(), speed, dpr
                    ), detailViewHolder.sponsoredCard, "recipe_sponsored", detailViewHolder
                )
                detailViewHolder.sponsoredCard.setOnClickListener {
                    eventListener.showSizeDialog(card.subTitle, card, position, "", "Image")
                }
            }
            "furniture", "wall", "decor", "lighting", "showpieces", "kitchen-appliances" -> {
                // Home categories share CharmDetailViewHolder2 with the outfit branch but start
                // from the plain suggestion text.
                val itemHolder = holder as CharmDetailViewHolder2
                itemHolder.betterProduct.text =
                    holder.itemView.context.resources.getString(R.string.suggest_a_better_product)
                // A null isHeaderVisible counts as hidden.
                if (items[position].first != null) {
                    if (items[position].first!!) {
                        itemHolder.inspirationHeader.visibility = View.VISIBLE
                    } else {
                        itemHolder.inspirationHeader.visibility = View.GONE
                    }
                } else {
                    itemHolder.inspirationHeader.visibility = View.GONE
                }
                // A non-empty subCards list turns the card into a horizontal list of looks and
                // returns without binding anything else. A new LooksAdapter is built on every
                // bind.
                if (card.slider != null) {
                    if (card.slider!!.size > 0) {
                        itemHolder.itemCard.visibility = View.GONE
                        itemHolder.sponsoredCardLayout.visibility = View.GONE
                        itemHolder.looksLayout.visibility = View.VISIBLE
                        itemHolder.looksList.adapter = CharmDetailAdapter2(card, eventListener, speed, dpr)
                        itemHolder.looksList.layoutManager =
                            CustomLinearHorizontalLayoutManager(holder.itemView.context, 0, false)
                        return
                    }
                }
                if (card.sponsored != 1) {
                    if (card.campaignId != "" && card.campaignId != "0") {
                        if (card.actualPrice != 0) {
                            itemHolder.actualPrice.text = "\u20b9 " + card.actualPrice
                            itemHolder.actualPrice.visibility = View.VISIBLE
                        } else {
                            itemHolder.actualPrice.visibility = View.GONE
                        }
                        if (card.salePrice != 0) {
                            if (card.salePrice == card.actualPrice) {
                                itemHolder.actualPrice.visibility = View.GONE
                            }
                            itemHolder.salePrice.visibility = View.VISIBLE
                            itemHolder.salePrice.text = "\u20b9 " + card.salePrice
                        } else {
                            itemHolder.salePrice.visibility = View.GONE
                        }
                        if (card.bannerOfferText == "") {
                            itemHolder.discountText.visibility = View.GONE
                        } else {
                            itemHolder.discountText.visibility = View.VISIBLE
                            itemHolder.discountText.text = card.bannerOfferText
                        }
                    }
                    if (!card.campaignId.isNullOrEmpty() && !card.campaignId.equals("0")) {
                        itemHolder.sponsorLogo.visibility = View.VISIBLE
                        itemHolder.subTitleText.visibility = View.GONE
                        itemHolder.betterProduct.visibility = View.GONE
                        val logoPath = "/v1560853144426/camp/" + items[position].campaignId +
                                "/lg/logo.png" + imageSuffix
                        bindImage(
                            TorrerenUtils.buildImageUrlForLocation(
                                "ln", logoPath, 0, "original", "", speed, dpr
                            ), itemHolder.sponsorLogo, "outfit_sponsored", itemHolder
                        )
                    } else {
                        itemHolder.sponsorLogo.visibility = View.GONE
                        itemHolder.subTitleText.visibility = View.VISIBLE
                        // Without a campaign, the suggestion needs a non-empty subtitle and no
                        // user look.
                        if (card.subTitle.toString().isNotEmpty() && card.userInfo == null) {
                            itemHolder.betterProduct.visibility = View.VISIBLE
                            itemHolder.betterProduct.setOnClickListener {
                                if (!eventListener.isLoggedIn()) {
                                    eventListener.showLogin()
                                    return@setOnClickListener
                                }
                                eventListener.showCartItem(
                                    card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                )
                            }
                        }
                    }
                    if (card.isStockEnabled == true && card.stockStatus == 0) {
                        itemHolder.requestLayout.visibility = View.VISIBLE
                        itemHolder.notifyCard.visibility = View.VISIBLE
                        if (card.isSubscribed == true) {
                            itemHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                        } else {
                            itemHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                        }
                    } else {
                        itemHolder.requestLayout.visibility = View.GONE
                        itemHolder.notifyCard.visibility = View.GONE
                    }
                    itemHolder.notifyCard.setOnClickListener {
                        if (card.isSubscribed == true) {
                            return@setOnClickListener
                        }
                        card.isSubscribed = true
                        itemHolder.notifyText.textColor =
                            ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                        eventListener.openProductLink(card.charmKey, card.cardId.toString(), card)
                    }
                    if (!card.brandObj?.brandName.isNullOrEmpty()) {
                        itemHolder.betterProduct.visibility = View.GONE
                        itemHolder.brandLayout.visibility = View.VISIBLE
                        itemHolder.brandName.text = card.brandObj?.brandName.toString()
                        itemHolder.storeType.text = card.brandObj?.storeType.toString()
                        itemHolder.storeLocator.setOnClickListener(MapLinkTapListener(card, holder))
                    } else {
                        itemHolder.brandLayout.visibility = View.GONE
                        // Without a brand or a campaign the suggestion link is shown.
                        if (card.campaignId.toString() == "0" || card.campaignId.toString() == "") {
                            itemHolder.betterProduct.visibility = View.VISIBLE
                        }
                    }
                    // Example: "kitchen-appliances" becomes "kitchen appliances Inspiration from
                    // this charm" before toTitleCase. A null category gives " Inspiration from
                    // this charm".
                    val categoryName = (card.category ?: "").replace("-", " ")
                    itemHolder.inspirationHeader.text = toTitleCase("$categoryName Inspiration from this charm")
                    val imageService = if (items[position].category == "recipe") "rc" else "lk"
                    bindImage(
                        TorrerenUtils.buildImageUrlForLocation(
                            imageService, recipeImagePath, card.cardId!!, "original", "", speed, dpr
                        ), itemHolder.thumbnail, "outfit", itemHolder
                    )
                    // Image and arrow both open the card with an empty label and differ only in
                    // the last argument.
                    itemHolder.thumbnail.setOnClickListener {
                        eventListener.showSizeDialog(card.subTitle, card, position, "", "Image")
                    }
                    itemHolder.arrowButton.setOnClickListener {
                        eventListener.showSizeDialog(card.subTitle, card, position, "", "Arrow")
                    }
                    if (items[position].category == "recipe") {
                        itemHolder.betterProduct.visibility = View.GONE
                        itemHolder.recipeInfoLayout.visibility = View.VISIBLE
                        itemHolder.count.text = card.position.toString()
                        itemHolder.heading.text = Html.fromHtml(capitalizeFirst(card.heading ?: ""))
                        itemHolder.itemDescription.text = Html.fromHtml(capitalizeFirst(card.itemDescription ?: ""))
                    } else {
                        itemHolder.recipeInfoLayout.visibility = View.GONE
                        itemHolder.itemDescription.text = Html.fromHtml(capitalizeFirst(title.toString()))
                    }
                    // The text is extractKeyword of the subtitle; a null subtitle passes the text
                    // "null".
                    itemHolder.subTitleText.text = extractKeyword(card.subTitle.toString())
                    if (card.isSaved == true) {
                        itemHolder.saveCard.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                        )
                    } else {
                        itemHolder.saveCard.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                        )
                    }
                    itemHolder.saveCard.setOnClickListener {
                        if (!eventListener.isLoggedIn()) {
                            eventListener.showLogin()
                            return@setOnClickListener
                        }
                        if (card.isSaved == true) {
                            return@setOnClickListener
                        }
                        itemHolder.saveCard.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                        )
                        card.isSaved = true
                        eventListener.showCharmSpec(
                            "card", card.cardId.toString(), card.subTitle.toString(),
                            card.campaignId.toString(), card.category, "", card.charmKey, "", card
                        )
                    }
                    itemHolder.share.setOnClickListener {
                        eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                    }
                    return
                }
                // A sponsored home card hides the item and looks layouts and shows only the
                // sponsored layout without a subtitle.
                itemHolder.itemCard.visibility = View.GONE
                itemHolder.looksLayout.visibility = View.GONE
                itemHolder.promotedDesc.visibility = View.VISIBLE
                itemHolder.promotedText.visibility = View.GONE
                itemHolder.promotedDesc.text = capitalizeFirst(card.sponseredTitle ?: "")
                itemHolder.sharePromotedCard.setOnClickListener {
                    eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                }
                itemHolder.sponsoredCardLayout.visibility = View.VISIBLE
                bindImage(
                    TorrerenUtils.buildImageUrlForLocation(
                        "lk", recipeImagePath, card.cardId!!, "original", "", speed, dpr
                    ), itemHolder.sponsoredCard, "outfit_sponsored", itemHolder
                )
                itemHolder.sponsoredCard.setOnClickListener {
                    eventListener.showSizeDialog(card.subTitle, card, position, "", "Image")
                }
            }
            "accessories", "outfit", "footwear" -> {
                // The add-photo text and icon are set first on every bind, so a recycled holder
                // does not keep the lingerie variant.
                val itemHolder = holder as CharmDetailViewHolder2
                itemHolder.betterProduct.text =
                    holder.itemView.context.resources.getString(R.string.add_photo_suggest_product)
                itemHolder.betterProduct.setCompoundDrawablesWithIntrinsicBounds(
                    holder.itemView.context.resources.getDrawable(R.drawable.ic_add_photo_blue_24dp),
                    null, null, null
                )
                itemHolder.inspirationHeader.visibility = View.GONE
                if (card.slider != null) {
                    if (card.slider!!.isNotEmpty()) {
                        itemHolder.itemCard.visibility = View.GONE
                        itemHolder.sponsoredCardLayout.visibility = View.GONE
                        itemHolder.looksLayout.visibility = View.VISIBLE
                        itemHolder.looksList.layoutManager =
                            CustomLinearHorizontalLayoutManager(holder.itemView.context, 0, false)
                        itemHolder.looksList.adapter = CharmDetailAdapter2(card, eventListener, speed, dpr)
                        return
                    }
                }
                // Three layouts share this holder. sponsored == 1 uses the sponsored layout with
                // the campaign image, and protip == 1 reuses that layout for protip text and
                // image. Any other card gets the item card.
                if (card.sponsored != 1) {
                    if (card.protip != 1) {
                        itemHolder.sponsoredCardLayout.visibility = View.GONE
                        itemHolder.looksLayout.visibility = View.GONE
                        itemHolder.itemCard.visibility = View.VISIBLE
                        bindItemViews(card, itemHolder)
                        // A "lingerie" subCategory gets the plain suggest text and icon and the
                        // suggest action. Every other outfit card gets add-photo.
                        if (card.subCategory == "lingerie") {
                            itemHolder.betterProduct.text =
                                holder.itemView.context.resources.getString(R.string.suggest_a_better_product)
                            itemHolder.betterProduct.setCompoundDrawablesWithIntrinsicBounds(
                                holder.itemView.context.resources.getDrawable(R.drawable.ic_suggest_blue),
                                null, null, null
                            )
                        } else {
                            itemHolder.betterProduct.text =
                                holder.itemView.context.resources.getString(R.string.add_photo_suggest_product)
                            itemHolder.betterProduct.setCompoundDrawablesWithIntrinsicBounds(
                                holder.itemView.context.resources.getDrawable(R.drawable.ic_add_photo_blue_24dp),
                                null, null, null
                            )
                        }
                        itemHolder.betterProduct.setOnClickListener {
                            if (card.subCategory == "lingerie") {
                                eventListener.showCartItem(
                                    card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                )
                            } else {
                                eventListener.showProductInfo(
                                    card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                )
                            }
                        }
                        if (card.campaignId != "" && card.campaignId != "0") {
                            if (card.actualPrice != 0) {
                                itemHolder.actualPrice.text = "\u20b9 " + card.actualPrice
                                itemHolder.actualPrice.visibility = View.VISIBLE
                            } else {
                                itemHolder.actualPrice.visibility = View.GONE
                            }
                            if (card.salePrice != 0) {
                                if (card.salePrice == card.actualPrice) {
                                    itemHolder.actualPrice.visibility = View.GONE
                                }
                                itemHolder.salePrice.visibility = View.VISIBLE
                                itemHolder.salePrice.text = "\u20b9 " + card.salePrice
                            } else {
                                itemHolder.salePrice.visibility = View.GONE
                            }
                            if (card.bannerOfferText == "") {
                                itemHolder.discountText.visibility = View.GONE
                            } else {
                                itemHolder.discountText.visibility = View.VISIBLE
                                itemHolder.discountText.text = card.bannerOfferText
                            }
                        }
                        if (!card.campaignId.isNullOrEmpty() && !card.campaignId.equals("0")) {
                            itemHolder.sponsorLogo.visibility = View.VISIBLE
                            itemHolder.subTitleText.visibility = View.GONE
                            itemHolder.betterProduct.visibility = View.GONE
                            val logoPath = "/v1560853144426/camp/" + items[position].campaignId +
                                    "/lg/logo.png" + imageSuffix
                            bindImage(
                                TorrerenUtils.buildImageUrlForLocation(
                                    "ln", logoPath, 0, "original", "", speed, dpr
                                ), itemHolder.sponsorLogo, "outfit_sponsored", itemHolder
                            )
                        } else {
                            itemHolder.sponsorLogo.visibility = View.GONE
                            itemHolder.subTitleText.visibility = View.VISIBLE
                            // A missing (null) subtitle counts as an empty one.
                            val subTitle = card.subTitle ?: ""
                            // Here the suggestion appears only for an empty subtitle with no user
                            // look, while the home-category branch requires a non-empty subtitle.
                            if (subTitle == "" && card.userInfo == null) {
                                itemHolder.betterProduct.visibility = View.VISIBLE
                                itemHolder.betterProduct.setOnClickListener {
                                    if (card.subCategory == "lingerie") {
                                        eventListener.showCartItem(
                                            card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                        )
                                    } else {
                                        eventListener.showProductInfo(
                                            card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                        )
                                    }
                                }
                            }
                        }
                        bindImage(
                            TorrerenUtils.buildImageUrlForLocation(
                                "lk", recipeImagePath, card.cardId!!, "original", "", speed, dpr
                            ), itemHolder.thumbnail, "outfit", itemHolder
                        )
                        itemHolder.thumbnail.setOnClickListener {
                            eventListener.showSizeDialog(card.subTitle, card, position, "", "Image")
                        }
                        itemHolder.arrowButton.setOnClickListener {
                            eventListener.showSizeDialog(card.subTitle, card, position, "", "Arrow")
                        }
                        itemHolder.itemDescription.text = Html.fromHtml(capitalizeFirst(title.toString()))
                        itemHolder.subTitleText.text = extractKeyword(card.subTitle.toString())
                        if (!card.brandObj?.brandName.isNullOrEmpty()) {
                            itemHolder.betterProduct.visibility = View.GONE
                            itemHolder.brandLayout.visibility = View.VISIBLE
                            itemHolder.subTitleText.visibility = View.GONE
                            itemHolder.brandName.text = card.brandObj?.brandName.toString()
                            itemHolder.storeType.text = card.brandObj?.storeType.toString()
                            // With a campaign the locator is INVISIBLE, so the brand row keeps its
                            // spacing.
                            if (card.campaignId != "0" && card.campaignId != "") {
                                itemHolder.storeLocator.visibility = View.INVISIBLE
                            } else {
                                itemHolder.storeLocator.visibility = View.VISIBLE
                                itemHolder.storeLocator.setOnClickListener(MapLinkTapListener(card, holder))
                            }
                        } else {
                            itemHolder.brandLayout.visibility = View.GONE
                            if (card.campaignId != "0" && card.campaignId != "") {
                                itemHolder.betterProduct.visibility = View.GONE
                            } else {
                                itemHolder.subTitleText.visibility = View.VISIBLE
                                itemHolder.betterProduct.visibility = View.VISIBLE
                            }
                        }
                        if (card.isSaved == true) {
                            itemHolder.saveCard.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                            )
                        } else {
                            itemHolder.saveCard.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                            )
                        }
                        itemHolder.saveCard.setOnClickListener {
                            if (!eventListener.isLoggedIn()) {
                                eventListener.showLogin()
                                return@setOnClickListener
                            }
                            if (card.isSaved == true) {
                                return@setOnClickListener
                            }
                            itemHolder.saveCard.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                            )
                            card.isSaved = true
                            eventListener.showCharmSpec(
                                "card", card.cardId.toString(), card.subTitle.toString(),
                                card.campaignId.toString(), card.category, "", card.charmKey, "", card
                            )
                        }
                        itemHolder.share.setOnClickListener {
                            eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                        }
                        if (card.hasSimilar == true) {
                            itemHolder.similarCard.visibility = View.VISIBLE
                        } else {
                            itemHolder.similarCard.visibility = View.GONE
                        }
                        itemHolder.similarCard.setOnClickListener {
                            eventListener.showShareOptions(card.charmKey, card.cardId.toString(), card)
                        }
                        if (card.isStockEnabled == true && card.stockStatus == 0) {
                            itemHolder.requestLayout.visibility = View.VISIBLE
                            itemHolder.notifyCard.visibility = View.VISIBLE
                            if (card.isSubscribed == true) {
                                itemHolder.notifyText.textColor =
                                    ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                            } else {
                                itemHolder.notifyText.textColor =
                                    ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                            }
                        } else {
                            itemHolder.requestLayout.visibility = View.GONE
                            itemHolder.notifyCard.visibility = View.GONE
                        }
                        itemHolder.notifyCard.setOnClickListener {
                            if (card.isSubscribed == true) {
                                return@setOnClickListener
                            }
                            card.isSubscribed = true
                            itemHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                            eventListener.openProductLink(card.charmKey, card.cardId.toString(), card)
                        }
                        // The user look block appears only when the look has a non-empty userId.
                        // It hides the suggestion and returns before the photo grid.
                        if (card.userInfo != null) {
                            val lookUserId = card.userInfo?.userId
                            if (!lookUserId.isNullOrEmpty()) {
                                itemHolder.betterProduct.visibility = View.GONE
                                itemHolder.userName.text =
                                    TorrerenUtils.formatName(card.userInfo?.name.toString())
                                itemHolder.userComment.text = capitalizeFirst(card.userInfo?.userComment.toString())
                                val lookImageUrl = card.userInfo?.profilePic
                                // An imageUrl containing "randomtest" has its upload prefix
                                // replaced by an avatar path on the image CDN. Any other value,
                                // null included, passes on unchanged.
                                val avatarUrl = if (lookImageUrl != null && lookImageUrl.contains("randomtest"))
                                    lookImageUrl.replace(
                                        "https://uploads.example/randomtest/",
                                        "https://assets.cdn.example/d_avatar/w_200,h_200,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/"
                                    ) else lookImageUrl
                                val profileImageUrl = TorrerenUtils.buildAvatarUrl(avatarUrl, 100, dpr)
                                TorrerenUtils.loadUserImage(profileImageUrl, itemHolder.userImage)
                                // Copies the look's liked users, stopping once the copy holds as
                                // many entries as likedBy. Example: five likedUsers and a likedBy
                                // of three gives the first three. A null likedBy or a null
                                // likedUsers leaves the list empty, which shows the "be the first
                                // one to like" text.
                                val likedUsers = ArrayList<UserInfo>()
                                if (card.submitedCardLikedBy != null) {
                                    if (card.userInfo?.userLikes != null) {
                                        val size = card.userInfo?.userLikes!!.size
                                        var i = 0
                                        while (i < size && card.submitedCardLikedBy != null) {
                                            if (likedUsers.size < card.submitedCardLikedBy!!.size) {
                                                likedUsers.add(card.userInfo?.userLikes!![i])
                                                i++
                                                continue
                                            }
                                            break
                                        }
                                    }
                                }
                                if (likedUsers.isEmpty()) {
                                    itemHolder.likeMessage.text =
                                        holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                                } else {
                                    // One user gives "Liked by A" and two give "Liked by A and B".
                                    // Three or more give the first name plus likeCount minus one,
                                    // so a likeCount of 10 reads "Liked by A and 9 others". With
                                    // three or more users likeCount must be non-null, or the !!
                                    // throws.
                                    when (likedUsers.size) {
                                        1 -> itemHolder.likeMessage.text = "Liked by " +
                                                TorrerenUtils.formatName(likedUsers[0].name.toString())
                                        2 -> itemHolder.likeMessage.text = "Liked by " +
                                                TorrerenUtils.formatName(likedUsers[0].name.toString()) + " and " +
                                                TorrerenUtils.formatName(likedUsers[1].name.toString())
                                        else -> itemHolder.likeMessage.text = "Liked by " +
                                                TorrerenUtils.formatName(likedUsers[0].name.toString()) + " and " +
                                                (card.userLikesCount!! - 1) + " others"
                                    }
                                    itemHolder.likesList.layoutManager =
                                        CustomLinearHorizontalLayoutManager(holder.itemView.context, 0, false)
                                    // Tapping an avatar in the strip performs a click on
                                    // likesText, which opens the same likes screen.
                                    val likesAdapter = LetterAdapter(likedUsers) {
                                        itemHolder.likeMessage.performClick()
                                    }
                                    // The holder is recycled, and adding a decoration on every
                                    // bind would stack the offsets, so one is added only when none
                                    // exists yet.
                                    if (itemHolder.likesList.itemDecorationCount < 1) {
                                        itemHolder.likesList.addItemDecoration(ItemOffsetDecoration())
                                    }
                                    itemHolder.likesList.adapter = likesAdapter
                                    itemHolder.likeMessage.setOnClickListener {
                                        eventListener.showToast4(card.cardId.toString())
                                    }
                                }
                                if (card.userInfo != null && card.userInfo!!.liked) {
                                    itemHolder.likeIcon.setImageDrawable(
                                        holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp)
                                    )
                                } else {
                                    itemHolder.likeIcon.setImageDrawable(
                                        holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_gray_24dp)
                                    )
                                }
                                // Liking requires a logged-in user and works in one direction
                                // only: a look already liked ignores taps. isLiked is set before
                                // onLikeClicked. The current user's info is then appended to the
                                // list built in this bind, and the text is rewritten from the new
                                // list size.
                                itemHolder.likeIcon.setOnClickListener {
                                    if (!eventListener.isLoggedIn()) {
                                        eventListener.showLogin()
                                        return@setOnClickListener
                                    }
                                    if (card.userInfo != null) {
                                        if (!card.userInfo!!.liked) {
                                            itemHolder.likeIcon.setImageDrawable(
                                                holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp)
                                            )
                                            card.userInfo?.liked = true
                                            eventListener.showCharmVariant(
                                                "card", card.cardId.toString(), card.subTitle.toString(),
                                                card.campaignId.toString(), card.category, "", card.charmKey, "", card
                                            )
                                            likedUsers.add(eventListener.userProfile)
                                            when (likedUsers.size) {
                                                1 -> itemHolder.likeMessage.text = "Liked by " +
                                                        TorrerenUtils.formatName(likedUsers[0].name.toString())
                                                2 -> itemHolder.likeMessage.text = "Liked by " +
                                                        TorrerenUtils.formatName(likedUsers[0].name.toString()) + " and " +
                                                        TorrerenUtils.formatName(likedUsers[1].name.toString())
                                                else -> itemHolder.likeMessage.text = "Liked by " +
                                                        TorrerenUtils.formatName(likedUsers[0].name.toString()) +
                                                        " and " + card.userLikesCount + " others"
                                            }
                                        }
                                    }
                                }
                                // userLook is non-null here because this block is entered only
                                // with a look present.
                                itemHolder.userImage.setOnClickListener {
                                    eventListener.showMessage(card.userInfo!!.userId)
                                }
                                itemHolder.userSubmittedLayout.visibility = View.VISIBLE
                                return
                            }
                        }
                        itemHolder.userSubmittedLayout.visibility = View.GONE
                        // Photos appear in a five-column grid. The listener forwards only clicks,
                        // the login check, login and user info; every other photo action does
                        // nothing on this screen.
                        if (!card.photos.isNullOrEmpty()) {
                            // A null photoCount counts as 0.
                            val photoCount = if (card.photosCount != null) card.photosCount!! else 0
                            val photoListener = object : PhotoActionListener {
                                override fun showProductLoading(item: PhotoItem) {
                                    eventListener.addToCart(item, card)
                                }

                                override fun isSubmitting(): Boolean {
                                    return eventListener.isLoggedIn()
                                }

                                override fun onLoginRequired() {
                                    eventListener.showLogin()
                                }

                                override fun getCharmCard(): UserInfo {
                                    return eventListener.userProfile
                                }

                                override fun showProductError(item: PhotoItem, position: Int) {}

                                override fun showProductDetails(photoId: PhotoItem) {}

                                override fun showProductSaved(type: String, id: String, item: PhotoItem, flag: Boolean) {}

                                override fun showToast2(type: String) {}

                                override fun showProductInfo(item: PhotoItem) {}

                                override fun showMessage(userId: String) {}

                                override fun showCharmSuggestion(charm: Charm, cardId: String, item: PhotoItem) {}

                                override fun showCharmProduct(item: PhotoItem, status: String) {}
                            }
                            val photoAdapter = PhotoGridAdapter(
                                card.photos!!, photoListener, true, 220, speed, dpr, 5,
                                photoCount, false, "AddPhotoFragment", false, false
                            )
                            itemHolder.thumbnailList?.layoutManager = GridLayoutManager(holder.itemView.context, 5)
                            itemHolder.thumbnailList?.adapter = photoAdapter
                            itemHolder.thumbnailList?.visibility = View.VISIBLE
                            return
                        }
                        // Without photos the grid is hidden. The return ends the regular outfit
                        // path before the protip layout below.
                        itemHolder.thumbnailList?.visibility = View.GONE
                        return
                    }
                    // A protip outfit card reuses the sponsored layout for its protip text and
                    // image, with share and header hidden.
                    itemHolder.itemCard.visibility = View.GONE
                    itemHolder.looksLayout.visibility = View.GONE
                    itemHolder.sponsoredCardLayout.visibility = View.VISIBLE
                    itemHolder.sharePromotedCard.visibility = View.GONE
                    itemHolder.sponsoredHeader.visibility = View.GONE
                    itemHolder.promotedDesc.visibility = View.VISIBLE
                    // The subtitle keyword appears only with a non-empty campaignId. Otherwise
                    // INVISIBLE keeps the line's space.
                    if (card.campaignId != null) {
                        if (card.campaignId!!.isNotEmpty()) {
                            itemHolder.promotedText.visibility = View.VISIBLE
                            itemHolder.promotedText.text = extractKeyword(card.subTitle.toString())
                        } else {
                            itemHolder.promotedText.visibility = View.INVISIBLE
                        }
                    } else {
                        itemHolder.promotedText.visibility = View.INVISIBLE
                    }
                    itemHolder.promotedDesc.text = capitalizeFirst(card.lingerieTitle ?: "")
                    // getDimension returns pixels as a float, and toInt truncates. The height is
                    // set before the image is bound.
                    val imageHeight = holder.itemView.context.resources.getDimension(R.dimen.height_400dp).toInt()
                    itemHolder.sponsoredCard.layoutParams.height = imageHeight
                    // Example: protipImage "x.jpg" becomes
                    // "x.jpg?tr=w-400,cm-pad_resize,q-70,pr-true". A null protipImage leaves only
                    // the query part.
                    bindImage(
                        StringBuilder().append(card.lingerieImageUrl ?: "").append("?tr=w-").append(400)
                            .append(",cm-pad_resize,q-70,pr-true").toString(),
                        itemHolder.sponsoredCard, "lingerie_sponsored", itemHolder
                    )
                    itemHolder.sponsoredCard.setOnClickListener {
                        eventListener.showSizeDialog(card.subTitle, card, position, "protip", "Image")
                    }
                    return
                }
                itemHolder.itemCard.visibility = View.GONE
                itemHolder.looksLayout.visibility = View.GONE
                itemHolder.sponsoredCardLayout.visibility = View.VISIBLE
                itemHolder.promotedDesc.visibility = View.VISIBLE
                itemHolder.promotedText.visibility = View.INVISIBLE
                itemHolder.promotedDesc.text = capitalizeFirst(card.sponseredTitle ?: "")
                itemHolder.sharePromotedCard.setOnClickListener {
                    eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                }
                TorrerenUtils.buildImageUrlForLocation(
                    "lk", recipeImagePath, card.cardId!!, "original", "", speed, dpr
                ).replace("dpr-1.5", "dpr-1.0")
                bindImage(
                    TorrerenUtils.buildImageUrlForLocation(
                        "lk", recipeImagePath, card.cardId!!, "original", "", speed, dpr
                    ), itemHolder.sponsoredCard, "outfit_sponsored_resize", itemHolder
                )
                itemHolder.sponsoredCard.setOnClickListener {
                    eventListener.showSizeDialog(card.subTitle, card, position, "", "Image")
                }
            }
            "beauty", "hair" -> {
                // Beauty and hair share CharmDetailHolder and differ only in palette, header
                // wording and labels.
                val beautyHolder = holder as CharmDetailHolder
                beautyHolder.betterProductText.text =
                    holder.itemView.context.resources.getString(R.string.add_photo_suggest_product_step)
                beautyHolder.betterProductText.setCompoundDrawablesWithIntrinsicBounds(
                    holder.itemView.context.resources.getDrawable(R.drawable.ic_add_photo_blue_24dp),
                    null, null, null
                )
                // Same ribbon rule as the recipe branch: "6" is top-right and "5" is top-left, and
                // a later label wins.
                beautyHolder.topLeftRibbon.visibility = View.GONE
                beautyHolder.topRightRibbon.visibility = View.GONE
                if (card.cardLabels != null) {
                    if (card.cardLabels!!.isNotEmpty()) {
                        for (label in card.cardLabels!!) {
                            when (label.position) {
                                "6" -> {
                                    beautyHolder.topRightRibbon.visibility = View.VISIBLE
                                    beautyHolder.topRightRibbon.ribbon.text = label.label
                                }
                                "5" -> {
                                    beautyHolder.topLeftRibbon.visibility = View.VISIBLE
                                    beautyHolder.topLeftRibbon.ribbon.text = label.label
                                }
                            }
                        }
                    }
                }
                // A non-empty flexiSteps list renders the card as the flexi layout with its own
                // steps list and returns. The image path ends in cardId_campaignId/cardId.jpg, for
                // example "12_34/12.jpg" for cardId 12 and campaignId "34". A null campaignId
                // appears there as "null".
                if (card.flexiSlider != null) {
                    if (card.flexiSlider!!.size > 0) {
                        beautyHolder.guideTitle.visibility = View.GONE
                        beautyHolder.sponsoredLayout.visibility = View.GONE
                        beautyHolder.cardItemParent.visibility = View.GONE
                        beautyHolder.flexCard.visibility = View.VISIBLE
                        bindImage(
                            "https://assets.cdn.example/ik-seo/im/be/" + card.cardId + "_" + card.campaignId +
                                    "/" + card.cardId + ".jpg",
                            beautyHolder.flexMainImage, "beauty_flexi", beautyHolder
                        )
                        beautyHolder.flexMainTitle.text = card.title
                        beautyHolder.flexStepRecycler.layoutManager = CustomLinearLayoutManager(holder.itemView.context)
                        beautyHolder.flexStepRecycler.adapter =
                            FlexStepAdapter(card.flexiSlider!!, eventListener, speed, dpr)
                        return
                    }
                }
                if (card.sponsored != 1) {
                    beautyHolder.sponsoredLayout.visibility = View.GONE
                    beautyHolder.flexCard.visibility = View.GONE
                    beautyHolder.cardItemParent.visibility = View.VISIBLE
                    // Hair cards use the hair palette and cover; every other card in this branch,
                    // meaning "beauty", uses the beauty palette. Both sides set all four views, so
                    // a recycled holder never keeps the other palette.
                    if (card.category == "hair") {
                        beautyHolder.productLayout.setBackgroundColor(
                            holder.itemView.context.resources.getColor(R.color.hair_color)
                        )
                        beautyHolder.productDetailLayout.setBackgroundColor(
                            holder.itemView.context.resources.getColor(R.color.hair_color)
                        )
                        beautyHolder.countText.setBackgroundResource(R.drawable.circle_hair)
                        beautyHolder.countText.textColor =
                            ContextCompat.getColor(holder.itemView.context, R.color.hair_light)
                        beautyHolder.coverImage.background =
                            holder.itemView.context.resources.getDrawable(R.drawable.hair_cover_card)
                    } else {
                        beautyHolder.productLayout.setBackgroundColor(
                            holder.itemView.context.resources.getColor(R.color.beauty_color)
                        )
                        beautyHolder.productDetailLayout.setBackgroundColor(
                            holder.itemView.context.resources.getColor(R.color.beauty_color)
                        )
                        beautyHolder.countText.setBackgroundResource(R.drawable.circle_beauty)
                        beautyHolder.countText.textColor =
                            ContextCompat.getColor(holder.itemView.context, R.color.beauty_light)
                        beautyHolder.coverImage.background =
                            holder.itemView.context.resources.getDrawable(R.drawable.beauty_cover_card)
                    }
                    // This tests the card's own position field, not the adapter position. A value
                    // of 0 makes the row the how-to guide header; any other value makes it a step
                    // card.
                    if (items[position].position != 0) {
                        beautyHolder.guideTitle.visibility = View.GONE
                        beautyHolder.campaignLayout.visibility = View.GONE
                        beautyHolder.cardItem.visibility = View.VISIBLE
                        beautyHolder.shareImage.setOnClickListener {
                            eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                        }
                        beautyHolder.headingText.text = card.heading
                        beautyHolder.countText.text = card.position.toString()
                        if (card.subTitle.toString().trim().isEmpty()) {
                            beautyHolder.arrowButton.visibility = View.GONE
                            beautyHolder.itemNameText.visibility = View.GONE
                            beautyHolder.descriptionCheckBox.visibility = View.GONE
                            beautyHolder.descriptionOnImageText.visibility = View.GONE
                            beautyHolder.productTitle.visibility = View.VISIBLE
                            beautyHolder.productTitle.text = Html.fromHtml(capitalizeFirst(title.toString()))
                            beautyHolder.saveImage.visibility = View.GONE
                            beautyHolder.thumbnailShimmer.visibility = View.GONE
                            beautyHolder.thumbnailImage.visibility = View.INVISIBLE
                            beautyHolder.productCardImage.visibility = View.VISIBLE
                            beautyHolder.productCardShimmer.visibility = View.VISIBLE
                            beautyHolder.productCardShimmer.startShimmer()
                            beautyHolder.shareImage.visibility = View.GONE
                            beautyHolder.descriptionText.visibility = View.GONE
                            bindImage(
                                TorrerenUtils.buildImageUrlForLocation(
                                    "be", beautyImagePath, card.cardId!!, "original", "", speed, dpr
                                ), beautyHolder.productCardImage, "beauty_prod", beautyHolder
                            )
                        } else {
                            beautyHolder.shareImage.visibility = View.VISIBLE
                            beautyHolder.productTitle.visibility = View.GONE
                            beautyHolder.arrowButton.visibility = View.VISIBLE
                            beautyHolder.itemNameText.visibility = View.VISIBLE
                            beautyHolder.descriptionCheckBox.visibility = View.VISIBLE
                            beautyHolder.descriptionOnImageText.visibility = View.GONE
                            beautyHolder.saveImage.visibility = View.VISIBLE
                            beautyHolder.thumbnailShimmer.visibility = View.VISIBLE
                            beautyHolder.thumbnailImage.visibility = View.VISIBLE
                            beautyHolder.thumbnailShimmer.startShimmer()
                            bindImage(
                                TorrerenUtils.buildImageUrlForLocation(
                                    "be", beautyImagePath, card.cardId!!, "original",
                                    card.campaignId.toString(), speed, dpr
                                ), beautyHolder.thumbnailImage, "beauty_tut", beautyHolder
                            )
                            beautyHolder.thumbnailImage.setOnClickListener {
                                eventListener.showSizeDialog(card.subTitle, card, position, "beauty", "Image")
                            }
                            beautyHolder.arrowButton.setOnClickListener {
                                eventListener.showSizeDialog(card.subTitle, card, position, "beauty", "Arrow")
                            }
                            if (card.protip != null && card.protip == 1) {
                                beautyHolder.productCardShimmer.visibility = View.GONE
                                beautyHolder.productCardImage.visibility = View.GONE
                                beautyHolder.productCardImage.visibility = View.GONE
                                beautyHolder.productDetailLayout.visibility = View.GONE
                                beautyHolder.productLayout.visibility = View.GONE
                                beautyHolder.protipParent.visibility = View.VISIBLE
                                beautyHolder.charmTitle.text = charm.title
                                beautyHolder.charmSubtitle.text = charm.subtitle
                                beautyHolder.videoTitle.text = charm.songName + ", " + charm.movieName
                                // Uses the same width swap as the recipe protip, but the URL is
                                // built with the "ln" service token instead of "rc".
                                val protipUrl = protipImageUrl.replace("w-700", "w-$imageWidth,q_auto:good")
                                bindImage(
                                    TorrerenUtils.buildImageUrlForLocation(
                                        "ln", protipUrl, 0, "original", "", speed, dpr
                                    ), beautyHolder.protipCharacterImage, "beauty_protip", beautyHolder
                                )
                            } else {
                                beautyHolder.productDetailLayout.visibility = View.VISIBLE
                                beautyHolder.productLayout.visibility = View.VISIBLE
                                beautyHolder.productCardShimmer.visibility = View.VISIBLE
                                beautyHolder.productCardImage.visibility = View.VISIBLE
                                beautyHolder.productCardShimmer.startShimmer()
                                beautyHolder.protipParent.visibility = View.GONE
                                bindImage(
                                    TorrerenUtils.buildImageUrlForLocation(
                                        "be", beautyImagePath, card.cardId!!, "original", "", speed, dpr
                                    ), beautyHolder.productCardImage, "beauty_prod", beautyHolder
                                )
                                beautyHolder.descriptionOnImageText.visibility = View.GONE
                                beautyHolder.descriptionText.visibility = View.VISIBLE
                                beautyHolder.descriptionOnImageText.text = Html.fromHtml(capitalizeFirst(title.toString()))
                                // Here the item description is title-cased, while the step text
                                // uses capitalizeFirst.
                                beautyHolder.descriptionText.text = Html.fromHtml(toTitleCase(card.itemDescription ?: ""))
                            }
                            beautyHolder.itemNameText.text = extractKeyword(card.subTitle.toString())
                        }
                        // The previous card's listener is dropped before the box is set.
                        beautyHolder.descriptionCheckBox.setOnCheckedChangeListener(null)
                        // Only an explicit true expands the step; null and false both show it
                        // collapsed.
                        if (card.isDescVisible == true) {
                            beautyHolder.descriptionCheckBox.text =
                                holder.itemView.context.getString(R.string.hide_step)
                            beautyHolder.descriptionOnImageText.visibility = View.VISIBLE
                            beautyHolder.descriptionCheckBox.isChecked = true
                        } else {
                            beautyHolder.descriptionCheckBox.text =
                                holder.itemView.context.getString(R.string.show_step)
                            beautyHolder.descriptionOnImageText.visibility = View.GONE
                            beautyHolder.descriptionCheckBox.isChecked = false
                        }
                        // Does the same job as StepCheckedListener. It stores the flag and swaps
                        // the label, but leaves stepDescription visibility to the next bind.
                        beautyHolder.descriptionCheckBox.setOnCheckedChangeListener { _, isChecked ->
                            card.isDescVisible = isChecked
                            beautyHolder.descriptionCheckBox.text = holder.itemView.context.getString(
                                if (isChecked) R.string.hide_step else R.string.show_step
                            )
                        }
                        if (!card.brandObj?.brandName.isNullOrEmpty()) {
                            beautyHolder.betterProductText.visibility = View.GONE
                            beautyHolder.brandLayout.visibility = View.VISIBLE
                            beautyHolder.itemNameText.visibility = View.GONE
                            beautyHolder.brandNameText.text = card.brandObj?.brandName.toString()
                            beautyHolder.storeTypeText.text = card.brandObj?.storeType.toString()
                            beautyHolder.storeLocator.setOnClickListener(MapLinkTapListener(card, holder))
                        } else {
                            beautyHolder.brandLayout.visibility = View.GONE
                            if (card.campaignId != "0" && card.campaignId != "") {
                                beautyHolder.betterProductText.visibility = View.GONE
                            } else {
                                if (card.subTitle.toString().trim().isNotEmpty()) {
                                    beautyHolder.itemNameText.visibility = View.VISIBLE
                                }
                                beautyHolder.betterProductText.visibility = View.VISIBLE
                            }
                        }
                        // Same five-column photo grid and limited listener as the outfit branch.
                        // This path does not return, so saving and the other controls are still
                        // bound afterwards.
                        if (!card.photos.isNullOrEmpty()) {
                            val photoCount = if (card.photosCount != null) card.photosCount!! else 0
                            val photoListener = object : PhotoActionListener {
                                override fun showProductLoading(photoItem: PhotoItem) {
                                    eventListener.addToCart(photoItem, card)
                                }

                                override fun isSubmitting(): Boolean {
                                    return eventListener.isLoggedIn()
                                }

                                override fun onLoginRequired() {
                                    eventListener.showLogin()
                                }

                                override fun getCharmCard(): UserInfo {
                                    return eventListener.userProfile
                                }

                                override fun showProductError(item: PhotoItem, position: Int) {}

                                override fun showProductDetails(photoId: PhotoItem) {}

                                override fun showProductSaved(type: String, id: String, item: PhotoItem, flag: Boolean) {}

                                override fun showToast2(type: String) {}

                                override fun showProductInfo(item: PhotoItem) {}

                                override fun showMessage(userId: String) {}

                                override fun showCharmSuggestion(charm: Charm, cardId: String, item: PhotoItem) {}

                                override fun showCharmProduct(item: PhotoItem, status: String) {}
                            }
                            val photoAdapter = PhotoGridAdapter(
                                card.photos!!, photoListener, true, 220, speed, dpr, 5,
                                photoCount, false, "AddPhotoFragment", false, false
                            )
                            beautyHolder.photosList?.layoutManager = GridLayoutManager(holder.itemView.context, 5)
                            beautyHolder.photosList?.adapter = photoAdapter
                            beautyHolder.photosList?.visibility = View.VISIBLE
                        } else {
                            beautyHolder.photosList?.visibility = View.GONE
                        }
                        if (card.isSaved == true) {
                            beautyHolder.saveImage.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                            )
                        } else {
                            beautyHolder.saveImage.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                            )
                        }
                        beautyHolder.saveImage.setOnClickListener {
                            if (!eventListener.isLoggedIn()) {
                                eventListener.showLogin()
                                return@setOnClickListener
                            }
                            if (card.isSaved == true) {
                                return@setOnClickListener
                            }
                            beautyHolder.saveImage.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                            )
                            card.isSaved = true
                            eventListener.showCharmSpec(
                                "card", card.cardId.toString(), card.subTitle.toString(),
                                card.campaignId.toString(), card.category, "", card.charmKey, "", card
                            )
                        }
                        if (card.hasSimilar == true) {
                            beautyHolder.similarCard.visibility = View.VISIBLE
                        } else {
                            beautyHolder.similarCard.visibility = View.GONE
                        }
                        beautyHolder.similarCard.setOnClickListener {
                            eventListener.showShareOptions(card.charmKey, card.cardId.toString(), card)
                        }
                        if (card.isStockEnabled == true && card.stockStatus == 0) {
                            beautyHolder.requestLayout.visibility = View.VISIBLE
                            beautyHolder.notifyCard.visibility = View.VISIBLE
                            if (card.isSubscribed == true) {
                                beautyHolder.notifyText.textColor =
                                    ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                            } else {
                                beautyHolder.notifyText.textColor =
                                    ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_dark)
                            }
                        } else {
                            beautyHolder.requestLayout.visibility = View.GONE
                            beautyHolder.notifyCard.visibility = View.GONE
                        }
                        beautyHolder.notifyCard.setOnClickListener {
                            if (card.isSubscribed == true) {
                                return@setOnClickListener
                            }
                            card.isSubscribed = true
                            beautyHolder.notifyText.textColor =
                                ContextCompat.getColor(holder.itemView.context, R.color.feed_gray_light)
                            eventListener.openProductLink(card.charmKey, card.cardId.toString(), card)
                        }
                        // Try-on appears only for productType "lipstick" with isTryOnAvailable
                        // true. equals on a nullable String returns false for null instead of
                        // throwing.
                        if (card.subsubCategory.equals("lipstick") && card.isLipstickFeature != null) {
                            if (card.isLipstickFeature!!) {
                                beautyHolder.tryOnText.visibility = View.VISIBLE
                                beautyHolder.tryOnText.setOnClickListener {
                                    eventListener.showLoginPrompt(card.charmKey, card.cardId.toString(), card)
                                }
                            } else {
                                beautyHolder.tryOnText.visibility = View.GONE
                            }
                        } else {
                            beautyHolder.tryOnText.visibility = View.GONE
                        }
                    } else {
                        beautyHolder.guideTitle.visibility = View.VISIBLE
                        card.category
                        val styleName: String
                        if (card.category == "hair") {
                            // For a male charm, hair cards get a grooming subtitle here and the
                            // "GROOMING" label below.
                            if (charm.gender.toString() == "male") {
                                beautyHolder.campaignSubtitle.text = "BE WELL GROOMED IN EASY STEPS"
                            } else {
                                beautyHolder.campaignSubtitle.text = "Get the hairdo in easy steps"
                            }
                            styleName = "Hairstyle"
                        } else {
                            beautyHolder.campaignSubtitle.text = "Get the look in easy steps"
                            styleName = "Makeup"
                        }
                        // Example: castTitle "X" on a hair card gives "HOW-TO GUIDE TO GET "
                        // followed by toTitleCase("X's Hairstyle"). Any other category uses
                        // "Makeup".
                        beautyHolder.guideTitle.text = "HOW-TO GUIDE TO GET " + toTitleCase("$castTitle's $styleName")
                        if (charm.gender.toString() == "male" && card.category == "hair") {
                            beautyHolder.itemSiteText.text = "GROOMING"
                        } else {
                            beautyHolder.itemSiteText.text = toTitleCase(card.category ?: "")
                        }
                        // A non-empty heading overrides the category label chosen just above.
                        if (!card.heading.isNullOrEmpty()) {
                            beautyHolder.itemSiteText.text = toTitleCase(items[position].heading ?: "")
                        }
                        beautyHolder.cardItem.visibility = View.GONE
                        beautyHolder.tryOnText.visibility = View.GONE
                        if (items[position].category == "beauty") {
                            beautyHolder.campaignLayout.visibility = View.VISIBLE
                        } else {
                            beautyHolder.campaignLayout.visibility = View.VISIBLE
                        }
                        // The campaign image is keyed by charmKey, which the normalisation at the
                        // top keeps non-blank.
                        bindImage(
                            "https://assets.cdn.example/ik-seo/im/cc_square/" + card.charmKey + "/" + card.charmKey +
                                    ".jpg" + imageSuffix,
                            beautyHolder.campImage, "beauty_camp", beautyHolder
                        )
                    }
                    // Same suggestion rule as in the recipe branch. Here the else path restores
                    // the add-photo text, and its click picks suggestion or add-photo by
                    // subCategory.
                    if (card.campaignId != "0" && (card.campaignId != ""
                                || card.subTitle.toString().isEmpty() || card.userInfo != null
                                || card.brandObj != null)
                    ) {
                        beautyHolder.betterProductText.visibility = View.GONE
                    } else {
                        beautyHolder.betterProductText.text =
                            holder.itemView.context.resources.getString(R.string.add_photo_suggest_product_step)
                        if (card.brandObj == null) {
                            beautyHolder.betterProductText.visibility = View.VISIBLE
                        } else {
                            beautyHolder.betterProductText.visibility = View.GONE
                        }
                        beautyHolder.betterProductText.setOnClickListener {
                            if (card.subCategory == "lingerie") {
                                eventListener.showCartItem(
                                    card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                )
                            } else {
                                eventListener.showProductInfo(
                                    card.title.toString(), card.cardId.toString(), card.charmKey, "", card
                                )
                            }
                        }
                    }
                    if (card.campaignId != "" && card.campaignId != "0") {
                        if (card.actualPrice != 0) {
                            beautyHolder.actualPrice.text = "\u20b9 " + card.actualPrice
                            beautyHolder.actualPrice.visibility = View.VISIBLE
                        } else {
                            beautyHolder.actualPrice.visibility = View.GONE
                        }
                        if (card.salePrice != 0) {
                            if (card.salePrice == card.actualPrice) {
                                beautyHolder.actualPrice.visibility = View.GONE
                            }
                            beautyHolder.salePrice.visibility = View.VISIBLE
                            beautyHolder.salePrice.text = "\u20b9 " + card.salePrice
                        } else {
                            beautyHolder.salePrice.visibility = View.GONE
                        }
                    }
                    // This runs for both header and step rows, because it sits outside the
                    // position check.
                    if (card.bannerOfferText == "") {
                        beautyHolder.discountText.visibility = View.GONE
                    } else {
                        beautyHolder.discountText.visibility = View.VISIBLE
                        beautyHolder.discountText.text = card.bannerOfferText
                    }
                    if (!card.campaignId.isNullOrEmpty() && !card.campaignId.equals("0")) {
                        beautyHolder.sponsorLogo.visibility = View.VISIBLE
                        beautyHolder.betterProductText.visibility = View.GONE
                        beautyHolder.itemNameText.visibility = View.GONE
                        val logoPath = "/v1560853144426/camp/" + items[position].campaignId +
                                "/lg/logo.png" + imageSuffix
                        bindImage(
                            TorrerenUtils.buildImageUrlForLocation(
                                "ln", logoPath, 0, "original", "", speed, dpr
                            ), beautyHolder.sponsorLogo, "beauty_sponsored", beautyHolder
                        )
                    } else {
                        beautyHolder.sponsorLogo.visibility = View.GONE
                        if (card.subTitle.toString().isNotEmpty()) {
                            beautyHolder.itemNameText.visibility = View.VISIBLE
                            beautyHolder.itemNameText.text = extractKeyword(card.subTitle.toString())
                        }
                    }
                } else {
                    // A sponsored beauty card shows only the sponsored layout, with its image
                    // keyed by cardId and campaignId.
                    beautyHolder.guideTitle.visibility = View.GONE
                    beautyHolder.sponsoredLayout.visibility = View.VISIBLE
                    beautyHolder.cardItemParent.visibility = View.GONE
                    beautyHolder.flexCard.visibility = View.GONE
                    beautyHolder.promotedDesc.visibility = View.VISIBLE
                    beautyHolder.promotedDesc.text = capitalizeFirst(card.sponseredTitle ?: "")
                    beautyHolder.sharePromotedImage.setOnClickListener {
                        eventListener.showPriceDialog(card.charmKey, card.cardId.toString(), card)
                    }
                    bindImage(
                        TorrerenUtils.buildImageUrlForLocation(
                            "be", beautyImagePath, card.cardId!!, "original",
                            card.campaignId.toString(), speed, dpr
                        ), beautyHolder.sponsoredCard, "beauty_sponsored", beautyHolder
                    )
                    beautyHolder.sponsoredCard.setOnClickListener {
                        eventListener.showSizeDialog(card.subTitle, card, position, "", "Image")
                    }
                }
            }
            "Buzz" -> {
                // Takes the magazines of the first section whose list is non-empty. It defaults to
                // an empty ArrayList, so the cast below still succeeds when no section has any.
                var magazines: List<Magazine> = ArrayList()
                for (i in 0 until solution.getSubCategories().size) {
                    if (solution.getSubCategories()[i].getProducts() != null) {
                        if (solution.getSubCategories()[i].getProducts()!!.isNotEmpty()) {
                            magazines = solution.getSubCategories()[i].getProducts()!!
                            break
                        }
                    }
                }
                val listHolder = holder as CastViewHolder
                // The cast needs the section's list to be an ArrayList at runtime; any other List
                // type throws ClassCastException. categoryListener must be non-null when a Buzz
                // row exists.
                val magazineAdapter = MagazineAdapter(
                    magazines as ArrayList<Magazine>, categoryListener!!, false, imageWidth, speed, dpr
                )
                listHolder.getSectionTitle().text = "BUZZ"
                listHolder.getCastRecyclerView().adapter = magazineAdapter
                listHolder.getCastRecyclerView().layoutManager = CustomLinearLayoutManager(holder.itemView.context)
            }
            "Cast" -> {
                // Takes the cast members of the first section whose list is non-empty and shows
                // them in a two-column grid. With none, the grid is empty.
                var castMembers: ArrayList<CastMember> = ArrayList()
                for (i in 0 until solution.getSubCategories().size) {
                    if (solution.getSubCategories()[i].getCastResponses() != null) {
                        if (solution.getSubCategories()[i].getCastResponses()!!.size > 0) {
                            castMembers = solution.getSubCategories()[i].getCastResponses()!!
                            break
                        }
                    }
                }
                val listHolder = holder as CastViewHolder
                val allCastAdapter = AllCastAdapter(castMembers)
                listHolder.getCastRecyclerView().adapter = allCastAdapter
                listHolder.getCastRecyclerView().layoutManager = GridLayoutManager(holder.itemView.context, 2)
            }
            "More" -> {
                val moreHolder = holder as CharmDetailViewHolder
                // Until loadingMore is true (set by showLoader once the more content is in), this row shows only its loader.
                if (loadingMore) {
                    for (i in 0 until solution.getSubCategories().size) {
                        if (solution.getSubCategories()[i].getFooter() != null) {
                            if (solution.getSubCategories()[i].getFooter()?.similarCharms != null) {
                                if (solution.getSubCategories()[i].getFooter()?.similarCharms!!.size > 0) {
                                    // The first section with a non-empty relatedCharms list is
                                    // cached in the field. If no section qualifies, the field
                                    // keeps whatever it held before.
                                    relatedContent = solution.getSubCategories()[i].getFooter()
                                    break
                                }
                            }
                        }
                    }
                    moreHolder.progressBar.visibility = View.GONE
                    if (isExpanded) {
                        moreHolder.commentLayout.visibility = View.VISIBLE
                        commentCountView = moreHolder.countsText
                        // Null or empty comments show the invitation to comment. Otherwise the
                        // count of loaded comments is shown.
                        if (relatedContent?.comments.isNullOrEmpty()) {
                            moreHolder.countsText.text =
                                holder.itemView.context.getString(R.string.be_the_first_one_to_comment)
                        } else {
                            moreHolder.countsText.text = relatedContent?.comments?.size.toString()
                        }
                        moreHolder.commentsList.layoutManager =
                            CustomLinearHorizontalLayoutManager(holder.itemView.context, 1, false)
                        val commentListener = object : CommentListener {
                            override fun openProduct(commentId: String?) {
                                eventListener.onCommentAction(commentId)
                            }

                            override fun trackLikeAction(requestType: String, position: Int) {
                                eventListener.updateCount(requestType, position)
                            }

                            override fun isLoggedIn(): Boolean {
                                return eventListener.isLoggedIn()
                            }

                            override fun requireLogin() {
                                eventListener.showLogin()
                            }

                            override fun openUserProfile(userId: String?) {
                                eventListener.showMessage(userId)
                            }
                        }
                        // A new CommentAdapter is created and stored in the field on every bind of
                        // this row; addComment puts a posted comment into the same list.
                        commentSection = relatedContent
                        commentCount = moreHolder.countsText
                        adapter = CommentAdapter(
                            relatedContent?.comments, holder.itemView.context, commentListener,
                            userId, imageWidth, speed, dpr
                        )
                        moreHolder.commentsList.adapter = adapter
                        // Cancel clears both the typed text and the attached image before
                        // notifying the listener.
                        moreHolder.cancelText.setOnClickListener {
                            moreHolder.commentInput.setText("")
                            moreHolder.attachedImage.setImageDrawable(null)
                            eventListener.onCommentCancelled()
                        }
                        // Posting requires a logged-in user. The listener receives the input and
                        // image views themselves, not their contents.
                        moreHolder.submitText.setOnClickListener {
                            if (!eventListener.isLoggedIn()) {
                                eventListener.showLogin()
                                return@setOnClickListener
                            }
                            setSendButton(this@CharmDetailAdapter, moreHolder.cancelText)
                            eventListener.setupCommentBox(moreHolder.commentInput, moreHolder.attachedImage)
                        }
                        moreHolder.tagImage.setOnClickListener {
                            if (!eventListener.isLoggedIn()) {
                                eventListener.showLogin()
                                return@setOnClickListener
                            }
                            eventListener.loadImage(moreHolder.attachedImage)
                        }
                        moreHolder.showImage.setOnClickListener {
                            // The input is focused first because showSoftInput acts only on the
                            // view that has focus. SHOW_IMPLICIT marks the request as implicit and
                            // not forced by the user.
                            moreHolder.commentInput.requestFocus()
                            val inputManager = holder.itemView.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputManager.showSoftInput(moreHolder.commentInput, InputMethodManager.SHOW_IMPLICIT)
                        }
                        moreHolder.hideImage.setOnClickListener {
                            val inputManager = holder.itemView.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // Hides the keyboard for the window that holds this row, using the
                            // item view's window token.
                            inputManager.hideSoftInputFromWindow(holder.itemView.windowToken, 0)
                        }
                    }
                    if (relatedContent?.similarCharms != null) {
                        if (relatedContent?.similarCharms!!.isEmpty()) {
                            if (relatedContent?.likeBoards!!.isEmpty()) {
                                if (relatedContent?.likeCharms!!.isEmpty()) {
                                    moreHolder.noDataCard.visibility = View.VISIBLE
                                    return
                                }
                            }
                        }
                    }
                    val relatedCharms = relatedContent?.similarCharms
                    if (!relatedCharms.isNullOrEmpty() && relatedCharms.size > 0) {
                        moreHolder.likeCharmsLayout.visibility = View.VISIBLE
                        // modelListView must be non-null whenever related charms exist, or the !!
                        // throws.
                        val charmsAdapter = CharmsRecyclerViewAdapter(
                            relatedCharms, holder.itemView.context, modelListView!!, "save", true,
                            imageWidth, speed, dpr, false
                        )
                        moreHolder.likeCharmsList.layoutManager =
                            CustomLinearHorizontalLayoutManager(holder.itemView.context, 0, false)
                        moreHolder.likeCharmsList.adapter = charmsAdapter
                        // With fixed size, changes in the adapter's content do not make the
                        // horizontal list resize itself.
                        moreHolder.likeCharmsList.setHasFixedSize(true)
                    }
                    val boards = relatedContent?.likeBoards
                    if (!boards.isNullOrEmpty() && boards.size > 0) {
                        moreHolder.likeBoardsLayout.visibility = View.VISIBLE
                        // requestActionsView must be non-null whenever boards exist, or the !! throws.
                        val boardAdapter = BoardAdapter(
                            false, boards, requestActionsView!!, "search", true, userId,
                            imageWidth, speed, dpr
                        )
                        moreHolder.likeBoardsList.layoutManager =
                            CustomLinearHorizontalLayoutManager(holder.itemView.context, 0, false)
                        moreHolder.likeBoardsList.adapter = boardAdapter
                        moreHolder.likeBoardsList.setHasFixedSize(true)
                    }
                    val moreCharms = relatedContent?.likeCharms
                    if (!moreCharms.isNullOrEmpty() && moreCharms.size > 0) {
                        moreHolder.moreCharmsLayout.visibility = View.VISIBLE
                        val charmsAdapter = CharmsRecyclerViewAdapter(
                            moreCharms, holder.itemView.context, modelListView!!, "save", true,
                            imageWidth, speed, dpr, false
                        )
                        moreHolder.moreCharmsList.layoutManager =
                            CustomLinearHorizontalLayoutManager(holder.itemView.context, 0, false)
                        moreHolder.moreCharmsList.adapter = charmsAdapter
                        moreHolder.moreCharmsList.setHasFixedSize(true)
                    }
                    // Returning here keeps the loader line below from showing the loader again
                    // over loaded content.
                    return
                }
                moreHolder.progressBar.visibility = View.VISIBLE
            }
            "cast" -> {
                val castHolder = holder as ActorHolder
                // Opening the full cast list requires a logged-in user.
                castHolder.allCastButton.setOnClickListener {
                    if (!eventListener.isLoggedIn()) {
                        eventListener.showLogin()
                        return@setOnClickListener
                    }
                    eventListener.openAllCast()
                }
                castHolder.castParent.visibility = View.VISIBLE
                castHolder.artistName.text = castTitle
                // Falls back to an empty CastDetail when no section has a non-empty castId. The
                // loop stops at the first section that has one.
                var castDetail = CastDetail()
                for (i in 0 until solution.getSubCategories().size) {
                    if (solution.getSubCategories()[i].getResponse()?.charId.isNullOrEmpty()) {
                        continue
                    }
                    castDetail = solution.getSubCategories()[i].getResponse()!!
                    break
                }
                // Example: imageWidth 540 ends the URL with
                // "?tr=w-540,cm-pad_resize,q-80,e-sharpen,pr-true".
                bindImage(
                    "https://assets.cdn.example/ik-seo/v" + castDetail.modifiedOn + "/im/ca/" + castDetail.charId +
                            "/" + castDetail.charId + ".jpg?tr=w-" + imageWidth +
                            ",cm-pad_resize,q-80,e-sharpen,pr-true",
                    castHolder.actorImage, "cast", castHolder
                )
                // An uncredited cast entry, matched case-insensitively, hides age, birthplace,
                // filmography and alias. It then hands over to bindCastView and returns.
                if (castTitle.toLowerCase().contains("uncredited")) {
                    castHolder.actorYear.visibility = View.GONE
                    castHolder.actorBirthplace.visibility = View.GONE
                    castHolder.pagerLayout.visibility = View.GONE
                    castHolder.quoteCardView.visibility = View.GONE
                    bindCastView(castHolder)
                    return
                }
                // Age and birthplace are shown only when dateOfBirth is non-null, has non-empty
                // text and is not 0, and their shimmers are hidden. The age line is the actor_age
                // string, the age, "  |  Birthday: " and the second value of the pair.
                if (castDetail.date != null && castDetail.date.toString().isNotEmpty()) {
                    if (castDetail.date != 0) {
                        castHolder.actorYear.visibility = View.VISIBLE
                        castHolder.actorBirthplace.visibility = View.VISIBLE
                        castHolder.ageShimmer.visibility = View.GONE
                        castHolder.birthPlaceShimmer.visibility = View.GONE
                        val pair = calculateAge(castDetail)
                        if (calculateAge(castDetail) != null) {
                            val age: Int = pair!!.first!!
                            val birthday = pair.second
                            castHolder.actorYear.text = holder.itemView.context.getString(R.string.actor_age) + age +
                                    "  |  Birthday: " + birthday
                        }
                        castHolder.actorBirthplace.text =
                            holder.itemView.context.getString(R.string.bp) + castDetail.place
                    }
                }
                // Only the first alias is shown, paired with castTitle. Without one, the alias
                // block is hidden below.
                var hasAlias = false
                if (castDetail.quotes != null) {
                    if (castDetail.quotes!!.isNotEmpty()) {
                        castHolder.quoteText.text = castDetail.quotes!![0]
                        castHolder.aliasName.text = castTitle
                        hasAlias = true
                    }
                }
                // A null or empty filmography hides the whole filmography block.
                if (castDetail.timeline != null) {
                    if (castDetail.timeline!!.isNotEmpty()) {
                        val filmographyAdapter = CastAdapter(castDetail.timeline!!, holder.itemView.context)
                        castHolder.timelineRecycler.adapter = filmographyAdapter
                        castHolder.timelineRecycler.layoutManager = CustomLinearLayoutManager(holder.itemView.context)
                    } else {
                        castHolder.pagerLayout.visibility = View.GONE
                    }
                } else {
                    castHolder.pagerLayout.visibility = View.GONE
                }
                if (!hasAlias) {
                    castHolder.quoteCardView.visibility = View.GONE
                }
            }
            "Location" -> {
                val locationHolder = holder as LocationViewHolder
                // Uses the first section whose featured item exists and has a name other than "".
                var locationData: LocationData? = null
                for (i in 0 until solution.getSubCategories().size) {
                    if (solution.getSubCategories()[i].getHeader() != null) {
                        if (solution.getSubCategories()[i].getHeader()!!.mainLocation != null) {
                            if (solution.getSubCategories()[i].getHeader()!!.mainLocation!!.locationName?.english != "") {
                                locationData = solution.getSubCategories()[i].getHeader()
                                break
                            }
                        }
                    }
                }
                val location = locationData
                if (location != null) {
                    // locationImage only decides whether the block appears. The image URL itself
                    // is built from locationId.
                    if (location.mainLocation?.mainImage != null && location.mainLocation?.mainImage != "") {
                        locationHolder.mainCard.visibility = View.VISIBLE
                        locationHolder.locationInfoLayout.visibility = View.VISIBLE
                        bindImage(
                            "https://assets.cdn.example/ik-seo/v1579029207309/im/locmi/" + location.locationId + "/" +
                                    location.locationId + ".jpg?tr=w-" + imageWidth +
                                    ",cm-pad_resize,q-80,e-sharpen,pr-true",
                            locationHolder.locationImage, "location", locationHolder
                        )
                        locationHolder.title.text = location.locationName
                        // City and country are joined with a comma and no space, for example
                        // "Paris,France".
                        locationHolder.subtitle.text = location.city + "," + location.country
                        locationHolder.description.text = location.locationDescription
                    }
                    if (!location.assocVideos.isNullOrEmpty()) {
                        if (location.assocVideos!!.isNotEmpty()) {
                            locationHolder.placesCard.visibility = View.VISIBLE
                            locationHolder.imagesList.layoutManager =
                                CustomLinearHorizontalLayoutManager(holder.itemView.context, 1, false)
                            val placesListener = object : CharmDetailListener {
                                override fun onItemSelected(place: CharmVideo) {
                                    eventListener.showDetails(place)
                                }

                                override fun onResultLoaded(category: CardMedia?) {
                                    eventListener.showTags(category)
                                }

                                // Places have no show-all action here.
                                override fun onRetry() {}
                            }
                            val placesAdapter = ShotAdapter(
                                location.assocVideos!!, holder.itemView.context, placesListener, speed, dpr
                            )
                            locationHolder.imagesList.adapter = placesAdapter
                        }
                    }
                    if (!location.locDoc.isNullOrEmpty()) {
                        if (location.locDoc!!.size > 0) {
                            locationHolder.shotsCard.visibility = View.VISIBLE
                            val thingsToDo = ArrayList<LocationItem>()
                            thingsToDo.addAll(location.locDoc!!)
                            // A section heading is inserted after the first two entries.
                            if (thingsToDo.size > 2) {
                                // The heading is a LocationItem with only its title set, holding
                                // HTML with the city in bold, so the list adapter must render a
                                // title-only item. It is added only when there are more than two
                                // entries. Example: five entries become six, with the heading at
                                // index 2.
                                val header = LocationItem()
                                header.extraInfo = "Things to do and see in <b>" + location.city + "</b>"
                                thingsToDo.add(2, header)
                            }
                            // Two columns, so the two entries before the heading fill exactly one
                            // row.
                            locationHolder.shotsList.layoutManager = GridLayoutManager(holder.itemView.context, 2)
                            val thingsListener = object : CharmDetailListener {
                                // Show all swaps the grid for a pager with tabs. The pager
                                // receives location.locDoc without the inserted heading. The
                                // row's context must be an AppCompatActivity, or the cast throws.
                                override fun onRetry() {
                                    locationHolder.shotsList.visibility = View.GONE
                                    locationHolder.imagePager.visibility = View.VISIBLE
                                    locationHolder.tabIndicator.visibility = View.VISIBLE
                                    val activity = holder.itemView.context as AppCompatActivity
                                    locationHolder.imagePager.adapter = CharmPagerAdapter(
                                        activity.supportFragmentManager,
                                        location.locDoc!!,
                                        location.city + "," + location.country,
                                        imageWidth,
                                        speed,
                                        dpr
                                    )
                                    locationHolder.tabIndicator.setupWithViewPager(locationHolder.imagePager)
                                }

                                override fun onItemSelected(place: CharmVideo) {}

                                override fun onResultLoaded(category: CardMedia?) {}
                            }
                            val thingsAdapter = PlaceAdapter(
                                thingsToDo, holder.itemView.context, thingsListener, imageWidth, speed, dpr
                            )
                            locationHolder.shotsList.adapter = thingsAdapter
                            locationHolder.shotsList.visibility = View.VISIBLE
                        }
                    }
                    if (!location.actorQuotes.isNullOrEmpty()) {
                        if (location.actorQuotes!!.isNotEmpty()) {
                            locationHolder.talesCard.visibility = View.VISIBLE
                            // The title is the celebrity_tales_from string, a space and the city.
                            locationHolder.talesHeading.text =
                                holder.itemView.context.getString(R.string.celebrity_tales_from) + " " + location.city
                            locationHolder.talesList.layoutManager =
                                CustomLinearHorizontalLayoutManager(holder.itemView.context, 1, false)
                            locationHolder.talesList.adapter =
                                ActorTalesAdapter(location.actorQuotes!!, holder.itemView.context)
                        }
                    }
                }
            }
        }
    }

    // Adapter for the charm detail screen. It creates the row holders for each view type,
    // finds the position of a card by its id and sizes a card image from its dimensions.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var look_card_layout = R.layout.item_charm_detail_look_card
        val view: View
        var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            OUTFIT -> {
                // Only view type 1 switches to the grid look layout in landscape; the fallback
                // branch below always uses the normal look card layout.
                if (type == "landscape") {
                    look_card_layout = R.layout.item_grid_charm_detail_look
                }
                view = LayoutInflater.from(parent.context)
                    .inflate(look_card_layout, parent, false)
                viewHolder = CharmDetailViewHolder2(view)
            }
            // Types 6 and 9 share the same cast layout and holder.
            CAST2, BUZZ -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_all_cast, parent, false)
                viewHolder = CastViewHolder(view)
            }
            MORE -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_more_card, parent, false)
                viewHolder = CharmDetailViewHolder(view)
            }
            LOCATION -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_location, parent, false)
                viewHolder = LocationViewHolder(view)
            }
            BEAUTY -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_detail, parent, false)
                viewHolder = CharmDetailHolder(view)
            }
            HEADER -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_detail_small_recyclerview, parent, false)
                viewHolder = SectionTitleHolder(view)
            }
            RECIPE -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_recipe, parent, false)
                viewHolder = CharmDetailViewHolder3(view)
            }
            CAST -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_detail_actor, parent, false)
                viewHolder = ActorHolder(view)
            }
            else -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_detail_look_card, parent, false)
                viewHolder = CharmDetailViewHolder2(view)
            }
        }

        return viewHolder
    }

    fun getCacheKey() = dpr

    /**
     * Returns the row index of the card whose id matches, or of the row whose slider holds a
     * matching card. Returns 0 when nothing matches.
     */
    fun findPosition(id: String): Int {
        for ((index, item) in solution.getItems().withIndex()) {
            // Every item must be a Card; any other item type throws a ClassCastException here.
            item as Card
            // Ids are compared as strings, so the caller passes the card id in its string form.
            if (item.cardId.toString() == id) {
                return index
            } else {
                // A null or empty slider is skipped, and the first matching row wins.
                item.slider?.let {
                    if (it.isNotEmpty()) {
                        for (data in it) {
                            if (data.cardId.toString() == id) {
                                return index
                            }
                        }
                    }
                }
            }
        }
        return 0
    }

    fun getSourceName(): String {
        return speed

    }

    fun getSpanCount(): Int {
        return imageWidth
    }

    /**
     * Treats the image's width and height as dp and converts them to pixels, e.g. a height of 100
     * on a density 2.0 screen becomes 200 px. The fraction is dropped by toInt.
     */
    fun resizeImage(simpleDraweeView: SimpleDraweeView, imageinfo: ImageInfo) {
        simpleDraweeView.layoutParams.height = TorrerenUtils.dpToPx(
            simpleDraweeView.context,
            imageinfo.height.toFloat()
        ).toInt()
        simpleDraweeView.layoutParams.width = TorrerenUtils.dpToPx(
            simpleDraweeView.context,
            imageinfo.width.toFloat()
        ).toInt()
        // Changing layoutParams fields in place does not trigger a new layout, so the view is
        // asked to measure again here.
        simpleDraweeView.requestLayout()

    }
}
