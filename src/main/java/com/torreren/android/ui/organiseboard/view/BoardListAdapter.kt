package com.torreren.android.ui.organiseboard.view

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoard as BoardDetailData
import com.torreren.android.feed.constants.Constants.ViewTypes
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Fixed layout: position 0 is the "RECENT BOARDS" header and positions 1–2 hold the first two
 * boards. Position 3 is the "ALL BOARDS" header with search and create, and boards from index 2
 * follow. For example, 5 boards give 7 rows: H, b0, b1, H, b2, b3, b4.
 */
class BoardListAdapter(
    list: List<BoardDetailData>, private var boardEvent: RequestActionsView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Both fields start as the same list. filteredBoards is replaced by filtering, while allBoards
     * is never reassigned here.
     */
    private var filteredBoards: List<BoardDetailData> = list
    private var allBoards: List<BoardDetailData> = list

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val createLayout = itemView.findViewById<View>(R.id.create_new) as ConstraintLayout
        private val headerText = itemView.findViewById<View>(R.id.headerText) as TextView
        private val searchLayout: RelativeLayout = itemView.findViewById(R.id.rl_search)
        private val searchEditText: EditText = itemView.findViewById(R.id.et_search_board)
        private val clearIcon: ImageView = itemView.findViewById(R.id.iv_searchboardcross)

        fun getCreateLayout(): ConstraintLayout {
            return createLayout
        }

        fun getSearchEditText(): EditText {
            return searchEditText
        }

        fun getHeaderText(): TextView {
            return headerText
        }

        fun getClearIcon(): ImageView {
            return clearIcon
        }

        fun getSearchLayout(): RelativeLayout {
            return searchLayout
        }
    }

    class BoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.cb_selection)
        private val boardImage: SimpleDraweeView = itemView.findViewById(R.id.board_image)
        private val titleView: TextView = itemView.findViewById(R.id.title)

        fun getBoardImage(): SimpleDraweeView {
            return boardImage
        }

        fun getTitleView(): TextView {
            return titleView
        }

    }

    /**
     * Header positions are fixed regardless of size. With only 1–2 boards, getItemCount never
     * reaches position 3.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> ViewTypes.headerType()
        3 -> ViewTypes.headerType()
        else -> ViewTypes.boardType()
    }

    // One header row, plus a second one once there are more than two boards
    override fun getItemCount(): Int =
        if (allBoards.size > 2) filteredBoards.size + 2 else filteredBoards.size + 1

    fun getDisplayedBoards(): List<BoardDetailData> {
        return filteredBoards
    }

    fun setDisplayedBoards(tasks: List<BoardDetailData>) {
        filteredBoards = tasks
    }

    /**
     * When the filtered list is empty, no row is bound at all.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions 0 and 3 are section headers, all others are boards
        if (filteredBoards.isNotEmpty())
            when (position) {
                0 -> {
                    (holder as HeaderViewHolder).getHeaderText().setText("RECENT BOARDS")
                    holder.getCreateLayout().visibility = View.GONE
                    holder.getSearchLayout().visibility = View.GONE
                }

                3 -> {
                    (holder as HeaderViewHolder).getHeaderText().setText("ALL BOARDS")
                    holder.getCreateLayout().visibility = View.VISIBLE
                    holder.getSearchLayout().visibility = View.VISIBLE
                    holder.getSearchEditText().addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {

                        }

                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {

                        }

                        override fun onTextChanged(
                            text: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                            if (text.toString().isEmpty()) {
                                holder.getClearIcon().visibility = View.GONE
                            } else {
                                holder.getClearIcon().visibility = View.VISIBLE
                            }

                            // The filter runs on every keystroke. An empty query restores the full
                            // list.
                            filter.filter(text.toString())
                        }

                    })

                    // Clearing the text fires onTextChanged with an empty string, which hides this
                    // icon and resets the filter.
                    holder.getClearIcon().setOnClickListener(ClearSearchListener(holder))

                    holder.getCreateLayout().setOnClickListener {
                        boardEvent.showRequestsEmpty()
                    }
                }

                else -> {
                    (holder as BoardViewHolder).apply {
                        // Positions 1 and 2 map to indexes 0 and 1. Rows after the second header
                        // shift by 2, so position 4 maps to index 2.
                        val boardinfo = when (position) {
                            1, 2 -> filteredBoards[position - 1]
                            else -> filteredBoards[position - 2]
                        }

                        getTitleView().text = TorrerenUtils.titleCaseEachWord(
                            boardinfo.boardName?.english.toString()
                        )

                        // The fallback URL is written into the item itself, so it persists for
                        // later binds. The same objects are also held in allBoards.
                        if (boardinfo.boardImageUrl.isNullOrEmpty()) {
                            boardinfo.boardImageUrl = boardinfo.boardImageUrlAlt
                        }

                        TorrerenUtils.loadPostImage(
                            TorrerenUtils.buildBoardImageUrl(
                                boardinfo.boardImageUrl ?: "",
                                boardinfo.boardId,
                                "original",
                                12345, "Unknown", "2.0", 100
                            ), getBoardImage()
                        )

                        holder.itemView.setOnClickListener {
                            boardEvent.showRequestAccepted(
                                true,
                                boardinfo.boardId.toString(),
                                boardinfo
                            )
                        }
                    }
                }
            }
    }

    /**
     * Any unknown view type falls back to the board layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewTypes.headerType() -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.board_header_type, parent, false)
                )
            }

            ViewTypes.boardType() -> {
                BoardViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.move_board_type, parent, false)
                )
            }

            else -> {
                BoardViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.move_board_type, parent, false)
                )
            }
        }
    }

    // One Filter for every keystroke: it drops a search superseded before it runs and publishes in
    // order, where separate Filters run on separate threads and may publish an older search last.
    private var boardFilter: Filter? = null

    override fun getFilter(): Filter {
        return boardFilter ?: object : Filter() {
            /**
             * Filter runs performFiltering on a worker thread, so filteredBoards is only set in
             * publishResults.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {

                val searchQuery = constraint.toString()

                var filteredList = ArrayList<BoardDetailData>()
                if (searchQuery.isEmpty()) {
                    filteredList = allBoards as ArrayList<BoardDetailData>
                } else {
                    // counter is the index within allBoards. The first two boards are kept even
                    // when they don't match, because positions 1 and 2 always expect them.
                    var counter = 0
                    for (item in allBoards) {
                        // A null or empty English name compares as "", which never contains a
                        // non-empty query. Such boards remain only if they are among the first
                        // two. A null board name throws.
                        if ((if (item.boardName!!.english.isNullOrEmpty()) {
                                ""
                            } else {
                                item.boardName!!.english.toString()
                            }).toLowerCase().contains(searchQuery.toLowerCase())
                        ) {
                            filteredList.add(item)
                        } else {
                            // The first two boards always stay listed
                            if (counter == 0 || counter == 1) {
                                filteredList.add(item)
                            }
                        }
                        counter++
                    }
                }

                val filterResults = FilterResults()
                filterResults.values = filteredList

                return filterResults
            }

            /**
             * Only rows from position 4 on, starting with the third board, are refreshed, removed
             * or inserted. The headers and the two recent rows are not rebound.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                val oldCount = itemCount
                setDisplayedBoards(results.values as ArrayList<BoardDetailData>)
                notifyItemRangeChanged(4, minOf(oldCount, itemCount) - 4)
                if (itemCount < oldCount) notifyItemRangeRemoved(itemCount, oldCount - itemCount)
                if (itemCount > oldCount) notifyItemRangeInserted(oldCount, itemCount - oldCount)
            }

        }.also { boardFilter = it }
    }
}
