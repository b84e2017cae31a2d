/*
 * Turns a FeedPage into RecyclerView rows, with adapter position p showing feedList index p - 1
 * because the header takes position 0. Counts, view types and bindings read feedPage.feedList on
 * every call, so they follow its current contents. Each bound row sends its taps straight to
 * CharmActions; the share and more buttons also record which row and item were tapped.
 * removeReportedItem and restoreReportedItem use that record, and a removed item is kept until a
 * restore, so the order is a menu tap, then remove, then optionally restore.
 */
package com.torreren.android.feed.widgets

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.feed.constants.Constants.ViewTypes
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.feed.model.FeedData
import com.torreren.android.follow.adapter.FollowAdapter
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.question.Question
import com.torreren.android.feed.model.FeedPage
import java.util.ArrayList

/**
 * Home feed list: the trending header strip (FeedPage.trendingHeader) at position 0, one row per
 * FeedData of the page after it, then a loading/retry row while more pages may come. Row taps go back to the fragment through CharmActions; ProgressViewHolder is the loading
 * row that the other paged lists of the app reuse. An item with users (userContent) is the recommended-users row; a charm's hashtags open the search.
 */
class HomeFeedAdapter(
    private val feedPage: FeedPage,
    private val charmActions: CharmActions,
    private val headerListener: HeaderItemListener,
    private val screenWidth: Int,
    private val uniqueId: String,
    private val appVersion: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts true, so the trailing loading row is counted; only clearItems and hideLoadingItem
     * change it, and both set it to false.
     */
    private var showLoading = true
    /**
     * Adapter position, header included, of the row whose share or more button was tapped last; -1
     * means no row is pending.
     */
    private var reportedPosition = -1
    /**
     * The FeedData seen at that tap; removeReportedItem compares it by identity to confirm the row
     * has not moved since.
     */
    private var reportedItem: FeedData? = null
    /**
     * Adapter position the removed row had, used to put it back at list index removedPosition - 1.
     */
    private var removedPosition = -1
    /**
     * Cleared at the start of each removal and after each restore, so only the latest removal can
     * be undone.
     */
    private var removedItem: FeedData? = null

    /**
     * Null when the page has no list, in which case the adapter shows only the header and the
     * loading row.
     */
    fun getItems(): ArrayList<FeedData>? = feedPage.feedList

    /** A next page has come (or none will): the loading row at the end goes; the rows stay. */
    fun clearItems() {
        showLoading = false
        // Refreshes every row, unlike hideLoadingItem, which notifies only the last one.
        notifyDataSetChanged()
    }

    fun hideLoadingItem() {
        // The guard stops a second call from reporting the removal of a row that is already gone.
        if (showLoading) {
            showLoading = false
            // itemCount is read after the flag is cleared, so it equals the old position of the
            // loading row: with 10 items the count drops from 12 to 11, and the loading row was at
            // 11.
            notifyItemRemoved(itemCount)
        }
    }

    /** The row at position is fully on screen: re-binds it so its media and counts are current. */
    fun onPositionVisible(position: Int) {
        // 1..size covers only feed rows, so the header and the loading row are never re-bound
        // here; with no list the range is 1..0 and nothing happens.
        if (position in 1..(feedPage.feedList?.size ?: 0)) notifyItemChanged(position)
    }

    /** Removes the row whose menu was opened last (reported or hidden). */
    fun removeReportedItem() {
        val list = feedPage.feedList ?: return
        removedItem = null
        // The list index is the adapter position minus one. The identity check skips the removal
        // when another object now sits at that index, and a position of -1 gives index -2, which
        // is never in range.
        if (reportedPosition - 1 in list.indices && list[reportedPosition - 1] === reportedItem) {
            removedItem = list.removeAt(reportedPosition - 1)
            removedPosition = reportedPosition
            notifyItemRemoved(reportedPosition)
        }
        // Cleared whether or not a row was removed, so a later restore does nothing more than undo
        // that removal.
        reportedPosition = -1
    }

    /** Puts the row whose menu was opened last back as it was (a removed row back where it was). */
    fun restoreReportedItem() {
        val list = feedPage.feedList
        val item = removedItem
        // 0..list.size includes the size, so a row can go back at the end when the list has
        // shrunk: a row removed from position 5 returns at index 4 even if only 4 items remain.
        if (list != null && item != null && removedPosition - 1 in 0..list.size) {
            list.add(removedPosition - 1, item)
            notifyItemInserted(removedPosition)
        } else if (reportedPosition >= 0) notifyItemChanged(reportedPosition)
        removedItem = null
        reportedPosition = -1
    }

    /**
     * The header always takes a slot, even when its strip is hidden; 10 items with loading on
     * gives 12.
     */
    override fun getItemCount(): Int = 1 + (feedPage.feedList?.size ?: 0) + if (showLoading) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> ViewTypes.headerType()
        position > (feedPage.feedList?.size ?: 0) -> ViewTypes.progressViewType()
        // Reached only for positions 1..size, so the list is non-null here; a non-empty
        // userContent makes this item the users row.
        !feedPage.feedList!![position - 1].userContent.isNullOrEmpty() -> ViewTypes.usersType()
        else -> ViewTypes.boardType()
    }

    override fun getItemId(position: Int): Long {
        // The header gets Long.MIN_VALUE, and any position without an item, such as the loading
        // row, gets Long.MAX_VALUE.
        if (position == 0) return Long.MIN_VALUE
        val item = feedPage.feedList?.getOrNull(position - 1) ?: return Long.MAX_VALUE
        // The hash of type, itemId, boardId and videoId is widened to a Long before times 31 plus
        // position, so it cannot overflow; the same item at another position gets a different id.
        return ("${item.type}:${item.itemId}:${item.boardId}:${item.videoId}").hashCode().toLong() * 31 + position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The header is a plain horizontal RecyclerView built in code at full width, not
            // inflated from a layout.
            ViewTypes.headerType() -> HeaderHolder(RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            })
            ViewTypes.progressViewType() -> ProgressViewHolder(inflater.inflate(R.layout.layout_row_progress, parent, false))
            ViewTypes.usersType() -> UsersHolder(inflater.inflate(R.layout.home_feed_users, parent, false))
            else -> FeedItemHolder(inflater.inflate(R.layout.home_feed_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row is always bound in its spinner state; the retry view stays hidden here,
        // and its click calls onRetry.
        if (holder is ProgressViewHolder) {
            holder.progressView.visibility = View.VISIBLE
            holder.retryView.visibility = View.GONE
            holder.retryView.setOnClickListener { charmActions.onRetry() }
            return
        }
        if (holder is HeaderHolder) {
            val headers = feedPage.trendingHeader?.result
            // The strip is hidden for a null or empty list, but only null drops the adapter, so an
            // empty list still gets a HeaderAdapter with no rows.
            holder.strip.visibility = if (headers.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.strip.adapter = if (headers == null) null else HeaderAdapter(headers, headerListener, appVersion)
            return
        }
        val item = feedPage.feedList!![position - 1]
        if (holder is UsersHolder) {
            // The layout manager and FollowAdapter are rebuilt on every bind, so a re-bound users
            // row starts again from the first user.
            holder.list.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // userContent!! relies on getItemViewType giving the users type only to items whose
            // userContent is non-empty.
            holder.list.adapter = FollowAdapter(item.userContent!!, "feed", object : FollowClickListener {
                override fun onItemClicked(userId: String) = charmActions.openUserProfile(userId)
                override fun isSubmitting(): Boolean = charmActions.isFollowing()
                override fun retryLoad() {}
                override fun onFollowToggled(userId: String, follow: Boolean, size: Int) = charmActions.onCommentAction(userId, follow, size)
                override fun onLoginRequired() = charmActions.onRetry()
            }, true, charmActions.getCharmId(), uniqueId, appVersion, true)
            holder.seeAll.setOnClickListener { charmActions.refreshFeed() }
            return
        }
        // A null type becomes an empty string, which matches none of the named types, so its taps
        // go to the else branches of open and of the save click.
        val type = item.type ?: ""
        val feedHolder = holder as FeedItemHolder
        // Questions show the question text; other rows show the title, then boardName, then
        // videoName, and finally an empty string.
        feedHolder.title.text = when {
            type == "question" -> item.question?.question ?: ""
            item.title.isNotEmpty() -> item.title
            !item.boardName.isNullOrEmpty() -> item.boardName
            else -> item.videoName ?: ""
        }
        feedHolder.subtitle.text = item.subtitle ?: item.boardDescription ?: ""
        // Only charm rows get hashtags; any other row hides the strip, and the HashtagAdapter is
        // rebuilt on each bind.
        val hashtags = if (type == "charm") item.hashtagHide else null
        feedHolder.hashtags.visibility = if (hashtags.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!hashtags.isNullOrEmpty()) {
            feedHolder.hashtags.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            feedHolder.hashtags.adapter = HashtagAdapter(hashtags, object : HashtagEvents {
                override fun onHashtagClick(hashtag: String, charm: Charm) = charmActions.onCharmTagClick(hashtag, charm)
                override fun onMoreClick(charm: Charm) = charmActions.onCharmClick(charm)
            }, charm(item), false, true)
        }
        feedHolder.userName.text = item.userName ?: ""
        // Takes the first non-empty of the four image fields in this order; if none is set,
        // setImageURI(null) clears whatever image a recycled row showed before.
        val image = listOf(item.boardImageUrl, item.boardImage, item.charmUrl, item.userImage)
            .firstOrNull { !it.isNullOrEmpty() }
        // screenWidth * 3 / 4 is integer arithmetic before scaling by density: 361 gives 270,
        // which becomes 540 pixels at density 2.0.
        feedHolder.image.layoutParams.height = (screenWidth * 3 / 4 * feedHolder.itemView.resources.displayMetrics.density).toInt()
        feedHolder.image.setImageURI(if (image == null) null else Uri.parse(image))
        feedHolder.save.text = feedHolder.itemView.context.getString(
            if (item.isSaved == true) R.string.title_saved else R.string.save
        )
        // adapterPosition is read when the tap happens, not at bind time, so it stays right after
        // rows above are inserted or removed.
        feedHolder.itemView.setOnClickListener { open(type, item, holder.adapterPosition) }
        // a board is saved by following it; a question row can be upvoted
        feedHolder.save.setOnClickListener {
            // Board rows pass boardId as a string and userId, or an empty string; every other
            // type, including an empty one, goes to onHashtagLongPress.
            if (type == "board") charmActions.reportItem(item.boardId.toString(), item.userId ?: "", item)
            else charmActions.onHashtagLongPress(type, item)
        }
        val question = item.question
        feedHolder.upvote.visibility = if (type == "question" && question != null) View.VISIBLE else View.GONE
        if (question != null) {
            feedHolder.upvote.text = feedHolder.itemView.context.getString(
                if (question.isUpvoted == true) R.string.upvoted else R.string.upvote, question.upVoteCount ?: 0
            )
            feedHolder.upvote.setOnClickListener { charmActions.setLikeState(true, question) }
        }
        feedHolder.userName.setOnClickListener { charmActions.openUserProfile(item.userId) }
        feedHolder.share.setOnClickListener {
            // Share and more both record the row and item and call the same action, so either one
            // prepares removeReportedItem and restoreReportedItem.
            reportedPosition = holder.adapterPosition
            reportedItem = item
            charmActions.openHashtagFeed(type, item)
        }
        feedHolder.more.setOnClickListener {
            reportedPosition = holder.adapterPosition
            reportedItem = item
            charmActions.openHashtagFeed(type, item)
        }
    }

    /** A tap on a row opens the item the way its type is opened elsewhere in the fragment. */
    private fun open(type: String, item: FeedData, position: Int) = when (type) {
        "charm" -> charmActions.onCharmOptionSelected(charm(item), position, item.auxFlags ?: ContentFlags())
        "video" -> charmActions.shareHashtag(item.videoId.ifEmpty { item.itemId ?: "" }, item)
        "board" -> charmActions.copyHashtag(type, item)
        "look_cards" -> charmActions.openProfile(item.homeFeed ?: TrendingBlog())
        "question" -> charmActions.setFollowState(false, item.question ?: Question())
        else -> charmActions.onSaveHashtag(type, item)
    }

    /**
     * Builds a throwaway Charm from the row; an itemId that is not a number, or is null, gives id
     * 0, so "42" becomes 42 and "abc" becomes 0.
     */
    private fun charm(item: FeedData) = Charm().apply { id = item.itemId?.toIntOrNull() ?: 0; title = item.title; videoId = item.videoId }

    /**
     * The item view is the strip itself, so the holder has nothing to look up.
     */
    class HeaderHolder(val strip: RecyclerView) : RecyclerView.ViewHolder(strip)

    /** The recommended users (home_feed_users): follow buttons, and "see all" for the whole list. */
    class UsersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val list: RecyclerView = itemView.findViewById(R.id.feed_users_list)
        val seeAll: TextView = itemView.findViewById(R.id.feed_users_see_all)
    }

    /**
     * The views are looked up once per holder and reused each time it is re-bound.
     */
    class FeedItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.feed_item_image)
        val title: TextView = itemView.findViewById(R.id.feed_item_title)
        val subtitle: TextView = itemView.findViewById(R.id.feed_item_subtitle)
        val userName: TextView = itemView.findViewById(R.id.feed_item_user)
        val save: TextView = itemView.findViewById(R.id.feed_item_save)
        val share: TextView = itemView.findViewById(R.id.feed_item_share)
        val more: TextView = itemView.findViewById(R.id.feed_item_more)
        val upvote: TextView = itemView.findViewById(R.id.feed_item_upvote)
        val hashtags: RecyclerView = itemView.findViewById(R.id.feed_item_hashtags)
    }

    /**
     * The loading row (layout_row_progress): a spinner while the next page loads, a retry row when
     * it failed. retryButton and retryLayout are the retry row under the names other lists use.
     */
    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressView: View = itemView.findViewById(R.id.row_progress_bar)
        val progressBar: View = progressView
        val retryView: View = itemView.findViewById(R.id.row_retry_layout)
        val retryButton: View = retryView
        val retryLayout: View = retryView
    }
}
