package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.card.model.Card
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.ui.charms.charmdetail.view.holder.ActorHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CastViewHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder2
import com.torreren.android.ui.charms.charmdetail.view.holder.CharmDetailViewHolder3
import com.torreren.android.ui.charms.charmdetail.view.holder.LocationViewHolder
import com.torreren.android.ui.charms.charmdetail.view.holder.SectionTitleHolder
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

// Adapter for the charm detail screen. It creates the row holders for each view type,
// finds the position of a card by its id and sizes a card image from its dimensions.
class CharmDetailAdapter(
    private val cardSource: CategoryData,
    private val dorroNiaView: DorroNiaView
    , private val recipeImagePath: String, private val beautyImagePath: String, private val charm: Charm?, private val imageUrl: String, private var modelListView: ModelListView
    , private val requestActionsView: RequestActionsView
    , private val imageWidth: Int,
    private var categoryListener: CategoryListener,
    private val isExpanded: Boolean,
    private val countryCode: String,
    private val cacheKey: String,
    private var orientation: String? = "normal"
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var adapter: CommentAdapter? = null
    var commentCountView: TextView? = null
    var commentCount: TextView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var look_card_layout = R.layout.item_charm_detail_look_card
        val view: View
        var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                // Only view type 1 switches to the grid look layout in landscape; the fallback
                // branch below always uses the normal look card layout.
                if (orientation == "landscape") {
                    look_card_layout = R.layout.item_grid_charm_detail_look
                }
                view = LayoutInflater.from(parent.context)
                    .inflate(look_card_layout, parent, false)
                viewHolder = CharmDetailViewHolder2(view)
            }
            // Types 6 and 9 share the same cast layout and holder.
            6, 9 -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_all_cast, parent, false)
                viewHolder = CastViewHolder(view)
            }
            7 -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_more_card, parent, false)
                viewHolder = CharmDetailViewHolder(view)
            }
            8 -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_location, parent, false)
                viewHolder = LocationViewHolder(view)
            }
            3 -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_detail, parent, false)
                viewHolder = CharmDetailHolder(view)
            }
            2 -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_charm_detail_small_recyclerview, parent, false)
                viewHolder = SectionTitleHolder(view)
            }
            10 -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_recipe, parent, false)
                viewHolder = CharmDetailViewHolder3(view)
            }
            5 -> {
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

    fun getCacheKey() = cacheKey

    /**
     * Returns the row index of the card whose id matches, or of the row whose slider holds a
     * matching card. Returns 0 when nothing matches.
     */
    fun findPosition(id: String): Int {
        for ((index, item) in cardSource.items.withIndex()) {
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
        return countryCode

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
            imageinfo.height
        ).toInt()
        simpleDraweeView.layoutParams.width = TorrerenUtils.dpToPx(
            simpleDraweeView.context,
            imageinfo.width
        ).toInt()
        // Changing layoutParams fields in place does not trigger a new layout, so the view is
        // asked to measure again here.
        simpleDraweeView.requestLayout()

    }
}
