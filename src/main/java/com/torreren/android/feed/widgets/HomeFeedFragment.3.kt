package com.torreren.android.feed.widgets

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.feed.model.FeedData
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.ui.setting.feedback.view.FeedbackActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.LinkUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout

class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {

    private var optionsDialog: Dialog? = null
    private var cancelView: TextView? = null
    private var sendView: TextView? = null
    private var headerText: TextView? = null
    private var copyView: TextView? = null
    private var reportText: TextView? = null
    private var blockText: TextView? = null
    private var hideText: TextView? = null
    private var dontShowText: TextView? = null

    private var articleText: TextView? = null
    private var emptyText: TextView? = null
    private var shareLine: TextView? = null
    private var dontShowLine: TextView? = null

    private var dialog: Dialog? = null
    private var feedAdapter: HomeFeedAdapter? = null
    private var cardView: CardView? = null
    private var rootLayout: RelativeLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var isLoaded = false
    private var currentType = ""

    // Options menu for a feed item: builds the menu dialog once, binds its entries and wires their
    // click handlers (send, share, copy, hide, don't show, report, feedback and cancel).
    fun showItemMenu(type: String, item: FeedData) {
        // The menu is inflated and configured only on the first call. Later calls reuse the same
        // dialog and views, so any per-item state has to be reset below, not here.
        if (optionsDialog == null) {
            val view = layoutInflater.inflate(R.layout.more_option_bottumsheet, null)
            cancelView = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendView = view.findViewById<View>(R.id.menu_send) as TextView
            // This field holds the share entry (R.id.menu_share), not a header, so its click
            // handler below does the sharing.
            headerText = view.findViewById<View>(R.id.menu_share) as TextView
            copyView = view.findViewById<View>(R.id.menu_copy) as TextView
            hideText = view.findViewById<View>(R.id.menu_hide) as TextView
            dontShowText = view.findViewById<View>(R.id.menu_dont) as TextView
            reportText = view.findViewById<View>(R.id.menu_report) as TextView
            // This field holds the feedback entry (R.id.menu_feedback); its handler opens
            // FeedbackActivity.
            blockText = view.findViewById<View>(R.id.menu_feedback) as TextView

            shareLine = view.findViewById<View>(R.id.tv_share_line) as TextView
            emptyText = view.findViewById<View>(R.id.tv_hide_line) as TextView
            dontShowLine = view.findViewById<View>(R.id.tv_dont_line) as TextView
            articleText = view.findViewById<View>(R.id.tv_report_line) as TextView

            // context!! throws if the fragment is not attached when the menu is first opened.
            optionsDialog = Dialog(context!!, R.style.MaterialDialogSheet)
            optionsDialog?.setContentView(view)
            optionsDialog?.setCancelable(true)
            // Full width, content height and bottom gravity together make a plain Dialog behave
            // like a bottom sheet.
            optionsDialog?.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            optionsDialog?.window!!.setGravity(Gravity.BOTTOM)
            optionsDialog?.show()
        } else {
            optionsDialog?.show()
        }

        // Runs on every call, after the dialog is shown, because one set of views serves every
        // item type.
        setOptionsForType(type)



        // Handlers are set again on every call, replacing the previous ones. The dialog is reused,
        // so without this the closures would still hold the type and item from the first call.
        sendView?.setOnClickListener {
            // Without a login this calls onRetry and returns before dismissing, so the menu stays
            // open.
            if (!presenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            when (type) {
                "charm" -> {
                    val charmPageUrl = item.let {
                        LinkUtils.buildCharmShareUrl(it.title, it.songName ?: "", it.movieName ?: "", it.videoId, it.itemId ?: "", it.charmType, it.charmUrl)
                    }
                    showChatBottom("Here is a ${LinkUtils.formatTitle(type)} for you $charmPageUrl")
                    AnalyticsTracker.trackCharmAction(app!!, presenter.userId, UserSession.sessionId, "Charm_Send", "${item.itemId}", item.title, item.subtitle, item.songName
                        ?: "", item.movieName ?: "", "${item.topTorreRenId}", item.videoId, item.videoName, item.videoUrl, "Click", presenter.userName)

                }
                "board" -> {
                    val boardPageUrl = item.let {
                        LinkUtils.buildBoardUrl(it.boardId.toString(), it.userId.toString(), it.userName.toString(), it.boardName.toString(), it.boardDescription.toString())
                    }
                    showChatBottom("Here is a ${LinkUtils.formatTitle(type)} for you $boardPageUrl")
                    AnalyticsTracker.trackBoardAction(app!!, presenter.userId, UserSession.sessionId, "Board_Send", "${item.boardId}", item.boardCategory, item.boardName, item.userId, item.userName,
                        "Click", presenter.userName)
                }
                "video" -> {

                    val videoPageUrl = item.let {
                        LinkUtils.buildVideoUrl(it.itemId ?: "", it.movieName ?: "", it.songName ?: "")
                    }
                    showChatBottom("Here is a ${LinkUtils.formatTitle(type)} for you $videoPageUrl")
                    AnalyticsTracker.trackSongPlay(app!!, presenter.userId, UserSession.sessionId, "Video_Send",
                        "${item.itemId}", item.videoName, item.videoUrl, "${item.songName}", "Click", presenter.userName)
                }
                "look_cards" -> {
                    // Stories use the fixed word "Story" rather than formatTitle(type), and the
                    // link comes from homeFeed.redirectUrl.
                    val article = item.homeFeed

                    showChatBottom("Here is a Story for you ${article?.redirectUrl}")
                    AnalyticsTracker.trackCategorySelect(
                        app!!, presenter.userId, UserSession.sessionId, "Article_Send",
                        "${article?.blogId}", article?.category, "${article?.categoryId}", article?.subCategory, "${article?.subcategoryId}", article?.title, article?.redirectUrl, "Click", presenter.userName
                    )



                }
            }
            optionsDialog?.dismiss()
        }


        headerText?.setOnClickListener {
            when (type) {
                "charm" -> {
                    val link = item.let {
                        LinkUtils.buildCharmShareUrl(it.title, it.songName ?: "", it.movieName ?: "", it.videoId, it.itemId ?: "", it.charmType, it.charmUrl)
                    }

                    val imageUrl = item.let {
                        LinkUtils.buildCharmCropUrl(it.auxFlags, "${it.itemId}", "original", "${it.modifiedOn}", deviceId, screenWidth, app!!.version, "${it.charmType}", it.charmSource)}

                    val backImageUrl = item.let {
                        // A non-null outfitCount selects the list collage. contentImageCards!!
                        // throws if the item has no image cards, so sharing a charm requires them.
                        if (it.outfitCount != null) LinkUtils.buildCollageUrlForList(it.contentImageCards!!, screenWidth, "${it.charmType}", it.outfitCount!!, app!!.version)
                        else LinkUtils.buildCollageUrl(it.contentImageCards!!, screenWidth, "${it.charmType}", app!!.version)
                    }

                    // The number of image cards is passed as a Float. Only charm shares send a
                    // back image and a count; the other types pass null for both.
                    callShareCharmImage("Charm",link, imageUrl,backImageUrl,item.contentImageCards!!.size.toFloat())

                    AnalyticsTracker.trackCharmAction(app!!, presenter.userId, UserSession.sessionId, "Charm_Share", "${item.itemId}", item.title, item.subtitle, item.songName ?: "", item.movieName
                        ?: "", "${item.topTorreRenId}", item.videoId, item.videoName, item.videoUrl, "Click", presenter.userName)
                }
                "board" -> {
                    val link = item.let {
                        LinkUtils.buildBoardUrl(it.boardId.toString(), it.userId.toString(), it.userName.toString(), it.boardName.toString(), it.boardDescription.toString())
                    }
                    val boardImageUrl = item.let {
                        LinkUtils.buildBoardImageUrl(it.boardImageUrl ?: "", it.boardId, "original", it.modifiedOn, deviceId, app!!.version, screenWidth)
                    }
                    callShareCharmImage("Board", link, boardImageUrl, null, null)
                    AnalyticsTracker.trackBoardAction(app!!, presenter.userId, UserSession.sessionId, "Board_Share", "${item.boardId}", item.boardCategory, item.boardName, item.userId, item.userName,
                        "Click", presenter.userName)
                }
                "video" -> {
                    val link = item.let {
                        LinkUtils.buildVideoUrl(it.itemId ?: "", it.movieName ?: "", it.songName ?: "")
                    }
                    val videoImageUrl = item.let {
                        LinkUtils.buildVideoThumbUrl(it.itemId ?: "", "original", deviceId, app!!.version, it.modifiedOn, screenWidth)
                    }
                    callShareCharmImage("Video", link, videoImageUrl, null, null)
                    AnalyticsTracker.trackSongPlay(app!!, presenter.userId, UserSession.sessionId, "Video_Share",
                        "${item.itemId}", item.videoName, item.videoUrl, "${item.songName}", "Click", presenter.userName)
                }
                "look_cards" -> {
                    val article = item.homeFeed
                    val articleImageUrl = LinkUtils.buildArticleImageUrl("${article?.imageUrl}", "original", deviceId, app!!.version, screenWidth)
                    callShareCharmImage("Story", "${article?.redirectUrl}", articleImageUrl, null, null)
                    AnalyticsTracker.trackCategorySelect(
                        app!!, presenter.userId, UserSession.sessionId, "Article_Share",
                        "${article?.blogId}", article?.category, "${article?.categoryId}", article?.subCategory, "${article?.subcategoryId}", article?.title, article?.redirectUrl, "Click", presenter.userName
                    )
                }
            }
            // Every share branch ends here, so the menu closes after any type, including an
            // unmatched one.
            optionsDialog?.dismiss()
        }

        copyView?.setOnClickListener {
            when (type) {
                "charm" -> {
                    val link = item.let {
                        LinkUtils.buildCharmShareUrl(it.title, it.songName ?: "", it.movieName ?: "", it.videoId, it.itemId ?: "", it.charmType, it.charmUrl)
                    }
                    presenter.shareLink("Charm", link, true)
                    AnalyticsTracker.trackCharmAction(app!!, presenter.userId, UserSession.sessionId, "Charm_Copy", "${item.itemId}", item.title, item.subtitle, item.songName ?: "", item.movieName
                        ?: "", "${item.topTorreRenId}", item.videoId, item.videoName, item.videoUrl, "Click", presenter.userName)
                }
                "board" -> {
                    val link = item.let {
                        LinkUtils.buildBoardUrl(it.boardId.toString(), it.userId.toString(), it.userName.toString(), it.boardName.toString(), it.boardDescription.toString())
                    }
                    presenter.shareLink("Board", link, true)
                    AnalyticsTracker.trackBoardAction(app!!, presenter.userId, UserSession.sessionId, "Board_Copy", "${item.boardId}", item.boardCategory, item.boardName, item.userId, item.userName,
                        "Click", presenter.userName)
                }
                "video" -> {
                    val link = item.let {
                        LinkUtils.buildVideoUrl(it.itemId ?: "", it.movieName ?: "", it.songName ?: "")
                    }
                    presenter.shareLink("Video", link, true)
                    AnalyticsTracker.trackSongPlay(app!!, presenter.userId, UserSession.sessionId, "Video_Copy",
                        "${item.itemId}", item.videoName, item.videoUrl, "${item.songName}", "Click", presenter.userName)
                }
                "look_cards" -> {
                    val article = item.homeFeed
                    presenter.shareLink("Story", "${article?.redirectUrl}", true)
                    AnalyticsTracker.trackCategorySelect(
                        app!!, presenter.userId, UserSession.sessionId, "Article_Copy",
                        "${article?.blogId}", article?.category, "${article?.categoryId}", article?.subCategory, "${article?.subcategoryId}", article?.title, article?.redirectUrl, "Click", presenter.userName
                    )
                }
            }
            optionsDialog?.dismiss()
        }

        hideText?.setOnClickListener {
            if (!presenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            // For charm and video the id stays itemId, or "" if it is null. Stories are reported
            // as "article" keyed by blogId, and boards are keyed by boardId.
            var detailId = item.itemId ?: ""
            var detailType = type
            when {
                detailType == "look_cards" -> {
                    val news = item.homeFeed
                    detailId = "${news?.blogId}"
                    detailType = "article"
                }
                detailType == "board" -> detailId = item.boardId.toString()
            }
            // detailType has already been remapped, so a story is formatted as "article" in this
            // message.
            val msg = "Got it. No more ${LinkUtils.formatTitle(detailType)}s like this."
            presenter.reportItem(detailType, detailId, msg, true, "")
            optionsDialog?.dismiss()
        }

        dontShowText?.setOnClickListener {
            if (!presenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            var detailId = item.itemId ?: ""
            var detailType = type
            var msg = ""
            // Only charm and board are remapped. For video and look_cards the type and itemId pass
            // through unchanged, and msg stays "".
            when {
                // A charm is reported as "video_charm" but keeps itemId as its id.
                type == "charm" -> {
                    msg = "Got it. No more ${LinkUtils.formatTitle(type)}s from this video."
                    detailType = "video_charm"
                }
                type == "board" -> {
                    // A board is reported as "user", keyed by the owner's userId, or "" if it is
                    // null, rather than by boardId.
                    detailId = item.userId ?: ""
                    msg = "Got it. No more ${LinkUtils.formatTitle(type)}s from this user."
                    detailType = "user"
                }
            }
            // detailId is passed twice here, while the hide handler passes "" as the last
            // argument.
            presenter.reportItem(detailType, detailId, msg, true, detailId)
            optionsDialog?.dismiss()
        }

        reportText?.setOnClickListener {
            if (!presenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            var detailId = item.itemId ?: ""
            var detailType = type
            when {
                detailType == "look_cards" -> {
                    val news = item.homeFeed
                    detailId = "${news?.blogId}"
                    detailType = "article"
                }
                detailType == "board" -> detailId = item.boardId.toString()
            }
            val msg = getString(R.string.report_message)
            // The menu is closed before the report dialog opens, so the two dialogs are never
            // shown together.
            optionsDialog?.dismiss()
            // The fourth argument is false here but true in the hide and don't-show handlers.
            showReportDialog(detailType, detailId, msg, false, "")
        }

        blockText?.setOnClickListener {
            if (!presenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            // Unlike the other handlers, a null itemId is not replaced with "", so for charm and
            // video the "id" extra can be null.
            var detailId = item.itemId
            var detailType = type
            when {
                detailType == "look_cards" -> {
                    val news = item.homeFeed
                    detailId = "${news?.blogId}"
                    detailType = "article"
                }
                detailType == "board" -> detailId = item.boardId.toString()
            }
            // The menu is dismissed before the activity starts, so it is not still showing when
            // the user returns.
            optionsDialog?.dismiss()
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("type", detailType)
            intent.putExtra("id", detailId)
            startActivity(intent)
        }

        // Cancel only dismisses. It needs no login check and reports nothing.
        cancelView?.setOnClickListener {
            optionsDialog?.dismiss()
        }
    }

}
