package com.torreren.android.feed.widgets

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.model.question.Question
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus

/**
 * Shows the paged home feed and turns item actions into presenter calls and analytics events.
 */
class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {

    private var headerText: TextView? = null
    private var messageText: TextView? = null
    var recyclerView: RecyclerView? = null
    var adapter: HomeFeedAdapter? = null
    var page: Int = 1
    lateinit var feedList: FeedPage
    lateinit var homePresenter: HomeFeedPresenter
    var hasLoaded: Boolean = false
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null

    override fun reportItem(boardId: String, userId: String, board: FeedData) {
        homePresenter.followBoard(boardId, userId)
        // Other subscribers on the default bus listen for this string to reload followed boards.
        EventBus.getDefault().post("RefreshFollowBoard")

        AnalyticsTracker.logBoardEvent(app!!, homePresenter.userId, UserSession.userName, "Board_Follow", board.boardId.toString(), board.boardCategory, board.boardName, board.userId, board.userName, "Click", homePresenter.userName)
    }

    override fun onHashtagLongPress(type: String, item: FeedData) {
        when (type) {
            "video" -> {
                // Falls back to itemId when videoId is null or empty, and to an empty string when
                // both are null.
                val url = if (item.videoId.isNullOrEmpty()) item.itemId ?: "" else item.videoId
                homePresenter.saveToCollection(type, item.itemId.toString(), "", "", item.boardCategory.toString(), item.videoName.toString(),
                    "0", url, "", "")
                AnalyticsTracker.logVideoEvent(app!!, homePresenter.userId, UserSession.userName, "Video_Save", item.itemId.toString(), item.videoName, item.videoUrl, item.songName.toString(), "Click", homePresenter.userName)
            }

            "look_cards" -> {
                // The blog id is passed both as the item id and as the final argument.
                homePresenter.saveToCollection(type, item.homeFeed?.blogId.toString(), item.homeFeed?.imageUrl.toString(), "", "", "", "", "", "", item.homeFeed?.blogId.toString())

                AnalyticsTracker.logArticleEvent(app!!, homePresenter.userId, UserSession.userName, "Article_Save", item.homeFeed?.blogId.toString(), item.homeFeed?.category, item.homeFeed?.categoryId.toString(), item.homeFeed?.subCategory,item.homeFeed?.subcategoryId.toString(),item.homeFeed?.title,item.homeFeed?.redirectUrl, "Click", homePresenter.userName)
            }

            "charm" -> {
                homePresenter.saveToCollection(type, item.itemId.toString(), "", "", item.boardCategory.toString(), item.videoName.toString(),
                    item.itemId.toString(), item.videoId.toString(), "", "")
                AnalyticsTracker.logCharmEvent(
                    app!!,
                    homePresenter.userId,
                    UserSession.userName,
                    "Charm_Saved",
                    item.itemId.toString(),
                    item.title,
                    item.subtitle,
                    item.songName ?: "",
                    item.movieName ?: "",
                    item.topTorreRenId.toString(),
                    item.videoId,
                    item.videoName,
                    item.videoUrl,
                    "Click",homePresenter.userName
                )
            }
        }
    }

    override fun openProfile(magazine: TrendingBlog) {
        val intent = Intent(context!!, BlogDetailActivity::class.java)
        intent.putExtra("type", "single")
        intent.putExtra("blogId", magazine.blogId.toString())
        startActivity(intent)

        AnalyticsTracker.logArticleEvent(app!!, homePresenter.userId, UserSession.userName, "Article_Click", magazine.blogId.toString(), magazine.category, magazine.categoryId.toString(), magazine.subCategory,magazine.subcategoryId.toString(),magazine.title,magazine.redirectUrl, "Click",homePresenter.userName)
    }

    override fun refreshFeed() {
        val intent = Intent(activity, UsersActivity::class.java)
        intent.putExtra("type",  getString(R.string.recommended_for_you))
        intent.putExtra("userId", homePresenter.userId)
        intent.putExtra("selectedType", "feed")
        intent.putExtra("isAnotherUser", true)
        startActivity(intent)
    }

    override fun setLikeState(fullScreen: Boolean, questionItem: Question) {
        // fullScreen chooses a question upvote; otherwise upvoteCharm is called with the same
        // question id and logged as a downvote.
        if (fullScreen) {
            homePresenter.upvoteQuestion(questionItem.questionId)
            AnalyticsTracker.logQuestionEvent(app!!, homePresenter.userId, "HomeFeedFragment", "Question_Upvote", questionItem.questionId.toString(), questionItem.question, "", "", false, "Click", homePresenter.userName)
        } else {
            homePresenter.upvoteCharm(questionItem.questionId)
            AnalyticsTracker.logQuestionEvent(app!!, homePresenter.userId, "HomeFeedFragment", "Question_Downvote", questionItem.questionId.toString(), questionItem.question, "", "", false, "Click",homePresenter.userName)
        }
    }

    override fun updateLikeStatus(feedData: FeedPage, state: Boolean) {
        // The views must be bound before a response arrives, or these non-null assertions throw.
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        swipeRefresh!!.visibility = View.VISIBLE
        if (feedData.feedList != null && feedData.feedList!!.size > 0) {
            // A non-empty page allows the next scroll to the end to request again.
            hasLoaded = false
            // The first page replaces the held list and its trending header in place instead of
            // appending.
            if (page == 1) {
                feedList.trendingHeader = feedData.trendingHeader
                feedList.feedList!!.clear()
                feedList.feedList!!.addAll(feedData.feedList!!)
                adapter!!.notifyDataSetChanged()
            } else {
                adapter!!.clearItems()
                feedList.feedList = adapter!!.getItems()
                feedList.feedList!!.addAll(feedData.feedList!!)
                val lastPosition = adapter!!.getItems()!!.size + 1
                adapter!!.notifyItemRangeChanged(lastPosition, feedData.feedList!!.size + 1)
            }
        } else {
            // The error view appears only when the first page is empty and nothing was shown
            // before.
            if (page == 1 && feedList.feedList.isNullOrEmpty())
                showErrorDetail("")
            else
                adapter!!.clearItems()
        }

        // Each response attaches a new paging listener, so the old ones are removed first to keep
        // a single listener and observer.
        recyclerView!!.clearOnScrollListeners()
        homePresenter.observeScrollEvents(recyclerView!!)

        try {
            // A null response list throws here and is caught, so no paging listener is attached.
            if (feedData.feedList!!.size > 0) {
                recyclerView!!.addOnScrollListener(object : EndlessScrollListener(recyclerView!!.layoutManager as CustomLinearLayoutManager, feedList.feedList!!.size) {
                    override fun isLastPage(): Boolean = hasLoaded

                    // Never reports loading, so only hasLoaded keeps a second request from
                    // starting.
                    override fun isLoading(): Boolean = false

                    override fun loadMore() {
                        // Next page follows from the items already loaded, four per page
                        page = Math.ceil((feedList.feedList!!.size / 4.0)).toInt()
                        // With 10 items loaded, ceil(10 / 4.0) is 3, so page 4 is requested next;
                        // with 8 items, page 3.
                        page++
                        hasLoaded = true
                        // RecyclerView rejects adapter changes made during a scroll callback, so
                        // hiding the loading row is posted to run after this pass.
                        recyclerView!!.post {
                            adapter!!.hideLoadingItem()
                        }
                        homePresenter.requestHomeFeed(page, true)
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        try {
                            val firstPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                            val lastPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

                            // Reports a position only when exactly one item among positions 1 to 5
                            // is fully visible.
                            if (firstPosition in 1..5 && (firstPosition == lastPosition)) {
                                adapter?.onPositionVisible(firstPosition)
                            }
                        } catch (e: Exception) {
                        }
                    }
                })

            }
        } catch (e: Exception) {

        }
    }
}
