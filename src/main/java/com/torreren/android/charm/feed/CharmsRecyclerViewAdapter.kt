/*
 * Backs a RecyclerView of Charm items held in a caller-owned ArrayList that the adapter changes in
 * place. A Charm whose charmId is -1 is a sentinel row drawn as a progress or retry footer.
 * addLoadingItem and removeLoadingItem keep at most one such row, at the end. Real rows are bound
 * either as a reorder tile with only an image, or as a full card whose images load through Fresco
 * and whose taps are passed to the ModelListView. For drag reordering, moveItem runs for each step
 * and sendReorder then reports the net move once; the two share the fromPosition and toPosition
 * fields.
 */
package com.torreren.android.charm.feed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torreren.android.R
import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HashtagAdapter
import com.torreren.android.feed.widgets.HashtagEvents
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.torreren.android.utils.lebals.ShimmerRibbonView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * isSmall is checked before isReorder when choosing the layout and holder. type sets the bookmark
 * behaviour: "delete", "hide" or any other value. speed, page_index and dpr are passed unchanged
 * into the TorrerenUtils URL builders.
 */
class CharmsRecyclerViewAdapter(
    private val charms: ArrayList<Charm>,
    private val context: Context,
    val charmsEvent: ModelListView,
    private val type: String,
    private val isSmall: Boolean,
    private val page_index: Int,
    private val speed: String,
    private val dpr: String,
    private val isReorder: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Neighbour ids reported by sendReorder; "0" stands for no neighbour at that end of the list.
     */
    private var previousCharmId: String = "0"
    private var nextCharmId: String = "0"
    /**
     * Start and end of the drag in progress. fromPosition keeps the first step's source, while
     * toPosition follows the latest step. -1 means no pending move, and sendReorder resets both to
     * -1 after reporting.
     */
    private var fromPosition: Int = -1
    private var toPosition: Int = -1

    /**
     * Progressive rendering lets a progressive JPEG appear at low quality and sharpen as more
     * bytes arrive.
     */
    private fun buildImageRequest(uri: Uri): ImageRequest =
        ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build()

    /**
     * Shared base for every drawee controller here. Tap-to-retry restarts a failed load when the
     * view is tapped, and animated images play as soon as they are ready. Callers add their own
     * listener and call build.
     */
    private fun createControllerBuilder(request: ImageRequest): PipelineDraweeControllerBuilder {
        return Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
    }

    /**
     * Loads the charm crop into a reorder tile. The URL comes from TorrerenUtils.buildCharmCropUrl
     * with the fixed key "original" plus the adapter's speed, page_index and dpr.
     */
    private fun loadReorderImage(charm: Charm, holder: ReorderViewHolder) {
        val request = buildImageRequest(
            Uri.parse(
                TorrerenUtils.buildCharmCropUrl(
                    charm.boundingBox,
                    "${charm.charmId}",
                    "original",
                    "${charm.modifiedOn}",
                    speed,
                    page_index,
                    dpr,
                    "${charm.charmType}",
                    charm.charmSource
                )
            )
        )

        val controller = createControllerBuilder(request)
            .setTapToRetryEnabled(true)
            .setAutoPlayAnimations(true)
            .build()

        // A zero fade shows the image at once instead of blending from the placeholder. The
        // refresh icon is shown on failure, where tap-to-retry applies. Each ?. call skips its
        // setting when hierarchy is null.
        holder.charmImage.hierarchy?.setFadeDuration(0)
        holder.charmImage.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )

        // A BlurTransformation instance serves as the progress drawable while the image loads.
        holder.charmImage.hierarchy?.setProgressBarImage(BlurTransformation())
        holder.charmImage.controller = controller
    }

    /**
     * Same loading steps as loadReorderImage, applied to the full card's charmImage. A change to
     * one of these two methods usually belongs in both.
     */
    private fun loadCharmImage(charm: Charm, holder: CharmViewHolder) {

        val request = buildImageRequest(
            Uri.parse(
                TorrerenUtils.buildCharmCropUrl(
                    charm.boundingBox, "${charm.charmId}", "original",
                    "${charm.modifiedOn}", speed, page_index, dpr,
                    "${charm.charmType}",
                    charm.charmSource
                )
            )
        )

        val controller = createControllerBuilder(request)
            .setTapToRetryEnabled(true)
            .setAutoPlayAnimations(true)
            .build()

        holder.charmImage.hierarchy?.setFadeDuration(0)
        holder.charmImage.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )

        holder.charmImage.hierarchy?.setProgressBarImage(BlurTransformation())
        holder.charmImage.controller = controller
    }

    /**
     * Loads the product collage. An empty url returns before anything is built, so the view keeps
     * whatever it showed before. The ShimmerControllerListener is given the shimmer frame and the
     * empty card, and bindItem starts the shimmer before calling here.
     */
    private fun loadProductImage(url: String, holder: CharmViewHolder, outfitCount: Int) {

        if (url.isEmpty()) return

        val request = buildImageRequest(Uri.parse(url))

        val listener = ShimmerControllerListener(holder.shimmerFrame, holder.emptyCard)

        val controller = createControllerBuilder(request)
            .setControllerListener(listener)
            .build()

        holder.productImage.hierarchy?.setFadeDuration(0)
        holder.productImage.controller = controller
    }

    /**
     * A charmId of -1 marks the loading footer and gets Constants.thirdCode; every other row is
     * type 1. onCreateViewHolder and bindItem test the same -1 value, so all three must agree.
     */
    override fun getItemViewType(position: Int): Int {
        val charm = charms[position]
        return when (charm.charmId) {
            -1 -> Constants.thirdCode
            else -> 1
        }
    }

    override fun getItemCount(): Int = charms.size

    /**
     * Footer rows get the progress layout. Other rows pick a layout by isSmall, then isReorder,
     * then the default. The holder is chosen in the same order, so a small adapter always uses
     * CharmViewHolder, even when isReorder is true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Constants.thirdCode) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_row_progress, parent, false)
            return HomeFeedAdapter.ProgressViewHolder(itemView)
        }

        val layoutId = when {
            isSmall -> R.layout.view_fresco_charm_small
            isReorder -> R.layout.item_reorder_charm
            else -> R.layout.view_fresco_charm_type
        }

        val itemView = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)

        return when {
            isSmall -> CharmViewHolder(itemView)
            isReorder -> ReorderViewHolder(itemView)
            else -> CharmViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = charms[position]
        bindItem(holder, item, position)
    }

    /**
     * Branches on the same conditions as onCreateViewHolder, and each branch casts the holder to
     * the type that method created. Changing one side without the other causes a
     * ClassCastException.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: Charm, position: Int) {

        when {
            item.charmId == -1 -> {

                val progressHolder = holder as HomeFeedAdapter.ProgressViewHolder

                // On the footer row, boardId "-1" switches it from the spinner to the retry
                // button, and the button calls retryLoad.
                if (item.boardId == "-1") {
                    progressHolder.retryView.visibility = View.VISIBLE
                    progressHolder.progressView.visibility = View.GONE

                    progressHolder.retryView.setOnClickListener {
                        charmsEvent.retryLoad()
                    }
                } else {
                    progressHolder.retryView.visibility = View.GONE
                    progressHolder.progressView.visibility = View.VISIBLE
                }
            }

            // isSmall is checked here as well because onCreateViewHolder makes a CharmViewHolder
            // when both flags are set.
            isReorder && !isSmall -> {

                val reorderHolder = holder as ReorderViewHolder
                loadReorderImage(item, reorderHolder)

                // Tapping reload hides the button and runs the whole load again with a new
                // controller.
                reorderHolder.reloadImage.setOnClickListener {
                    reorderHolder.reloadImage.visibility = View.GONE
                    loadReorderImage(item, reorderHolder)
                }
            }

            else -> {

                val charmHolder = holder as CharmViewHolder

                // A long press on the whole card and a long press on the image both call
                // showImage("charm").
                holder.itemView.setOnLongClickListener {
                    charmsEvent.showImage("charm")
                    true
                }

                // Worked case: subtitle "Song" and title "Film" on a non-recipe charm give "Song
                // featuring <b>Film</b>". A recipe or an empty subtitle gives only the bold title.
                // Values are inserted as given, so any markup inside them is parsed as well.
                val subTitle = when {
                    item.subtitle != "" && item.charmType != "recipe" ->
                        "${item.subtitle} featuring <b>${item.title}</b>"
                    else ->
                        "<b>${item.title}</b>"
                }

                Html.fromHtml(subTitle)

                charmHolder.title.text =
                    Html.fromHtml(subTitle)

                charmHolder.movieName.text =
                    Html.fromHtml(item.movieName)


                // Recipe charms get the recipe icon at the start of songName, and others get the
                // movie icon. Both branches set an icon because holders are reused across rows.
                if (item.charmType?.contains("recipe") == true) {
                    charmHolder.songName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.ic_recipe_blue_24dp),
                        null,
                        null,
                        null
                    )
                } else {
                    charmHolder.songName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        context.getDrawable(R.drawable.ic_movie_black_24dp),
                        null,
                        null,
                        null
                    )
                }

                charmHolder.songName.text =
                    Html.fromHtml(item.songName)

                // Only the first label is shown on the ribbon; a null or empty list hides it.
                when {
                    item.charmLabels == null ->
                        charmHolder.ribbon.visibility = View.GONE

                    item.charmLabels!!.size > 0 -> {
                        charmHolder.ribbon.ribbon.text =
                            item.charmLabels!![0].text
                        charmHolder.ribbon.visibility = View.VISIBLE
                    }

                    else ->
                        charmHolder.ribbon.visibility = View.GONE
                }

                // The reload button is hidden on every bind, because a recycled holder may still
                // show it from an earlier row.
                charmHolder.reloadImage.visibility = View.GONE

                loadCharmImage(item, charmHolder)

                charmHolder.reloadImage.setOnClickListener {
                    charmHolder.reloadImage.visibility = View.GONE
                    loadCharmImage(item, charmHolder)
                }

                charmHolder.charmImage.setOnLongClickListener {
                    charmsEvent.showImage("charm")
                    true
                }

                // Taps on the image, title, songName and movieName each go to a different
                // ModelListView method, with the bound item.
                charmHolder.charmImage.setOnClickListener {
                    charmsEvent.onItemLoaded(item)
                }

                // The title reacts only when the item has a boardId.
                charmHolder.title.setOnClickListener {
                    if (item.boardId != null)
                        charmsEvent.onItemFavorited("charm_title", item)
                }

                charmHolder.songName.setOnClickListener {
                    charmsEvent.onItemAdded(item)
                }

                // movieName is clickable only when topTorreRenId is non-empty. Otherwise the
                // listener is cleared, so a recycled view does not keep one from another row.
                if (item.topTorreRenId!!.isNotEmpty()) {
                    charmHolder.movieName.setOnClickListener {
                        if (!item.topTorreRenId.isNullOrEmpty()) {
                            charmsEvent.onItemFavorited("charm_movie", item)
                        }
                    }
                } else {
                    charmHolder.movieName.setOnClickListener(null)
                }

                // The icon follows isSaved, and null counts as not saved here.
                when (item.isSaved) {
                    true -> charmHolder.bookmark.setImageDrawable(
                        holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                    )
                    else -> charmHolder.bookmark.setImageDrawable(
                        holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp)
                    )
                }

                // A charmId of 0 falls back to item.id, and a null or empty vid falls back to
                // videoId.
                val charmId = if (item.charmId != 0) item.charmId else item.id
                val videoId =
                    if (!item.vid.isNullOrEmpty()) item.vid else item.videoId

                // The bookmark only ever saves, never unsaves. If the event owner is not
                // submitting, it only calls onLoginRequired. If the charm is already saved, the tap
                // does nothing. Otherwise the icon and isSaved flip before onItemShared runs, so
                // the row shows as saved immediately.
                charmHolder.bookmark.setOnClickListener {
                    when {
                        !charmsEvent.isSubmitting() -> {

                            charmsEvent.onLoginRequired()
                        }

                        item.isSaved == true -> {
                            //already bookmarked, do nothing
                        }

                        else -> {

                            charmHolder.saveTooltip.visibility = View.GONE

                            charmHolder.bookmark.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp)
                            )
                            item.isSaved = true
                            charmsEvent.onItemShared("charm", item)
                        }
                    }
                }

                // type decides the bookmark slot. "delete" turns it into a delete button, "hide"
                // removes it, and any other value keeps the save button and may show the tooltip.
                if (type == "delete") {

                    charmHolder.bookmarkCount.visibility = View.INVISIBLE
                    charmHolder.bookmark.setImageDrawable(
                        context.getDrawable(R.drawable.cb_delete_black)
                    )
                    // setPadding takes raw pixels, not dp.
                    charmHolder.bookmark.setPadding(10, 5, 5, 10)

                    // This replaces the save listener set above, so in delete mode a tap removes
                    // the row instead of saving it.
                    charmHolder.bookmark.setOnClickListener {
                        try {
                            charms.removeAt(position)
                            // The count passed is the list size after the removal: five
                            // rows report 4.
                            charmsEvent.onItemUpdated(
                                "charm",
                                charms.size,
                                item
                            )

                            // notifyItemRemoved animates the row away. notifyItemRangeChanged then
                            // rebinds the rows from position onward, which refreshes the positions
                            // captured in their click listeners.
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, charms.size)
                        } catch (e: Exception) {
                        }
                    }

                } else if (type == "hide") {
                    charmHolder.bookmarkCount.visibility = View.GONE
                    charmHolder.bookmark.visibility = View.GONE

                } else {

                    // The save tooltip can appear only on the first row, and only while that item
                    // is not saved.
                    if (position == 0) {
                        when {
                            item.isSaved!! ->
                                charmHolder.saveTooltip.visibility = View.GONE
                            else ->
                                charmHolder.saveTooltip.visibility = View.VISIBLE
                        }
                    } else {
                        charmHolder.saveTooltip.visibility = View.GONE
                    }
                }

                // The share view reports through onItemSelected2.
                charmHolder.shareView.setOnClickListener {
                    charmsEvent.onItemSelected2("charm", item)
                }

                // contentImageCards is filled once, from cardContentIds or from an empty list, and
                // written back to the item, so later binds of the same item skip this step.
                if (item.contentImageCards == null) {
                    item.contentImageCards = when {
                        item.cardContentIds != null ->
                            item.cardContentIds

                        else ->
                            emptyList()
                    }
                }


                when {
                    // A non-empty card list shows the collage. The URL builder takes outfitCount
                    // when it is set, and the plain collage form is used otherwise.
                    item.contentImageCards!!.isNotEmpty() -> {

                        charmHolder.emptyCard.visibility = View.GONE
                        charmHolder.productImage.visibility = View.VISIBLE

                        var url = ""

                        url = when (item.outfitCount != null) {
                            true -> {

                                TorrerenUtils.buildCollageUrlForList(
                                    item.contentImageCards!!,
                                    page_index,
                                    "${item.charmType}",
                                    item.outfitCount!!,
                                    dpr
                                )
                            }

                            else -> {

                                TorrerenUtils.buildCollageUrl(
                                    item.contentImageCards!!,
                                    page_index,
                                    "${item.charmType}",
                                    dpr
                                )
                            }
                        }

                        //begin shimmerising
                        charmHolder.shimmerFrame.visibility = View.VISIBLE
                        // The shimmer starts before the load so that it covers the product area
                        // while the image is fetched.
                        charmHolder.shimmerFrame.startShimmer()

                        //show the image view.
                        charmHolder.productImage.visibility = View.VISIBLE
                        //end shimmerising


                        loadProductImage(
                            url, charmHolder,
                            item.contentImageCards!!.size
                        )

                        // Tapping the collage calls onItemLoaded, the same call as tapping the
                        // charm image.
                        charmHolder.productImage.setOnClickListener {
                            charmsEvent.onItemLoaded(item)
                        }
                    }

                    else -> {
                        //show the empty card instead of the products
                        charmHolder.productRecycler.visibility = View.GONE
                        // With no cards, the shimmer is stopped and hidden so a recycled holder
                        // does not keep animating, and the empty card takes the product slot.
                        charmHolder.productImage.visibility = View.GONE
                        charmHolder.shimmerFrame.stopShimmer()
                        charmHolder.shimmerFrame.visibility = View.GONE
                        charmHolder.emptyCard.visibility = View.VISIBLE
                    }
                }

                when {
                    // Hashtags first show in a single horizontal row. A new HashtagAdapter is
                    // created on every bind, built with the item, isSmall and true.
                    item.strings != null && item.strings!!.isNotEmpty() -> {
                        charmHolder.hashtagsRecycler.visibility = View.VISIBLE
                        charmHolder.hashtagsRecycler.layoutManager =
                            StaggeredGridLayoutManager(
                                1,
                                LinearLayoutManager.HORIZONTAL
                            )
                        charmHolder.hashtagsRecycler.adapter =
                            HashtagAdapter(
                                item.strings!!,
                                object : HashtagEvents {
                                    override fun onHashtagClick(
                                        hashtag: String,
                                        charm: Charm
                                    ) {
                                        // A hashtag tap is passed on as onItemDeleted, with the
                                        // tag text and the charm.
                                        charmsEvent.onItemDeleted(hashtag, charm)
                                    }

                                    // Worked case for the row counts below: 5 hashtags give 2 rows
                                    // and 9 give 3. Both 3 and 12 fall to else and give 4.
                                    override fun onMoreClick(charm: Charm) {
                                        charmsEvent.onItemClicked(charm)

                                        // row count grows with the number of hashtags
                                        when (charm.strings!!.size) {
                                            in 4..7 -> {
                                                charmHolder.hashtagsRecycler.layoutManager =
                                                    StaggeredGridLayoutManager(
                                                        2,
                                                        LinearLayoutManager.HORIZONTAL
                                                    )

                                            }
                                            in 8..10 -> {
                                                charmHolder.hashtagsRecycler.layoutManager =
                                                    StaggeredGridLayoutManager(
                                                        3,
                                                        LinearLayoutManager.HORIZONTAL
                                                    )
                                            }
                                            else -> {
                                                charmHolder.hashtagsRecycler.layoutManager =
                                                    StaggeredGridLayoutManager(
                                                        4,
                                                        LinearLayoutManager.HORIZONTAL
                                                    )
                                            }
                                        }

                                        // All hashtag items are then rebound under the new layout
                                        // manager.
                                        charmHolder.hashtagsRecycler.adapter!!.notifyDataSetChanged()
                                    }

                                },
                                item,
                                isSmall,
                                true
                            )
                    }
                    else -> {
                        charmHolder.hashtagsRecycler.visibility = View.GONE
                    }
                }

                // The rating badge's background must be a GradientDrawable, or the cast throws.
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                // Without ratingColor, a fixed green is used.
                if (!item.rating.isNullOrEmpty()) {
                    charmHolder.rating.visibility = View.VISIBLE
                    val d: GradientDrawable =
                            charmHolder.rating.background
                                    as GradientDrawable
                    if (!item.ratingColor.isNullOrEmpty()) {
                        d.setColor(Color.parseColor(item.ratingColor))
                    } else {
                        d.setColor(Color.parseColor("#8dd51a"))
                    }

                    charmHolder.rating.text = item.rating
                } else {
                    charmHolder.rating.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Appends one footer sentinel (charmId -1) unless the list is empty or already ends with one,
     * so repeated calls add at most one row.
     */
    fun addLoadingItem() {
        if (charms.size > 0) {
            if (charms[charms.size - 1].charmId != -1) {
                val item = Charm()
                item.charmId = -1
                charms.add(item)
                notifyItemInserted(charms.size - 1)
            }
        }
    }

    /**
     * Removes the footer only when it is the last item. After removeAt, charms.size equals the
     * removed row's old index, which is why size is passed to notifyItemRemoved. With 11 rows,
     * index 10 is removed and size becomes 10.
     */
    fun removeLoadingItem() {
        if (charms.size > 0) {
            if (charms[charms.size - 1].charmId == -1) {
                charms.removeAt(charms.size - 1)
                notifyItemRemoved(charms.size)
            }
        }
    }

    /**
     * Holder for reorder tiles, with only the image and its reload button.
     */
    inner class ReorderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val charmImage: SimpleDraweeView = itemView.findViewById(R.id.charm_image)
        val reloadImage: ImageView = itemView.findViewById(R.id.reload_image)
    }

    /**
     * Holder for the full card. Each view is looked up once at creation, so every id must exist in
     * both view_fresco_charm_small and view_fresco_charm_type.
     */
    inner class CharmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val charmImage: SimpleDraweeView = itemView.findViewById(R.id.charm_image)
        val title: TextView = itemView.findViewById(R.id.title)
        val songName: TextView = itemView.findViewById(R.id.song_name)
        val movieName: TextView = itemView.findViewById(R.id.movie_name)
        val bookmark: ImageView = itemView.findViewById(R.id.bookmark)
        val productImage: SimpleDraweeView = itemView.findViewById(R.id.product_image)
        val shimmerFrame: ShimmerFrameLayout = itemView.findViewById(R.id.smrProductImage)
        val bookmarkCount: TextView = itemView.findViewById(R.id.bookmark_count)
        val shareView: TextView = itemView.findViewById(R.id.share)
        val productRecycler: RecyclerView = itemView.findViewById(R.id.product_rv)
        val hashtagsRecycler: RecyclerView = itemView.findViewById(R.id.rv_hashtags)
        val rating: TextView = itemView.findViewById(R.id.tv_rating)
        val emptyCard: CardView = itemView.findViewById(R.id.crd_empty)
        val saveTooltip: TextView = itemView.findViewById(R.id.tv_savecharm_tooltip)
        val reloadImage: ImageView = itemView.findViewById(R.id.reload_image)
        val ribbon: ShimmerRibbonView = itemView.findViewById(R.id.srv_top_left)
    }

    /**
     * Moves one row during a drag, and neither end may be the footer sentinel. Only the first call
     * of a drag records fromPosition, while each call overwrites toPosition, so a drag 2→3→4
     * leaves 2 and 4 for sendReorder. Out-of-range indexes are caught and that step is dropped.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {

        try {

            if (charms[fromPosition].charmId != -1 && charms[toPosition].charmId != -1) {

                if (this.fromPosition == -1)
                    this.fromPosition = fromPosition

                this.toPosition = toPosition

                // Both branches do the same remove-then-insert. Because the insert happens after
                // the removal, index toPosition is the row's final place in either direction.
                when {
                    fromPosition < toPosition -> {
                        val fromCharm = charms[fromPosition]
                        charms.removeAt(fromPosition)
                        charms.add(toPosition, fromCharm)

                    }
                    else -> {
                        val fromCharm = charms[fromPosition]
                        charms.removeAt(fromPosition)
                        charms.add(toPosition, fromCharm)

                    }
                }

                notifyItemMoved(fromPosition, toPosition)

            }

        } catch (e: IndexOutOfBoundsException) {
        }
    }

    /**
     * Reports the net move once, after the drag ends. Positions are sent 1-based, with the ids of
     * the rows now before and after the moved item, or "0" at either end. Example: moving a row to
     * index 0 of 5 sends previous "0" and next from index 1. Both positions then reset to -1, so
     * another call sends nothing until moveItem runs again.
     */
    fun sendReorder() {

        try {

            if (fromPosition != -1 && toPosition != -1) {

                previousCharmId = when {
                    toPosition > 0 -> "${TorrerenUtils.pickCharmId(charms[toPosition - 1])}"
                    else -> "0"
                }

                nextCharmId = when {
                    charms.size > toPosition + 1 -> "${TorrerenUtils.pickCharmId(charms[toPosition + 1])}"
                    else -> "0"
                }

                charmsEvent.showResult(
                    fromPosition + 1, toPosition + 1,
                    previousCharmId, nextCharmId,
                    charms[toPosition], charms
                )
                fromPosition = -1
                toPosition = -1
            }


        } catch (e: IndexOutOfBoundsException) {
        }


    }
}
