package com.torreren.android.blogs.list

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUriExposedException
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.boards.pages.presenter.BlogsPresenter
import com.torreren.android.boards.pages.di.BlogsPresenterFactory
import com.torreren.android.boards.pages.di.BlogsView
import com.torreren.android.boards.pages.di.DaggerPagesComponent
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.di.module.AppModule
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import ui.view.helper.ViewHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

/**
 * Passed as `this` both to every BlogsAdapter it creates and to the presenter's attachView, so it
 * receives row events from the adapter and load results from the presenter.
 */
class BlogsFragment : BaseFragment(), BlogsView, BlogsEventListener {


    /**
     * Bound only the first time showShareDialog builds the dialog; later calls reuse these same
     * views and only replace their click listeners.
     */
    private var shareText: TextView? = null
    private var copyText: TextView? = null
    /**
     * Assigned in onCreateView; setUserVisibleHint checks isInitialized because the pager can call
     * it before the view exists.
     */
    lateinit var recyclerView: RecyclerView
    private lateinit var blogsAdapter: BlogsAdapter
    @Inject
    lateinit var blogsFragmentPresenter: BlogsPresenter
    private var noDataLayout: RelativeLayout? = null
    private lateinit var noDataText: TextView
    /**
     * Created in onCreateView and then only cleared or appended in place, so the adapter built
     * from it sees every change; initFragment, refresh and onRetry2 dereference it with !!, so
     * they depend on onCreateView having created it first.
     */
    private var blogslist: ArrayList<TrendingBlog>? = null
    /**
     * Comes from the "userId" argument when present, otherwise from the presenter; it is read
     * again on every pull-to-refresh.
     */
    var userId: String? = ""
    /**
     * 1-based page number sent to the presenter as a string; loadMore increments it, refresh,
     * onRetry2 and onMessageEvent reset it to 1, and showBlogs uses page == 1 to decide between
     * replacing and appending rows.
     */
    var page = 1
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var shimmerLayout: ShimmerFrameLayout
    private lateinit var layoutManager: CustomLinearLayoutManager

    /**
     * Built once in setupSnackbar with an empty message and shown by onBlogSaved, whose custom
     * text and action live in the inflated custom_snackbar view.
     */
    var snackbar3: Snackbar? = null
    private var snackbarLayout3: Snackbar.SnackbarLayout? = null
    private var snackbarText3: TextView? = null
    private var savedMessageText3: TextView? = null
    private var snackbarAction: TextView? = null
    /**
     * Created lazily by the first showShareDialog call and reused afterwards, so the sheet is
     * inflated only once per fragment instance.
     */
    private var dialog: Dialog? = null
    private var cancelText: TextView? = null
    private var sendText: TextView? = null
    /**
     * Screen label prefix ("Profile", "Search" or "Profile_Search") that initFragment sets;
     * analytics sends it with "_Blogs" appended, and methods whose own parameter is named type
     * reach this field as this.type.
     */
    private var type = "Profile"

    /**
     * Needs the activity to be attached, because the content view is forced with !!; it runs from
     * onCreateView before initFragment.
     */
    private fun setupSnackbar() {
        val contentView = activity?.findViewById<View>(android.R.id.content)

        // Make a Snackbar to show a message
        snackbar3 = Snackbar.make(contentView!!, "", Snackbar.LENGTH_LONG)

        // Get the Snackbar's layout view
        snackbarLayout3 = snackbar3?.view as Snackbar.SnackbarLayout

        // Hide the text
        snackbarText3 = snackbarLayout3?.findViewById(R.id.snackbar_text)
        // The stock message view stays in the layout but is invisible, so only the text of the
        // custom layout added below is seen; INVISIBLE keeps its layout space, whereas GONE would
        // drop it.
        snackbarText3?.visibility = View.INVISIBLE

        // The custom view holds saved_message_text, which onBlogSaved fills, and the "view"
        // action, which onBlogSaved wires to open the saved articles.
        val snackView = View.inflate(activity?.applicationContext, R.layout.custom_snackbar, null)

        val layoutParams = snackbar3?.view?.layoutParams as? ViewGroup.MarginLayoutParams

        // setMargins takes raw pixels, so these 15-pixel margins are not scaled by screen density.
        layoutParams?.setMargins(15, 15, 15, 15)

        snackbar3?.view?.layoutParams = layoutParams

        // To remove margin / padding around the snackbar
        snackbar3?.view?.let {
            // Padding on the snackbar's own view is set to zero so the custom layout fills it edge
            // to edge.
            ViewHelper.setPadding(it, 0)
        }
        // Elevation is given in pixels; the view is forced with !! because make() always returns a
        // snackbar with a view.
        ViewCompat.setElevation(snackbar3?.view!!, 6f)


        // Kept as fields so onBlogSaved can change the text and the click handler each time a save
        // result arrives.
        savedMessageText3 = snackView.findViewById(R.id.saved_message_text)
        snackbarAction = snackView.findViewById(R.id.view)
        savedMessageText3?.setTextColor(Color.WHITE)

        snackbarLayout3?.addView(snackView)
    }

    /**
     * Names the same layout that onCreateView inflates directly.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_blogs_view
    }

    /**
     * Intentionally left empty: views are bound in onCreateView instead.
     */
    override fun setupViews() {
    }

    /**
     * Init the component
     */
    private fun initFragment() {

        // Dagger injects blogsFragmentPresenter here, so every presenter call, including the
        // userId lookup just below, has to come after this line.
        DaggerPagesComponent.builder().appModule(AppModule(requireContext()))
            .presenterModule(BlogsPresenterFactory()).build().attach(this)
        setPresenter(blogsFragmentPresenter)
        blogsFragmentPresenter.attachView(this)

        // A "userId" argument wins; when it is missing, the presenter's own user id is used.
        if (arguments?.getString("userId") != null) {
            userId = arguments?.getString("userId")
        } else {
            userId = blogsFragmentPresenter.getUserId()
        }

        // Compares exact strings: "search" selects a public search, "search_profile" a private
        // search, and a missing or any other value falls through to the user's owned blogs.
        if (arguments?.getString("selectedType") == "search") {
            type = "Search"
            // The adapter receives the shared blogslist, the mode string, screen width, device id
            // and app version; the first page is always requested as "1".
            blogsAdapter = BlogsAdapter(blogslist!!, this, "search", false,screenWidth,deviceId,app!!.getVersion())
            recyclerView.adapter = blogsAdapter
            // Search modes replace the "no articles" text that onCreateView set with the generic
            // "no data" message.
            noDataText.text = requireContext().resources.getString(R.string.no_data_available)
            blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), "1", "public")
        } else if (arguments?.getString("selectedType") == "search_profile") {
            type = "Profile_Search"
            blogsAdapter = BlogsAdapter(blogslist!!, this, "search", false,screenWidth,deviceId,app!!.getVersion())
            recyclerView.adapter = blogsAdapter
            noDataText.text = requireContext().resources.getString(R.string.no_data_available)
            blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), "1", "private")
        } else {
            type = "Profile"
            blogsAdapter = BlogsAdapter(blogslist!!, this, "owned", false,screenWidth,deviceId,app!!.getVersion())
            recyclerView.adapter = blogsAdapter
            // userId!! throws when neither the argument nor the presenter supplied an id.
            blogsFragmentPresenter.getBlogs(userId!!, "1", "look_cards")
        }

        // Logs "Screen_Loaded" under a label such as "Search_Blogs" or "Profile_Blogs" each time
        // the fragment initialises.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            blogsFragmentPresenter.getUserId(),
            type + "_Blogs",
            "Screen_Loaded",
            blogsFragmentPresenter.getToken()
        )
    }

    /**
     * Share Recyclerview item as image
     */
    private fun shareImage(type: String, redirectUrl: String, imageUrl: String, collageUrl: String?, count: Float?) {
        // Produces a watermarked copy of the image at imageUrl; the result does not come back here
        // but through onImageReady.
        try {

            // When the permissions are missing on API 23 or later, this requests them with code
            // 123 and returns without sharing, so the tap is not retried automatically.
            if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(TorrerenUtils.getPermissionList(), 123)
                return
            }

            // A fresh temp file in the app's Pictures directory is preferred; when that fails with
            // an IOException, a timestamped "croped_JPEG_" file in the external files root is used
            // instead.
            val file: File = try {
                createImageFile()
            } catch (e: IOException) {
                val timeStamp: String = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                File(activity?.getExternalFilesDir(null), "croped_JPEG_$timeStamp.jpg")
            }

            // Boards get the 18dp white logo; every other label gets the full-size white logo.
            val logoDrawable = if (type == "Board") {
                ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white_18dp)
            } else {
                ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white)
            }
            // Draws the logo drawable into an ARGB_8888 bitmap of its intrinsic size so the
            // presenter can stamp it as a bitmap; a drawable without an intrinsic size makes
            // createBitmap throw, and the catch below swallows that.
            val logoBitmap = Bitmap.createBitmap(logoDrawable!!.intrinsicWidth, logoDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
            val canvas = Canvas(logoBitmap)
            logoDrawable.setBounds(0, 0, canvas.width, canvas.height)
            logoDrawable.draw(canvas)

            // Only the file, logo, collage URL and count are passed through; the three nulls stay
            // null for every share started from this fragment.
            blogsFragmentPresenter.addWatermark(type, redirectUrl, imageUrl, file, logoBitmap, collageUrl, null, count, null)

        } catch (e: NullPointerException) {
            // Ignored
        } catch (e: FileUriExposedException) {
            // Only FileUriExposedException reaches the user; NullPointerException, for example
            // from context!! after detaching, and any other Exception end the share silently.
            showParseError(R.string.some_error)
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * File.createTempFile inserts random characters between the prefix and ".jpg", so each call
     * yields a new file; a null storageDir, when the activity is gone or no external storage is
     * available, falls back to the default temp directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Show the Fragment using fragment transaction
     */
    fun showChatFragment(urlMessage : String) {
        // The message goes to ChatBottomFragment under "urlMessage", and the fragment is added
        // through addFragmentSafely with the tag "chat".
        val fragment: Fragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        fragment.arguments = bundle
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager,fragment,"chat")
    }


    /**
     * Open chat popup to send Recyclerview item link to user
     */
    fun showShareDialog(type: String, item : Any) {
        // The sheet is built only on the first call; later calls simply show the same dialog
        // again.
        if (dialog == null) {
            val view = layoutInflater.inflate(R.layout.share_option_bottumsheet, null)
            cancelText = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendText = view.findViewById<View>(R.id.menu_send) as TextView
            shareText = view.findViewById<View>(R.id.menu_share) as TextView
            copyText = view.findViewById<View>(R.id.menu_copy) as TextView
            // Full width, wrap-content height and bottom gravity make the dialog behave like a
            // bottom sheet.
            dialog = Dialog(requireContext(), R.style.MaterialDialogSheet)
            dialog!!.setContentView(view)
            dialog?.setCancelable(true)
            dialog?.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog?.window!!.setGravity(Gravity.BOTTOM)
            dialog?.show()
        } else {
            dialog?.show()
        }

        // Listeners are set again on every call and replace the previous ones, so they always act
        // on the type and item of the latest call.
        sendText?.setOnClickListener(View.OnClickListener {
            // The type parameter is the item kind ("article", "board", "charm" or "video") and
            // must match the runtime class of item, or the cast throws ClassCastException; an
            // unknown kind does nothing except dismiss.
            when(type) {
                "article" -> {
                    val magazine = item as TrendingBlog
                    showChatFragment("Here is a Story for you " + magazine.redirectUrl)
                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Article_Send",
                        magazine.blogId.toString(),
                        magazine.category,
                        magazine.categoryId.toString(),
                        magazine.subCategory,
                        magazine.subcategoryId.toString(),
                        magazine.title,
                        magazine.redirectUrl,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "board" ->{
                    // boardName and boardDescription are dereferenced with !!, so a board missing
                    // either one throws here before anything is sent.
                    val board = item as TrendingBoard
                    val boardUrl =
                        TorrerenUtils.buildBoardUrl(board.boardId.toString(),board.cbUserId.toString(),board.displayName.toString(),
                            board.boardName!!.english.toString(),board.boardDescription!!.english.toString())
                    // The message prefix is built from TorrerenUtils.formatTitle of the item kind,
                    // followed by the board URL.
                    showChatFragment("Here is a "+ TorrerenUtils.formatTitle(type)+" for you " + boardUrl)
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Board_Send",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.displayName,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "charm" ->{
                    val charm = item as Charm

                    // A charmId of 0 counts as unset, so the other id is used; for example,
                    // charmId 0 and id 42 give cId 42.
                    val cId = if(charm.charmId != 0 ) charm.charmId else charm.id
                    // A non-empty vid wins, then videoId, then ""; for example, vid "" and videoId
                    // "abc" give "abc".
                    val charmVid = if(charm.vid != null && charm.vid?.isNotEmpty()!!) charm.vid ?: "" else charm.videoId ?: ""

                    val charmUrl = TorrerenUtils.buildCharmShareUrl(charm.title ?:"",charm.songName ?: "",charm.movieName ?: "",charmVid,
                        cId.toString(),charm.charmType,charm.charmUrl)

                    showChatFragment("Here is a "+ TorrerenUtils.formatTitle(type)+" for you " + charmUrl)
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Charm_Send",
                        cId.toString(),
                        charm.title ?: "",
                        charm.subtitle,
                        charm.songName ?: "",
                        charm.movieName ?: "",
                        charm.topTorreRenId.toString(),
                        charmVid,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "video" ->{
                    val video = item as TrendingVideo
                    // An empty or null vId falls back to videoId converted to a string.
                    var vid = if (video.vId.isNullOrEmpty()) video.videoId.toString() else video.vId.toString()
                    val movieName = video.movieName
                    val songName  = video.songName

                    // A video can be shared only when both movieName and songName are present;
                    // otherwise the not_share_video error is shown, no analytics event is sent,
                    // and the dialog still closes.
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()){
                        val musicUrl = TorrerenUtils.buildVideoUrl(vid,
                            movieName,songName)
                        showChatFragment("Here is a "+ TorrerenUtils.formatTitle(type)+" for you " + musicUrl)
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            blogsFragmentPresenter.getUserId(),
                            this.type + "_Blogs",
                            "Video_Send",
                            vid,
                            video.videoName,
                            video.videoUrl,
                            songName.toString(),
                            "Click",
                            blogsFragmentPresenter.getToken()
                        )
                    }else{
                        showParseError(R.string.not_share_video)
                    }

                }

            }

            // Runs after every branch, including the error branch and unknown kinds.
            dialog?.dismiss()
        })

        // For Share, each kind builds its link and a preview image URL, then hands both to
        // shareImage with a display label ("Story", "Board", "Charm" or "Video") instead of the
        // item kind.
        shareText?.setOnClickListener(View.OnClickListener {
            when(type) {
                "article" -> {
                    val magazine = item as TrendingBlog
                    // Requests the "original" size of the article image, scaled with device id,
                    // app version and screen width.
                    val imageUrl = TorrerenUtils.buildArticleImageUrl(magazine.imageUrl.toString(),"original",
                        deviceId,app!!.getVersion(),screenWidth)
                    shareImage("Story",magazine.redirectUrl.toString(),imageUrl,null,null)
                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Article_Share",
                        magazine.blogId.toString(),
                        magazine.category,
                        magazine.categoryId.toString(),
                        magazine.subCategory,
                        magazine.subcategoryId.toString(),
                        magazine.title,
                        magazine.redirectUrl,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "board" ->{
                    val board = item as TrendingBoard

                    val boardUrl =
                        TorrerenUtils.buildBoardUrl(board.boardId.toString(),board.cbUserId.toString(),board.displayName.toString(),
                            board.boardName!!.english.toString(),board.boardDescription!!.english.toString())

                    // A null boardImageUrl becomes "", and modifiedOn is passed along with the id.
                    val imageUrl = TorrerenUtils.buildBoardImageUrl(board.boardImageUrl?: "",board.boardId,
                        "original", board.modifiedOn, deviceId,app!!.getVersion(),screenWidth)
                    shareImage("Board",boardUrl,imageUrl,null,null)
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Board_Share",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.displayName,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "charm" ->{

                    val charm = item as Charm
                    val cId = if(charm.charmId != 0 ) charm.charmId else charm.id
                    val charmVid = if(charm.vid != null && charm.vid?.isNotEmpty()!!) charm.vid ?: "" else charm.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(charm.title ?:"",charm.songName ?: "",charm.movieName ?: "",charmVid,
                        cId.toString(),charm.charmType,charm.charmUrl)
                    // A non-null outfitCount selects the list collage form. A null
                    // contentImageCards gives no collage URL.
                    val outfitCollageUrl = if (charm.contentImageCards == null) null else if(charm.outfitCount != null){
                        TorrerenUtils.buildCollageUrlForList(charm.contentImageCards!!,screenWidth,
                            charm.charmType.toString(), charm.outfitCount!!,app!!.getVersion()
                        )
                    } else{
                        TorrerenUtils.buildCollageUrl(charm.contentImageCards!!,screenWidth,
                            charm.charmType.toString(), app!!.getVersion()
                        )
                    }

                    // The crop URL is built from the bounding box, charmId, modifiedOn, type and
                    // source of the charm.
                    val charmImage = TorrerenUtils.buildCharmCropUrl(charm.boundingBox,charm.charmId.toString(),"original",
                        charm.modifiedOn.toString(), deviceId,screenWidth,app!!.getVersion(),charm.charmType.toString(),charm.charmSource)

                    // The count is the number of content image cards, or 0 when the list is null;
                    // for example, 4 cards are passed as 4.0f.
                    val count = charm.contentImageCards?.size ?: 0
                    shareImage("Charm",charmUrl,charmImage,outfitCollageUrl,count.toFloat())
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Charm_Share",
                        cId.toString(),
                        charm.title ?: "",
                        charm.subtitle,
                        charm.songName ?: "",
                        charm.movieName ?: "",
                        charm.topTorreRenId.toString(),
                        charmVid,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "video" ->{
                    val video = item as TrendingVideo
                    var vid = if (video.vId.isNullOrEmpty()) video.videoId.toString() else video.vId.toString()
                    val movieName = video.movieName
                    val songName  = video.songName

                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()){
                        val musicUrl = TorrerenUtils.buildVideoUrl(vid,
                            movieName,songName)

                        // The thumbnail uses the same vid that the link uses, so both refer to the
                        // same video.
                        val musicImage = TorrerenUtils.buildVideoThumbUrl(vid,"original", deviceId,app!!.getVersion(),video.modifiedOn,screenWidth)
                        shareImage("Video",musicUrl,musicImage,null,null)
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            blogsFragmentPresenter.getUserId(),
                            this.type + "_Blogs",
                            "Video_Share",
                            vid,
                            video.videoName,
                            video.videoUrl,
                            songName.toString(),
                            "Click",
                            blogsFragmentPresenter.getToken()
                        )
                    }else{
                        showParseError(R.string.not_share_video)
                    }

                }

            }
            dialog?.dismiss()
        })

        // For Copy, the link is handed to setBlogSelected with the flag true; onImageReady makes
        // the same call with false when no image file was produced.
        copyText?.setOnClickListener(View.OnClickListener {
            when(type) {
                "article" -> {
                    val magazine = item as TrendingBlog
                    // Articles pass their redirectUrl as-is, whereas boards, charms and videos
                    // rebuild a share URL first.
                    blogsFragmentPresenter.setBlogSelected("Story", magazine.redirectUrl.toString(),true)
                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Article_Copy",
                        magazine.blogId.toString(),
                        magazine.category,
                        magazine.categoryId.toString(),
                        magazine.subCategory,
                        magazine.subcategoryId.toString(),
                        magazine.title,
                        magazine.redirectUrl,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "board" ->{
                    val board = item as TrendingBoard

                    val boardUrl =
                        TorrerenUtils.buildBoardUrl(board.boardId.toString(),board.cbUserId.toString(),board.displayName.toString(),
                            board.boardName!!.english.toString(),board.boardDescription!!.english.toString())

                    blogsFragmentPresenter.setBlogSelected("Board", boardUrl,true)
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Board_Copy",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.displayName,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "charm" ->{
                    val charm = item as Charm
                    val cId = if(charm.charmId != 0 ) charm.charmId else charm.id
                    val charmVid = if(charm.vid != null && charm.vid?.isNotEmpty()!!) charm.vid ?: "" else charm.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(charm.title ?:"",charm.songName ?: "",charm.movieName ?: "",charmVid,
                        cId.toString(),charm.charmType,charm.charmUrl)
                    blogsFragmentPresenter.setBlogSelected("Charm", charmUrl,true)
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        this.type + "_Blogs",
                        "Charm_Copy",
                        cId.toString(),
                        charm.title ?: "",
                        charm.subtitle,
                        charm.songName ?: "",
                        charm.movieName ?: "",
                        charm.topTorreRenId.toString(),
                        charmVid,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        blogsFragmentPresenter.getToken()
                    )
                }
                "video" ->{
                    val video = item as TrendingVideo

                    var vid = if (video.vId.isNullOrEmpty()) video.videoId.toString() else video.vId.toString()
                    val movieName = video.movieName
                    val songName  = video.songName

                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()){
                        val musicUrl = TorrerenUtils.buildVideoUrl(vid,
                            movieName,songName)
                        blogsFragmentPresenter.setBlogSelected("Video", musicUrl,true)
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            blogsFragmentPresenter.getUserId(),
                            this.type + "_Blogs",
                            "Video_Copy",
                            vid,
                            video.videoName,
                            video.videoUrl,
                            songName.toString(),
                            "Click",
                            blogsFragmentPresenter.getToken()
                        )
                    }else{
                        showParseError(R.string.not_share_video)
                    }
                }

            }
            dialog?.dismiss()
        })

        // Cancel only closes the sheet; no analytics event is sent.
        cancelText?.setOnClickListener(View.OnClickListener { dialog?.dismiss() })
    }

    /**
     * Does nothing while the list is empty; otherwise it resets the last row's categoryId from the
     * -1 that showPageError set back to 0, rebinds that row, and asks again for the current page,
     * which is not incremented.
     */
    override fun retryLoad() {
        if (blogslist != null && blogslist!!.size > 0) {
            blogslist!![blogslist!!.size - 1].categoryId = 0
            blogsAdapter.notifyItemChanged(blogslist!!.size - 1)

            // The same three-way mode split as initFragment, but with page instead of "1".
            if (arguments?.getString("selectedType") == "search") {
                blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), page.toString(), "public")
            } else if (arguments?.getString("selectedType") == "search_profile") {
                blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), page.toString(), "private")

            } else {
                blogsFragmentPresenter.getBlogs(userId!!, page.toString(), "look_cards")
            }
        }
    }

    /**
     * Puts the URL on the clipboard as plain text labelled "Content copied" and confirms with a
     * toast; the type parameter plays no part.
     */
    override fun markBlog(type: String, url: String) {
        val clipboard: ClipboardManager? =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipboard?.setPrimaryClip(clip)

        showToast(getString(R.string.link_copied))
    }


    override fun onVisibleItem(lastCompletelyVisible: Int) {
        // Logs "Article_View" only while the fragment is added, visible and hinted visible to the
        // user; a negative index such as -1 is ignored.
        if (isAdded && isVisible && userVisibleHint && lastCompletelyVisible >= 0) {

            // Checks the bounds before indexing; for example, with 3 rows an index of 3 is
            // skipped.
            if (!blogslist.isNullOrEmpty() && blogslist!!.size > lastCompletelyVisible) {
                val magazine = blogslist!![lastCompletelyVisible]


                AnalyticsTracker.trackCategorySelect(
                        app!!,
                        blogsFragmentPresenter.getUserId(),
                        type + "_Blogs",
                    "Article_View",
                    magazine.blogId.toString(),
                    magazine.category,
                        magazine.categoryId.toString(),
                    magazine.subCategory,
                        magazine.subcategoryId.toString(),
                    magazine.title,
                    magazine.redirectUrl,
                    "View",
                        blogsFragmentPresenter.getToken()
                    )
            }
        }
    }

    /**
     * A null file means no image could be produced, so the link goes back to the presenter with
     * the flag false; otherwise the image file is shared, unless the context is already gone.
     */
    override fun onImageReady(type: String, url: String, file: File?) {
        if (file == null) {
            blogsFragmentPresenter.setBlogSelected(type, url,false)
        } else {
            context?.let { TorrerenUtils.shareImageFile(it, type, url, file) }
        }
    }


    /**
     * Page 1 replaces the list and may show the empty state; later pages only remove the adapter's
     * progress row before appending.
     */
    override fun showBlogs(blogsDetail: ArrayList<TrendingBlog>) {
        if (page == 1) {
            blogslist!!.clear()
            // The empty state appears only for an empty first page; an empty later page leaves the
            // list as it is.
            if (blogsDetail.isEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        } else {
            blogsAdapter.hideProgress()
        }
        // Shimmer is stopped on every response, because refresh, onRetry2 and the first load show
        // it in place of the list.
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE

        if (!blogsDetail.isEmpty()) {
            blogslist!!.addAll(blogsDetail)
            if (page == 1) {
                // A first page redraws everything because the list was cleared; later pages report
                // only the inserted range.
                blogsAdapter.notifyDataSetChanged()
            } else {
                // The inserted range starts at the first appended row. With 10 rows held and 5 new,
                // the start is 15 - 5 = 10.
                blogsAdapter.notifyItemRangeInserted(blogslist!!.size - blogsDetail.size, blogsDetail.size)
            }
            recyclerView.visibility = View.VISIBLE
            noDataLayout!!.visibility = View.GONE
        }

        // Every response replaces the scroll listeners, so a single endless listener, tied to the
        // latest list size and response, remains; trackScrolling is called after the clear so it
        // gets the list without the old listeners.
        recyclerView.clearOnScrollListeners()
        blogsFragmentPresenter.trackScrolling(recyclerView)
        // isLastPage always returns false, and isLoading returns true whenever the response that
        // installed this listener held no rows.
        recyclerView.addOnScrollListener(object : EndlessScrollListener(layoutManager,blogslist!!.size) {
            override fun isLastPage(): Boolean
                = false
            override fun isLoading(): Boolean
                = blogsDetail.size <= 0

            override fun loadMore() {
                // The page number is incremented before the request, so the request and a later
                // retryLoad both use the new value.
                page++
                recyclerView.post {
                    // Posted to run after the current scroll callback, since RecyclerView does not
                    // allow adapter changes from within a scroll callback.
                    blogsAdapter.showProgress()
                }
                if (arguments?.getString("selectedType") == "search") {
                    blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), page.toString(), "public")
                } else if (arguments?.getString("selectedType") == "search_profile") {
                    blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), page.toString(), "private")

                } else {
                    blogsFragmentPresenter.getBlogs(userId!!, page.toString(), "look_cards")
                }
            }

        })


    }

    /**
     * Marks the failed page by setting the last row's categoryId to -1 and rebinding that row;
     * retryLoad sets it back to 0.
     */
    override fun showPageError() {
        if (blogslist != null && blogslist!!.size > 0) {
            blogslist!![blogslist!!.size - 1].categoryId = -1
            blogsAdapter.notifyItemChanged(blogslist!!.size - 1)
        }
    }

    /**
     * Forwards a raw API response to analytics under the screen label, with the fixed flag false.
     */
    override fun showApiResponse(
        from: String,
        eventName: String,
        response: String?,
        responseCode: Int?
    ) {
        AnalyticsTracker
            .trackMessage(
                app!!,
                blogsFragmentPresenter.getUserId(), type + "_Blogs",
                eventName,
                from,
                response,
                responseCode,
                false,
                blogsFragmentPresenter.getToken()
            )
    }

    /**
     * Same as showApiResponse, but for errors, with the localized message instead of the response
     * body.
     */
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker
            .trackError(
                app!!,
                blogsFragmentPresenter.getUserId(), type + "_Blogs", eventName, from, localizedMessage, false, blogsFragmentPresenter.getToken()
        )
    }

    /**
     * Opens a single blog by its id in BlogDetailActivity, then logs the "Article_Click" event.
     */
    override fun openBlog(magazine : TrendingBlog){
        val intent = Intent(requireContext() , BlogDetailActivity::class.java)
        intent.putExtra("type","single")
        intent.putExtra("blogId",magazine.blogId.toString())
        startActivity(intent)
        AnalyticsTracker.trackCategorySelect(
            app!!,
            blogsFragmentPresenter.getUserId(),
            type + "_Blogs",
            "Article_Click",
            magazine.blogId.toString(),
            magazine.category,
            magazine.categoryId.toString(),
            magazine.subCategory,
            magazine.subcategoryId.toString(),
            magazine.title,
            magazine.redirectUrl,
            "Click",
            blogsFragmentPresenter.getToken()
        )
    }
    /**
     * After saving, it posts "ArticleAdded", which onMessageEvent in this same fragment also
     * receives while registered, and a TypedIdItem marked true for the article.
     */
    override fun saveBlog(blog_id: String, imageUrl: String, magazine: TrendingBlog) {
        blogsFragmentPresenter.saveBlog(blog_id, imageUrl)
        EventBus.getDefault().post("ArticleAdded")
        EventBus.getDefault().post(TypedIdItem("article", blog_id , true))
        AnalyticsTracker.trackCategorySelect(
            app!!,
            blogsFragmentPresenter.getUserId(),
            type + "_Blogs",
            "Article_Save",
            magazine.blogId.toString(),
            magazine.category,
            magazine.categoryId.toString(),
            magazine.subCategory,
            magazine.subcategoryId.toString(),
            magazine.title,
            magazine.redirectUrl,
            "Click",
            blogsFragmentPresenter.getToken()
        )
    }

    /**
     * Deletes through the presenter and posts a TypedIdItem marked false; an index of 0 triggers a
     * full onRetry2 reload, and analytics uses the screen label this.type rather than the type
     * parameter.
     */
    override fun trackCardRemoval(id: String, type: String, i: Int, magazine: TrendingBlog) {
        blogsFragmentPresenter.deleteBlogs(id, type)
        EventBus.getDefault().post(TypedIdItem("article", id, false))
        if (i == 0) {
            onRetry2()
        }
        AnalyticsTracker.trackCategorySelect(
            app!!,
            blogsFragmentPresenter.getUserId(),
            this.type + "_Blogs",
            "Blog_Delete_click",
            magazine.blogId.toString(),
            magazine.category,
            magazine.categoryId.toString(),
            magazine.subCategory,
            magazine.subcategoryId.toString(),
            magazine.title,
            magazine.redirectUrl,
            "Click",
            blogsFragmentPresenter.getToken()
        )
    }

    /**
     * Despite its name, this opens the share sheet for the article.
     */
    override fun openComments(magazine: TrendingBlog) {
        showShareDialog("article",magazine)
    }

    /**
     * Returns the presenter's login state.
     */
    override fun isSubmitting(): Boolean {
        return blogsFragmentPresenter.isLoggedIn()
    }

    /**
     * Shows the login sheet with the tag "auth" through addFragmentSafely.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager,AuthBottomSheet(),"auth")
    }

    /**
     * Asks the hosting screen to refresh via an EventBus string.
     */
    override fun onDeleteFailed() {
        EventBus.getDefault().post("RefreshActivity")
    }

    /**
     * Each call sets the status text, shows the snackbar and replaces the action listener, which
     * dismisses the snackbar and opens the saved articles of UserProfileActivity via COLLECTION =
     * "ARTICLE".
     */
    override fun onBlogSaved(status : String) {
        savedMessageText3?.setText(status)
        snackbar3?.show()
        snackbarAction?.setOnClickListener(View.OnClickListener {
            snackbar3?.dismiss()
            val i = Intent(requireContext().applicationContext, UserProfileActivity::class.java)
            i.putExtra("COLLECTION", "ARTICLE")
            startActivity(i)
        })
    }

    /**
     * Stops the loading shimmer without touching the list, the empty state or the adapter.
     */
    override fun hideProgress4() {
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
    }

    /**
     * Shares the URL as text and returns early when the fragment has no context.
     */
    override fun unmarkBlog(type: String, url: String) {
        TorrerenUtils.shareText(context ?: return, type, url)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is also stored in rootView, and the findViewById calls below read from
        // it.
        val view = inflater.inflate(R.layout.fragment_blogs_view, container, false)
        rootView = view

        recyclerView = rootView!!.findViewById(R.id.recyclerview_fragment)
        noDataLayout = rootView!!.findViewById(R.id.ll_nodata)
        noDataText = rootView!!.findViewById(R.id.tv_nodata)
        noDataText!!.text = requireContext().resources.getString(R.string.no_article_data)
        // Must be created before initFragment, because every adapter is built from this list with
        // !!.
        blogslist = ArrayList()

        // Keeps up to 30 off-screen row views bound so they are not rebound when scrolled back.
        recyclerView.setItemViewCacheSize(30)
        layoutManager = CustomLinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager


        swipeRefreshLayout = rootView!!.findViewById(R.id.recycler_view_layout)
        shimmerLayout = rootView!!.findViewById(R.id.shimmer_view_container)

        swipeRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // When offline, the spinner is cancelled and the current rows stay in place.
            if(!NetworkUtils.isNetworkConnected(requireContext())) {
                swipeRefreshLayout.isRefreshing = false
                showToast(getString(R.string.no_internet_connection))
                return@OnRefreshListener
            }
            // An online refresh restarts at page 1, clears the rows, re-reads userId and creates a
            // fresh adapter for the current mode.
            page = 1
            blogslist!!.clear()
            blogsAdapter.notifyDataSetChanged()
            if (arguments?.getString("userId") != null) {
                userId = arguments?.getString("userId")
            } else {
                userId = blogsFragmentPresenter.getUserId()
            }

            // Fetching data from server
            swipeRefreshLayout.isRefreshing = false

            shimmerLayout.visibility = View.VISIBLE
            shimmerLayout.startShimmer()
            if (arguments?.getString("selectedType") == "search") {
                blogsAdapter = BlogsAdapter(blogslist!!, this, "search", false,screenWidth,deviceId,app!!.getVersion())
                recyclerView.adapter = blogsAdapter
                blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), "1", "public")
            } else if (arguments?.getString("selectedType") == "search_profile") {
                blogsAdapter = BlogsAdapter(blogslist!!, this, "search_profile", false,screenWidth,deviceId,app!!.getVersion())
                recyclerView.adapter = blogsAdapter
                blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), "1", "private")

            } else {
                blogsAdapter = BlogsAdapter(blogslist!!, this, "owned", false,screenWidth,deviceId,app!!.getVersion())
                recyclerView.adapter = blogsAdapter
                blogsFragmentPresenter.getBlogs(userId!!, "1", "look_cards")
            }
        })

        // setupSnackbar has to run while the activity is attached, and initFragment needs the
        // views bound above.
        setupSnackbar()
        initFragment()

        // Guarded because onResume also registers, and greenrobot EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    /**
     * Runs on the posting thread, the EventBus default; "RefreshActivity" and
     * "ParentArticleAdded", which this method posts itself, do not match the check, so it cannot
     * loop.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        if (msg == "ArticleAdded" || msg == "OpenBlogFragment") {
            EventBus.getDefault().post("RefreshActivity")
            // Without arguments, the user's page 1 is reloaded; in "search" mode the event goes on
            // to the parent as "ParentArticleAdded", and any other mode reloads as well.
            if (arguments == null) {
                page = 1
                // The list is not cleared here; showBlogs clears it when the page 1 result
                // arrives.
                blogsFragmentPresenter.getBlogs(userId!!, "1", "look_cards")
            } else {
                if (arguments?.getString("selectedType") == "search") {
                    EventBus.getDefault().post("ParentArticleAdded")
                } else {
                    page = 1
                    blogsFragmentPresenter.getBlogs(userId!!, "1", "look_cards")
                }
            }
        }

    }

    /**
     * A full reset: it hides both the list and the empty state, clears rows, shows the shimmer,
     * sets page to 1 and rebuilds the adapter for the current mode before requesting "1".
     */
    override fun onRetry2() {

        noDataLayout?.visibility = View.GONE
        recyclerView.visibility = View.GONE
        blogslist!!.clear()
        swipeRefreshLayout.isRefreshing = false

        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()
        page = 1
        if (arguments?.getString("selectedType") == "search") {
            blogsAdapter = BlogsAdapter(blogslist!!, this, "search", false,screenWidth,deviceId,app!!.getVersion())
            recyclerView.adapter = blogsAdapter
            blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), "1", "public")
        } else if (arguments?.getString("selectedType") == "search_profile") {
            blogsAdapter = BlogsAdapter(blogslist!!, this, "search_profile", false,screenWidth,deviceId,app!!.getVersion())
            recyclerView.adapter = blogsAdapter
            blogsFragmentPresenter.getBlogsFromSearch(arguments?.getString("searchText"), "1", "private")
        } else {
            blogsAdapter = BlogsAdapter(blogslist!!, this, "owned", false,screenWidth,deviceId,app!!.getVersion())
            recyclerView.adapter = blogsAdapter
            blogsFragmentPresenter.getBlogs(userId!!, "1", "look_cards")
        }
    }



    /**
     * Reattaches the view and registers for events before super.onResume, pairing with the detach
     * and unregister in onDestroy.
     */
    override fun onResume() {
        blogsFragmentPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

    /**
     * Detaches the presenter and stops EventBus delivery before the fragment is destroyed.
     */
    override fun onDestroy() {
        blogsFragmentPresenter.detachView()
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }


    /**
     * Adds nothing to the base behavior; listeners and registration are released only in
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When the page becomes visible, it logs views for the first visible row and the next one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (::recyclerView.isInitialized && isVisibleToUser) {
            val customLayoutManager = recyclerView.layoutManager as CustomLinearLayoutManager
            // An empty list gives -1, so both calls return without logging; with 1 row, only index
            // 0 is logged.
            val firstVisibleItem = customLayoutManager.findFirstVisibleItemPosition()
            onVisibleItem(firstVisibleItem)
            onVisibleItem(firstVisibleItem + 1)
        }
    }
}
