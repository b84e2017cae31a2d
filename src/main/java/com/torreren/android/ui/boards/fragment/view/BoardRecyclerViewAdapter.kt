/*
 * Binds a list of TrendingBoard items to three kinds of RecyclerView rows: a progress or retry row
 * for any item whose boardId is -1, a "Trending Boards" header at position 0 when showTrending is
 * set, and a board card for everything else. getItemViewType picks the kind, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands it to bindBoard, which casts the holder
 * to match. Taps are forwarded to the RequestActionsView. The public list is shared, mutable state
 * that addLoadingItem, removeLoadingItem, updateBoard and the delete tap change in place before
 * notifying the adapter. The five hint fields hold "tap for more" views that scheduleHintHide
 * hides after a delay.
 */
package com.torreren.android.ui.boards.fragment.view

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * selectedType decides which of follow, edit and delete appear on a card, and smallLayout picks
 * the card layout. currentUserId hides the action buttons on the viewer's own boards, and
 * imageWidth, speed and dpr are passed straight into the board and avatar URL builders.
 */
@SuppressLint("SetTextI18n")
class BoardRecyclerViewAdapter(
    private var showTrending: Boolean,
    var list: ArrayList<TrendingBoard>,
    private var boardEvent: RequestActionsView,
    private var selectedType: String,
    private var smallLayout: Boolean,
    private var currentUserId: String,
    private val imageWidth: Int,
    private val speed: String,
    private val dpr: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * bindBoard fills these with the tap-for-more views of rows 1 to 5 while showTrending is set.
     * The runnables posted by scheduleHintHide read them when they run and then set them back to
     * null.
     */
    var firstHint: TextView? = null
    var secondHint: TextView? = null
    var thirdHint: TextView? = null
    var fourthHint: TextView? = null
    var fifthHint: TextView? = null


    /**
     * Every view is looked up once, when the holder is built. Both board layouts that
     * onCreateViewHolder can inflate must contain each of these ids, or the lookup fails for the
     * non-null property.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val boardImage: SimpleDraweeView = itemView.findViewById(R.id.board_image)
        private val userImage: SimpleDraweeView = itemView.findViewById(R.id.user_image)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val charmCount: TextView = itemView.findViewById(R.id.charm_count)
        private val cardsCount: TextView = itemView.findViewById(R.id.cards_count)
        private val videoCount: TextView = itemView.findViewById(R.id.video_count)
        private val charmsLabel: TextView = itemView.findViewById(R.id.charms)
        private val videosLabel: TextView = itemView.findViewById(R.id.videos)
        private val cardsLabel: TextView = itemView.findViewById(R.id.cards)
        private var followButton: TextView = itemView.findViewById(R.id.tv_follow)
        private var editButton: TextView = itemView.findViewById(R.id.tv_edit)
        private var userName: TextView = itemView.findViewById(R.id.user_name)
        private var deleteButton: ImageView = itemView.findViewById(R.id.delete_board)
        private var shareButton: TextView = itemView.findViewById(R.id.share)
        private var userLayout: RelativeLayout = itemView.findViewById(R.id.rl_user)
        private var retryImage: ImageView = itemView.findViewById(R.id.retry_image)
        private var tapForMore: TextView = itemView.findViewById(R.id.tvTapForMore)

        /**
         * The getters below let bindBoard and bindBoardImage reach the holder's private views.
         */
        fun getBoardImage(): SimpleDraweeView {
            return boardImage
        }
        fun getCardsCount(): TextView {
            return cardsCount
        }
        fun getCardsLabel(): TextView {
            return cardsLabel
        }
        fun getCharmCount(): TextView {
            return charmCount
        }

        fun getCharmsLabel(): TextView {
            return charmsLabel
        }
        fun getDeleteButton(): ImageView {
            return deleteButton
        }

        fun getRetryImage(): ImageView {
            return retryImage
        }

        fun getUserLayout(): RelativeLayout {
            return userLayout
        }

        fun getShareButton(): TextView {
            return shareButton
        }

        fun getTitle(): TextView {
            return title
        }

        fun getTapForMore(): TextView {
            return tapForMore
        }

        fun getEditButton(): TextView {
            return editButton
        }

        fun getFollowButton(): TextView {
            return followButton
        }

        fun getUserImage(): SimpleDraweeView {
            return userImage
        }

        fun getUserName(): TextView {
            return userName
        }

        fun getVideoCount(): TextView {
            return videoCount
        }

        fun getVideosLabel(): TextView {
            return videosLabel
        }


    }


    /**
     * The branches follow the same rules as getItemViewType, so each cast meets the holder type
     * that onCreateViewHolder built. The position given here is the adapter position at bind time,
     * and the click listeners below keep that value.
     */
    private fun bindBoard(holder: RecyclerView.ViewHolder, board: TrendingBoard, i: Int) {
        val position = i


        if (showTrending && position == 0) {
            val tvTrending = (holder as VideosAdapter.TrendingViewHolder).trendingText
            tvTrending.setText("Trending Boards")
        } else {
            if(board.boardId != -1) {
                val boardHolder = holder as ViewHolder
                // The hint shows only on rows 1 to 5 under a trending header. Every other row sets
                // it to GONE so that a recycled holder doesn't carry a visible hint into a later
                // position. bindBoard schedules the delayed hide only for position 1.
                if (showTrending && 1 <= position && 5 >= position) {
                    when (position) {
                        1 -> {
                            firstHint = boardHolder.getTapForMore()
                            scheduleHintHide(1)

                        }
                        2 -> {
                            secondHint = boardHolder.getTapForMore()

                        }
                        3 -> {
                            thirdHint = boardHolder.getTapForMore()
                        }
                        4 -> {
                            fourthHint = boardHolder.getTapForMore()
                        }
                        5 -> {
                            fifthHint = boardHolder.getTapForMore()
                        }
                    }
                    boardHolder.getTapForMore().visibility = View.VISIBLE
                } else {
                    boardHolder.getTapForMore().visibility = View.GONE
                }
                // boardName must be non-null on every real board row, or the !! throws while
                // binding.
                boardHolder.getUserName().text = TorrerenUtils.titleCaseEachWord(board.displayName.toString())
                val charmName = TorrerenUtils.titleCaseEachWord(board.boardName!!.english.toString())
                // The title is parsed as HTML, so tags and entities in the board name are rendered
                // rather than shown as text.
                boardHolder.getTitle().text = Html.fromHtml(charmName)
                boardHolder.getCharmCount().text = board.boardCharmCount.toString()
                boardHolder.getCardsCount().text = board.boardCardCount.toString()
                boardHolder.getVideoCount().text = board.boardVideoCount.toString()

                // Each count block works the same way. A null or 0 count hides both label and
                // number, 1 gets the singular label, and above 1 gets the plural. The following if
                // makes them visible again for any positive count, which undoes a GONE left on a
                // recycled row. For example, 3 gives "Charms" shown, and 0 hides both. A negative
                // count gets the plural label and keeps whatever visibility the row had before.
                if (board.boardCharmCount != 0 && board.boardCharmCount != null) {
                    if (board.boardCharmCount == 1) {
                        boardHolder.getCharmsLabel().text = "Charm"
                    } else {
                        boardHolder.getCharmsLabel().text = "Charms"
                    }
                } else {
                    boardHolder.getCharmsLabel().visibility = View.GONE
                    boardHolder.getCharmCount().visibility = View.GONE
                }
                if (board.boardCharmCount != null && board.boardCharmCount!! > 0) {
                    boardHolder.getCharmsLabel().visibility = View.VISIBLE
                    boardHolder.getCharmCount().visibility = View.VISIBLE
                }
                if (board.boardCardCount != 0 && board.boardCardCount != null) {
                    if (board.boardCardCount == 1) {
                        boardHolder.getCardsLabel().text = "Card"
                    } else {
                        boardHolder.getCardsLabel().text = "Cards"
                    }
                } else {
                    boardHolder.getCardsLabel().visibility = View.GONE
                    boardHolder.getCardsCount().visibility = View.GONE
                }
                if (board.boardCardCount != null && board.boardCardCount!! > 0) {
                    boardHolder.getCardsLabel().visibility = View.VISIBLE
                    boardHolder.getCardsCount().visibility = View.VISIBLE
                }
                if (board.boardVideoCount != 0 && board.boardVideoCount != null) {
                    if (board.boardVideoCount == 1) {
                        boardHolder.getVideosLabel().text = "Video"
                    } else {
                        boardHolder.getVideosLabel().text = "Videos"
                    }
                } else {
                    boardHolder.getVideosLabel().visibility = View.GONE
                    boardHolder.getVideoCount().visibility = View.GONE
                }
                if (board.boardVideoCount != null && board.boardVideoCount!! > 0) {
                    boardHolder.getVideosLabel().visibility = View.VISIBLE
                    boardHolder.getVideoCount().visibility = View.VISIBLE
                }


                // The fallback is written into the model itself, so bindBoardImage and any later
                // bind use the alternate URL.
                if (board.boardImageUrl.isNullOrEmpty()) {
                    board.boardImageUrl = board.boardImageUrlAlt
                }
                // The retry icon starts hidden on each bind. Tapping it hides it again and repeats
                // the same image load.
                boardHolder.getRetryImage().visibility = View.GONE
                bindBoardImage(board, boardHolder)
                boardHolder.getRetryImage().setOnClickListener {
                    boardHolder.getRetryImage().visibility = View.GONE
                    bindBoardImage(board, boardHolder)
                }
                // These account ids and display names always get the fixed profile image. Display
                // names are compared after trim and lowercase, so " TorreRen " matches.
                var profileUrl: String? = ""
                if (board.cbUserId == "116014415586048309268" ||
                    board.cbUserId == ("104882020999025056345") || board.cbUserId == "102942128290993980214"
                ) {
                    profileUrl = "https://assets.media-host.example/images/misc/user/profile.jpg"
                } else if (board.displayName.toString().trim().lowercase() == "torreren") {
                    profileUrl = "https://assets.media-host.example/images/misc/user/profile.jpg"
                } else if (board.displayName.toString().trim().lowercase() == "style insider") {
                    profileUrl = "https://assets.media-host.example/images/misc/user/profile.jpg"
                } else {
                    // Users other than the fixed cases above get the board's imageUrl. A URL
                    // containing the marker segment has the storage prefix swapped for a
                    // media-host prefix, which carries face-crop sizing and a default avatar.
                    profileUrl = board.imageUrl.toString()
                    if(profileUrl.contains("randomtest")){
                        profileUrl = profileUrl.replace("https://bucket.storage.example/randomtest/",
                            "https://assets.media-host.example/d_avatar/w_200,h_200,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/")
                    }
                }
                // The chosen URL is resized to a 100 avatar at the adapter's dpr before loading
                // into the user image view.
                val imageUrl = TorrerenUtils.buildAvatarUrl(profileUrl, 100, dpr)
                TorrerenUtils.loadUserImage(imageUrl, boardHolder.getUserImage())


                // Three taps go out through the RequestActionsView under its own method names. The
                // board image sends the boardId with the title and user image views, the user row
                // sends cbUserId with the user image and name views, and share sends the boardId
                // alone.
                boardHolder.getBoardImage().setOnClickListener {
                    boardEvent.showRequestUser(board.boardId.toString(), board, boardHolder.getTitle(),boardHolder.getUserImage())

                }
                boardHolder.getUserLayout().setOnClickListener {
                    boardEvent.showRequestImage(board.cbUserId.toString(), board, boardHolder.getUserImage(),boardHolder.getUserName())

                }
                boardHolder.getShareButton().setOnClickListener {
                    boardEvent.showRequestTitle(board.boardId.toString(), board)
                }

                // Boards owned by currentUserId never show follow. For other boards the button is
                // styled from isSaved, and a null isSaved is styled like false.
                if (board.cbUserId.equals(currentUserId)) {
                    boardHolder.getFollowButton().visibility = View.GONE
                } else {
                    boardHolder.getFollowButton().visibility = View.VISIBLE
                    if (board.isSaved != null && board.isSaved!!) {
                        boardHolder.getFollowButton().background =
                            holder.itemView.context.getDrawable(R.drawable.following_background)
                        boardHolder.getFollowButton().setTextColor(
                            holder.itemView.context.resources.getColor(
                                R.color.feed_gray_dark
                            )
                        )
                        boardHolder.getFollowButton().text =
                            holder.itemView.context.resources.getString(R.string.following)
                        boardHolder.getFollowButton().gravity = Gravity.CENTER
                    } else {
                        boardHolder.getFollowButton().background =
                            holder.itemView.context.getDrawable(R.drawable.rect_rounded_corner)
                        boardHolder.getFollowButton().setTextColor(
                            holder.itemView.context.resources.getColor(
                                R.color.white
                            )
                        )
                        boardHolder.getFollowButton().text =
                            holder.itemView.context.resources.getString(R.string.follow)
                        boardHolder.getFollowButton().gravity = Gravity.CENTER
                    }
                }


                // "user" hides follow and delete and shows edit. "search", "true" and "brand" show
                // follow only, and any other type hides all three. Each branch sets all three
                // visibilities because the holder may be recycled from a row of another state.
                if (selectedType == "user") {
                    boardHolder.getFollowButton().visibility = View.GONE
                    boardHolder.getDeleteButton().visibility = View.GONE
                    boardHolder.getDeleteButton().setOnClickListener {
                        try {
                            // The count passed is the size the list will have after the removal
                            // below. For example, with 8 boards the call reports 7, and then the
                            // item at the bound position is removed and the rows from there on are
                            // rebound. Any exception from these steps is caught and dropped.
                            boardEvent.showRequestCounted(
                                board.boardId.toString(),
                                "board",
                                list.size - 1,
                                board)
                            list.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, list.size)
                        } catch (e: Exception) {
                        }
                    }
                    boardHolder.getEditButton().visibility = View.VISIBLE
                    // The edit tap passes the bound position, boardId, the board and the edit
                    // button view to the listener.
                    boardHolder.getEditButton().setOnClickListener {
                        boardEvent.showRequestCount(
                            position,
                            board.boardId,
                            board,
                            boardHolder.getEditButton()
                        )
                    }
                } else if (selectedType == "search" || selectedType == "true") {
                    boardHolder.getDeleteButton().visibility = View.GONE
                    boardHolder.getFollowButton().visibility = View.VISIBLE
                    boardHolder.getEditButton().visibility = View.GONE
                } else if (selectedType == "brand") {
                    boardHolder.getDeleteButton().visibility = View.GONE
                    boardHolder.getFollowButton().visibility = View.VISIBLE
                    boardHolder.getEditButton().visibility = View.GONE
                } else {
                    boardHolder.getDeleteButton().visibility = View.GONE
                    boardHolder.getFollowButton().visibility = View.GONE
                    boardHolder.getEditButton().visibility = View.GONE
                }
                // This must run after the selectedType branches. It overrides them for the
                // viewer's own boards outside the "user" type, hiding a follow button that a
                // branch above may have just shown.
                if (selectedType != "user" && currentUserId == board.cbUserId) {
                    boardHolder.getDeleteButton().visibility = View.GONE
                    boardHolder.getFollowButton().visibility = View.GONE
                    boardHolder.getEditButton().visibility = View.GONE
                }
                // When boardEvent.isSubmitting() returns false, only onLoginRequired is called. A
                // board already saved ignores the tap, so this button never unfollows. Otherwise
                // the button switches to the following style at once, and isSaved is set to true
                // so a later rebind keeps that style. Then boardId and cbUserId are handed to
                // showRequestRejected.
                boardHolder.getFollowButton().setOnClickListener {

                    if (!boardEvent.isSubmitting()) {
                        boardEvent.onLoginRequired()
                        return@setOnClickListener
                    }
                    if (board.isSaved != null && board.isSaved!!) {
                        return@setOnClickListener
                    } else {
                        boardHolder.getFollowButton().background =
                            holder.itemView.context.getDrawable(R.drawable.following_background)
                        boardHolder.getFollowButton().setTextColor(
                            holder.itemView.context.resources.getColor(
                                R.color.feed_gray_dark
                            )
                        )
                        boardHolder.getFollowButton().text =
                            holder.itemView.context.resources.getString(R.string.following)
                        boardHolder.getFollowButton().gravity = Gravity.CENTER
                        board.isSaved = true
                        boardEvent.showRequestRejected(
                            board.boardId.toString(),
                            board.cbUserId.toString(),
                            board
                        )

                    }
                }

            } else {
               // A sentinel item whose boardCategory is "-1" shows the retry view, and tapping it
               // calls retryLoad. Any other sentinel shows the spinner, and both views are set
               // each time because the holder can be recycled.
               val boardHolder = holder as HomeFeedAdapter.ProgressViewHolder
                if(board.boardCategory == "-1"){
                    boardHolder.retryView.visibility = View.VISIBLE
                    boardHolder.progressView.visibility = View.GONE
                    boardHolder.retryView.setOnClickListener {
                        boardEvent.retryLoad()
                    }
                } else {
                    boardHolder.retryView.visibility = View.GONE
                    boardHolder.progressView.visibility = View.VISIBLE
                }
            }
        }

    }


    /**
     * The URL is built from boardImageUrl (or "" when null), boardId, "original", modifiedOn,
     * speed, dpr and imageWidth. Fresco loads it with progressive rendering, tap-to-retry and
     * autoplayed animations. A fade of 0 makes a recycled row swap images without a fade-in, a
     * failed load shows the refresh icon centred, and BlurTransformation serves as the progress
     * drawable.
     */
    private fun bindBoardImage(board: TrendingBoard, holder: ViewHolder) {
        val dimension = TorrerenUtils.buildBoardImageUrl(board.boardImageUrl ?: "",
            board.boardId,"original",board.modifiedOn,speed,dpr,imageWidth)
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(dimension))
            .setProgressiveRenderingEnabled(true).build()


        val controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .build()
        holder.getBoardImage().getHierarchy()?.setFadeDuration(0)
        holder.getBoardImage().getHierarchy()?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )
        holder.getBoardImage().getHierarchy()
            ?.setProgressBarImage(BlurTransformation())

        holder.getBoardImage().setController(controller)
    }

    /**
     * The count includes the loading sentinel when one is present.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val board = list[position]
        bindBoard(holder, board, position)
    }

    /**
     * A view type equal to Constants.thirdCode gets the progress row, 2 gets the trending header,
     * and any other value gets a board card, small or full according to smallLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView: View
        return if (viewType == Constants.thirdCode) {
            itemView = inflater.inflate(R.layout.layout_row_progress, parent, false)
            HomeFeedAdapter.ProgressViewHolder(
                itemView
            )

        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.view_trending_layout, parent, false)
            VideosAdapter.TrendingViewHolder(itemView)

        } else {
            if (smallLayout) {
                itemView = inflater.inflate(R.layout.view_fresco_board_small, parent, false)
            } else {
                itemView = inflater.inflate(R.layout.view_fresco_board_type, parent, false)
            }

            ViewHolder(itemView)

        }
    }

    /**
     * The sentinel test runs first, so a loading item takes the progress type even at position 0
     * with showTrending set.
     */
    override fun getItemViewType(position: Int): Int {
        val item: TrendingBoard = list[position]
        val type = if (item.boardId == -1)
        // if this is a progress-bar, return the progress-bar type
            Constants.thirdCode
        // if this is the first item in the list, and showTrending is true,
        // then return the header type
        else if (showTrending && position == 0) 2

        // otherwise, just return 1
        else 1
        return type
    }
    /**
     * The sentinel is added only to a non-empty list whose last item isn't already a sentinel, so
     * repeated calls add at most one. On an empty list nothing is added. The new item keeps
     * TrendingBoard's default boardCategory, and bindBoard reads that field to choose spinner or
     * retry.
     */
    fun addLoadingItem() {
        if (list.size > 0 && list[list.size - 1].boardId != -1) {
            val loadingItem = TrendingBoard()
            loadingItem.boardId = -1
            list.add(loadingItem)
            notifyItemInserted(list.size - 1)
        }
    }

    /**
     * After removeAt, list.size equals the index just removed. For example, with 11 items the
     * sentinel at index 10 goes, the size becomes 10, and position 10 is the one reported removed.
     * A list whose last item is a real board is left alone.
     */
    fun removeLoadingItem() {
        if (list.size > 0 && list[list.size - 1].boardId == -1) {
            list.removeAt(list.size - 1)
            notifyItemRemoved(list.size)
        }
    }

    /**
     * Each case posts a runnable on a Handler tied to the calling thread's looper, which is the
     * main thread when called from bindBoard. After 3000 ms it hides whichever view the matching
     * field holds at that moment and clears the field. If the row was rebound to another holder in
     * the meantime, the newer view is the one hidden. Values outside 1 to 5 do nothing.
     */
    fun scheduleHintHide(int : Int){
        when(int){
            1 -> {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        firstHint?.let {
                            it.visibility = View.GONE
                        }
                        firstHint = null
                    }
                }, 3000)
            }
            2 -> {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        secondHint?.let {
                            it.visibility = View.GONE
                        }
                        secondHint = null
                    }
                }, 3000)
            }
            3 -> {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        thirdHint?.let {
                            it.visibility = View.GONE
                        }
                        thirdHint = null
                    }
                }, 3000)
            }
            4 -> {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        fourthHint?.let {
                            it.visibility = View.GONE
                        }
                        fourthHint = null
                    }
                }, 3000)
            }
            5 -> {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        fifthHint?.let {
                            it.visibility = View.GONE
                        }
                        fifthHint = null
                    }
                }, 3000)
            }
        }

    }

    /**
     * The board at position must exist and have non-null boardName and boardDescription, or the
     * call throws. The new name and description replace the English text, imagePath is stored in
     * boardCategory, and notifyItemChanged rebinds that row through bindBoard.
     */
    fun updateBoard(
        position: Int,
        isFollowing: Int,
        boardName: String?,
        boardDesc: String?,
        imagePath: String?
    ) {
        list.get(position).boardName!!.setEnglish(boardName.toString())
        list.get(position).boardDescription!!.setEnglish(boardDesc.toString())
        list.get(position).boardCategory = imagePath
        notifyItemChanged(position)
    }
}
