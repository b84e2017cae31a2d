package com.torreren.android.feed.widgets

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Home feed fragment: feed refresh, charm and hashtag actions,
 * and handling of feed update events.
 */
class HomeFeedFragment : BaseFragment(),
    CharmActions,HomeFeedView, HeaderItemListener {

    private var adapter: HomeFeedAdapter? = null
    private var cancelView: TextView? = null
    private var emptyText2 = ""
    lateinit var homePresenter: HomeFeedPresenter
    lateinit var feedList: FeedPage

    private var page: Int = 1
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var swipeRefresh: SwipeRefreshLayout? = null

    /**
     * Resets paging to the first page and empties the header and list before the adapter is
     * notified, so no stale rows show under the shimmer while page 1 is requested again.
     */
    override fun onRetry2() {
        try {
            if (NetworkUtils.isNetworkConnected(context!!)) {
                page = 1
                feedList.trendingHeader = null
                feedList.feedList!!.clear()
                adapter!!.notifyDataSetChanged()
                swipeRefresh!!.isRefreshing = false
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.c()
                homePresenter.requestHomeFeed(page, true)
            } else {
                (activity as? MainActivity)?.showMessage("No internet connection")
            }
        } catch (ex: Exception) {
        }
    }

    override fun onCommentAction(id: String, follow: Boolean, position: Int) {
        if (follow)
            homePresenter.followUser(id, "follow", true)
        else
            homePresenter.followUser(id, "unfollow", true)
    }

    override fun onSaveHashtag(boardId: String, charm: FeedData) {
        try {
            // Routing: a non-empty URL whose type contains neither "episode" nor "others" (a null
            // type counts as empty) opens the in-app player, any other non-empty URL opens a
            // custom tab, and no URL shows the can't-play message.
            if ((charm.videoUrl?.length ?: 0) > 0 && !((charm.charmVideoType ?: "").contains("episode")) && !((charm.charmVideoType ?: "").contains(
                    "others"
                ))
            ) {
                // The in-app player needs a video id, so a missing or empty id gets the can't-play
                // message.
                if((charm.videoId.isNullOrEmpty())){
                    (activity as? MainActivity)?.showMessage(
                        getString(R.string.cant_play)
                    )
                } else {
                    val intent =
                        Intent(context, VideoDetailsActivity::class.java)
                    intent.putExtra("videoId", charm.videoId)
                    intent.putExtra("cue_id", charm.cueId)
                    intent.putExtra("videoUrl", charm.videoUrl)
                    intent.putExtra("videoName", "")
                    startActivity(intent)
                }
            } else if((charm.videoUrl?.length ?: 0) > 0) {
                openCustomTab(charm)
            }else
                (activity as? MainActivity)?.showMessage(
                    getString(R.string.cant_play)
                )
            // Tracked on every path, including those that only showed a message.
            AnalyticsTracker.trackCharmAction(
                app!!,
                homePresenter.getUserId(),
                UserSession.getSessionId(),
                "Charm_Song_Click",
                charm.itemId.toString(),
                charm.title ?: "",
                charm.subtitle,
                charm.songName,
                charm.movieName,
                charm.boardId.toString(),
                charm.videoId,
                charm.videoName,
                charm.videoUrl,
                "Click",homePresenter.getUserName()
            )
        } catch (e: NullPointerException) {
        }
    }

    private fun openCustomTab(charm: FeedData) {
        val builder = CustomTabsIntent.Builder()
        try {
            val customTabsIntent = builder.build()
            // Pins the tab to one browser package. If that package can't handle the intent, the
            // launch throws ActivityNotFoundException, which is swallowed, so nothing opens.
            customTabsIntent.intent.setPackage(
                TorrerenUtils.getBrowserPackage(context!!)
            )
            customTabsIntent.launchUrl(context!!, Uri.parse(charm.videoUrl))
        }
        catch (e: ActivityNotFoundException) {
        }
    }

    override fun onFollowUpdated() {
        // The plain string is the event. Subscribers to String events compare against this exact
        // text.
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    override fun onShareCharm(openId : String,openType : String,link : String,location : String?,charmId: String?) {
        AnalyticsTracker.trackLinkOpen(
            app!!,
            homePresenter.getUserId(),
            "HomeFeedFragment", charmId, openId, openType, link, location, "Click",
            homePresenter.getUserName())
    }

    override fun onCharmTagClick(hashtag: String, charm: Charm) {
        val intent = Intent(context, SearchActivity::class.java)
        // The leading '#' makes the search screen receive the tag as a hashtag query.
        intent.putExtra("text", "#$hashtag")
        startActivity(intent)
        AnalyticsTracker.trackCharmHashTag(
            app!!,
            homePresenter.getUserId(),
            UserSession.getSessionId(),
            "Charm_Hashtag_Click",
            charm.id.toString(),
            charm.title?:"",
            charm.seek,
            charm.songName?:"",
            charm.movieName?:"",
            charm.boardId.toString(),
            charm.videoId,
            charm.videoType,
            charm.videoUrl,
            "Click",
            hashtag,
            homePresenter.getUserName()
        )
    }
    /**
     * Only records analytics; it starts no screen.
     */
    override fun onCharmClick(charm: Charm) {
        AnalyticsTracker.trackCharmAction(
            app!!,
            homePresenter.getUserId(),
            UserSession.getSessionId(),
            "Charm_Hashtag_More_Click",
            charm.id.toString(),
            charm.title?:"",
            charm.seek,
            charm.songName?:"",
            charm.movieName?:"",
            charm.boardId.toString(),
            charm.videoId,
            charm.videoType,
            charm.videoUrl,
            "Click", homePresenter.getUserName()
        )
    }

    /**
     * EventBus calls this only while the fragment is registered with the default bus. With no
     * threadMode given, it runs on the thread that posted the event.
     */
    @Subscribe
    fun onMessageEvent(item: TypedIdItem) {
        // "look_cards" events are ignored. For other types, only the first feed entry of the same
        // type and matching id is updated, because each branch breaks on its first match.
        if (item.itemType != "look_cards") {
            for (i in 0 until feedList.feedList!!.size) {
                if (feedList.feedList!![i].type == item.itemType) {
                    when (item.itemType) {
                        "charm" -> {
                            if (feedList.feedList!![i].itemId == item.itemId) {
                                homePresenter.updateFollowState(
                                    item.itemType,
                                    item.itemId,
                                    item.isSelected
                                )
                                feedList.feedList!![i].isSaved = item.isSelected
                                // position is offset by one in the adapter
                                adapter!!.notifyItemChanged(i + 1)
                                break
                            }
                        }
                        "board" -> {
                            // Boards match on boardId as text, not on itemId.
                            if (feedList.feedList!![i].boardId.toString() == item.itemId) {
                                homePresenter.updateFollowState(
                                    item.itemType,
                                    item.itemId,
                                    item.isSelected
                                )
                                feedList.feedList!![i].isSaved = item.isSelected
                                adapter!!.notifyItemChanged(i + 1)
                                break
                            }
                        }
                        "video" -> {
                            if (feedList.feedList!![i].itemId == item.itemId) {
                                homePresenter.updateFollowState(
                                    item.itemType,
                                    item.itemId,
                                    item.isSelected
                                )
                                feedList.feedList!![i].isSaved = item.isSelected
                                adapter!!.notifyItemChanged(i + 1)
                                break
                            }
                        }
                        "article" -> {
                            // Articles match on the nested homeFeed blogId, and the saved flag is
                            // set on that nested object rather than on the feed entry.
                            if (feedList.feedList!![i].homeFeed!!.blogId.toString() == item.itemId) {
                                homePresenter.updateFollowState(
                                    item.itemType,
                                    item.itemId,
                                    item.isSelected
                                )
                                feedList.feedList!![i].homeFeed!!.isSaved = item.isSelected
                                adapter!!.notifyItemChanged(i + 1)
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}
