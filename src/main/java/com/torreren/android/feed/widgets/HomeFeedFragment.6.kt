package com.torreren.android.feed.widgets

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.UserSession
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {
    var recyclerView: RecyclerView? = null
    private var isLoading: Boolean = false
    lateinit var feedList: FeedPage
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var newPostView: CardView? = null
    private var contentLayout: RelativeLayout? = null


    @Inject
    lateinit var homePresenter: HomeFeedPresenter

    // Logs a "View" analytics event for the feed item just above the last completely visible one.
    override fun setProgress(lastCompletelyVisible: Int) {

        // Any exception, such as an uninitialized feedList or presenter or an empty ads list at
        // ad[0], ends the call with no event logged.
        try {
            val index = lastCompletelyVisible - 1

            // A position of 0 or below, such as -1, has no item above it, so nothing is logged.
            if (index < 0) return

            // This local shadows the feedList property for the rest of the method.
            val feedList = this.feedList.getFeedList() ?: return

            // The list must reach past lastCompletelyVisible itself; for example, 3 logs item 2
            // only when there are at least 4 items.
            if (feedList.isEmpty() || feedList.size <= lastCompletelyVisible) return

            val card = feedList[index]
            val type = card.getType() ?: return

            val app = getApp() ?: return
            val feedCard = card

            homePresenter?.let { presenter ->

                val analytics = AnalyticsTracker
                val channel = UserSession.getUserId()
                val userId = presenter.getUserId()
                val userName = presenter.getUserName()

                // Types not listed here log nothing.
                when (type) {

                    "article" -> {
                        val homeFeed = feedCard.getHomeFeed() ?: return
                        analytics.trackCategorySelect(
                            app, userId, channel,
                            "Article_View",
                            homeFeed.getBlogId().toString(),
                            homeFeed.getCategory(),
                            homeFeed.getCategoryId().toString(),
                            homeFeed.getSubCategory(),
                            homeFeed.getSubcategoryId().toString(),
                            homeFeed.getTitle(),
                            homeFeed.getRedirectUrl(),
                            "View",
                            userName
                        )
                    }

                    "ads" -> {

                        // The ask_us banner carries no ad payload, so it logs a fixed event with
                        // empty ids.
                        if (feedCard.getAdsType() == "ask_us") {
                            analytics.trackQuestionAnswer(
                                app, userId, "HomeFeedFragment",
                                "Tap_For_Question",
                                "Banner",
                                "",
                                "",
                                "", false,
                                "View",
                                userName
                            )
                        } else {
                            // Only the first ad is reported, and a missing mobile image skips the
                            // event.
                            val ad = feedCard.getAdsContent() ?: return

                            val eventTrigger = ad[0].getEventTrigger()
                            val boardId = ad[0].getOpenId() ?: ""
                            val boardUrl = ad[0].getOpenType() ?: ""
                            val boardImage = ad[0].getMobile() ?: return
                            val productuid = boardImage.getLink() ?: ""
                            val boardName = ad[0].getPlatform()

                            analytics.trackLinkOpen(
                                app, userId,
                                "HomeFeedFragment",
                                eventTrigger,
                                boardId,
                                boardUrl,
                                productuid,
                                boardName,
                                "View",
                                userName
                            )
                        }
                    }

                    "question" -> {
                        val question = feedCard.getQuestion() ?: return
                        analytics.trackQuestionAnswer(
                            app, userId,
                            "HomeFeedFragment",
                            "Tap_For_Answer",
                            question.getQuestionId().toString(),
                            question.getQuestion(),
                            "", "",
                            false,
                            "View",
                            userName
                        )
                    }

                    "board" -> {
                        analytics.trackBoardAction(
                            app, userId, channel,
                            "Board_View",
                            feedCard.getBoardId().toString(),
                            feedCard.getBoardCategory(),
                            feedCard.getBoardName(),
                            feedCard.getUserId(),
                            feedCard.getUserName(),
                            "View",
                            userName
                        )
                    }

                    "charm" -> {
                        analytics.trackCharmAction(
                            app, userId, channel, "Charm_View",
                            feedCard.getItemId() ?: "",
                            feedCard.getTitle(),
                            feedCard.getSubtitle(),
                            feedCard.getSongName() ?: "",
                            feedCard.getMovieName() ?: "",
                            feedCard.getBoardId().toString(),
                            feedCard.getVideoId(),
                            feedCard.getVideoName(),
                            feedCard.getVideoUrl(),
                            "View",
                            userName
                        )
                    }

                    "video" -> {
                        analytics.trackSongPlay(
                            app, userId, channel,
                            "Video_View",
                            feedCard.getItemId() ?: "",
                            feedCard.getVideoName(),
                            feedCard.getVideoUrl(),
                            feedCard.getSongName() ?: "",
                            "View",
                            userName
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // prevent crash
        }
    }

    override fun onAttach(context: Context) {

        // EventBus throws if an already registered subscriber registers again, and onResume also
        // registers, so both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        super.onAttach(context)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_home_feed, container, false)
        setRootView(view)

        newPostView = view?.findViewById(R.id.new_post_view)
        contentLayout = view?.findViewById(R.id.rl_feed_setup)
        // Tapping the new-post card calls onRetry2, scrolls to the top and hides the card;
        // recyclerView is only read on tap, after onCreateView returns.
        newPostView!!.setOnClickListener({
                onRetry2()
                recyclerView!!.smoothScrollToPosition(0)
            newPostView!!.visibility = View.GONE
        })

        initViews(view!!)
        setupFeed()
        return view
    }

    override fun onDestroy() {
        // The registration lasts from onAttach or onResume until here, not just while resumed.
        EventBus.getDefault().unregister(this)
        // attachView runs on every onResume, but detachView runs only here.
        homePresenter.detachView()
        super.onDestroy()
    }

    // "feed_updated" shows the new-post card or refreshes an open setup screen;
    // "PrefrenceUpdate" shows the setup screen and refreshes the feed after two seconds.
    @Subscribe
    fun onMessageEvent(msg: String) {
        if (msg == "feed_updated") {
            // Clearing isLoading stops any pending delayed refresh from "PrefrenceUpdate", because
            // that runnable checks it.
            isLoading = false
            // If the setup screen is open, the feed is refreshed at once; otherwise the card waits
            // for a tap.
            if(contentLayout!!.visibility==View.VISIBLE){
            contentLayout!!.visibility = View.GONE
                onRetry2()
                recyclerView!!.smoothScrollToPosition(0)
            newPostView!!.visibility=View.GONE
            }else{
                newPostView!!.visibility=View.VISIBLE
            }
        }else if(msg == "PrefrenceUpdate") {
            // This arms the delayed refresh below; a "feed_updated" arriving first clears it.
            isLoading=true
            swipeRefresh!!.visibility=View.GONE
            newPostView!!.visibility = View.GONE
            contentLayout!!.visibility=View.VISIBLE
            // Handler() binds to the calling thread's Looper, and @Subscribe with no thread mode
            // runs on the posting thread, so this event must be posted from a Looper thread.
            Handler().postDelayed(Runnable {
                // After 2000 ms the refresh runs only if the setup screen is still shown and no
                // "feed_updated" has already handled it.
                if(contentLayout!!.visibility==View.VISIBLE&&isLoading) {
                    contentLayout!!.visibility = View.GONE
                    onRetry2()
                    recyclerView!!.smoothScrollToPosition(0)
                    newPostView!!.visibility=View.GONE
                    isLoading=false
                }
            }, 2000)
        }
    }


    override fun onResume() {
        homePresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

}
