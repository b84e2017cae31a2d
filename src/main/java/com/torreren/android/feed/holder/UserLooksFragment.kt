/*
 * Shows one user's posted looks as a paginated three-column grid and handles the actions offered
 * on each card. onCreateView finds the views, creates the item list and grid, wires
 * pull-to-refresh, then calls setupSnackbar and setupFeature, which obtains the presenter, builds
 * the adapter and requests page 1. The presenter answers through the LooksView callbacks:
 * showLooks fills or extends the shared items list, and showError, hideProgress6 and retryLoad
 * deal with failed pages. Card taps open a reused bottom sheet dialog whose buttons send, share,
 * copy or delete a post. String messages on EventBus control whether the grid is shown and when a
 * post detail child fragment is reopened.
 */
package com.torreren.android.feed.holder

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.FileUriExposedException
import android.provider.Settings
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.addphoto.view.ProductSuggestionView
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.looks.activity.view.PostsActivity
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.feed.di.DaggerFeedComponent
import com.torreren.android.feed.di.LooksPresenterFactory
import com.torreren.android.feed.di.LooksView
import com.torreren.android.photos.presenter.PhotoPresenter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.PaginationScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import org.jetbrains.anko.backgroundColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

/**
 * Acts as the view for the looks presenter and as the click listener for cards and follow buttons;
 * the fields below are shared between the lifecycle code, the presenter callbacks and the dialog
 * handlers.
 */
class UserLooksFragment : BaseFragment(), LooksView, ProductSuggestionView, FollowClickListener {


    /**
     * Field injection, so it is uninitialized until the component call in setupFeature has run;
     * any earlier read throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var looksPresenter: PhotoPresenter
    /**
     * Page last requested from the presenter, starting at 1; showLooks uses it to decide whether a
     * batch replaces the list or is appended to it.
     */
    private var pageNumber: Int = 1
    private var recyclerView: RecyclerView? = null
    /**
     * The same list instance is handed to each LooksAdapter built here, so changes to it followed
     * by notify calls are what the grid shows.
     */
    private var items: ArrayList<CardDetails>? = null
    private var adapter: LooksAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * True while a next-page request is in flight, so the scroll listener does not start a second
     * one.
     */
    private var loadingMore = false
    private var userId: String? = ""
    private var dialog: Dialog? = null
    private var feedSnackbarLayout: Snackbar.SnackbarLayout? = null
    private var feedSnackbar: Snackbar? = null
    private var feedSnackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var transaction: FragmentTransaction? = null

    private var cancelView: TextView? = null
    private var sendView: TextView? = null
    private var shareView: TextView? = null
    private var copyView: TextView? = null
    private var deleteView: TextView? = null
    private var deleteLineView: TextView? = null

    /**
     * Set when the share action had to ask for storage permissions, so the permission result
     * re-runs the share instead of opening the photo picker.
     */
    private var photoPickPending = false
    /**
     * Set once the user has been sent to the app settings screen, which stops the denial dialog
     * from being shown again until the next share attempt resets it.
     */
    private var settingsRequested = false
    private var trackVisible = false
    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * Grid position taken from a "ShowRecyclerView<number>" event; -1 means nothing is waiting to
     * be reopened.
     */
    private var pendingPosition: Int = -1
    /**
     * One child fragment instance, reused for every post detail shown inside this fragment.
     */
    private val looksFragment = LooksFragment()

    /**
     * Builds a long snackbar on the activity's content root, hides its built-in text and appends
     * the custom_snackbar layout inside it; the activity must be attached or the !! throws.
     */
    private fun setupSnackbar() {
        feedSnackbar = Snackbar.make(activity?.findViewById<View>(android.R.id.content)!!, "", Snackbar.LENGTH_LONG)
        feedSnackbarLayout = feedSnackbar?.view as Snackbar.SnackbarLayout
        feedSnackbarText = feedSnackbarLayout?.findViewById(R.id.snackbar_text)
        feedSnackbarText?.setVisibility(View.INVISIBLE)
        val inflater = View.inflate(activity?.applicationContext, R.layout.custom_snackbar, null)

        val snackbarView = feedSnackbar?.view
        val params = snackbarView?.layoutParams as? ViewGroup.MarginLayoutParams
        // Margins here are in pixels, since setMargins takes raw pixel values.
        params?.setMargins(15, 15, 15, 15)
        snackbarView?.layoutParams = params
        // A color value of 0 is fully transparent, so only the added custom layout is visible.
        snackbarView?.let { it.backgroundColor = 0 }
        ViewCompat.setElevation(snackbarView!!, 6f)
        savedMessageText = inflater.findViewById(R.id.saved_message_text)
        inflater.findViewById<TextView>(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        feedSnackbarLayout?.addView(inflater)
    }

    /**
     * Wires the presenter and first load; it must run after onCreateView has set recyclerView,
     * layoutManager and items, because it dereferences all three with !!.
     */
    private fun setupFeature() {
        DaggerFeedComponent.builder()
                .appModule(AppModule(context!!))
                .looksPresenterFactory(LooksPresenterFactory())
                .build()
                .attachView(this)
        setPresenter(looksPresenter)
        looksPresenter.attachView(this)

        // A userId argument wins; without one the presenter's own user id is used, so the grid
        // shows the signed-in user's looks.
        userId =
                arguments?.getString("userId") ?: looksPresenter.userId

        recyclerView!!.setLayoutManager(layoutManager)

        adapter = LooksAdapter(items!!, this, false, getScreenWidth(), getDeviceId(), app!!.getVersion(), 3, 100, true, UserSession.getScreenName(), false, false)
        recyclerView!!.setAdapter(adapter)

        // Page 1 is always requested here; the answer arrives later through showLooks or
        // showError.
        this.looksPresenter.loadProfileCards(userId!!, "1", "looks")
        // When opened for a specific post, PostsActivity is started at once on top, passing
        // whether the profile belongs to someone else; a failure to start it is ignored and the
        // grid stays.
        if (arguments?.getString("COLLECTION") == "POSTS") {
            val itemId = arguments?.getString("POSTID")
            if (itemId != null && itemId.isNotEmpty()) {
                try {
                    val intent = Intent(activity, PostsActivity::class.java)
                    intent.putExtra("profileId", userId)
                    intent.putExtra("itemId", itemId)
                    intent.putExtra("isAnotherUser", arguments?.getBoolean("isAnotherUser") ?: false)
                    startActivity(intent)
                } catch (e: Exception) {

                }
            }
        }
        AnalyticsTracker.trackScreenEvent(app!!, looksPresenter.userId,
                UserSession.getScreenName(), "Screen_Loaded", looksPresenter.userToken)
    }

    /**
     * Creates an empty uniquely named file such as JPEG_<timestamp>_<random>.jpg in the app's
     * external Pictures directory, used as the target for the generated share image.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                "JPEG_${timeStamp}_",
                ".jpg",
                storageDir
        )
    }

    /**
     * Reused here to open the card's options sheet for position i.
     */
    override fun showProductError(item: CardDetails, i: Int) {
        showOptionsDialog(i, item)
    }

    /**
     * Opens the charm screen for the card; a missing charmId or cardId makes !! throw, which is
     * caught, so nothing opens and no analytics event is sent.
     */
    override fun showProductLoading(item: CardDetails) {
        try {
            val intent = Intent(context, DorroNiaFragment::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val charmId = item.charmId!!
            intent.putExtra("CHARMID", charmId)
            val cardId = item.cardId!!
            intent.putExtra("CARDID", cardId)
            startActivity(intent)
            AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", "Uploaded_Photo_Click",
                    item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)

        } catch (e: NullPointerException) {
        }
    }

    /**
     * A failure on the first page swaps the grid for the empty-state layout; a failure on a later
     * page only removes the loading footer so earlier items stay.
     */
    override fun showError(apiPage: String) {
        if (apiPage == "1") {
            noDataLayout!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        } else {
            adapter?.removeProgress()
        }
    }

    /**
     * Hides the grid and places the post detail fragment in vp_container, passing the tapped
     * position, the profile's user id and, for deep links, the collection and post id.
     */
    fun showPostDetail(i: Int) {
        swipeRefresh?.visibility = View.GONE
        var bundle = Bundle()
        bundle.putString("type", "user")
        bundle.putInt("POSITION", i)
        bundle.putString("userId", userId.toString())
        if (arguments?.getString("COLLECTION") == "POSTS") {
            bundle.putString("COLLECTION", arguments?.getString("COLLECTION"))
            bundle.putString("POSTID", arguments?.getString("POSTID") ?: "")
        }
        looksFragment.arguments = bundle
        // A new transaction is begun only when one is already stored, as showProductInfo does just
        // before calling; when transaction is null the replace and commit below are skipped.
        transaction = transaction?.let { childFragmentManager.beginTransaction() }
        transaction?.replace(R.id.vp_container, looksFragment)
        // Allowing state loss lets the commit go through even after the activity has saved its
        // state, at the cost of the change not being restored.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Opens the chat picker bottom sheet with the text to send as its only argument.
     */
    fun openChatShare(urlMessage: String) {
        val chatBottomSheet = ChatBottomFragment()
        var bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        chatBottomSheet.setArguments(bundle)
        val fragmentManager: FragmentManager? = activity?.getSupportFragmentManager()
        TorrerenUtils.addFragmentSafely(fragmentManager, chatBottomSheet, "chat")
    }

    /**
     * Returns at once when detached, since the dialog needs a context.
     */
    fun showOptionsDialog(i: Int, item: CardDetails) {
        if (context == null) {
            return
        }

        // The dialog and its views are built only on the first call and then reused; later calls
        // just show it again.
        if (dialog == null) {
            val view = layoutInflater.inflate(R.layout.photo_option_bottumsheet, null)

            cancelView = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendView = view.findViewById<View>(R.id.menu_send) as TextView
            shareView = view.findViewById<View>(R.id.menu_share) as TextView
            copyView = view.findViewById<View>(R.id.menu_copy) as TextView
            val editLineView = view.findViewById<View>(R.id.tv_edit_line) as TextView
            val editView = view.findViewById<View>(R.id.menu_edit) as TextView
            deleteView = view.findViewById<View>(R.id.menu_delete) as TextView
            deleteLineView = view.findViewById<View>(R.id.tv_delete_line) as TextView

            // delete is only offered on the current user's own posts
            if (item.userId == looksPresenter.userId) {
                deleteLineView?.visibility = View.VISIBLE
                deleteView?.visibility = View.VISIBLE
            } else {
                deleteLineView?.visibility = View.GONE
                deleteView?.visibility = View.GONE
            }

            dialog = Dialog(context!!, R.style.MaterialDialogSheet)
            dialog?.setContentView(view)
            dialog?.setCancelable(true)
            dialog?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog?.window!!.setGravity(Gravity.BOTTOM)

            dialog?.show()
        } else {
            dialog?.show()
        }

        // Listeners are set on every call, after the dialog is shown, so each button acts on the
        // item and position of the current call rather than those of the first.
        sendView?.setOnClickListener {
            try {
                // A card without a charm throws here; the catch below swallows it, so no link is
                // sent, but the dialog is still dismissed.
                val charm = item.charm!!
                val vid = charm.vid
                val postLink = TorrerenUtils.buildPostUrl("Post", item.userId, item.photoId)
                openChatShare("Here is a Post for you " + postLink)
                AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, UserSession.getScreenName(), "Uploaded_Photo_Send_Click",
                        item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)
            } catch (e: NullPointerException) {

            }
            dialog?.dismiss()
        }

        shareView?.setOnClickListener {
            try {
                val shareText = TorrerenUtils.buildPostUrl("Post", item.userId, item.photoId)

                // Without storage permissions the share cannot build its image, so the request is
                // made and photoPickPending makes onRequestPermissionsResult click this button
                // again once they are granted.
                if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {
                    settingsRequested = false
                    setPhotoPickPending(true)
                    this@UserLooksFragment.requestPermissions(TorrerenUtils.getPermissionList(), 123)
                } else {
                    var photoFile: File
                    try {
                        photoFile = createImageFile()
                    } catch (ex: IOException) {
                        // If the temp file cannot be created, a fixed-pattern file in the root of
                        // the app's external files directory is used instead.
                        photoFile = File(activity?.getExternalFilesDir(null), "croped_JPEG_${SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())}.jpg")
                    }
                    var imageUrl: String
                    // Video posts share their thumbnail; every other content type shares the photo
                    // itself, both at the original size.
                    if (item.contentType == "user_video") {
                        imageUrl = TorrerenUtils.buildUserVideoThumbUrl(item.videoThumbnail.toString(), "original", getDeviceId(), app!!.getVersion(), getScreenWidth())
                    } else {
                        imageUrl = TorrerenUtils.buildImageUrlFromPath(item.imageUrl.toString(), "original", getDeviceId(), app!!.getVersion(), getScreenWidth())
                    }

                    val charm = item.charm!!
                    val boundingBox = charm.boundingBox
                    var charmUrl = TorrerenUtils.buildCharmImageUrl(boundingBox, charm.id.toString(), "original", "12345", "Unknown", 55, "2.0")
                    val message = "${"<b>"}${charm.title}${"</b>"}'s Charm that inspired it"
                    val w = 100f
                    val h = 22f

                    // The white logo is drawn into a bitmap of its own intrinsic size and passed
                    // with the post image, charm image and caption to the presenter, which builds
                    // the shared picture.
                    if (context != null) {
                        var icon = ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white)!!
                        val b = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight,
                                Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(b)
                        icon.setBounds(0, 0, canvas.width, canvas.height)
                        icon.draw(canvas)
                        looksPresenter.generateCharmImage("Post", shareText, imageUrl, photoFile, b, charmUrl, message, w, h)
                    }
                }
                AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", "Uploaded_Photo_Share_Click",
                        item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)
            } catch (e: NullPointerException) {
            } catch (e: FileUriExposedException) {
                showErrorResource(R.string.some_error)
            }
            dialog?.dismiss()
        }

        copyView?.setOnClickListener {
            try {
                val shareText = TorrerenUtils.buildPostUrl("Post", item.userId, item.photoId)
                // The link is handed to the presenter with true; saveImage later calls the same
                // method with false when no image file was produced.
                looksPresenter.setLikeState("Post", shareText, true)
                AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", "Uploaded_Photo_Copy_Click",
                        item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)
            } catch (e: NullPointerException) {

            }
            dialog?.dismiss()
        }

        // The card is removed locally before the server delete is sent. Example: with 10 items and
        // i = 3, removeAt leaves 9, and the range change covers positions 3 to 8, so the shifted
        // cards rebind with their new positions.
        deleteView?.setOnClickListener {
            try {
                // Any playing video is released first, since the item behind it is about to leave
                // the list.
                adapter?.releasePlayer()
                items?.removeAt(i)
                adapter?.notifyItemRemoved(i)
                adapter?.notifyItemRangeChanged(i, items!!.size - i)
                looksPresenter.deletePhoto(item.photoId, item.cardId, item.charmId, item.contentType ?: "")

                // Deleting the last remaining look shows the empty state right away, without
                // waiting for a reload.
                if (items!!.isEmpty()) {
                    noDataLayout?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                }
                AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", "Uploaded_Photo_Delete_Click",
                        item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)
            } catch (e: NullPointerException) {

            }
            dialog?.dismiss()
        }

        cancelView?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    /**
     * Asks whoever listens on EventBus to remove the looks fragment; failures while posting are
     * ignored.
     */
    fun removeLookFragment() {
        try {
            EventBus.getDefault().post("RemoveLookFragment")
        } catch (e: Exception) {
        }
    }

    override fun getCharmCard(): UserProfile? {
        return looksPresenter.buildShareRequest()
    }

    fun setPhotoPickPending(photoPickPending: Boolean) {
        this.photoPickPending = photoPickPending
    }

    /**
     * Left empty: refresh state is managed directly by the swipe listener and the reload paths.
     */
    override fun setRefreshing(isRefreshing: Boolean) {

    }

    fun showLoader(type: String) {

    }

    /**
     * Only forwards the event to analytics with the current user and screen name.
     */
    override fun showVideo(from: String, eventName: String, type: String?, pendingCount: Int?) {
        AnalyticsTracker.trackMessage(app!!, looksPresenter.userId,
                UserSession.getScreenName(), eventName, from, type, pendingCount, false, looksPresenter.userToken)
    }

    /**
     * Requires an attached activity; the !! throws otherwise.
     */
    override fun getDisplay(): Display {
        val activity = activity!!
        val wm = activity.getSystemService(Context.WINDOW_SERVICE)
        return (wm as WindowManager).defaultDisplay
    }

    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    /**
     * Forwards an error event and its message to analytics; nothing is shown to the user.
     */
    override fun showPhoto(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!, looksPresenter.userId,
                UserSession.getScreenName(), eventName, from, localizedMessage, false, looksPresenter.userToken)
    }

    /**
     * Receives one page of cards for the page in pageNumber; the first page resets the list and
     * the empty state, later pages first drop the loading footer.
     */
    override fun showLooks(data: ArrayList<CardDetails>) {
        loadingMore = false
        if (pageNumber == 1) {
            trackVisible = false
            this.items!!.clear()

            if (data.isEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            }
        } else {
            adapter?.removeProgress()
        }
        // The shimmer placeholder is stopped on every batch, including an empty one.
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE

        if (data.isNotEmpty()) {
            this.items!!.addAll(data)
            if (pageNumber == 1) {
                adapter?.notifyDataSetChanged()
            } else {
                // Only the new tail is announced. Example: 20 items already shown and 20 received
                // gives size 40, so the insert starts at 40 - 20 = 20 and covers 20 items.
                adapter?.notifyItemRangeInserted(this.items!!.size - data.size, data.size)
            }
            recyclerView!!.visibility = View.VISIBLE
            noDataLayout!!.visibility = View.GONE
        }
        recyclerView!!.apply {
            // Listeners are cleared and re-added on every batch, so the last-page check below
            // always looks at the newest batch.
            clearOnScrollListeners()
            if (trackVisible) {
                this@UserLooksFragment.looksPresenter.trackVisibleItems(recyclerView!!)
            }
            addOnScrollListener(object : PaginationScrollListener(this) {
                override fun isLastPage(): Boolean {
                    // A batch of fewer than 20 cards, or none, is taken as the last page. Example:
                    // a page of 13 stops further loading, while a page of exactly 20 allows one
                    // more request.
                    return data.isEmpty() || data.size < 20
                }

                override fun isLoading(): Boolean {
                    return loadingMore
                }

                override fun onLoadMore(totalItemsCount: Int, timeStamp: Long) {
                    // Posted to run after the current scroll callback, so the footer insert and
                    // page increment do not happen while the RecyclerView is dispatching the
                    // scroll; the loadingMore check inside blocks a duplicate request.
                    recyclerView!!.post {
                        if (!loadingMore) {
                            setLoadingMore(true)
                            this@UserLooksFragment.adapter?.addProgress()
                            pageNumber++

                            this@UserLooksFragment.looksPresenter.loadProfileCards(
                                    userId!!,
                                    pageNumber.toString(),
                                    "looks"
                            )
                        }
                    }
                }
            })
        }
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /**
     * The signed-in user's own id opens nothing; any other id opens that user's profile.
     */
    override fun onItemClicked(anotherUserId: String) {
        if (anotherUserId != looksPresenter.userId) {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", anotherUserId)
            startActivity(intent)
        }
    }

    /**
     * Opens the likes list for this item, carrying the profile id, whether it belongs to another
     * user and the item's photo and card ids; a fragment without arguments throws at arguments!!.
     */
    override fun showProductDetails(item: CardDetails) {
        val intent = Intent(activity, UsersActivity::class.java)
        intent.putExtra("type", "likes")
        intent.putExtra("userId", userId)
        intent.putExtra("selectedType", "looks")
        intent.putExtra("isAnotherUser", arguments!!.getBoolean("isAnotherUser"))
        intent.putExtra("itemId", item.photoId ?: "")
        intent.putExtra("cardId", item.cardId ?: "")
        startActivity(intent)
    }

    /**
     * isLiked picks the like or unlike request and the matching analytics event; a null pointer
     * thrown along the way skips both silently.
     */
    override fun showProductSaved(type: String, id: String, item: CardDetails, isLiked: Boolean) {
        try {
            var event: String

            if (isLiked) {
                event = "Uploaded_Photo_Like"
                looksPresenter.likeUploadedPhoto(id, item.cardId.toString(), item.charmId.toString(), item.userId, item.contentType ?: "")
            } else {
                event = "Uploaded_Photo_UnLike"
                looksPresenter.unlikePhoto(id, item.cardId.toString(), item.userId, item.contentType ?: "")
            }
            AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", event,
                    item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)
        } catch (e: NullPointerException) {

        }
    }

    /**
     * Reports the presenter's logged-in state.
     */
    override fun isSubmitting(): Boolean {
        return looksPresenter.isLoggedIn
    }

    /**
     * Shows the sign-in bottom sheet over the activity.
     */
    override fun onLoginRequired() {
        val authBottomSheet = AuthBottomSheet()
        val fragmentManager: FragmentManager? = activity?.getSupportFragmentManager()
        TorrerenUtils.addFragmentSafely(fragmentManager, authBottomSheet, "auth")
    }

    /**
     * Marks the last item by setting its userId to "-1" and redraws that one cell; retryLoad
     * clears the same field before requesting the page again.
     */
    override fun hideProgress6() {
        val f = items
        if (f != null && f.size > 0) {
            f[f.size - 1].userId = "-1"
            adapter?.notifyItemChanged(f.size - 1)
        }
    }

    /**
     * Only stops the placeholder; the grid and empty state are left as they are.
     */
    override fun showEmpty() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
    }

    override fun showLikeMessage(type: String, url: String) {
        if (context != null) {
            TorrerenUtils.shareText(requireContext(), type, url)
        }
    }

    /**
     * Copies the link to the clipboard under the label "Content copied" and confirms with a toast;
     * the cast throws if the fragment is detached.
     */
    override fun showShareDialog(type: String, url: String) {
        val myClipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val myClip = ClipData.newPlainText("Content copied", url)
        myClipboard.setPrimaryClip(myClip)
        showToast(getString(R.string.link_copied))
    }

    /**
     * A null file means no image was produced, so the link is passed back to the presenter;
     * otherwise the file is shared with the link, but only while attached.
     */
    override fun saveImage(type: String, url: String, file: File?) {
        if (file == null)
            looksPresenter.setLikeState(type, url, false)
        else if (context != null)
            TorrerenUtils.shareImageFile(requireContext(), type, url, file)
    }

    /**
     * A transaction is begun first because showPostDetail only commits one that is already stored;
     * the card's adapter position is then looked up by photo id. Items without a photo id do
     * nothing.
     */
    override fun showProductInfo(item: CardDetails) {
        try {
            transaction = childFragmentManager.beginTransaction()
            adapter?.let { adapter ->
                item.photoId?.let {
                    showPostDetail(adapter.indexOfId(it))
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Any message from the presenter is treated as a request to retry the current page.
     */
    override fun showMessage(message: String) = retryLoad()

    /**
     * Clears the marker set on the last item, redraws it and asks again for pageNumber; with an
     * empty list nothing is requested.
     */
    override fun retryLoad() {
        val f = items
        if (f != null && f.size > 0) {
            f[f.size - 1].userId = ""
            adapter?.notifyItemChanged(f.size - 1)
            this.looksPresenter.loadProfileCards(userId!!, pageNumber.toString(), "looks")
        }
    }

    /**
     * Negative positions are ignored; others are passed on for the adapter to select.
     */
    override fun setLikeCount(position: Int) {
        if (position >= 0)
            adapter?.selectPosition(position)
    }

    /**
     * Opens a profile only when the id is neither the signed-in user nor the user whose looks are
     * shown here.
     */
    override fun showToast2(id: String) {
        if (id != looksPresenter.userId && id != userId) {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", id)
            startActivity(intent)
        }
    }

    /**
     * Ignores both positions and only asks listeners to refresh the following count.
     */
    override fun scrollTo(pos: Int, position: Int) {
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_posts
    }

    override fun setupViews() {

    }

    /**
     * Steps run in a fixed order: views are found and items and layoutManager created before
     * setupFeature, which builds the adapter over them and starts loading.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        val result: View = inflater.inflate(R.layout.fragment_user_posts, container, false)
        setRootView(result)

        recyclerView = getRootView()!!.findViewById(R.id.recyclerview_fragment)
        noDataLayout = getRootView()!!.findViewById(R.id.ll_nodata)
        noDataText = getRootView()!!.findViewById(R.id.tv_nodata)
        noDataText?.text = context?.resources?.getString(R.string.no_posts_data)
        shimmerLayout = getRootView()!!.findViewById(R.id.shimmer_view_container)
        // Keeps any id set earlier through setUserId when no argument is given.
        userId =
                arguments?.getString("userId") ?: userId
        items = ArrayList<CardDetails>()

        // Without a context layoutManager stays null and the grid gets no layout manager.
        if (context != null) {
            layoutManager = GridLayoutManager(context!!, 3)
        }

        recyclerView!!.setLayoutManager(layoutManager)
        swipeRefresh = getRootView()!!.findViewById(R.id.recycler_view_layout)
        shimmerLayout = getRootView()!!.findViewById(R.id.shimmer_view_container)

        // A refresh without network stops the spinner, shows a toast and leaves the current list
        // untouched.
        swipeRefresh!!.setOnRefreshListener {
            if (context != null) {
                if (!NetworkUtils.isNetworkConnected(context!!)) {
                    swipeRefresh!!.isRefreshing = false
                    showToast(getString(R.string.no_internet_connection))
                    return@setOnRefreshListener
                }
            }
            // The list is cleared and a new adapter is built over it, so page 1 starts from an
            // empty grid behind the shimmer placeholder.
            adapter?.releasePlayer()
            pageNumber = 1
            items!!.clear()
            adapter?.notifyDataSetChanged()
            var userId_ = if (arguments != null) {
                arguments?.getString("userId") ?: looksPresenter.userId
            } else looksPresenter.userId

            this.setUserId(userId_)
            swipeRefresh!!.isRefreshing = false
            shimmerLayout!!.visibility = View.VISIBLE
            shimmerLayout!!.startShimmer()
            recyclerView!!.setLayoutManager(layoutManager)
            adapter = LooksAdapter(items!!, this, false, getScreenWidth(), getDeviceId(), app!!.getVersion(), 3, 100, true, UserSession.getScreenName(), false, false)
            recyclerView!!.setAdapter(adapter)
            looksPresenter.loadProfileCards(userId!!, "1", "looks")
        }
        setupSnackbar()
        setupFeature()
        // onResume registers as well, so the check stops EventBus from throwing on a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unregistering here balances the registrations made in onCreateView and onResume.
     */
    override fun onDestroy() {
        looksPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handles string events. Exactly "ShowRecyclerView" shows the grid again; "ShowRecyclerView7"
     * splits into "" and "7", so pendingPosition becomes 7; "resumeVideo" then reopens the post
     * detail at 7. A suffix that is not an integer makes toInt throw NumberFormatException.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        if (msg == "ShowRecyclerView") {
            swipeRefresh?.visibility = View.VISIBLE
        } else if (msg.contains("ShowRecyclerView") && msg.split("ShowRecyclerView").size > 1) {
            if (msg.split("ShowRecyclerView")[1] != null) {
                pendingPosition = msg.split("ShowRecyclerView")[1].toInt()
            }

        } else if (msg == "resumeVideo" && pendingPosition != -1) {
            showPostDetail(pendingPosition)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Request code 123 comes from the share action. When permissions are still missing, a dialog
     * offers the app settings screen; when granted, the pending share is replayed, or the photo
     * picker opens if no share was waiting.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 123) {
            if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {
                if (activity == null) {
                    return
                }
                if (context != null && !settingsRequested) {
                    AlertDialog.Builder(context!!)
                            .setTitle(R.string.permission_denied)
                            .setMessage(R.string.permission_unable_message)
                            .setPositiveButton(getString(R.string.grant)) { dialog, which ->
                                settingsRequested = true
                                // Points the settings screen at this app's own package.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.fromParts("package", activity?.packageName, null)
                                intent.data = uri

                                if (activity != null) {
                                    activity?.startActivity(intent)
                                } else {
                                    startActivity(intent)
                                }
                            }
                            .setNegativeButton(getString(R.string.decline), DismissClickListener)
                            .show()
                }
            } else {
                if (!photoPickPending) {
                    val intent = Intent(activity, PhotosActivity::class.java)
                    intent.putExtra("showVideos", true)
                    startActivityForResult(intent, AppConfig.pageSize)
                } else {
                    shareView?.performClick()
                }
                // Cleared after either branch, so the next grant opens the picker unless a share
                // is requested again.
                photoPickPending = false
            }
        }
    }

    /**
     * Attaches the view again on every resume, alongside the EventBus registration.
     */
    override fun onResume() {
        looksPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

    /**
     * Resets the screen as pull-to-refresh does, but without the network check or a new layout
     * manager, then asks again for page 1.
     */
    override fun onRetry2() {
        adapter?.releasePlayer()
        noDataLayout?.visibility = View.GONE
        recyclerView!!.visibility = View.GONE
        items!!.clear()
        swipeRefresh!!.isRefreshing = false
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        adapter = LooksAdapter(items!!, this, false, getScreenWidth(), getDeviceId(), app!!.getVersion(), 3, 100, true, UserSession.getScreenName(), false, false)
        recyclerView!!.setAdapter(adapter)
        pageNumber = 1
        this@UserLooksFragment.looksPresenter.loadProfileCards(userId!!, "1", "looks")
    }

    /**
     * A charmId of 0 falls back to the charm's id. Example: charmId 0 with id 42 sends 42 as
     * CHARMID.
     */
    override fun showCharmSuggestion(charm: Charm, cardId: String, item: CardDetails) {
        try {
            val intent = Intent(context, DorroNiaFragment::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            var charmId = charm.charmId
            if (charmId == 0) {
                charmId = charm.id
            }
            intent.putExtra("CHARMID", charmId)
            intent.putExtra("CARDID", cardId)
            startActivity(intent)
            AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", "Uploaded_Photo_Charm_Click",
                    item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), "Click", looksPresenter.userToken)

        } catch (e: KotlinNullPointerException) {
        }
    }

    /**
     * Sends a follow or unfollow request for the signed-in user, then posts a TypedIdItem of type
     * "user" so other screens can update the same user.
     */
    override fun onFollowToggled(id: String, isFollowing: Boolean, position: Int) {
        if (isFollowing)
            looksPresenter.followUser(looksPresenter.userId, id, "follow", false)
        else
            looksPresenter.followUser(looksPresenter.userId, id, "unfollow", false)
        EventBus.getDefault().post(TypedIdItem("user", id, isFollowing))
    }

    /**
     * Forwards playback analytics for the item, with the given status in place of "Click".
     */
    override fun showCharmProduct(item: CardDetails, status: String) {
        AnalyticsTracker.trackPhotoComment(app!!, looksPresenter.userId, "AddPhotoFragment", "Hls_Play_Analytics",
                item.photoId.toString(), item.cardId.toString(), item.imageUrl.toString(), item.reason.toString(), item.charmId.toString(), status, looksPresenter.userToken)
    }

    /**
     * A single shared listener that only dismisses the dialog, used for the decline button.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }


}
