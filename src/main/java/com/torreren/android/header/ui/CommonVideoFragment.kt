/*
 * Shows a paged, vertically scrolling list of videos whose source comes from the fragment
 * arguments: a board's videos when an "id" is given, a public or private search for "search" or
 * "search_profile", or the home feed with a horizontal banner row for "home". onCreateView binds
 * the views, wires pull-to-refresh and builds the snackbar, then calls loadInitialVideos, which
 * injects and attaches the presenter and requests the first page. The presenter answers through
 * the view callbacks. showTrendingList appends each page to list1 and installs a new
 * endless-scroll listener that asks for the next page, with the page counters page and detailPage
 * shared with refresh and retry. Taps on rows, banners and the share sheet become presenter calls,
 * EventBus posts and analytics events. Incoming TypedIdItem events update the saved flag of
 * matching rows.
 */
package com.torreren.android.header.ui

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUriExposedException
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.boards.adapter.BoardsClickListener
import com.torreren.android.model.collection.TrendingBoard as BoardDetailData
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog as Magazine
import com.torreren.android.model.charm.Charm
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.data.trending.TrendingVideo as VideoData
import com.torreren.android.di.module.AppModule
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.header.contract.HeaderPresenterFactory
import com.torreren.android.header.contract.HeaderView
import com.torreren.android.header.contract.VideosComponent
import com.torreren.android.ui.video.feed.presenter.VideoFeedPresenter
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.activity.view.CollabSwipeCallback
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.CustomSnapHelper
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject
import kotlin.math.ceil
import org.jetbrains.anko.backgroundColor

/**
 * The source is chosen in five places: loadInitialVideos, loadMore, retryLoad, pull-to-refresh and
 * onRetry2. They do not all test in the same order. loadMore and retryLoad check "home" before
 * "id", while the others check "id" first. A change to the source rules has to be repeated in each
 * of them.
 */
class CommonVideoFragment : BaseFragment(), HeaderView, VideoListView, BoardsClickListener {


    /**
     * Rows of the share sheet. They are looked up once, when the dialog is first inflated, and get
     * new click listeners on every showShareDialog call.
     */
    private var shareText: TextView? = null
    private var copyText: TextView? = null

    /**
     * Created in showImage when the reorder grid opens. The close button and exitReorderMode
     * detach it. Reading it before showImage has run throws, because it is lateinit.
     */
    lateinit var helper: ItemTouchHelper
    /**
     * Set to true when loadMore requests a page and back to false when showTrendingList receives
     * one. The scroll listener reads it through isLastPage.
     */
    var loading = false
    /**
     * Rows of the main adapter. showTrendingList fills it, and refresh and onRetry2 clear it. When
     * hasHeading is true, an empty VideoData is placed first, and the home paging math subtracts
     * that one row.
     */
    private lateinit var list1: ArrayList<VideoData>
    private var spinnerCard: CardView? = null
    private var createNewLayout: ConstraintLayout? = null
    private var requestsText: TextView? = null
    /**
     * Exposed for reading only. setupRecycler gives it the vertical layout manager that
     * setUserVisibleHint casts back to CustomLinearLayoutManager.
     */
    var recyclerView: RecyclerView? = null
        private set
    private var videoAdapter: VideosAdapter? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null

    /**
     * lateinit, so any read before injection throws. loadInitialVideos builds VideosComponent and
     * calls onHeaderAttached(this) just before the first use of this property.
     */
    @Inject
    lateinit var videosPresenter: VideoFeedPresenter
    var swipeRefresh: SwipeRefreshLayout? = null
        private set
    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * page counts pages for the home feed and both searches, and detailPage counts pages for board
     * videos. showTrendingList treats page == 1 together with detailPage == 1 as a first page that
     * replaces the list, so both are reset together on refresh and retry.
     */
    var page = 1
    var detailPage = 1
    /**
     * Placeholder that shimmers while a first page loads. showTrendingList and hideLoading stop it
     * and hide it.
     */
    var shimmerLayout: ShimmerFrameLayout? = null
        private set
    /**
     * Sections of the shared layout. onCreateView shows only videosLayout. bannerLayout is made
     * visible only on the paths that load the home feed.
     */
    private var boardsLayout: LinearLayout? = null
    private var cardsLayout: LinearLayout? = null
    private var charmsLayout: LinearLayout? = null
    private var videosLayout: LinearLayout? = null
    private var bannerLayout: LinearLayout? = null
    /**
     * Found and given a snap helper only when selectedType is "home". Every other source leaves it
     * uninitialised, so it may only be used in home-only branches.
     */
    private lateinit var rvCommonHeader: RecyclerView
    /**
     * Built in the home branch of loadInitialVideos over bannerList. showHeaders refills that same
     * list and then notifies this adapter.
     */
    private lateinit var videoBannerAdapter: HeaderAdapter
    private var bannerList: ArrayList<TrendingBanner>? = null
    private lateinit var startSnapHelper: CustomSnapHelper
    private lateinit var horizontallayoutManager: LinearLayoutManager
    /**
     * Supplies findLastVisibleItemPosition to the endless-scroll listener and is required by the
     * cast in setUserVisibleHint.
     */
    private var verticalLayoutManager: CustomLinearLayoutManager? = null
    /**
     * Copied from the boolean "heading" argument in setupRecycler. Nothing sets it back to false.
     */
    private var hasHeading = false
    @get:JvmName("videoSnackbar") var snackbar: Snackbar? = null
        private set
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var snackbarAction: TextView? = null
    /**
     * Request code for VideoDetailsActivity launches. onActivityResult handles only results that
     * carry it.
     */
    private val videoRequestCode = 1

    /**
     * Created lazily on the first showShareDialog call and reused for every later share.
     */
    private var shareDialog: Dialog? = null
    private var cancelText: TextView? = null
    private var sendText: TextView? = null

    /**
     * Builds one reusable snackbar with a custom body. The default text is hidden, custom_snackbar
     * is inflated into the SnackbarLayout, and the snackbar gets 15 px margins, a transparent
     * background and an elevation of 6.
     */
    private fun setupSnackbar() {
        // Anchored to the activity's content view. The !! throws when the fragment has no
        // activity, which holds while onCreateView runs.
        val view = activity?.findViewById<View>(android.R.id.content)!!
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        // The built-in text is hidden, so only the text of the inflated layout is visible.
        snackbarText?.visibility = View.INVISIBLE
        val snackView: View = View.inflate(activity?.applicationContext, R.layout.custom_snackbar, null)
        val snackbarView = snackbar?.view
        // The as? cast gives null when the params are not margin params, and setMargins is then
        // skipped.
        val params = snackbarView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15, 15, 15, 15)
        snackbarView?.layoutParams = params
        if (snackbarView != null) {
            // Colour 0 is fully transparent, so only the custom view's own background shows.
            snackbarView.backgroundColor = 0
        }
        ViewCompat.setElevation(snackbarView!!, 6f)
        savedMessageText = snackView.findViewById(R.id.saved_message_text)
        // The action text of the custom layout. showSavedSnackbar attaches its click each time it
        // shows a message.
        snackbarAction = snackView.findViewById(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(snackView)
    }

    /**
     * Must run after onCreateView has bound the views. It injects and attaches the presenter,
     * builds the main adapter, shows the shimmer and requests the first page of the source named
     * by the arguments. When no branch matches, no request is made and the shimmer keeps running.
     */
    private fun loadInitialVideos() {
        val headerComponent = VideosComponent.builder()
            .appModule(AppModule(context!!))
            .headerPresenterFactory(HeaderPresenterFactory())
            .build()
        headerComponent.onHeaderAttached(this)
        setPresenter(videosPresenter)
        videosPresenter.attachView(this)
        setupRecycler()

        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        bannerLayout!!.visibility = View.GONE

        // A board id takes priority over selectedType. Its pages are counted by detailPage, not
        // page.
        if (arguments?.getString("id") != null) {
            videosPresenter.loadBoardVideos(
                arguments!!.getString("id")!!,
                detailPage.toString()
            )
        } else if (arguments?.getString("selectedType") == "search") {
            // The third argument is "public" for "search" and "private" for "search_profile".
            // Every other call site keeps the same pairing.
            videosPresenter.searchVideos(
                arguments?.getString("searchText"),
                page.toString(),
                "public"
            )
        } else if (arguments?.getString("selectedType") == "search_profile") {
            videosPresenter.searchVideos(
                arguments?.getString("searchText"),
                page.toString(),
                "private"
            )
        } else if (arguments?.getString("selectedType") == "home") {
            // bannerList and videoBannerAdapter are created only here. showHeaders therefore
            // depends on the home source having passed through this branch first.
            bannerList = java.util.ArrayList()
            bannerLayout!!.visibility = View.VISIBLE
            rvCommonHeader.visibility = View.VISIBLE
            videoBannerAdapter = HeaderAdapter(
                bannerList!!,
                this,
                getScreenWidth(),
                app!!.version,
                deviceId
            )
            rvCommonHeader.layoutManager = horizontallayoutManager
            rvCommonHeader.adapter = videoBannerAdapter
            // loadFeed gets false here and on pull-to-refresh. It gets true for later pages, in
            // retryLoad and in onRetry2.
            videosPresenter.loadFeed(page.toString(), false)
            // The screen-load event is sent only for the home source.
            AnalyticsTracker.trackScreenEvent(
                app!!,
                videosPresenter.currentUserId,
                "{selectedPage}_Videos",
                "Screen_Loaded",
                videosPresenter.searchQuery
            )
        }
    }

    /**
     * Renders the logo drawable into a bitmap and hands it, together with a target file and the
     * link and image URLs, to the presenter's shareWithWatermark. url2 is a collage URL, which
     * only charms pass, and stackSize is their card count.
     */
    private fun createAndShareImage(type: String, text: String, url: String, url2: String?, stackSize: Float?) {
        try {

            // Permissions are requested only from API 23 (M) upward. There the method returns
            // right after the request, so the user has to tap share again once the permissions are
            // granted. Below API 23 the check result does not stop the flow.
            if (!TorrerenUtils.hasPermissions(
                    activity,
                    TorrerenUtils.getPermissionList()
                ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                requestPermissions(TorrerenUtils.getPermissionList(), 123)
                return
            }

            // When createImageFile throws IOException, the fallback is a named file in the root of
            // the app's external files directory with the same timestamp. Building a File object
            // does not create it on disk.
            val imageFile: File = try {
                createImageFile()
            } catch (e2: IOException) {
                val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                File(activity?.getExternalFilesDir(null), "croped_JPEG_$timeStamp.jpg")
            }
            // type is compared with "Board" exactly, which is the value the board share path
            // passes. "Story", "Charm" and "Video" get the other logo.
            val drawable: Drawable? = if (type == "Board") {
                ContextCompat.getDrawable(this.context!!, R.drawable.ic_logo_white_18dp)
            } else {
                ContextCompat.getDrawable(this.context!!, R.drawable.ic_logo_white)
            }
            if (drawable != null) {
                // The bitmap takes the drawable's intrinsic size, and setBounds stretches the
                // drawable to fill the whole canvas.
                val bmp = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                // The two remaining slots of shareWithWatermark are null on every call from this
                // class.
                videosPresenter.shareWithWatermark(type, text, url, imageFile, bmp, url2, null, stackSize, null)
            }

        } catch (e: NullPointerException) {
        } catch (e: FileUriExposedException) {
            // Only FileUriExposedException shows the user an error. A NullPointerException or any
            // other exception ends the share without a message.
            showParseError(R.string.some_error)

        } catch (e: Exception) {

        }

    }


    /**
     * Creates list1 and the main vertical adapter. collectionType is "delete" only for the
     * viewer's own collection (selectedType "user" with isAnotherUser equal to the string
     * "false"). In every other case it is "save".
     */
    private fun setupRecycler() {
        list1 = java.util.ArrayList()
        var collectionType = "save"
        if (arguments != null && arguments!!.getString("selectedType") == "user") {
            if (arguments!!.getString("isAnotherUser") == "false") {
                collectionType = "delete"
            }
        }
        // Unlike the check above, this line needs arguments to be non-null, so setupRecycler
        // requires arguments.
        if (arguments!!.getBoolean("heading")) {
            hasHeading = true
        }
        // The last flag is false for the main list. The reorder grid in showImage builds its
        // adapter with true.
        videoAdapter = VideosAdapter(
            hasHeading,
            list1,
            this.context!!,
            this,
            collectionType,
            false,
            getScreenWidth(),
            deviceId,
            app!!.version,
            false
        )

        verticalLayoutManager = CustomLinearLayoutManager(context!!)
        recyclerView!!.layoutManager = verticalLayoutManager
        recyclerView!!.adapter = videoAdapter
    }


    /**
     * Shows the message in MainActivity's snackbar when that is the host. Either cast failure
     * falls back to this fragment's own snackbar. A null message shows nothing.
     */
    private fun openInMainActivity(message: String?, type: String?) {
        if (message != null) {
            try {
                (activity as MainActivity).showSnackbarMessage(message, type ?: "")
            } catch (e: TypeCastException) {
                showSavedSnackbar(message)
            } catch (e1: ClassCastException) {
                showSavedSnackbar(message)
            }
        }
    }


    /**
     * Inside a board detail screen (isFromDetail) the message goes to BoardDetailActivity's
     * snackbar under "VIDEOCOLLECTION", and the method returns. A host of another type shows
     * nothing on that path, because the as? cast gives null.
     */
    private fun showSavedSnackbar(message: String) {
        if (arguments != null && arguments!!.getBoolean("isFromDetail")) {
            val boardDetailActivity = activity as? BoardDetailActivity
            boardDetailActivity?.showSavedSnackbar("VIDEOCOLLECTION", message)
            return
        }
        savedMessageText?.text = message
        snackbar?.show()
        // The listener is replaced on each call. A tap dismisses the snackbar and then opens
        // UserProfileActivity on its video collection.
        snackbarAction?.setOnClickListener {

            snackbar?.dismiss()
            val intent = Intent(context!!.applicationContext, UserProfileActivity::class.java)
            intent.putExtra("COLLECTION", "VIDEOCOLLECTION")
            startActivity(intent)
        }
    }

    /**
     * Creates an empty file named JPEG_<timestamp>_<random>.jpg in the app's external Pictures
     * directory. The random part added by createTempFile keeps two calls within the same timestamp
     * apart. A null directory makes createTempFile use the system temp directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    /**
     * Opens the share sheet for this video. The sheet derives ids and links from the video object
     * itself.
     */
    override fun showVideoItem(id: String, text: String?, url: String?, video: VideoData) {
        showShareDialog("video", video)
    }

    /**
     * Opens BoardDetailActivity's reorder overlay for the viewer's own video collection. It shows
     * a two-column grid backed by a second VideosAdapter over list1, with an ItemTouchHelper
     * attached. Any exception, including a host that is not BoardDetailActivity, is caught and
     * leaves the screen unchanged.
     */
    override fun showImage(contentType: String) {
        try {
            if(arguments==null)return
            if (arguments!!.getString("selectedType") == "user") {
                if (arguments!!.getString("isAnotherUser") == "false") {
                    (activity as BoardDetailActivity).findViewById<TextView>(ViewIds.tvTitleReorder).text =
                        resources.getString(R.string.reorder_videos)
                    (activity as BoardDetailActivity).findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.VISIBLE
                    val boardDetailRecycler = (activity as BoardDetailActivity).findViewById<RecyclerView>(ViewIds.rvReorder)
                    // Unlike the main adapter, collectionType is always "save" here and the last
                    // flag is true.
                    val videoAdapterCollection = VideosAdapter(
                        hasHeading,
                        list1, this.context!!, this,
                        "save",
                        false,
                        getScreenWidth(),
                        deviceId,
                        app!!.version,
                        true
                    )

                    boardDetailRecycler.layoutManager = GridLayoutManager(this.context!!, 2)
                    boardDetailRecycler.adapter = videoAdapterCollection
                    // Only the video adapter is supplied to the callback, and the two null slots
                    // stay null.
                    val swipeCallback = CollabSwipeCallback(
                        null, null, videoAdapterCollection, 15, 0
                    )
                    // Kept in the field so the close button and exitReorderMode can detach it
                    // later.
                    helper = ItemTouchHelper(swipeCallback)
                    helper.attachToRecyclerView(boardDetailRecycler)

                    (activity as BoardDetailActivity).findViewById<ImageView>(ViewIds.ivCloseReorder).setOnClickListener {
                        // Detaching with null removes the touch handling before the overlay is
                        // hidden.
                        helper.attachToRecyclerView(null)
                        (activity as BoardDetailActivity).findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.GONE
                    }
                }
            }

        }catch (e:Exception){

        }
    }



    /**
     * An empty list leaves the banner row unchanged. Otherwise bannerList is refilled in place, so
     * the adapter built in loadInitialVideos sees the new items. The row then places item 1 so
     * that it starts 30 dp from the left edge, leaving part of item 0 in view.
     */
    override fun showHeaders(banners: List<TrendingBanner>) {
        if (banners.isEmpty()) return
        rvCommonHeader.visibility = View.VISIBLE
        bannerList!!.clear()
        bannerList!!.addAll(banners)
        videoBannerAdapter.notifyDataSetChanged()
        val layoutManager = rvCommonHeader.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(
            1,
            TorrerenUtils.dpToPx(context!!, 30f).toInt()
        )
        // SCROLL with ENTER_ALWAYS and ENTER_ALWAYS_COLLAPSED lets the toolbar scroll away and
        // come back collapsed on a downward scroll. collapsingToolbar is set only for "home", so
        // the !! requires the home source.
        val params = collapsingToolbar!!.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED
        collapsingToolbar!!.layoutParams = params
    }

    /**
     * Called after a row is moved in the reorder grid. It sends the move (from and to positions,
     * neighbour ids) for the board in the "id" argument, logs it, takes the new order as list1 and
     * refreshes the main adapter. Without an "id" argument the !! throws and the catch skips all
     * of it.
     */
    override fun showVideoPage(from: Int, to: Int, prevId: String, nextId: String, video : VideoData, list : ArrayList<VideoData>) {
        try {
            // A video's id is its video field when that is non-empty, otherwise videoId. For
            // example, video "" and videoId 42 give "42". highlightVideo, the share sheet and
            // onMessageEvent use the same rule.
            val videoId = if (video.video.isNullOrEmpty()) video.videoId.toString() else video.video.toString()
            videosPresenter.swapBoardItems("video", arguments!!.getString("id")!!, from.toString(), to.toString(), videoId, prevId, nextId)
            AnalyticsTracker.trackBoardVideo(
                app!!,
                videosPresenter.currentUserId,
                "{selectedPage}_Videos",
                "Video_Swap",
                arguments!!.getString("id")!!,
                videoId,
                video.videoName,
                video.videoUrl,
                video.songName.toString(),
                "Swap",
                videosPresenter.searchQuery
            )
            list1 = list
            videoAdapter?.notifyDataSetChanged()
        }catch (e:Exception){

        }
    }

    /**
     * Handles a delete tap. In a board detail screen with a board id, the video is removed from
     * that board. Elsewhere it is removed from the collection, and a TypedIdItem with isSelected
     * false is posted, so every registered subscriber, this fragment included, clears the saved
     * flag.
     */
    override fun showVideoAt(id: String, type: String, position: Int, video: VideoData) {
        if (arguments != null && arguments!!.getBoolean("isFromDetail") && arguments!!.getString("id") != null) {
            val boardId = arguments!!.getString("id")
            videosPresenter.deleteFromBoard(boardId, id, type)
        } else {
            videosPresenter.deleteVideoFromCollection(id, type)
            EventBus.getDefault()
                .post(TypedIdItem(type, id, false))
        }

        // Deleting the row at position 0 reloads everything from page 1 through onRetry2. Other
        // positions trigger no reload here.
        if (position == 0) {
            onRetry2()
        }
        AnalyticsTracker.trackSongPlay(
            app!!,
            videosPresenter.currentUserId,
            "{selectedPage}_Videos",
            "Video_Delete_Click",
            video.videoId.toString(),
            video.videoName,
            video.videoUrl,
            video.songName.toString(),
            "Click",
            videosPresenter.searchQuery
        )
    }

    /**
     * Saves the video to a collection and then broadcasts the change twice. The TypedIdItem post
     * marks matching rows as saved in every subscriber, and the "VideoCollectionChanged" string
     * reaches String subscribers.
     */
    override fun highlightVideo(type: String, video: VideoData) {

        val typedId = if (video.video.isNullOrEmpty()) video.videoId.toString() else video.video.toString()
        // A null videoName is sent as the text "null", because toString on a null reference gives
        // "null".
        videosPresenter.saveVideoToCollection(typedId, type, video.videoName.toString())
        EventBus.getDefault().post(TypedIdItem(type, typedId, true))
        EventBus.getDefault().post("VideoCollectionChanged")

        AnalyticsTracker.trackSongPlay(
            app!!,
            videosPresenter.currentUserId,
            "{selectedPage}_Videos",
            "Video_Save",
            typedId,
            video.videoName,
            video.videoUrl,
            video.songName.toString(),
            "Click",
            videosPresenter.searchQuery
        )
    }

    /**
     * Opens ChatBottomFragment with the message in its "urlMessage" argument, added under the tag
     * "chat". Every Send action of the share sheet ends here.
     */
    fun openChatWithMessage(urlMessage: String) {
        val chatFragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        chatFragment.arguments = bundle

        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            chatFragment,
            "chat"
        )
    }

    /**
     * Handles a play tap. A null or empty url shows the can't-play toast. Other videos need a
     * non-empty id and open VideoDetailsActivity for a result. The click is logged on every path
     * that does not throw before the logging call.
     */
    override fun showRelated(id: String, url: String?, videoName: String, video: VideoData) {
        try {
            if (!url.isNullOrEmpty()) {
                // episodes and other external videos open in a custom tab
                if (video.charmVideoType.orEmpty().contains("episode") || video.charmVideoType.orEmpty().contains("others")) {
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        // The tab is bound to the package returned by getBrowserPackage. If no
                        // activity can handle the intent, the exception is swallowed and nothing
                        // opens.
                        customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(context!!))
                        customTabsIntent.launchUrl(context!!, Uri.parse(url))
                    } catch (e1: ActivityNotFoundException) {

                    }

                } else {
                    if (id.isEmpty()) {
                        showToast(getString(R.string.cant_play))
                    } else {
                        val intent = Intent(context!!, VideoDetailsActivity::class.java)
                        // SINGLE_TOP reuses the details screen when it is already on top of the
                        // task instead of stacking a second copy.
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("videoId", id)
                        intent.putExtra("videoUrl", url)
                        intent.putExtra("videoName", videoName)
                        // The result returns to onActivityResult under videoRequestCode.
                        startActivityForResult(intent, videoRequestCode)
                    }
                }
            } else {
                showToast(getString(R.string.cant_play))
            }

            AnalyticsTracker.trackSongPlay(
                app!!,
                videosPresenter.currentUserId,
                "{selectedPage}_Videos",
                "Video_Click",
                video.videoId.toString(),
                video.videoName,
                video.videoUrl,
                video.songName.toString(),
                "Click",
                videosPresenter.searchQuery
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Shows a bottom sheet with Send, Share, Copy and Cancel. The dialog and its views are built
     * once and reused, but the four listeners are set again on every call so they capture the
     * current type and item. item must match type ("article", "charm", "video", "board"), or the
     * cast throws inside the click. Any other type only closes the sheet.
     */
    fun showShareDialog(type: String, item: Any) {
        if (shareDialog == null) {

            val contentView = layoutInflater.inflate(R.layout.share_option_bottumsheet, null)

            cancelText = contentView.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendText = contentView.findViewById<View>(R.id.menu_send) as TextView
            shareText = contentView.findViewById<View>(R.id.menu_share) as TextView
            copyText = contentView.findViewById<View>(R.id.menu_copy) as TextView

            shareDialog = Dialog(context!!, R.style.MaterialDialogSheet)

            shareDialog!!.setContentView(contentView)
            shareDialog!!.setCancelable(true)
            // Full width and wrap-content height, with BOTTOM gravity pinning the window to the
            // lower screen edge.
            shareDialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            shareDialog!!.window!!.setGravity(Gravity.BOTTOM)
            shareDialog!!.show()

        } else {
            shareDialog!!.show()
        }

        // Send builds a share link and opens the chat sheet with it. The sheet is dismissed
        // afterwards whichever branch ran.
        sendText?.setOnClickListener {

            when (type) {
                "article" -> {
                    val blog = item as Magazine
                    // Articles use their redirectUrl as it is instead of a built link.
                    val chatComment = "Here is a Story for you ${blog.redirectUrl}"
                    openChatWithMessage(chatComment)

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Article_Share",
                        blog.blogId.toString(),
                        blog.category,
                            blog.categoryId.toString(),
                            blog.subCategory,
                            blog.subcategoryId.toString(),
                            blog.title,
                        blog.redirectUrl,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }
                "charm" -> {
                    val charm = item as Charm
                    // A charmId of 0 counts as missing and falls back to id. For example, charmId
                    // 0 with id 17 gives 17, and charmId 5 gives 5.
                    val charmId = charm.charmId.takeIf { it != 0 } ?: charm.id

                    // vid is used when it is non-empty, otherwise videoId, and "" when both are
                    // null.
                    val typedId = if (charm.vid.isNullOrEmpty()) charm.videoId ?: "" else charm.vid ?: ""
                    val charmShareUrl = TorrerenUtils.buildCharmShareUrl(
                                charm.title ?: "",
                                charm.songName ?: "",
                        charm.movieName ?: "",
                                typedId,
                        charmId.toString(),
                                charm.charmType,
                                charm.charmUrl)
                    // The chat text puts a title made from the type string in front of the link.
                    val shareLink = "Here is a ${TorrerenUtils.formatTitle(type)} for you $charmShareUrl"

                    openChatWithMessage(shareLink)


                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        videosPresenter.currentUserId,
                                "{selectedPage}_Videos",
                                "Charm_Send",
                        charmId.toString(),
                        charm.title ?: "",
                        charm.subtitle,
                        charm.songName ?: "",
                        charm.movieName ?: "",
                        charm.topTorreRenId.toString(),
                        typedId,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

                "video" -> {
                    val video = item as VideoData
                    val videoId = if (video.video.isNullOrEmpty()) video.videoId.toString() else video.video.toString()
                    // Both movieName and songName must be non-empty to build the link. Otherwise
                    // not_share_video is shown, nothing is sent, and the sheet still closes.
                    if (!video.movieName.isNullOrEmpty() && !video.songName.isNullOrEmpty()) {
                        val fullUrl = TorrerenUtils.buildVideoUrl(videoId, video.movieName!!, video.songName!!)
                        val shareLink = "Here is a ${TorrerenUtils.formatTitle(type)} for you $fullUrl"

                        openChatWithMessage(shareLink)

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            videosPresenter.currentUserId,
                            "{selectedPage}_Videos",
                            "Video_Send",
                            videoId,
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "Click",
                            videosPresenter.searchQuery
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }

                "board" -> {
                    val board = item as BoardDetailData

                    // The !! on boardName and boardDescription throws inside the click for a board
                    // that lacks either one.
                    val boardUrl = TorrerenUtils.buildBoardUrl(
                        board.boardId.toString(), board.cbUserId.toString(), board.userName.toString(),
                        board.boardName!!.english.toString(), board.boardDescription!!.english.toString()
                    )
                    val shareLink = "Here is a ${TorrerenUtils.formatTitle(type)} for you $boardUrl"
                    openChatWithMessage(shareLink)


                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Board_Send",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.userName,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }
            }

            shareDialog?.dismiss()
        }

        // Share renders a watermarked image through createAndShareImage from the item's own image
        // URL. The capitalised type names passed there ("Story", "Charm", "Video", "Board") decide
        // which logo is drawn.
        shareText?.setOnClickListener {
            when (type) {
                "article" -> {
                    val blog = item as Magazine

                    // The image URL is requested in the "original" size for this device, app
                    // version and screen width.
                    val imageUrl = TorrerenUtils.buildArticleImageUrl(blog.imageUrl.toString(), "original", deviceId, app!!.version, getScreenWidth())

                    createAndShareImage("Story", blog.redirectUrl.toString(), imageUrl,null,null)

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Article_Share",
                        blog.blogId.toString(),
                        blog.category,
                            blog.categoryId.toString(),
                            blog.subCategory,
                            blog.subcategoryId.toString(),
                            blog.title,
                        blog.redirectUrl,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

                "charm" -> {
                    val charm = item as Charm
                    val charmId = charm.charmId.takeIf { it != 0 } ?: charm.id
                    val typedId = if (charm.vid.isNullOrEmpty()) charm.videoId ?: "" else charm.vid ?: ""

                    val fullUrl = TorrerenUtils.buildCharmShareUrl(
                        charm.title ?: "",
                                charm.songName ?: "",
                        charm.movieName ?: "",
                                typedId,
                            charmId.toString(),
                            charm.charmType,
                            charm.charmUrl)
                    // The crop URL is built from the charm's bounding box, modification time and
                    // source, also in the "original" size.
                    val imageUrl = TorrerenUtils.buildCharmCropUrl(
                        charm.boundingBox,
                        charm.charmId.toString(),
                        "original",
                        charm.modifiedOn.toString(), deviceId, getScreenWidth(), app!!.version,charm.charmType.toString(),charm.charmSource)
                    // The collage URL uses the outfit-count variant when outfitCount is set.
                    // A null contentImageCards gives no collage URL.
                    val collageImageUrl = if (charm.contentImageCards == null) null else if (charm.outfitCount != null) TorrerenUtils.buildCollageUrlForList(
                        charm.contentImageCards!!, getScreenWidth(), charm.charmType.toString(), (charm.outfitCount!!), app!!.version)
                    else TorrerenUtils.buildCollageUrl(charm.contentImageCards!!, getScreenWidth(), charm.charmType.toString(), app!!.version)
                    // stackSize is the card count as a Float, with 0f when contentImageCards is
                    // null. For example, 4 cards give 4f, and collageImageUrl is null in that case
                    // only when the list is null.
                    createAndShareImage("Charm", fullUrl,imageUrl,collageImageUrl,charm.contentImageCards?.size?.toFloat() ?:0f)

                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        videosPresenter.currentUserId,
                                "{selectedPage}_Videos",
                                "Charm_Share",
                        charmId.toString(),
                        charm.title ?: "",
                        charm.subtitle,
                        charm.songName ?: "",
                        charm.movieName ?: "",
                        charm.topTorreRenId.toString(),
                        typedId,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

                "video" -> {
                    val video = item as VideoData
                    // toString on a null field gives "null", so the emptiness check on the field
                    // itself decides the fallback to videoId.
                    var redirectUrl = video.video.toString()
                    if (video.video.isNullOrEmpty()) {
                        redirectUrl = video.videoId.toString()
                    }
                    if (!video.movieName.isNullOrEmpty() && !video.songName.isNullOrEmpty()) {
                        val fullUrl = TorrerenUtils.buildVideoUrl(
                            redirectUrl, video.movieName!!,
                            video.songName!!
                        )

                        // The thumbnail URL includes modifiedOn, so an edited video gets a
                        // different image URL.
                        val imageUrl = TorrerenUtils.buildVideoThumbUrl(redirectUrl,"original", deviceId, app!!.version,video.modifiedOn, getScreenWidth())
                        createAndShareImage("Video", fullUrl,imageUrl,null,null)


                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            videosPresenter.currentUserId,
                            "{selectedPage}_Videos",
                            "Video_Share",
                            redirectUrl,
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "Click",
                            videosPresenter.searchQuery
                        )

                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
                "board" -> {
                    val board = item as BoardDetailData
                    val boardUrl = TorrerenUtils.buildBoardUrl(
                                board.boardId.toString(), board.cbUserId.toString(), board.userName.toString(),
                        board.boardName!!.english.toString(), board.boardDescription!!.english.toString()
                    )

                    // A null boardImageUrl is passed as "", and the board id and modifiedOn go
                    // into the URL.
                    val imageUrl = TorrerenUtils.buildBoardImageUrl(board.boardImageUrl ?: "",board.boardId,"original",board.modifiedOn, deviceId, app!!.version, getScreenWidth())
                    createAndShareImage("Board", boardUrl,imageUrl,null,null)

                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Board_Share",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.userName,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

            }

            if (shareDialog != null) {
                shareDialog!!.dismiss()
            }
        }


        // Copy passes the built link to openOrShareVideo with the flag true. saveFile calls the
        // same method with false when no image file was produced. This class writes to the
        // clipboard in showWarning.
        copyText?.setOnClickListener {
            when (type) {
                "article" -> {
                    val blog = item as Magazine

                    // Articles again pass their redirectUrl as it is.
                    videosPresenter.openOrShareVideo(
                        "Story",
                        blog.redirectUrl.toString(),
                        true
                    )
                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Article_Copy",
                        blog.blogId.toString(),
                        blog.category,
                            blog.categoryId.toString(),
                            blog.subCategory,
                            blog.subcategoryId.toString(),
                            blog.title,
                        blog.redirectUrl,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

                "charm" -> {
                    val charm = item as Charm
                    val charmId = charm.charmId.takeIf { it != 0 } ?: charm.id

                    val typedId = if (charm.vid.isNullOrEmpty()) charm.videoId ?: "" else charm.vid ?: ""
                    val charmShareUrl = TorrerenUtils.buildCharmShareUrl(
                                charm.title ?: "",
                                charm.songName ?: "",
                        charm.movieName ?: "",
                                typedId,
                        charmId.toString(),
                                charm.charmType,
                                charm.charmUrl)
                    videosPresenter.openOrShareVideo(
                        "Charm",
                        charmShareUrl,
                        true
                    )
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        videosPresenter.currentUserId,
                                "{selectedPage}_Videos",
                                "Charm_Copy",
                        charmId.toString(),
                        charm.title ?: "",
                        charm.subtitle,
                        charm.songName ?: "",
                        charm.movieName ?: "",
                        charm.topTorreRenId.toString(),
                        typedId,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

                "video" -> {
                    val video = item as VideoData
                    var redirectUrl = video.video.toString()
                    if (video.video.isNullOrEmpty()) {
                        redirectUrl = video.videoId.toString()
                    }
                    // Same rule as Send and Share: without both movieName and songName there is no
                    // link, and an error shows instead.
                    if (!video.movieName.isNullOrEmpty() && !video.songName.isNullOrEmpty()) {
                        val fullUrl = TorrerenUtils.buildVideoUrl(
                            redirectUrl, video.movieName!!,
                            video.songName!!
                        )
                        videosPresenter.openOrShareVideo(
                            "Video",
                            fullUrl,
                            true
                        )
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            videosPresenter.currentUserId,
                            "{selectedPage}_Videos",
                            "Video_Copy",
                            redirectUrl,
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "Click",
                            videosPresenter.searchQuery
                        )

                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }

                "board" -> {
                    val board = item as BoardDetailData
                    val fullUrl = TorrerenUtils.buildBoardUrl(
                        board.boardId.toString(), board.cbUserId.toString(), board.userName.toString(),
                        board.boardName!!.english.toString(), board.boardDescription!!.english.toString()
                    )

                    videosPresenter.openOrShareVideo(
                        "Board",
                        fullUrl,
                        true
                    )

                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Board_Copy",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.userName,
                        "Click",
                        videosPresenter.searchQuery
                    )
                }

            }
            if (shareDialog != null) {
                shareDialog!!.dismiss()
            }
        }


        // Cancel only closes the sheet. The dialog object is kept for the next showShareDialog
        // call.
        cancelText?.setOnClickListener {
            if (shareDialog != null) {
                shareDialog!!.dismiss()
            }
        }
    }

    /**
     * Closes the reorder overlay only when it is visible. A host that is not BoardDetailActivity,
     * a missing view or a helper that was never created all end in the catch and change nothing.
     */
    fun exitReorderMode() {
        try {
            if ((activity as BoardDetailActivity).findViewById<RelativeLayout>(ViewIds.rlReorder).visibility != View.VISIBLE ) return
            helper.attachToRecyclerView(null)
            (activity as BoardDetailActivity).findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.GONE
        }catch (e:Exception){

        }
    }

    /**
     * Handles a banner tap. With an empty contentId, the redirectUrl is opened as a deep link, or
     * the can't-play toast shows when there is none. Otherwise contentType picks the board,
     * article, video or charm screen. An unknown contentType opens nothing, but the view is still
     * logged.
     */
    override fun onActionParams(videoBannerItem: TrendingBanner?) {
        // The bare !! throws on null and smart-casts the parameter to non-null for the rest of the
        // method.
        videoBannerItem!!
        if (videoBannerItem.contentId.isEmpty()) {
            if (!videoBannerItem.redirectUrl.isNullOrEmpty()) {
                if (activity != null) {
                    TorrerenUtils.openDeepLink(
                        videoBannerItem.redirectUrl!!,
                        activity!!
                    )
                }
            } else {
                showToast(getString(R.string.cant_play))
            }
        } else if (videoBannerItem.contentType == "board") {
            val intent = Intent(context, BoardDetailActivity::class.java)
            intent.putExtra("boardId", videoBannerItem.contentId)
            intent.putExtra("selectedType", "user")
            // isAnotherUser is sent here as a Boolean extra. This fragment reads its own
            // isAnotherUser argument as the string "false".
            intent.putExtra("isAnotherUser", false)
            startActivity(intent)
        }
        else if (videoBannerItem.contentType == "article") {
            val intent = Intent(context!!, BlogDetailActivity::class.java)
            intent.putExtra("type", "single")
            // Article banners carry the blog id in redirectUrl, trimmed. A null redirectUrl
            // becomes the text "null".
            intent.putExtra("blogId", videoBannerItem.redirectUrl.toString().trim().toString())
            startActivity(intent)
        }
        else if (videoBannerItem.contentType == "video") {
            val intent = Intent(context!!, VideoDetailsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("videoId", videoBannerItem.contentId)
            intent.putExtra("videoUrl", videoBannerItem.videoUrl)
            intent.putExtra("videoName", "")
            startActivityForResult(intent, videoRequestCode)
        } else if (videoBannerItem.contentType == "charm") {
            val intent = Intent(context!!, DorroNiaFragment::class.java)
            // toInt throws NumberFormatException for a non-numeric contentId, and this method has
            // no catch.
            intent.putExtra("CHARMID", videoBannerItem.contentId.toInt())
            startActivity(intent)
        }
        AnalyticsTracker.trackVideoView(app!!, videosPresenter.currentUserId, "TrendingVideo", videoBannerItem.contentId, videoBannerItem.videoUrl.toString(), "", videosPresenter.searchQuery)
    }

    /**
     * Only logs the failure to analytics. Nothing is shown to the user.
     */
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            videosPresenter.currentUserId,
            "{selectedPage}_Videos",
            eventName,
            from,
            localizedMessage,
            false,
            videosPresenter.searchQuery
        )
    }

    /**
     * Receives one page. A first page (page and detailPage both 1) clears the list, adds the
     * heading row when hasHeading is true, and refreshes the adapter fully. A later page first
     * removes the progress row and is announced as an inserted range. Each call then installs a
     * new endless-scroll listener built with the current list size.
     */
    override fun showTrendingList(list: List<VideoData>) {

        if (detailPage == 1 && page == 1) {
            list1.clear()
            if (hasHeading)
                list1.add(VideoData())
        } else {
            // Removes the progress row that loadMore added at the bottom before requesting this
            // page.
            videoAdapter!!.removeProgressRow()
        }

        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        loading = false
        this.list1.addAll(list)
        // Every scroll listener on this RecyclerView is removed here, whoever added it, so exactly
        // one endless-scroll listener is active afterwards. The presenter's trackVisibleItems runs
        // after the clear.
        recyclerView!!.clearOnScrollListeners()
        this.videosPresenter.trackVisibleItems(recyclerView!!)
        recyclerView!!.addOnScrollListener(object : EndlessScrollListener(
            verticalLayoutManager!!,
            list1.size
        ) {
            // Each listener captures the page it was built for. list here is that page, so an
            // empty page keeps isLoading true until a newer listener replaces this one.
            override fun isLoading(): Boolean {
                return list.isEmpty()
            }

            override fun isLastPage(): Boolean {
                return loading
            }

            override fun loadMore() {

                // The progress row is added only when the last row is on screen. post runs the
                // insert after the current scroll callback returns.
                if (verticalLayoutManager!!.findLastVisibleItemPosition() + 1 == list1.size) {
                    recyclerView!!.post(java.lang.Runnable {
                        videoAdapter!!.addProgressRow()
                    })
                }
                loading = true

                if (arguments != null && arguments!!.getString("selectedType") == "home") {
                    // the home feed loads 10 videos per page; the heading row is not counted
                    page = ceil(((list1.size - 1) / 10.0)).toInt()
                    // For example, a heading plus 20 videos gives size 21, (21 - 1) / 10.0 = 2.0,
                    // ceil 2, so page 3 is requested next. A heading plus 25 videos gives
                    // ceil(2.4) = 3, so page 4 is next.
                    page = page + 1
                    bannerLayout!!.visibility = View.VISIBLE
                    rvCommonHeader.visibility = View.VISIBLE
                    videosPresenter.loadFeed(page.toString(), true)
                } else if (arguments != null && arguments!!.getString("id") != null) {
                    // Board pages simply count up. The size-based recomputation is used only for
                    // the home feed.
                    detailPage = detailPage + 1
                    videosPresenter.loadBoardVideos(
                        arguments!!.getString("id")!!,
                        detailPage.toString()
                    )
                } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                    page = page + 1
                    videosPresenter.searchVideos(
                        arguments?.getString("searchText"),
                        page.toString(),
                        "public"
                    )
                } else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                    page = page + 1
                    videosPresenter.searchVideos(
                        arguments?.getString("searchText"),
                        page.toString(),
                        "private"
                    )
                }
            }
        })

        // The inserted range starts at the first row of the newly appended page. For example, 10
        // rows plus a page of 10 gives a start of 20 - 10 = 10.
        if (detailPage == 1 && page == 1) videoAdapter!!.notifyDataSetChanged()
        else videoAdapter!!.notifyItemRangeInserted(list1.size - list.size, list.size)
        // With hasHeading, an empty first page still leaves the heading row in list1, so the
        // no-data layout stays hidden.
        if (list1.isEmpty()) {
            noDataLayout?.visibility = View.VISIBLE
        }

    }

    /**
     * Only logs the presenter's success message and code to analytics.
     */
    override fun showSuccess(
        from: String,
        eventName: String,
        localizedMessage: String?,
        code: Int?
    ) {
        AnalyticsTracker.trackMessage(
            app!!,
            videosPresenter.currentUserId,
            "{selectedPage}_Videos",
            eventName,
            from,
            localizedMessage,
            code,
            false,
            videosPresenter.searchQuery
        )
    }

    override fun hideLoading() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
    }

    /**
     * Passes the link to TorrerenUtils.shareText. Nothing happens when the fragment has no
     * context.
     */
    override fun showMessage(type: String, url: String) {
        context?.let {
            TorrerenUtils.shareText(it, type, url)
        }
    }


    /**
     * Puts url on the clipboard under the label "Content copied" and shows the link_copied toast.
     * With no activity, the safe call gives null and the cast to ClipboardManager throws.
     */
    override fun showWarning(type: String, url: String) {
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipboard.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    /**
     * Reports whether the user is logged in, as the presenter knows it.
     */
    override fun isSubmitting(): Boolean {
        return videosPresenter.isUserLoggedIn
    }

    /**
     * Marks the last row with contentType "-2" and redraws only that row. retryLoad resets the
     * mark to "". An empty list is left untouched.
     */
    override fun showEmpty() {
        if (list1.size > 0) {
            list1[list1.size - 1].contentType = "-2"
            videoAdapter?.notifyItemChanged(list1.size - 1)
        }
    }

    /**
     * With no file, the link goes back through openOrShareVideo with false. With a file, the image
     * and link are shared together through shareImageFile.
     */
    override fun saveFile(type: String, url: String, file: File?) {
        if (file == null) {
            videosPresenter.openOrShareVideo(type, url, false)
        } else {
            context?.let {
                TorrerenUtils.shareImageFile(it, type, url, file)
            }
        }
    }

    /**
     * Opens the login sheet under the tag "auth".
     */
    override fun onLoginRequired() {
        val authBottomSheet = AuthBottomSheet()
        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            authBottomSheet,
            "auth"
        )
    }

    /**
     * Clears the last-row mark and requests the current page again without advancing page or
     * detailPage. It acts only when list1 has rows. An empty list is reloaded through onRetry2
     * instead.
     */
    override fun retryLoad() {
        if (list1.size > 0) {
            list1[list1.size - 1].contentType = ""
            videoAdapter?.notifyItemChanged(list1.size - 1)
            if (arguments != null && arguments!!.getString("selectedType") == "home") {
                videosPresenter.loadFeed(page.toString(), true)
            } else if (arguments != null && arguments!!.getString("id") != null) {
                videosPresenter.loadBoardVideos(
                    arguments!!.getString("id")!!,
                    detailPage.toString()
                )
            } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                videosPresenter.searchVideos(
                    arguments?.getString("searchText"),
                    page.toString(),
                    "public"
                )
            } else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                videosPresenter.searchVideos(
                    arguments?.getString("searchText"),
                    page.toString(),
                    "private"
                )
            }
        }
    }

    /**
     * Logs a view for the row at that index only while the fragment is added, visible and marked
     * visible to the user. Negative indexes such as RecyclerView.NO_POSITION (-1) and indexes past
     * the end are dropped.
     */
    override fun showCount(lastCompletelyVisible: Int) {
        if (isAdded && isVisible && userVisibleHint && lastCompletelyVisible >= 0) {
            if (list1.isNotEmpty()) {
                if (list1.size > lastCompletelyVisible) {

                    val item = list1[lastCompletelyVisible]
                    AnalyticsTracker.trackSongPlay(
                        app!!,
                        videosPresenter.currentUserId,
                        "{selectedPage}_Videos",
                        "Video_View",
                        item.videoId.toString(),
                        item.videoName,
                        item.videoUrl,
                        item.songName.toString(),
                        "View",
                        videosPresenter.searchQuery
                    )
                }
            }
        }
    }

    /**
     * Only OK results from the video details screen are handled. An openCollection extra switches
     * MainActivity to the charm collection. A result without data re-enables sound through the
     * presenter. A data intent without the extra does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == videoRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getBooleanExtra("openCollection", false)) {
                    val mainActivity = activity as? MainActivity
                    mainActivity?.openCollection("charm")
                }
            } else {
                videosPresenter.setSoundEnabled(true)
            }
        }
    }


    /**
     * Binds the views, registers with EventBus, hides the unrelated sections, sets up the
     * home-only banner parts and wires pull-to-refresh, then builds the snackbar and starts
     * loading. The home-only block must run before loadInitialVideos, whose home branch uses
     * rvCommonHeader and horizontallayoutManager.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val requireView = inflater.inflate(R.layout.fragment_common_view, container, false)
        rootView = requireView
        // Guarded because onResume registers too, and EventBus throws when the same subscriber is
        // registered twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        noDataLayout = rootView!!.findViewById(R.id.ll_nodata)
        noDataText = rootView!!.findViewById(R.id.tv_nodata)
        noDataText!!.text = context!!.resources.getString(R.string.no_data_available)

        recyclerView = rootView!!.findViewById(R.id.recyclerview_fragment)
        swipeRefresh = rootView!!.findViewById(R.id.recycler_view_layout)

        spinnerCard = rootView!!.findViewById(R.id.spinner)
        createNewLayout = rootView!!.findViewById(R.id.create_new)
        requestsText = rootView!!.findViewById(R.id.tv_requests)

        swipeRefresh!!.setPadding(0, 0, 0, 0)
        spinnerCard?.visibility = View.GONE
        createNewLayout?.visibility = View.GONE
        requestsText?.visibility = View.GONE
        shimmerLayout = rootView!!.findViewById(R.id.shimmer_view_container)

        boardsLayout = rootView!!.findViewById(R.id.ll_boards)
        cardsLayout = rootView!!.findViewById(R.id.ll_cards)
        charmsLayout = rootView!!.findViewById(R.id.ll_charms)
        videosLayout = rootView!!.findViewById(R.id.ll_videos)
        bannerLayout = rootView!!.findViewById(R.id.ll_videos_banner)
        cardsLayout!!.visibility = View.GONE
        charmsLayout!!.visibility = View.GONE
        boardsLayout!!.visibility = View.GONE
        videosLayout!!.visibility = View.VISIBLE

        if (arguments != null && arguments!!.getString("selectedType") == "home") {
            collapsingToolbar = rootView!!.findViewById(R.id.common_collapsing_toolbar)
            horizontallayoutManager =
                CustomLinearHorizontalLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            rvCommonHeader = rootView!!.findViewById(R.id.rv_common_banner)
            startSnapHelper = CustomSnapHelper()
            startSnapHelper.attachToRecyclerView(rvCommonHeader)
        }

        // Offline, the spinner stops, an error shows and the list stays as it is. Online, the
        // counters are reset, the list is emptied, the shimmer shows and page 1 of the source is
        // requested. The pull spinner is hidden at once, with the shimmer taking its place.
        swipeRefresh!!.setOnRefreshListener {
            page = 1
            detailPage = 1
            if (!NetworkUtils.isNetworkConnected(context!!)) {
                swipeRefresh!!.isRefreshing = false
                (activity as? BaseActivity)?.showErrorMessage(getString(R.string.no_internet_connection))
            } else {
                // The counters were reset to 1 above, so showTrendingList treats the answer as a
                // first page and replaces the list.
                list1.clear()

                videoAdapter!!.notifyDataSetChanged()
                swipeRefresh!!.isRefreshing = false
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                bannerLayout!!.visibility = View.GONE
                if (arguments != null && arguments!!.getString("id") != null) {
                    // The literal "1" matches detailPage just reset above.
                    videosPresenter.loadBoardVideos(
                        arguments!!.getString("id")!!,
                        "1"
                    )
                } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                    videosPresenter.searchVideos(
                        arguments?.getString("searchText"),
                        page.toString(),
                        "public"
                    )
                } else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                    videosPresenter.searchVideos(
                        arguments?.getString("searchText"),
                        page.toString(),
                        "private"
                    )
                } else if (arguments != null && arguments!!.getString("selectedType") == "home") {
                    bannerLayout!!.visibility = View.VISIBLE
                    rvCommonHeader.visibility = View.VISIBLE
                    videosPresenter.loadFeed(page.toString(), false)
                }
                swipeRefresh!!.isRefreshing = false
            }
        }

        // The snackbar is built before loading so that a save response arriving early finds it
        // ready.
        setupSnackbar()
        loadInitialVideos()
        return requireView;
    }


    /**
     * Unregisters from EventBus and detaches the presenter only here. onResume attaches and
     * registers again if the fragment comes back.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        videosPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Reacts to save and unsave events from any screen, including this fragment's own
     * highlightVideo and showVideoAt. Non-video items and an empty list are ignored. Otherwise the
     * first row whose id matches is updated and redrawn, and the loop stops there.
     */
    @Subscribe
    fun onMessageEvent(item: TypedIdItem) {
        try {
            if (item.itemType != "video") return
            if (list1.isNullOrEmpty()) return
            for (i in 0 until list1.size) {
                val typedId = if (list1[i].video.isNullOrEmpty())
                    list1[i].videoId.toString() else list1[i].video
                if (typedId == item.itemId) {
                    // The presenter is told about the new state before the row's saved flag
                    // changes.
                    videosPresenter.setVideoFavorite(item.itemId, item.isSelected)
                    list1[i].saved = item.isSelected
                    videoAdapter!!.notifyItemChanged(i)
                    return
                }
            }

        } catch (ignored: ArrayIndexOutOfBoundsException) {
        } catch (ignored: NullPointerException) {
        }

    }

    /**
     * Attaches the presenter and registers again on every resume. The check avoids a second
     * registration when onCreateView has already registered.
     */
    override fun onResume() {
        videosPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }


    /**
     * Reloads everything from page 1. It runs from the retry control and after deleting row 0.
     * Offline, only the connection-error detail is shown. Unlike pull-to-refresh, it does not hide
     * bannerLayout before the home request, and it passes true to loadFeed.
     */
    override fun onRetry2() {
        if (activity == null) return
        if (NetworkUtils.isNetworkConnected(activity!!)) {
            page = 1
            detailPage = 1
            list1.clear()
            videoAdapter?.notifyDataSetChanged()
            swipeRefresh!!.isRefreshing = false
            shimmerLayout!!.visibility = View.VISIBLE
            shimmerLayout!!.startShimmer()
            if (arguments != null && arguments!!.getString("id") != null) {
                videosPresenter.loadBoardVideos(arguments!!.getString("id")!!, "1")
            } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                videosPresenter.searchVideos(arguments?.getString("searchText"), "1", "public")
            } else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                videosPresenter.searchVideos(arguments?.getString("searchText"), "1", "private")
            } else if (arguments != null && arguments!!.getString("selectedType") == "home") {
                bannerLayout!!.visibility = View.VISIBLE
                rvCommonHeader.visibility = View.VISIBLE
                videosPresenter.loadFeed(page.toString(), true)
            }
        } else {
            showErrorDetail("connectionError")
        }
    }


    /**
     * When the page becomes visible, logs views for the first visible row and the row after it.
     * The cast needs the layout manager from setupRecycler. Before onCreateView, recyclerView is
     * null and nothing is logged.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && recyclerView != null) {
            val position =
                (recyclerView!!.layoutManager as CustomLinearLayoutManager).findFirstVisibleItemPosition()
            showCount(position)
            showCount(position+1)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_common_view
    }


    /**
     * Save responses go to openInMainActivity with type "video".
     */
    override fun showSaveResponse(status: AppConfigResponse) {
        openInMainActivity(status.message, "video")
    }

    /**
     * Every String posted on EventBus reaches this method. Only "rearrangeVideo" opens the reorder
     * grid, and other strings, such as "VideoCollectionChanged" posted by highlightVideo, do
     * nothing here.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        when (msg) {
            "rearrangeVideo" -> showImage("video")
        }

    }

    /**
     * The BoardsClickListener callbacks have no effect in this video list.
     */
    override fun onBannerClick(category: String, boardSliderItem: TrendingBoardSlider) {
    }

    override fun onCategoryClick(category: String, boardHeaderItem: TrendingBoardCategory) {
    }

    override fun onCategorySelected(position: Int) {
    }


    /**
     * The base hook is left empty. All view binding happens in onCreateView.
     */
    override fun setupViews() {
    }


}
