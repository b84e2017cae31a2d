/*
 * Runs the home feed screen: a RecyclerView whose rows come from the injected HomeFeedPresenter,
 * plus the options, report and share flows started from those rows. onCreateView calls initViews,
 * which creates the shared FeedPage and the views, and then setupFeed, which injects the
 * presenter, wraps that same FeedPage in the adapter and requests the first page; most other
 * members use these fields with !!, so they assume both steps have run. The presenter answers
 * through the HomeFeedView callbacks, chiefly updateLikeStatus, which fills or extends feedList in
 * place. Taps from the adapter arrive through the CharmActions and HeaderItemListener callbacks,
 * which start activities, open dialogs, call the presenter and log AnalyticsTracker events.
 * EventBus string and typed events show the new-post card, reload the feed or update single rows.
 */
package com.torreren.android.feed.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUriExposedException
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.model.charm.Charm
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.DaggerListComponent
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.home.feed.HomeFeedModule
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject
import android.content.ActivityNotFoundException
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.model.question.Question
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import android.view.Gravity
import android.widget.LinearLayout
import com.torreren.android.ui.setting.feedback.view.FeedbackActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.image.EndlessScrollListener
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.torreren.android.feed.model.BannerItem
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.askquestion.askus.view.AskUsActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import org.greenrobot.eventbus.Subscribe
import com.torreren.android.ui.search.activities.search.view.SearchActivity

/**
 * Acts as the presenter's view, the adapter's action listener and the header listener at once, so
 * the adapter and presenter both receive this same instance.
 */
class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: HomeFeedAdapter? = null
    /**
     * The single FeedPage handed to the adapter in setupFeed; page-one loads and resets change its
     * list in place with clear and addAll, so the adapter keeps seeing the same object.
     */
    lateinit var feedList: FeedPage
    /**
     * Paging gate read by the endless scroll listener as isLastPage: loadMore sets it to true, and
     * a non-empty page arriving in updateLikeStatus sets it back to false, so a second request is
     * not started while one is pending.
     */
    private var hasLoaded = false
    /**
     * One-based page number sent to the presenter; onRetry2 resets it to 1, loadMore recomputes it
     * from the list size, and updateLikeStatus compares it with 1 to choose between replacing and
     * appending.
     */
    private var page: Int = 1
    @Inject
    lateinit var homePresenter: HomeFeedPresenter
    /**
     * Built lazily on the first showItemMenu call and reused afterwards, together with the row
     * views bound in that first call.
     */
    private var optionsDialog: Dialog? = null
    /**
     * Holds the most recent report dialog; showReportDialog creates a new one on every call, and
     * dismissDialog closes whichever was stored last.
     */
    private var confirmDialog: Dialog? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * True from a "PrefrenceUpdate" event until the delayed reload runs or a "feed_updated" event
     * arrives; the delayed runnable checks it before reloading.
     */
    private var isLoading: Boolean = false
    private var overlayLayout: RelativeLayout? = null
    private var cardView: CardView? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var sendView: TextView? = null
    private var reportText: TextView? = null
    private var headerText: TextView? = null
    private var dontShowText: TextView? = null
    private var hideText: TextView? = null
    private var copyView: TextView? = null
    private var cancelView: TextView? = null
    private var articleText: TextView? = null
    private var shareLine: TextView? = null
    private var emptyText: TextView? = null
    private var dontShowLine: TextView? = null
    private var blockText: TextView? = null
    /**
     * Passed to the image URL builders in showPostDetail and not reassigned anywhere in this
     * class.
     */
    private var emptyText2 = ""

    /**
     * Binds the list, swipe layout and shimmer from the inflated layout and creates the empty
     * FeedPage; it must run before setupFeed, which builds the adapter over feedList.
     */
    private fun initViews(view: View) {
        val app: App = (context as Activity).application as App
        swipeRefresh = view.findViewById(R.id.recycler_view_layout)
        recyclerView = view.findViewById<View>(R.id.home_feed_rv) as RecyclerView?
        val linearLayoutManager = CustomLinearLayoutManager(context!!)
        // Passes the screen height to the custom layout manager's extra layout space setting.
        linearLayoutManager.setExtraLayoutSpace(getScreenHeight())
        recyclerView!!.layoutManager = linearLayoutManager
        // A new FeedPage with a null header and an empty mutable list; the many
        // feedList.feedList!! calls elsewhere depend on this list being non-null.
        feedList = FeedPage()
        feedList.trendingHeader = null
        feedList.feedList = ArrayList()
        shimmerLayout = view.findViewById(R.id.shimmer_view_container) as ShimmerFrameLayout?

        swipeRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // Pull to refresh checks the network first, so the list is not cleared while
                // offline.
                if (NetworkUtils.isNetworkConnected(context!!)) {

                    // Hides cardView when it is showing before the reload starts.
                    if (cardView != null) {
                        if (cardView?.visibility == View.VISIBLE)
                            cardView?.visibility = View.GONE
                    }
                    // The swipe spinner is stopped right away because onRetry2 shows the shimmer
                    // as the loading indicator instead.
                    swipeRefresh!!.isRefreshing = false

                    onRetry2()

                } else {
                    // Offline: the spinner is stopped, a message is shown on MainActivity hosts,
                    // and the feed already loaded stays as it is.
                    swipeRefresh!!.isRefreshing = false
                    (activity as? MainActivity)?.showInfo(getString(R.string.no_internet_connection))
                }

            }
        })
        // onAttach and onResume register too, and EventBus throws when the same subscriber
        // registers twice, so every registration is guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Builds the Dagger component, attaches the presenter, starts the shimmer, creates the adapter
     * and asks for page one.
     */
    private fun setupFeed() {
        // homePresenter is lateinit, so it has to be filled in by this component call before
        // setPresenter reads it on the next line; otherwise the read throws.
        DaggerListComponent.builder().appModule(AppModule(context!!))
            .homeFeedModule(HomeFeedModule()).build().onFeedLoaded(this)
        setPresenter(homePresenter)
        // The presenter needs its view before the first request below; onResume attaches it again
        // later.
        homePresenter.attachView(this)

        // Logs "Screen_Loaded" once for every view creation, since setupFeed runs from
        // onCreateView.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            homePresenter.getUserId(),
            UserSession.authToken,
            "Screen_Loaded",
            homePresenter.getUserName()
        )

        // The shimmer stays on until updateLikeStatus or hideLoading stops it when the first
        // response arrives.
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()

        // The adapter gets the same feedList object, so later in-place edits show up once the
        // matching notify call runs.
        adapter =
            HomeFeedAdapter(
                feedList,
                this,
                this,
                screenWidth,
                deviceId,
                app!!.appVersion
            )
        // Keeps up to ten off-screen row views cached, so scrolling back does not rebind them.
        recyclerView!!.setItemViewCacheSize(10)
        // With stable ids, RecyclerView matches rows by the adapter's item ids across
        // notifyDataSetChanged; this requires the adapter to return a distinct id for each row.
        adapter!!.setHasStableIds(true)
        recyclerView!!.adapter = adapter
        // loadFeedPage runs only when the stored flag is true and the network is up; with a false
        // flag, no arguments or no network the feed goes through requestHomeFeed instead.
        if (arguments?.getBoolean("ANONYMOUSUSER") == true && NetworkUtils.isNetworkConnected(context!!)) {
            homePresenter.loadFeedPage(page, homePresenter.getUserName())
        } else {
            homePresenter.requestHomeFeed(page, false, "")
        }

    }

    /**
     * Asks Fresco's image pipeline to fetch and decode the image at the URI and drops the returned
     * data source, so the image is loaded ahead of display; showPostDetail calls it once for each
     * feed item.
     */
    private fun shareUriToFacebook(imageURI: Uri) {
        // Requests the image through the image pipeline; failures are ignored.
        try {
            val requestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageURI)
            // Progressive rendering lets JPEGs that support it decode in passes as bytes arrive.
            requestBuilder.setProgressiveRenderingEnabled(true)
            val request = requestBuilder.build()

            // Runs with no caller context and keeps no handle to the request, so it cannot be
            // cancelled from here.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, null)
        } catch (e: Exception) {
        }

    }

    /**
     * Builds a logo bitmap as a watermark and hands it, together with a target image file, to the
     * presenter's shareImageWithWatermark; showItemMenu's share row calls it for each content
     * type.
     */
    private fun shareCharmImage(
        taskType: String, charmId: String, boardId: String, userId: String?,
        userName: Float?
    ) {
        try {

            // On Android M and later without the listed permissions, permissions are requested
            // with code 123 and the method returns, so nothing is shared on this tap.
            if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(TorrerenUtils.getPermissionList(), 123)
                return
            }
            // First tries a new temp file in the Pictures folder of app-specific external storage;
            // on IOException it falls back to a path in that storage's root, which is only named
            // here and not created.
            val photoFile: File = try {
                createImageFile()
            } catch (ex: IOException) {
                val timeStamp =
                    SimpleDateFormat(AppConfig.dateFormat).format(Date())
                val imageFileName = "croped_JPEG_$timeStamp.jpg"
                val storageDir =
                    activity?.getExternalFilesDir(null)
                File(storageDir, imageFileName)
            }

            val d: Drawable?
            if (taskType == "Board") {
                d = ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white_18dp)
            } else {
                d = ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white)
            }
            // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1,
            // createBitmap then throws, and the general catch below swallows it.
            val b: Bitmap =
                Bitmap.createBitmap(d!!.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val myCanvas = Canvas(b)
            // Bounds must be set before draw, or the drawable paints into an empty rectangle.
            d.setBounds(0, 0, myCanvas.width, myCanvas.height)
            d.draw(myCanvas)

            // The presenter receives the type, the three string values, the file, the watermark
            // bitmap, the user id value and the float, with the other two slots null.
            homePresenter.shareImageWithWatermark(
                taskType, charmId, boardId, photoFile, b, userId,
                null, userName, null
            )
        } catch (e: NullPointerException) {
        } catch (e: FileUriExposedException) {
            showParseError(R.string.some_error)
        } catch (e: Exception) {

        }

    }

    /**
     * Shows a snackbar on the host with tabName as the first argument and the message or an empty
     * string as the second; a null tabName shows nothing.
     */
    private fun openMainTab(tabName: String?, snackBarMessage: String?) {

        tabName?.let {
            (activity as MainActivity).showSnackbarMessage(it, snackBarMessage ?: "")
        }

    }

    /**
     * Opens DorroNiaFragment through an Intent with the chosen charm id, then logs a "Charm_Click"
     * event.
     */
    override fun onCharmOptionSelected(charm: Charm, pos: Int, auxFlag: ContentFlags) {
        // A zero charmId means no value, so id supplies it.
        val charmId: Int = if (charm.charmId != 0) charm.charmId else charm.id
        val name = if (charm.vid.isNullOrEmpty()) {
            charm.videoId
        } else {
            charm.vid
        }
        // DorroNiaFragment is the Intent target class and is started with startActivity.
        val intent = Intent(context, DorroNiaFragment::class.java)
        intent.putExtra("CHARMID", charmId)
        startActivity(intent)
        AnalyticsTracker.trackCharmAction(
            app!!,
            homePresenter.getUserId(),
            UserSession.authToken,
            "Charm_Click",
            charm.id.toString(),
            charm.title ?: "",
            charm.subtitle,
            charm.songName ?: "",
            charm.movieName ?: "",
            charm.topTorreRenId.toString(),
            charm.videoId,
            charm.vid,
            charm.videoUrl,
            "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * optionsDialog is reused across item types, so every row is first set to a base state: share
     * row, share divider and cancel visible, the rest hidden; then the branch for contentType
     * turns its own rows on. sendView and reportText are not touched here and keep their layout
     * visibility. A type with no branch keeps only the base rows.
     */
    private fun setOptionsForType(contentType: String) {
        headerText?.visibility = View.VISIBLE
        hideText?.visibility = View.GONE
        copyView?.visibility = View.GONE
        cancelView?.visibility = View.VISIBLE
        articleText?.visibility = View.GONE
        shareLine?.visibility = View.VISIBLE
        emptyText?.visibility = View.GONE
        dontShowLine?.visibility = View.GONE
        blockText?.visibility = View.GONE
        when (contentType) {
            "video" -> {
                hideText?.visibility = View.VISIBLE
                emptyText?.visibility = View.VISIBLE
                hideText?.text = getString(R.string.hide_this_video)

            }
            "charm" -> {
                hideText?.visibility = View.VISIBLE
                copyView?.visibility = View.VISIBLE
                articleText?.visibility = View.VISIBLE
                emptyText?.visibility = View.VISIBLE
                dontShowLine?.visibility = View.VISIBLE
                blockText?.visibility = View.VISIBLE
                hideText?.text = getString(R.string.hide_this_charm)
                dontShowText?.text =
                    getString(R.string.don_t_show_this_charm_from_this_video)

            }
            "board" -> {
                copyView?.visibility = View.VISIBLE
                dontShowLine?.visibility = View.VISIBLE
                dontShowText?.text =
                    getString(R.string.dont_show_board)

            }
            "look_cards" -> {
                hideText?.visibility = View.VISIBLE
                emptyText?.visibility = View.VISIBLE

                hideText?.text = getString(R.string.hide_this_article)
                articleText?.visibility = View.VISIBLE
                blockText?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * File.createTempFile creates an empty file whose name has random digits between prefix and
     * suffix; if storageDir is null, it falls back to the default temp directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp =
            SimpleDateFormat(AppConfig.dateFormat).format(Date())
        // Example: a timestamp of T gives a file such as JPEG_T_48213.jpg, with the digits chosen
        // by createTempFile.
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }
    var currentPage = 1
    /**
     * Despite the name, this plays the item's video. "episode" and "others" video types open the
     * URL in a custom tab; other types need a non-empty id to open VideoDetailsActivity; an item
     * with no URL shows the can't-play message. A "Video_Click" event is logged after any of
     * these, but an exception, including the NullPointerExceptions thrown on a missing context or
     * app, skips the event silently.
     */
    override fun shareHashtag(id: String, item: FeedData) {
        try {
            if (item.videoUrl != null && item.videoUrl!!.length > 0) {
                val type: String = item.charmVideoType ?: ""
                // The check is a substring match, so for example "tv_episode" or "others_list"
                // also go to the browser tab.
                if (type.contains("episode") || type.contains("others")) {
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                            // The tab is pinned to the package getBrowserPackage returns; if no
                            // activity can handle it, ActivityNotFoundException is caught and
                            // nothing opens.
                            customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(context ?: throw NullPointerException()))
                        customTabsIntent.launchUrl(
                            context ?: throw NullPointerException(), Uri.parse(item.videoUrl)
                        )
                    } catch (e1: ActivityNotFoundException) {
                    }
                } else {
                    // An empty id shows the message only when the host is MainActivity; other
                    // hosts get no feedback.
                    if (id.isEmpty()) {
                        if (activity is MainActivity) {
                            (activity as MainActivity?)!!.showInfo(getString(R.string.cant_play))
                        }
                    } else {
                        val intent = Intent(context ?: throw NullPointerException(), VideoDetailsActivity::class.java)
                        intent.putExtra("videoId", id)
                        intent.putExtra("cue_id", item.cueId)
                        intent.putExtra("videoUrl", item.videoUrl)
                        // A null movieName still takes part in the string concatenation and prints
                        // as "null"; a null songName becomes empty, so movie "X" with no song
                        // gives "X, ".
                        intent.putExtra("videoName", item.movieName + ", " + (item.songName ?: ""))
                        startActivity(intent)
                    }
                }
            } else {
                if (activity is MainActivity) {
                    (activity as MainActivity?)!!.showInfo(getString(R.string.cant_play))
                }
            }
            AnalyticsTracker.trackSongPlay(
                app ?: throw NullPointerException(),
                homePresenter.getUserId(),
                UserSession.getUserId(),
                "Video_Click",
                item.itemId.toString(),
                item.videoName,
                item.videoUrl,
                item.songName.toString(),
                "Click",
                homePresenter.getUserName())
        } catch (e: Exception) {
        }
    }

    /**
     * Forwards to the shared options menu for this item and type.
     */
    override fun openHashtagFeed(type: String, item: FeedData) {
        showItemMenu(type, item)
    }

    // Builds an image url for each feed item by its type and passes it to shareUriToFacebook
    override fun showPostDetail(feedData: FeedPage) {
        try {
            // A page with a null list ends here; since the loop sits inside the try, an exception
            // on one item stops the prefetch for all items after it.
            val itemList = feedData.feedList ?: return
            if (itemList.size > 0) {
                val size = itemList.size
                for (loop in 0 until size) {
                    val postData = itemList[loop]
                    // Each branch builds the "original" size image URL for its row type; items of
                    // any other type are skipped.
                    if (postData.type == "charm") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildCharmCropUrl(
                                postData.boundingBox,
                                postData.itemId ?: "",
                                "original",
                                postData.modifiedOn.toString(),
                                deviceId,
                                screenWidth,
                                app?.version
                                    ?: throw NullPointerException(),
                                postData.charmType.toString(),
                                postData.charmSource.toString()))
                        shareUriToFacebook(uri)
                        } else if (postData.type == "video") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildVideoThumbUrl(
                                postData.itemId
                                    ?: "",
                                "original",
                                deviceId,
                                emptyText2,
                                postData.modifiedOn,
                                screenWidth))
                        shareUriToFacebook(uri)
                        } else if (postData.type == "board") {
                        val uri = Uri.parse(
                            TorrerenUtils.buildBoardImageUrl(
                                postData.boardImageUrl ?: "",
                                postData.boardId,
                                "original",
                                postData.modifiedOn,
                                deviceId,
                                emptyText2,
                                screenWidth))
                        shareUriToFacebook(uri)
                        } else if (postData.type == "article") {
                        // homeFeed?.imageUrl.toString() turns a missing article image into the
                        // text "null" before the URL is built.
                        val uri = Uri.parse(
                            TorrerenUtils.buildArticleImageUrl(
                                postData.homeFeed?.imageUrl.toString(),
                                "original",
                                deviceId,
                                emptyText2,
                                screenWidth
                            )
                        )
                        shareUriToFacebook(uri)
                    }
                }
            }
        } catch (e2: Exception) {
        }
    }

    /**
     * Closes the report dialog last created by showReportDialog; does nothing if none was ever
     * shown.
     */
    fun dismissDialog() {
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
    }

    /**
     * A header item with a contentId opens the video, charm or board screen picked by type; with
     * no contentId it opens contentUrl as a deep link. "HP_Celeb_Boards_Click" is logged in every
     * case, even when nothing was opened.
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
                    // The board screen gets the id as a String extra, unlike the Int used for
                    // charms.
                    intent.putExtra(
                        "boardId",
                        "" + actor.contentId
                    )
                    startActivity(intent)
                }
            }
        } else if (!actor.contentUrl.isNullOrEmpty() && activity != null) {
            // The branch is chosen on contentUrl, and the same link is opened.
            TorrerenUtils.openDeepLink(
                actor.contentUrl
                    ?: throw NullPointerException(), activity ?: throw NullPointerException())
        }

        AnalyticsTracker.trackUserEvent(
            app ?: throw NullPointerException(),
            homePresenter.getUserId(),
            UserSession.getUserId(),
            "HP_Celeb_Boards_Click",
            actor.defaultBoard.toString(),
            actor.title,
            actor.boardId.toString(),
            actor.characterId,
            actor.sketchId,
            actor.ranking.toString(),
            homePresenter.getUserName()
        )

    }
    /**
     * Question card tap: opens AnswerActivity with the question text, ids and owner, passing
     * fromHeader as "fromViewAll", and logs "Tap_For_Answer" with the same flag.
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
        AnalyticsTracker.trackQuestionAnswer(app ?: throw NullPointerException(),
            homePresenter.getUserId(),
            "HomeFeedFragment",
            "Tap_For_Answer",
            item.questionId.toString(),
            item.question,
            "",
            "",
            fromHeader,
            "Click",
            homePresenter.getUserName())
    }

    /**
     * Opens ChatBottomFragment with the prepared message in its arguments and adds it through
     * addFragmentSafely under the tag "chat".
     */
    fun showChatBottom(urlMessage: String) {
        val chatBottomFragment: Fragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        chatBottomFragment.arguments = bundle
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, chatBottomFragment, "chat")
    }

    private var dialog: Dialog? = null
    private var feedAdapter: HomeFeedAdapter? = null
    private var rootLayout: RelativeLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var isLoaded = false
    private var currentType = ""

    // Options menu for a feed item: builds the menu dialog once, binds its entries and wires their
    // click handlers (send, share, copy, hide, don't show, report, feedback and cancel).
    fun showItemMenu(type: String, item: FeedData) {
        // The first call inflates the sheet and binds its rows to the shared fields; later calls
        // show the same dialog again.
        if (optionsDialog == null) {
            val view = layoutInflater.inflate(R.layout.more_option_bottumsheet, null)
            cancelView = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendView = view.findViewById<View>(R.id.menu_send) as TextView
            headerText = view.findViewById<View>(R.id.menu_share) as TextView
            copyView = view.findViewById<View>(R.id.menu_copy) as TextView
            hideText = view.findViewById<View>(R.id.menu_hide) as TextView
            dontShowText = view.findViewById<View>(R.id.menu_dont) as TextView
            reportText = view.findViewById<View>(R.id.menu_report) as TextView
            // blockText is bound to the feedback row, and articleText to the report divider.
            blockText = view.findViewById<View>(R.id.menu_feedback) as TextView

            shareLine = view.findViewById<View>(R.id.tv_share_line) as TextView
            emptyText = view.findViewById<View>(R.id.tv_hide_line) as TextView
            dontShowLine = view.findViewById<View>(R.id.tv_dont_line) as TextView
            articleText = view.findViewById<View>(R.id.tv_report_line) as TextView

            // Bottom sheet: full width, wrapped height, pinned to the bottom of the window, and
            // dismissable by tapping outside.
            optionsDialog = Dialog(context!!, R.style.MaterialDialogSheet)
            optionsDialog?.setContentView(view)
            optionsDialog?.setCancelable(true)
            optionsDialog?.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            optionsDialog?.window!!.setGravity(Gravity.BOTTOM)
            optionsDialog?.show()
        } else {
            optionsDialog?.show()
        }

        // Row visibility is set right after show, within the same call, so it is in place before
        // the sheet draws.
        setOptionsForType(type)

        // Listeners are assigned on every call, which replaces the previous ones, so each tap acts
        // on the type and item of the latest call. Sending needs a login; logged-out users get the
        // auth sheet from onRetry instead.
        sendView?.setOnClickListener {
            if (!homePresenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            when (type) {
                "charm" -> {
                    val charmPageUrl = item.let {
                        TorrerenUtils.buildCharmShareUrl(it.title, it.songName ?: "", it.movieName ?: "", it.videoId, it.itemId ?: "", it.charmType, it.charmUrl)
                    }
                    // The chat message is "Here is a", the formatted type, "for you" and the page
                    // URL built for that type.
                    showChatBottom("Here is a ${TorrerenUtils.formatTitle(type)} for you $charmPageUrl")
                    AnalyticsTracker.trackCharmAction(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Charm_Send", "${item.itemId}", item.title, item.subtitle, item.songName
                        ?: "", item.movieName ?: "", "${item.topTorreRenId}", item.videoId, item.videoName, item.videoUrl, "Click", homePresenter.getUserName())

                }
                "board" -> {
                    val boardPageUrl = item.let {
                        TorrerenUtils.buildBoardUrl(it.boardId.toString(), it.userId.toString(), it.userName.toString(), it.boardName.toString(), it.boardDescription.toString())
                    }
                    showChatBottom("Here is a ${TorrerenUtils.formatTitle(type)} for you $boardPageUrl")
                    AnalyticsTracker.trackBoardAction(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Board_Send", "${item.boardId}", item.boardCategory, item.boardName, item.userId, item.userName,
                        "Click", homePresenter.getUserName())
                }
                "video" -> {

                    val videoPageUrl = item.let {
                        TorrerenUtils.buildVideoUrl(it.itemId ?: "", it.movieName ?: "", it.songName ?: "")
                    }
                    showChatBottom("Here is a ${TorrerenUtils.formatTitle(type)} for you $videoPageUrl")
                    AnalyticsTracker.trackSongPlay(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Video_Send",
                        "${item.itemId}", item.videoName, item.videoUrl, "${item.songName}", "Click", homePresenter.getUserName())
                }
                "look_cards" -> {
                    val article = item.homeFeed

                    // Stories use the article's redirectUrl directly; a missing homeFeed puts the
                    // text "null" into the message.
                    showChatBottom("Here is a Story for you ${article?.redirectUrl}")
                    AnalyticsTracker.trackCategorySelect(
                        app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Article_Send",
                        "${article?.blogId}", article?.category, "${article?.categoryId}", article?.subCategory, "${article?.subcategoryId}", article?.title, article?.redirectUrl, "Click", homePresenter.getUserName()
                    )

                }
            }
            optionsDialog?.dismiss()
        }

        // Sharing, unlike send, hide and report, has no login check. Each branch builds the page
        // link and an image URL and passes them to shareCharmImage, then logs a share event.
        headerText?.setOnClickListener {
            when (type) {
                "charm" -> {
                    val link = item.let {
                        TorrerenUtils.buildCharmShareUrl(it.title, it.songName ?: "", it.movieName ?: "", it.videoId, it.itemId ?: "", it.charmType, it.charmUrl)
                    }

                    val imageUrl = item.let {
                        TorrerenUtils.buildCharmCropUrl(it.boundingBox, "${it.itemId}", "original", "${it.modifiedOn}", deviceId, screenWidth, app!!.version, "${it.charmType}", it.charmSource)}

                    val backImageUrl = item.let {
                        // A non-null outfitCount selects the list collage. An item without image
                        // cards gives no collage URL.
                        if (it.contentImageCards == null) null else if (it.outfitCount != null) TorrerenUtils.buildCollageUrlForList(it.contentImageCards!!, screenWidth, "${it.charmType}", it.outfitCount!!, app!!.version)
                        else TorrerenUtils.buildCollageUrl(it.contentImageCards!!, screenWidth, "${it.charmType}", app!!.version)
                    }

                    // The link, crop image URL and collage URL travel in shareCharmImage's
                    // charmId, boardId and userId parameters, and the image card count becomes the
                    // Float argument, 0 when there are no cards.
                    shareCharmImage("Charm",link, imageUrl,backImageUrl,(item.contentImageCards?.size ?: 0).toFloat())

                    AnalyticsTracker.trackCharmAction(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Charm_Share", "${item.itemId}", item.title, item.subtitle, item.songName ?: "", item.movieName
                        ?: "", "${item.topTorreRenId}", item.videoId, item.videoName, item.videoUrl, "Click", homePresenter.getUserName())
                }
                "board" -> {
                    val link = item.let {
                        TorrerenUtils.buildBoardUrl(it.boardId.toString(), it.userId.toString(), it.userName.toString(), it.boardName.toString(), it.boardDescription.toString())
                    }
                    val boardImageUrl = item.let {
                        TorrerenUtils.buildBoardImageUrl(it.boardImageUrl ?: "", it.boardId, "original", it.modifiedOn, deviceId, app!!.version, screenWidth)
                    }
                    shareCharmImage("Board", link, boardImageUrl, null, null)
                    AnalyticsTracker.trackBoardAction(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Board_Share", "${item.boardId}", item.boardCategory, item.boardName, item.userId, item.userName,
                        "Click", homePresenter.getUserName())
                }
                "video" -> {
                    val link = item.let {
                        TorrerenUtils.buildVideoUrl(it.itemId ?: "", it.movieName ?: "", it.songName ?: "")
                    }
                    val videoImageUrl = item.let {
                        TorrerenUtils.buildVideoThumbUrl(it.itemId ?: "", "original", deviceId, app!!.version, it.modifiedOn, screenWidth)
                    }
                    shareCharmImage("Video", link, videoImageUrl, null, null)
                    AnalyticsTracker.trackSongPlay(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Video_Share",
                        "${item.itemId}", item.videoName, item.videoUrl, "${item.songName}", "Click", homePresenter.getUserName())
                }
                "look_cards" -> {
                    val article = item.homeFeed
                    val articleImageUrl = TorrerenUtils.buildArticleImageUrl("${article?.imageUrl}", "original", deviceId, app!!.version, screenWidth)
                    shareCharmImage("Story", "${article?.redirectUrl}", articleImageUrl, null, null)
                    AnalyticsTracker.trackCategorySelect(
                        app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Article_Share",
                        "${article?.blogId}", article?.category, "${article?.categoryId}", article?.subCategory, "${article?.subcategoryId}", article?.title, article?.redirectUrl, "Click", homePresenter.getUserName()
                    )
                }
            }
            optionsDialog?.dismiss()
        }

        // Copy hands the type's link to the presenter's shareLink with true as the third argument,
        // then logs a copy event; look_cards uses the article's redirectUrl as the link.
        copyView?.setOnClickListener {
            when (type) {
                "charm" -> {
                    val link = item.let {
                        TorrerenUtils.buildCharmShareUrl(it.title, it.songName ?: "", it.movieName ?: "", it.videoId, it.itemId ?: "", it.charmType, it.charmUrl)
                    }
                    homePresenter.shareLink("Charm", link, true)
                    AnalyticsTracker.trackCharmAction(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Charm_Copy", "${item.itemId}", item.title, item.subtitle, item.songName ?: "", item.movieName
                        ?: "", "${item.topTorreRenId}", item.videoId, item.videoName, item.videoUrl, "Click", homePresenter.getUserName())
                }
                "board" -> {
                    val link = item.let {
                        TorrerenUtils.buildBoardUrl(it.boardId.toString(), it.userId.toString(), it.userName.toString(), it.boardName.toString(), it.boardDescription.toString())
                    }
                    homePresenter.shareLink("Board", link, true)
                    AnalyticsTracker.trackBoardAction(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Board_Copy", "${item.boardId}", item.boardCategory, item.boardName, item.userId, item.userName,
                        "Click", homePresenter.getUserName())
                }
                "video" -> {
                    val link = item.let {
                        TorrerenUtils.buildVideoUrl(it.itemId ?: "", it.movieName ?: "", it.songName ?: "")
                    }
                    homePresenter.shareLink("Video", link, true)
                    AnalyticsTracker.trackSongPlay(app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Video_Copy",
                        "${item.itemId}", item.videoName, item.videoUrl, "${item.songName}", "Click", homePresenter.getUserName())
                }
                "look_cards" -> {
                    val article = item.homeFeed
                    homePresenter.shareLink("Story", "${article?.redirectUrl}", true)
                    AnalyticsTracker.trackCategorySelect(
                        app!!, homePresenter.getUserId(), UserSession.getSessionId(), "Article_Copy",
                        "${article?.blogId}", article?.category, "${article?.categoryId}", article?.subCategory, "${article?.subcategoryId}", article?.title, article?.redirectUrl, "Click", homePresenter.getUserName()
                    )
                }
            }
            optionsDialog?.dismiss()
        }

        // Hide needs a login. look_cards is reported as type "article" with the blog id, boards
        // with boardId, and everything else with itemId or an empty string. Example: a look_cards
        // item with blogId 42 reports ("article", "42").
        hideText?.setOnClickListener {
            if (!homePresenter.isLoggedIn()) {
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
            // The confirmation reads "Got it. No more", the formatted type plus "s", then "like
            // this."; for stories the type is "article", not "look_cards".
            val msg = "Got it. No more ${TorrerenUtils.formatTitle(detailType)}s like this."
            // true is passed as the before argument with an empty extra id; showShareDialog later
            // removes the row and offers Undo.
            homePresenter.reportItem(detailType, detailId, msg, true, "")
            optionsDialog?.dismiss()
        }

        // Charms become "video_charm" with the item id; boards become "user" with the board
        // owner's id. Any other type keeps its type and id and sends an empty message. The id is
        // also passed as the extra id used by Undo.
        dontShowText?.setOnClickListener {
            if (!homePresenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            var detailId = item.itemId ?: ""
            var detailType = type
            var msg = ""
            when {
                type == "charm" -> {
                    msg = "Got it. No more ${TorrerenUtils.formatTitle(type)}s from this video."
                    detailType = "video_charm"
                }
                type == "board" -> {
                    detailId = item.userId ?: ""
                    msg = "Got it. No more ${TorrerenUtils.formatTitle(type)}s from this user."
                    detailType = "user"
                }
            }
            homePresenter.reportItem(detailType, detailId, msg, true, detailId)
            optionsDialog?.dismiss()
        }

        // Report uses the same id and type mapping as hide but asks for a reason first; the
        // options sheet is closed before the report dialog opens, and false is passed as before.
        reportText?.setOnClickListener {
            if (!homePresenter.isLoggedIn()) {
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
            optionsDialog?.dismiss()
            showReportDialog(detailType, detailId, msg, false, "")
        }

        // Opens FeedbackActivity with the mapped type and id; for types other than look_cards and
        // board the id is itemId and may be null.
        blockText?.setOnClickListener {
            if (!homePresenter.isLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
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
            optionsDialog?.dismiss()
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("type", detailType)
            intent.putExtra("id", detailId)
            startActivity(intent)
        }

        // Cancel only closes the sheet; the listeners stay bound until the next showItemMenu call.
        cancelView?.setOnClickListener {
            optionsDialog?.dismiss()
        }
    }

    private var messageText: TextView? = null
    /**
     * Despite the name, this follows the board through the presenter, posts "RefreshFollowBoard"
     * on EventBus for other subscribers, and logs "Board_Follow".
     */
    override fun reportItem(boardId: String, userId: String, board: FeedData) {
        homePresenter.followBoard(boardId, userId)
        EventBus.getDefault().post("RefreshFollowBoard")

        AnalyticsTracker.trackBoardAction(app!!, homePresenter.getUserId(), UserSession.userName, "Board_Follow", board.boardId.toString(), board.boardCategory, board.boardName, board.userId, board.userName, "Click", homePresenter.getUserName())
    }

    /**
     * Long press saves the item to a collection; each type fills different positions of
     * saveToCollection's ten arguments, and types with no branch do nothing.
     */
    override fun onHashtagLongPress(type: String, item: FeedData) {
        when (type) {
            "video" -> {
                // Uses videoId when present and otherwise itemId, so videoId null with itemId "v9"
                // sends "v9".
                val url = if (item.videoId.isNullOrEmpty()) item.itemId ?: "" else item.videoId
                homePresenter.saveToCollection(type, item.itemId.toString(), "", "", item.boardCategory.toString(), item.videoName.toString(),
                    "0", url, "", "")
                AnalyticsTracker.trackSongPlay(app!!, homePresenter.getUserId(), UserSession.userName, "Video_Save", item.itemId.toString(), item.videoName, item.videoUrl, item.songName.toString(), "Click", homePresenter.getUserName())
            }

            "look_cards" -> {
                // Stories pass the blog id as both the second and the last argument, with the
                // article image URL third.
                homePresenter.saveToCollection(type, item.homeFeed?.blogId.toString(), item.homeFeed?.imageUrl.toString(), "", "", "", "", "", "", item.homeFeed?.blogId.toString())

                AnalyticsTracker.trackBlogCardClick(app!!, homePresenter.getUserId(), UserSession.userName, "Article_Save", item.homeFeed?.blogId.toString(), item.homeFeed?.category ?: "", item.homeFeed?.categoryId.toString(), item.homeFeed?.subCategory ?: "",item.homeFeed?.subcategoryId.toString(),item.homeFeed?.title ?: "",item.homeFeed?.redirectUrl ?: "", "Click", homePresenter.getUserName())
            }

            "charm" -> {
                homePresenter.saveToCollection(type, item.itemId.toString(), "", "", item.boardCategory.toString(), item.videoName.toString(),
                    item.itemId.toString(), item.videoId.toString(), "", "")
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    homePresenter.getUserId(),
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
                    "Click",homePresenter.getUserName()
                )
            }
        }
    }

    /**
     * Opens BlogDetailActivity in "single" mode for the blog and logs "Article_Click".
     */
    override fun openProfile(magazine: TrendingBlog) {
        val intent = Intent(context!!, BlogDetailActivity::class.java)
        intent.putExtra("type", "single")
        intent.putExtra("blogId", magazine.blogId.toString())
        startActivity(intent)

        AnalyticsTracker.trackBlogCardClick(app!!, homePresenter.getUserId(), UserSession.userName, "Article_Click", magazine.blogId.toString(), magazine.category ?: "", magazine.categoryId.toString(), magazine.subCategory ?: "",magazine.subcategoryId.toString(),magazine.title ?: "",magazine.redirectUrl ?: "", "Click",homePresenter.getUserName())
    }

    /**
     * Despite the name, this opens UsersActivity with the recommended-for-you list for the current
     * user.
     */
    override fun refreshFeed() {
        val intent = Intent(activity, UsersActivity::class.java)
        intent.putExtra("type",  getString(R.string.recommended_for_you))
        intent.putExtra("userId", homePresenter.getUserId())
        intent.putExtra("selectedType", "feed")
        intent.putExtra("isAnotherUser", true)
        startActivity(intent)
    }

    /**
     * A true flag upvotes the question and logs "Question_Upvote"; a false flag calls upvoteCharm
     * with the same question id and logs "Question_Downvote".
     */
    override fun setLikeState(fullScreen: Boolean, questionItem: Question) {
        if (fullScreen) {
            homePresenter.upvoteQuestion(questionItem.questionId)
            AnalyticsTracker.trackQuestionAnswer(app!!, homePresenter.getUserId(), "HomeFeedFragment", "Question_Upvote", questionItem.questionId.toString(), questionItem.question, "", "", false, "Click", homePresenter.getUserName())
        } else {
            homePresenter.upvoteCharm(questionItem.questionId)
            AnalyticsTracker.trackQuestionAnswer(app!!, homePresenter.getUserId(), "HomeFeedFragment", "Question_Downvote", questionItem.questionId.toString(), questionItem.question, "", "", false, "Click",homePresenter.getUserName())
        }
    }

    /**
     * The presenter's page-delivery callback. It stops the shimmer, replaces the list on page one
     * or appends on later pages, shows an error only when page one arrives empty, and then
     * rebuilds the scroll listeners.
     */
    override fun updateLikeStatus(feedData: FeedPage, state: Boolean) {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        swipeRefresh!!.visibility = View.VISIBLE
        if (feedData.feedList != null && feedData.feedList!!.size > 0) {
            // A non-empty page reopens paging for the endless scroll listener.
            hasLoaded = false
            if (page == 1) {
                // Page one replaces the header and list contents in place and redraws everything.
                feedList.trendingHeader = feedData.trendingHeader
                feedList.feedList!!.clear()
                feedList.feedList!!.addAll(feedData.feedList!!)
                adapter!!.notifyDataSetChanged()
            } else {
                // Later pages call clearItems, take the adapter's own list as feedList.feedList
                // and append to it. Example: 8 items held makes lastPosition 9, and 4 new items
                // are announced at adapter positions 9 to 12.
                adapter!!.clearItems()
                feedList.feedList = adapter!!.getItems()
                val lastPosition = adapter!!.getItems()!!.size + 1
                feedList.feedList!!.addAll(feedData.feedList!!)
                adapter!!.notifyItemRangeInserted(lastPosition, feedData.feedList!!.size)
            }
        } else {
            // An empty response on page one with nothing shown yet shows the error view; any other
            // empty response calls clearItems, and hasLoaded stays true, so no further pages are
            // requested.
            if (page == 1 && feedList.feedList.isNullOrEmpty())
                showErrorDetail("")
            else
                adapter!!.clearItems()
        }

        // All scroll listeners are removed and added again for each page, so only one endless
        // listener exists at a time and its count argument matches the current list size.
        recyclerView!!.clearOnScrollListeners()
        homePresenter.observeScrollEvents(recyclerView!!)

        try {
            // A null list in the response throws here and the catch leaves the list without an
            // endless listener.
            if (feedData.feedList!!.size > 0) {
                recyclerView!!.addOnScrollListener(object : EndlessScrollListener(recyclerView!!.layoutManager as CustomLinearLayoutManager, feedList.feedList!!.size) {
                    override fun isLastPage(): Boolean = hasLoaded

                    // Always false; hasLoaded is what stops repeated loadMore calls.
                    override fun isLoading(): Boolean = false

                    override fun loadMore() {
                        // Next page follows from the items already loaded, four per page
                        page = Math.ceil((feedList.feedList!!.size / 4.0)).toInt()
                        // Example: with 8 items, ceil(8 / 4.0) is 2 and page 3 is requested; with
                        // 10 items, ceil gives 3 and page 4 is requested.
                        page++
                        hasLoaded = true
                        // Posted so the adapter change runs after the scroll callback that
                        // triggered loadMore, not while RecyclerView is mid-scroll.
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

                            // Fires only when exactly one row is fully visible and it sits at
                            // position 1 to 5; for example first 3 and last 3 calls
                            // onPositionVisible(3), while first 3 and last 4 do not.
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
    /**
     * Builds a new report dialog for each call and stores it in confirmDialog; the close icon and
     * submit both dismiss it, and submit passes the checked radio button's label to reportContent
     * as the reason.
     */
    fun showReportDialog(
        type: String,
        id: String,
        message: String,
        before: Boolean,
        extraId: String
    ) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_report, null)
        val closeDialogView = dialogView.findViewById<View>(R.id.iv_close_dialog) as ImageView
        val rgReports = dialogView.findViewById<View>(R.id.rgReports) as RadioGroup
        val submitButton = dialogView.findViewById<View>(R.id.btn_sbmit_dialog) as Button

        closeDialogView.setOnClickListener {
            dismissDialog()
        }

        // The submit button becomes active once any reason is checked.
        rgReports.setOnCheckedChangeListener(EnableButtonListener(submitButton))
        submitButton.setOnClickListener {
            dismissDialog()
            val checkedId = rgReports.checkedRadioButtonId
            val radioButton = dialogView.findViewById<RadioButton>(checkedId)
            homePresenter.reportContent(
                type,
                id,
                message,
                before,
                radioButton.text.toString()
            )
        }
        // A dialog with no title bar and a transparent window background, so only the inflated
        // layout's own shape shows.
        confirmDialog = Dialog(context!!)
        confirmDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        confirmDialog!!.setContentView(dialogView)
        confirmDialog!!.show()
    }

    // Enables the submit button once a report reason is checked.
    class EnableButtonListener(val button: Button) : RadioGroup.OnCheckedChangeListener {
        /**
         * Any checked change gives the button the active background and enables it; nothing here
         * disables it again.
         */
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            button.background = ContextCompat.getDrawable(group?.context!!, R.drawable.drawable_active_button)
            button.isEnabled = true
        }
    }

    /**
     * Logs "Board_Click" or "Charm_Title_Click" depending on the type, then opens
     * BoardDetailActivity with the item's boardId for every type, logged or not.
     */
    override fun copyHashtag(type: String, board: FeedData) {
        when (type) {
            "board" -> {
                AnalyticsTracker.trackBoardAction(
                    app!!, homePresenter.getUserId(),
                    UserSession.getSessionId(),
                    "Board_Click", board.boardId.toString(),
                    board.boardCategory,
                    board.boardName,
                    board.userId,
                    board.userName,
                    "Click",
                    homePresenter.getUserName()
                )
            }
            "charm_title" -> {
                AnalyticsTracker.trackCharmAction(
                    app!!, homePresenter.getUserId(),
                    UserSession.getSessionId(),
                    "Charm_Title_Click", board.itemId.toString(),
                    board.title.toString(),
                    board.subtitle.toString(),
                    board.songName.toString(),
                    board.movieName.toString(),
                    board.boardId.toString(),
                    board.videoId.toString(),
                    board.videoName.toString(),
                    board.videoUrl.toString(),
                    "Click",
                    homePresenter.getUserName()
                )
            }
        }
        startActivity(
            Intent(context!!, BoardDetailActivity::class.java)
                .putExtra("boardId", board.boardId.toString())
        )
    }

    /**
     * Opens a profile only for other users; a tap on one's own name is ignored, and a null id
     * counts as another user.
     */
    override fun openUserProfile(userId: String?) {
        if (userId != homePresenter.getUserId()) {
            startActivity(
                Intent(activity, UserProfileActivity::class.java)
                    .putExtra("userId", userId)
            )
        }
    }

    /**
     * Opens the board for a non-empty topTorreRenId; "Charm_Movie_click" is logged even when the
     * id is empty.
     */
    override fun muteHashtag(topTorreRenId: String, charm: FeedData) {
        if (topTorreRenId.isNotEmpty())
            startActivity(
                Intent(context!!, BoardDetailActivity::class.java)
                    .putExtra("boardId", topTorreRenId)
            )
        AnalyticsTracker.trackCharmAction(
            app!!, homePresenter.getUserId(),
            UserSession.getSessionId(),
            "Charm_Movie_click", charm.itemId.toString(),
            charm.title ?: "",
            charm.subtitle,
            charm.songName,
            charm.movieName,
            charm.boardId.toString(),
            charm.videoId,
            charm.videoName,
            charm.videoUrl,
            "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * Returns the presenter's user id.
     */
    override fun getCharmId(): String {
        return homePresenter.getUserId()
    }

    /**
     * Reports presenter errors to analytics as error events.
     */
    override fun showMessage(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!, homePresenter.getUserId(),
            UserSession.getSessionId(),
            eventName, from, localizedMessage, false,
            homePresenter.getUserName()
        )
    }

    /**
     * Returns the presenter's login state.
     */
    override fun isFollowing(): Boolean {
        return homePresenter.isLoggedIn()
    }

    /**
     * Sets the last item's itemId to "-2" and refreshes its row; with the adapter's offset of one,
     * 5 items mean index 4 and adapter position 5.
     */
    override fun showEmpty() {
        val it = feedList.feedList
        if (it != null && it.size > 0) {
            it[it.size - 1].itemId = "-2"
            adapter?.notifyItemChanged(it.size)
        }
    }

    /**
     * Passes status.message as openMainTab's tab argument and type as its message, then posts a
     * collection event: charm and video have their own, and every other type posts "ArticleAdded".
     */
    override fun showCollection(status: AppConfigResponse, type: String) {
        openMainTab(status.message, type)
        when (type) {
            "charm" -> {
                EventBus.getDefault().post("CharmCollectionChanged")
            }
            "video" -> {
                EventBus.getDefault().post("VideoCollectionChanged")
            }
            else -> EventBus.getDefault().post("ArticleAdded")
        }
    }

    /**
     * Logs the presenter's result message and error code to analytics.
     */
    override fun showCollectionResult(
        from: String, eventName: String,
        localizedMessage: String?, errorCode: Int?
    ) {
        AnalyticsTracker.trackMessage(
            app!!, homePresenter.getUserId(),
            UserSession.getSessionId(),
            eventName, from, localizedMessage, errorCode, false,
            homePresenter.getUserName()
        )
    }

    /**
     * On success, the reported row is removed and a snackbar offers "Undo" with the ids needed to
     * reverse it; otherwise the row is restored and the message is shown.
     */
    override fun showShareDialog(
        type: String, id: String,
        message: String, saved: Boolean, profileId: String
    ) {
        if (saved) {
            adapter?.removeReportedItem()
            showActionSnackbar(
                message,
                "Undo",
                type,
                id, profileId
            )
        } else {
            adapter?.restoreReportedItem()
            showInfo(message)
        }
    }

    override fun onSnackbarAction(
        message: String, actionType: String,
        type: String, itemId: String, extraId: String
    ) {
        // Only the "Undo" action reverses a report, through reportComment with before set to false
        // and the same ids.
        if (actionType == "Undo")
            homePresenter.reportComment(type, itemId, message, false, extraId)
    }

    /**
     * Opens the board owner's profile unless it is the current user, and always logs
     * "Board_User_Click".
     */
    override fun blockHashtag(boardUserId: String, board: FeedData) {
        if (boardUserId != homePresenter.getUserId()) {
            startActivity(
                Intent(context, UserProfileActivity::class.java)
                    .putExtra("userId", boardUserId)
            )
        }
        AnalyticsTracker.trackBoardAction(
            app!!, homePresenter.getUserId(),
            UserSession.getSessionId(),
            "Board_User_Click", board.boardId.toString(),
            board.boardCategory,
            board.boardName,
            board.userId,
            board.userName,
            "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * A follow changed what the feed holds: the loaded pages are dropped and page 1 is asked for
     * again, as a pull to refresh does.
     */
    override fun clearFeed() {
        onRetry2()
    }

    /**
     * Stops and hides the shimmer without touching the list.
     */
    override fun hideLoading() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
    }

    override fun openLink(type: String, url: String) {
        // Shares the URL as text only while the fragment has a context.
        context?.let { TorrerenUtils.shareText(it, type, url) }
    }

    override fun openCharm(type: String, url: String) {
        // Copies the URL to the clipboard under the label "Content copied" and shows a toast.
        val clipBoard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipBoard?.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    /**
     * Banner tap opens AskUsActivity and logs "Tap_For_Question" with "Banner" as the source.
     */
    override fun onAdShown(content: BannerItem) {
        startActivity(
            Intent(activity, AskUsActivity::class.java)
                .putExtra("fromList", false)
        )
        AnalyticsTracker.trackQuestionAnswer(
            app!!, homePresenter.getUserId(),
            "HomeFeedFragment", "Tap_For_Question",
            "Banner", "", "", "", false, "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * Opens the login bottom sheet; the menu actions that need a login call this for logged-out
     * users.
     */
    override fun onRetry() {
        val bottomSheetDialog = AuthBottomSheet()
        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            bottomSheetDialog, "auth"
        )
    }

    /**
     * Without a file, only the link is shared, through the homePresenter. With a file, the image is
     * shared directly, and nothing happens while context is null.
     */
    override fun uploadImage(type: String, url: String, file: File?) {
        if (file == null)
            homePresenter.shareLink(type, url, false)
        else context?.let {
            TorrerenUtils.shareImageFile(
                it, type, url,
                file
            )
        }
    }

    /**
     * Clears the last item's itemId, refreshes its row at the offset position, and asks again for
     * the current page without changing page.
     */
    override fun onLoadMore() {

        val it = feedList.feedList
        if (it != null && it.size > 0) {
            it[it.size - 1].itemId = ""
            adapter?.notifyItemChanged(it.size)
            homePresenter.requestHomeFeed(page, true)
        }
    }

    private var newPostView: CardView? = null
    private var contentLayout: RelativeLayout? = null

    // Logs a "View" analytics event for the feed item just above the last completely visible one.
    override fun setProgress(lastCompletelyVisible: Int) {

        try {
            // Example: lastCompletelyVisible 3 logs the item at index 2; a value of 0 gives -1 and
            // returns.
            val index = lastCompletelyVisible - 1

            if (index < 0) return

            val feedList = this.feedList.feedList ?: return

            // The list must be longer than lastCompletelyVisible; for example, a size of 3 with
            // position 3 returns without logging.
            if (feedList.isEmpty() || feedList.size <= lastCompletelyVisible) return

            val card = feedList[index]
            val type = card.type ?: return

            val app = app ?: return
            val feedCard = card

            homePresenter?.let { presenter ->

                val analytics = AnalyticsTracker
                // channel is the session user id, while userId comes from the presenter.
                val channel = UserSession.getUserId()
                val userId = homePresenter.getUserId()
                val userName = homePresenter.getUserName()

                // Matches on "article" here, while the options menu uses "look_cards" for stories.
                when (type) {

                    "article" -> {
                        val homeFeed = feedCard.homeFeed ?: return
                        analytics.trackCategorySelect(
                            app, userId, channel,
                            "Article_View",
                            homeFeed.blogId.toString(),
                            homeFeed.category,
                            homeFeed.categoryId.toString(),
                            homeFeed.subCategory,
                            homeFeed.subcategoryId.toString(),
                            homeFeed.title,
                            homeFeed.redirectUrl,
                            "View",
                            userName
                        )
                    }

                    "ads" -> {

                        // "ask_us" ads log a question banner view; any other ad type is logged
                        // from its first content entry.
                        if (feedCard.adsType == "ask_us") {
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
                            // Only ad[0] is read; an empty list throws and the catch ends the
                            // method, and a null mobile entry logs nothing.
                            val ad = feedCard.adsContent ?: return

                            val eventTrigger = ad[0].eventTrigger
                            val boardId = ad[0].openId ?: ""
                            val boardUrl = ad[0].openType ?: ""
                            val boardImage = ad[0].mobile ?: return
                            val productuid = boardImage.link ?: ""
                            val boardName = ad[0].platform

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
                        val question = feedCard.question ?: return
                        analytics.trackQuestionAnswer(
                            app, userId,
                            "HomeFeedFragment",
                            "Tap_For_Answer",
                            question.questionId.toString(),
                            question.question,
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
                            feedCard.boardId.toString(),
                            feedCard.boardCategory,
                            feedCard.boardName,
                            feedCard.userId,
                            feedCard.userName,
                            "View",
                            userName
                        )
                    }

                    "charm" -> {
                        analytics.trackCharmAction(
                            app, userId, channel, "Charm_View",
                            feedCard.itemId ?: "",
                            feedCard.title,
                            feedCard.subtitle,
                            feedCard.songName ?: "",
                            feedCard.movieName ?: "",
                            feedCard.boardId.toString(),
                            feedCard.videoId,
                            feedCard.videoName,
                            feedCard.videoUrl,
                            "View",
                            userName
                        )
                    }

                    "video" -> {
                        analytics.trackSongPlay(
                            app, userId, channel,
                            "Video_View",
                            feedCard.itemId ?: "",
                            feedCard.videoName,
                            feedCard.videoUrl,
                            feedCard.songName ?: "",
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

    /**
     * Registers with EventBus before super.onAttach, so events are received from the moment of
     * attach.
     */
    override fun onAttach(context: Context) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        super.onAttach(context)
    }

    /**
     * Inflates the layout, wires the new-post card, then runs initViews and setupFeed in that
     * order.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_home_feed, container, false)
        setRootView(view)

        newPostView = view?.findViewById(R.id.new_post_view)
        contentLayout = view?.findViewById(R.id.rl_feed_setup)
        // A tap on the new-post card reloads page one, scrolls to the top and hides the card.
        newPostView!!.setOnClickListener({
                onRetry2()
                recyclerView!!.smoothScrollToPosition(0)
            newPostView!!.visibility = View.GONE
        })

        initViews(view!!)
        setupFeed()
        return view
    }

    /**
     * Unregisters from EventBus and detaches the presenter; onDestroyView alone leaves both in
     * place.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        homePresenter.detachView()
        super.onDestroy()
    }

    // "feed_updated" shows the new-post card or refreshes an open setup screen;
    // "PrefrenceUpdate" shows the setup screen and refreshes the feed after two seconds.
    @Subscribe
    fun onMessageEvent(msg: String) {
        if (msg == "feed_updated") {
            isLoading = false
            // With the setup screen showing, an update hides it and reloads at the top; otherwise
            // only the new-post card is shown, and the user decides when to reload.
            if(contentLayout!!.visibility==View.VISIBLE){
            contentLayout!!.visibility = View.GONE
                onRetry2()
                recyclerView!!.smoothScrollToPosition(0)
            newPostView!!.visibility=View.GONE
            }else{
                newPostView!!.visibility=View.VISIBLE
            }
        }else if(msg == "PrefrenceUpdate") {
            // The list is hidden and the setup screen shown while the new preferences take effect.
            isLoading=true
            swipeRefresh!!.visibility=View.GONE
            newPostView!!.visibility = View.GONE
            contentLayout!!.visibility=View.VISIBLE
            // Runs on the thread's looper after two seconds and reloads only if the setup screen
            // is still visible and isLoading is still true; a "feed_updated" event in between
            // clears isLoading and handles the reload itself.
            Handler().postDelayed(Runnable {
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

    /**
     * Reattaches the presenter and registers again, since either may have been undone while the
     * fragment was away.
     */
    override fun onResume() {
        homePresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

    /**
     * Full reset: page 1, no header, empty list, shimmer on, and a new request for page one.
     * Offline it only shows a message, and any exception, such as one thrown before initViews has
     * run, is swallowed.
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
                shimmerLayout!!.startShimmer()
                homePresenter.requestHomeFeed(page, true)
            } else {
                (activity as? MainActivity)?.showInfo("No internet connection")
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Sends "follow" or "unfollow" for the user id, with true as the third argument in both cases.
     */
    override fun onCommentAction(id: String, follow: Boolean, position: Int) {
        if (follow)
            homePresenter.followUser(id, "follow", true)
        else
            homePresenter.followUser(id, "unfollow", true)
    }

    /**
     * Plays the charm's song: a URL whose video type has neither "episode" nor "others" opens
     * VideoDetailsActivity when videoId is set; "episode" and "others" URLs open in a browser tab;
     * no URL shows the can't-play message. "Charm_Song_Click" is logged afterwards, unless a
     * NullPointerException ends the method first.
     */
    override fun onSaveHashtag(boardId: String, charm: FeedData) {
        try {
            if ((charm.videoUrl?.length ?: 0) > 0 && !((charm.charmVideoType ?: "").contains("episode")) && !((charm.charmVideoType ?: "").contains(
                    "others"
                ))
            ) {
                if((charm.videoId.isNullOrEmpty())){
                    (activity as? MainActivity)?.showInfo(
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
                (activity as? MainActivity)?.showInfo(
                    getString(R.string.cant_play)
                )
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

    /**
     * Opens the charm's videoUrl in a custom tab pinned to getBrowserPackage's package; a missing
     * handler is ignored.
     */
    private fun openCustomTab(charm: FeedData) {
        val builder = CustomTabsIntent.Builder()
        try {
            val customTabsIntent = builder.build()
            customTabsIntent.intent.setPackage(
                TorrerenUtils.getBrowserPackage(context!!)
            )
            customTabsIntent.launchUrl(context!!, Uri.parse(charm.videoUrl))
        }
        catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Posts "RefreshFollowingCount" for other screens that show the count.
     */
    fun onFollowUpdated() {
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    /**
     * Logs a link open with the charm id as the event trigger.
     */
    override fun onShareCharm(openId : String,openType : String,link : String,location : String?,charmId: String?) {
        AnalyticsTracker.trackLinkOpen(
            app!!,
            homePresenter.getUserId(),
            "HomeFeedFragment", charmId, openId, openType, link, location, "Click",
            homePresenter.getUserName())
    }

    /**
     * Opens search with the tag prefixed by "#", so "summer" searches "#summer", then logs
     * "Charm_Hashtag_Click".
     */
    override fun onCharmTagClick(hashtag: String, charm: Charm) {
        val intent = Intent(context, SearchActivity::class.java)
        intent.putExtra("text", "#$hashtag")
        startActivity(intent)
        AnalyticsTracker.trackCharmHashtag(
            app!!,
            homePresenter.getUserId(),
            UserSession.getSessionId(),
            "Charm_Hashtag_Click",
            charm.id.toString(),
            charm.title?:"",
            charm.subtitle,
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
     * Only logs "Charm_Hashtag_More_Click"; nothing is opened.
     */
    override fun onCharmClick(charm: Charm) {
        AnalyticsTracker.trackCharmAction(
            app!!,
            homePresenter.getUserId(),
            UserSession.getSessionId(),
            "Charm_Hashtag_More_Click",
            charm.id.toString(),
            charm.title?:"",
            charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.boardId.toString(),
            charm.videoId,
            charm.videoType,
            charm.videoUrl,
            "Click", homePresenter.getUserName()
        )
    }

    @Subscribe
    fun onMessageEvent(item: TypedIdItem) {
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
                            // Article rows are expected to carry homeFeed, since it is read with
                            // !! here.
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
    private var cache: HashMap<*, *>? = null

    // Updates the matching board in the feed and refreshes its row (adapter position is shifted by one).
    @Subscribe
    fun onMessageEvent(item: DiscoverItem) {
        // Copies the new board name, description and category into the first matching board row,
        // redraws it and returns.
        val feedSize = feedList.feedList!!.size
        for (i in 0 until feedSize) {
            if (feedList.feedList!![i].type == item.itemType) {
                when (item.itemType) {
                    "board" -> {
                        if (feedList.feedList!![i].boardId.toString() == item.itemId) {
                            feedList.feedList!![i].boardName = item.name
                            feedList.feedList!![i].boardDescription = item.description
                            feedList.feedList!![i].boardCategory = item.category
                            adapter!!.notifyItemChanged(i + 1)
                            return
                        }
                    }
                }
            }
        }
    }

    override fun clearSavedViews() {
        cache?.clear()
    }

    /**
     * The same layout that onCreateView inflates.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_feed
    }

    override fun setupViews() {

    }

    /**
     * Clears the cache after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearSavedViews()
    }
}
