/*
 * Shows a list of Section rows in which each row is either a loading/retry row or a titled section
 * holding a nested RecyclerView. getItemViewType and onCreateViewHolder choose the holder from the
 * section id, and bindRow casts the holder back using the same id test, so the three must stay in
 * step. For a normal row, bindRow picks a child adapter and layout manager from sectionType and
 * passes it the matching listener along with mode, speed and dpr. A tap on the retry view calls
 * charmsEvent.retryLoad, so the owner of that listener does the reload.
 */
package com.torreren.android.ui.brand.activity.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.brand.model.Section
import com.torreren.android.feed.constants.Constants
import com.torreren.android.blogs.list.BlogsAdapter
import com.torreren.android.blogs.list.BlogsEventListener
import com.torreren.android.ui.boards.fragment.view.BoardRecyclerViewAdapter
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.cards.adapter.CardsRecyclerAdapter
import com.torreren.android.cards.adapter.CharmFeedView
import com.torreren.android.charm.feed.CharmsRecyclerViewAdapter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.header.ui.VideoListView
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.utils.CustomLinearLayoutManager

/**
 * The adapter keeps the caller's items list by reference and reads it by index on each call, so
 * changes to that list show only after the usual RecyclerView notify calls.
 */
class BrandAdapter(
    private var items: ArrayList<Section>,
    private var userId: String,
    private var context: Context,
    var charmsEvent: ModelListView,
    private var boardEvent: RequestActionsView,
    private var blogEvent: BlogsEventListener,
    private var cardEvent: CharmFeedView,
    private var videoEvent: VideoListView,
    private var brandEvent: BrandItemListener,
    private val mode: Int,
    private val speed: String,
    private val dpr: String

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * For example, sectionId "-1" gives Constants.progressViewType, while "42" or a null id gives
     * 1, which onCreateViewHolder turns into a section row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].sectionId != null && items[position].sectionId == "-1")
            Constants.progressViewType
        else
            1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRow(holder, items[position], position)
    }

    private fun bindRow(holder: RecyclerView.ViewHolder, sections: Section, position: Int) {
        // a section id of "-1" marks the loading row; a key of "-1" switches it to the retry state
        if (sections.sectionId == "-1") {
            // This cast holds only while getItemViewType returns Constants.progressViewType for the
            // same row.
            val v = holder as HomeFeedAdapter.ProgressViewHolder
            // Any other sectionKey, including null, shows the spinner instead.
            if (sections.sectionKey == "-1") {
                v.retryView.visibility = View.VISIBLE
                v.progressView.visibility = View.GONE
                // The listener is replaced on each retry bind; the spinner branch leaves it in
                // place but hides the view that holds it.
                v.retryView.setOnClickListener {
                    charmsEvent.retryLoad()
                }
            } else {
                v.retryView.visibility = View.GONE
                v.progressView.visibility = View.VISIBLE
            }
        } else {
            val v = holder as ViewHolder
            v.subtitle.setText(sections.sectionSubtitle)
            v.title.setText(sections.sectionName)
            // Each branch fills brandItems only for a non-null, non-empty list of the matching
            // kind; any other section sets only the title and subtitle and shows no items.
            v.brandItems.adapter = null
            if (sections.sectionType == BrandSectionKeys.customType) {
                if (sections.customContent != null &&
                        sections.customContent!!.isNotEmpty()
                ) {
                    // The grid is two columns by default and three for the "6_col" template; for
                    // example, six banners in a "6_col" section form two rows of three.
                    var span = 2
                    if (sections.template == BrandSectionKeys.sixColumnType)
                        span = 3
                    // getDimension returns pixels as a float and toInt truncates it; the padding
                    // goes on the left and right sides only.
                    val padding = context.resources.getDimension(R.dimen.padding_5dp).toInt()

                    v.brandItems.setPadding(padding, 0, padding, 0)
                    v.brandItems.layoutManager = GridLayoutManager(context, span)
                    v.brandItems.adapter =
                            BrandBannerAdapter(sections.customContent!!, brandEvent, BrandSectionKeys.customType, span)
                }
            }else if (sections.sectionType == BrandSectionKeys.cardType) {
                if (sections.card != null &&
                        sections.card!!.isNotEmpty()
                ) {
                    v.brandItems.layoutManager = GridLayoutManager(v.itemView.context!!, 2)
                    // mode, speed and dpr are passed unchanged to every child adapter; the literal
                    // arguments are given as they stand.
                    v.brandItems.adapter = CardsRecyclerAdapter(sections.card!!, context, cardEvent, "save", false, mode, speed, dpr,false )
                }
            } else if (sections.sectionType == BrandSectionKeys.articleType) {
                if (sections.blog != null &&
                        sections.blog!!.isNotEmpty()
                ) {
                    v.brandItems.layoutManager = CustomLinearLayoutManager(context)
                    v.brandItems.adapter = BlogsAdapter(sections.blog!!, blogEvent, "search", false, mode, speed, dpr)
                }
            } else if (sections.sectionType == BrandSectionKeys.boardsType) {
                if (sections.board != null &&
                        sections.board!!.isNotEmpty()
                ) {
                    v.brandItems.layoutManager = CustomLinearLayoutManager(context)
                    // Of all the child adapters, only this one receives userId.
                    v.brandItems.adapter = BoardRecyclerViewAdapter(
                        false,
                        sections.board!!, boardEvent, "search", false, userId,mode, speed, dpr
                    )
                }
            } else if (sections.sectionType == BrandSectionKeys.videoType) {
                if (sections.video != null &&
                        sections.video!!.isNotEmpty()
                ) {
                    v.brandItems.layoutManager = CustomLinearLayoutManager(context)
                    v.brandItems.adapter =
                            VideosAdapter(false, sections.video!!, context, videoEvent, "save", false, mode, speed, dpr,false)
                }
            }
            else if (sections.sectionType == BrandSectionKeys.charmType) {
                if (sections.charm != null &&
                        sections.charm!!.isNotEmpty()
                ) {

                    v.brandItems.layoutManager = CustomLinearLayoutManager(context)
                    v.brandItems.adapter =
                            CharmsRecyclerViewAdapter(sections.charm!!, context, charmsEvent, "save", false, mode, speed, dpr,false)
                }
            }

        }
    }

    /**
     * Any viewType other than Constants.progressViewType inflates a section row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType ==
            Constants.progressViewType
        ) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_row_progress, parent, false)
            return HomeFeedAdapter.ProgressViewHolder(view)
        } else
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.brand_detail_item, parent, false)
            )
    }

    /**
     * The views are looked up once per holder; rvBrandItem gets a new adapter and layout manager
     * on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        val subtitle: TextView = itemView.findViewById<TextView>(R.id.tvSubTitle)
        val brandItems: androidx.recyclerview.widget.RecyclerView =
            itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvBrandItem)

    }

}
