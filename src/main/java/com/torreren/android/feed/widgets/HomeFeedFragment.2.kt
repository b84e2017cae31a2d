package com.torreren.android.feed.widgets

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.model.question.Question
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession

class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {
    var recyclerView: RecyclerView? = null
    var adapter: HomeFeedAdapter? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var hasLoaded = false
    var currentPage = 1
    private var emptyText: TextView? = null
    lateinit var homePresenter: HomeFeedPresenter
    private var emptyText2 = ""
    private var confirmDialog: Dialog? = null


    /**
     * Any exception is swallowed here, including the NullPointerException thrown when context or
     * app is missing. A detached fragment therefore does nothing, and the tracking call is
     * skipped.
     */
    override fun shareHashtag(id: String, item: FeedData) {
        try {
            if (item.videoUrl != null && item.videoUrl!!.length > 0) {
                val type: String = item.charmVideoType ?: ""
                // Substring matching, so any type containing "episode" or "others" opens in the
                // browser. Every other type goes to VideoDetailsActivity.
                if (type.contains("episode") || type.contains("others")) {
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                            // The custom tab is tied to the package from getBrowserPackage. If
                            // nothing handles it, the inner catch ignores
                            // ActivityNotFoundException, so tracking below still runs.
                            customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(context ?: throw NullPointerException()))
                        customTabsIntent.launchUrl(
                            context ?: throw NullPointerException(), Uri.parse(item.videoUrl)
                        )
                    } catch (e1: ActivityNotFoundException) {
                    }
                } else {
                    if (id.isEmpty()) {
                        if (activity is MainActivity) {
                            (activity as MainActivity?)!!.showInfo(getString(R.string.cant_play))
                        }
                    } else {
                        val intent = Intent(context ?: throw NullPointerException(), VideoDetailsActivity::class.java)
                        intent.putExtra("videoId", id)
                        intent.putExtra("cue_id", item.cueId)
                        intent.putExtra("videoUrl", item.videoUrl)
                        // The display name is "movieName, songName". A null songName leaves "X, "
                        // when movieName is "X".
                        intent.putExtra("videoName", item.movieName + ", " + (item.songName ?: ""))
                        startActivity(intent)
                    }
                }
            } else {
                if (activity is MainActivity) {
                    (activity as MainActivity?)!!.showInfo(getString(R.string.cant_play))
                }
            }
            // This runs after every branch, including the cant_play paths, so a click is recorded
            // even when nothing plays. It is skipped only if something outside the inner catch
            // throws first.
            AnalyticsTracker.trackSongPlay(
                app ?: throw NullPointerException(),
                homePresenter.userId,
                UserSession.instance.userId,
                "Video_Click",
                item.itemId.toString(),
                item.videoName,
                item.videoUrl,
                item.songName.toString(),
                "Click",
                homePresenter.userName)
        } catch (e: Exception) {
        }
    }

    override fun openHashtagFeed(type: String, item: FeedData) {
        showItemMenu(type, item)
    }

    // Builds an image url for each feed item by its type and passes it to shareUriToFacebook
    override fun showPostDetail(feedData: FeedPage) {
        // A failure on one item ends the loop, so later items are not shared. For example, a null
        // app throws on the first charm item.
        try {
            // A null list returns early, and an empty list does nothing.
            val itemList = feedData.feedList ?: return
            if (itemList.size > 0) {
                val size = itemList.size
                for (loop in 0 until size) {
                    val postData = itemList[loop]
                    if (postData.type == "charm") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildCharmCropUrl(
                                boundingBox = postData.boundingBox,
                                charmTitle = postData.itemId ?: "",
                                isOriginalImage = "original",
                                modifyOn = postData.modifiedOn.toString(),
                                deviceId = deviceId,
                                width = screenWidth,
                                appVersion = app?.version
                                    ?: throw NullPointerException(),
                                charmCategory = postData.charmType.toString(),
                                propName = postData.charmSource.toString()))
                        // This is called once per charm, video, board or article item, so a page
                        // of 5 such items gives 5 calls. Other types are skipped.
                        shareUriToFacebook(uri)
                        } else if (postData.type == "video") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildVideoThumbUrl(
                                videoName = postData.itemId
                                    ?: "",
                                isOrigin = "original",
                                deviceId = deviceId,
                                appVersion = emptyText2,
                                videoId = postData.modifiedOn,
                                cW = screenWidth))
                        shareUriToFacebook(uri)
                        } else if (postData.type == "board") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildBoardImageUrl(
                                name = postData.boardImageUrl ?: "",
                                boardId = postData.boardId,
                                isOriginal = "original",
                                appVersion = postData.modifiedOn,
                                deviceId = deviceId,
                                appVersionString = emptyText2,
                                cW = screenWidth))
                        shareUriToFacebook(uri)
                        } else if (postData.type == "article") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildArticleImageUrl(
                                name = postData.homeFeed?.imageUrl.toString(),
                                isOriginal = "original",
                                deviceId = deviceId,
                                version = emptyText2,
                                cW = screenWidth
                            )
                        )
                        shareUriToFacebook(uri)
                    }
                }
            }
        } catch (e2: Exception) {
        }
    }

    fun dismissDialog() {
        // Does nothing when no dialog has been created.
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
    }

    /**
     * A non-empty contentId takes precedence over the deep link. An unknown type with a contentId
     * opens nothing but is still tracked below.
     */
    override fun onHeaderItemClick(position: Int, actor: FeedHeader, type: String) {
        if (!actor.contentId.isNullOrEmpty()) {
            when (type) {
                "video" -> {
                    val intent = Intent(context ?: throw NullPointerException(), VideoDetailsActivity::class.java)
                    intent.putExtra("videoId", actor.contentId)
                    startActivity(intent)
                }
                "charm" -> {
                    val intent = Intent(context ?: throw NullPointerException(),
                        DorroNiaFragment::class.java)
                    intent.putExtra(
                        "CHARMID",
                        actor.contentId.toString().toInt()
                    )
                    startActivity(intent)
                }
                "board" -> {
                    val intent = Intent(context ?: throw NullPointerException(), BoardDetailActivity::class.java)
                    intent.putExtra(
                        "boardId",
                        "" + actor.contentId
                    )
                    startActivity(intent)
                }
            }
        } else if (!actor.contentUrl.isNullOrEmpty() && activity != null) {
            // The branch is chosen on contentUrl, but the link opened is redirectUrl; a null
            // redirectUrl throws here.
            TorrerenUtils.openDeepLink(
                actor.redirectUrl
                    ?: throw NullPointerException(), activity ?: throw NullPointerException())
        }

        AnalyticsTracker.trackUserEvent(
            app ?: throw NullPointerException(),
            homePresenter.userId,
            UserSession.instance.userId,
            "HP_Celeb_Boards_Click",
            actor.defaultBoard.toString(),
            actor.title,
            actor.boardId.toString(),
            actor.characterId,
            actor.sketchId,
            actor.ranking.toString(),
            homePresenter.userName
        )

    }
    /**
     * fromHeader is sent both as fromViewAll and to tracking. fromList is always false from this
     * screen.
     */
    override fun setFollowState(fromHeader: Boolean, item: Question) {            //question card tapupon
        val intent = Intent(activity, AnswerActivity::class.java)
        intent.putExtra("fromViewAll", fromHeader)
        intent.putExtra("question", item.question)
        intent.putExtra("questionId", item.questionId)
        intent.putExtra("ownerName", item.userName)
        intent.putExtra("ownerId", item.userId)
        intent.putExtra("fromList", false)
        startActivity(intent)
        // Runs only after startActivity returns, so a failed launch is not tracked.
        AnalyticsTracker.trackQuestionAnswer(app ?: throw NullPointerException(),
            homePresenter.userId,
            "HomeFeedFragment",
            "Tap_For_Answer",
            item.questionId.toString(),
            item.question,
            "",
            "",
            fromHeader,
            "Click",
            homePresenter.userName)
    }

    fun showChatBottom(urlMessage: String) {
        val chatBottomFragment: Fragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        chatBottomFragment.arguments = bundle
        // When the fragment is detached, activity is null and a null manager is passed on. The
        // sheet is added under the tag "chat".
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, chatBottomFragment, "chat")
    }

}
