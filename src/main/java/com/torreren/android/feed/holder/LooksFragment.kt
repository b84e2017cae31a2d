package com.torreren.android.feed.holder

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.FileUriExposedException
import android.os.Handler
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.model.charm.AuxFlag
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.addphoto.activity.VideoUploadActivity.ui.SubmitVideoActivity
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.feed.di.DaggerFeedComponent
import com.torreren.android.feed.di.LooksPresenterFactory
import com.torreren.android.feed.di.LooksView
import com.torreren.android.photos.presenter.PhotoPresenter
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.looks.activity.view.PostsActivity
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.addphoto.view.ProductSuggestionView
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar

import kohii.v1.core.MemoryMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class LooksFragment : BaseFragment(), LooksView, ProductSuggestionView, FollowClickListener {

    private var shareView: TextView? = null
    private var copyView: TextView? = null
    private var editLineView: TextView? = null
    private var editView: TextView? = null
    private var deleteLineView: TextView? = null
    private var deleteView: TextView? = null
    private var selectedItem: CardDetails? = null
    var adapter: CharmFeedAdapter? = null
    private var openedSettings: Boolean = false
    private var editing: Boolean = false

    lateinit var looksPresenter: PhotoPresenter
    var noDataLayout: RelativeLayout? = null
    private var pendingScroll: Runnable? = null
    private var noDataText: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var snackbar6: Snackbar? = null
    private var snackbarLayout6: Snackbar.SnackbarLayout? = null
    private var snackbarText6: TextView? = null
    private var savedMessageText5: TextView? = null
    var pager: ViewPager2? = null
    private var charmId: Int = 0
    private var photoPickPending = false
    private var optionDialog: Dialog? = null
    private var cancelView: TextView? = null
    private var sendView: TextView? = null
    val items = ArrayList<CardDetails>()
    private var editItemId: String = ""
    private var editImageUrl: String = ""
    private var editContentType: String = ""
    /**
     * Delayed scrolls go through this handler so they can be cancelled in onDestroy.
     */
    private val handler = Handler()
    private var profileId: String? = ""

    /**
     * Page 1 means first load: items are replaced and errors show the empty view.
     */
    private var pageNumber = 1
    private var adapterTag = "LooksFragment"
    private var source = "user"
    private var postId = "0"
    var screenName = UserSession.looksScreenName()

    override fun getLayoutResId(): Int
        = R.layout.fragment_looks

    /**
     * Hides the stock snackbar text and adds the custom layout. It sets 15 px margins, removes the
     * background and raises elevation. The snackbar is only built here, not shown.
     */
    private fun setupSnackbar() {
        val view = activity?.findViewById<View>(android.R.id.content)!!
        snackbar6 = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
        snackbarLayout6 = snackbar6?.view as Snackbar.SnackbarLayout
        snackbarText6 = snackbarLayout6?.findViewById(R.id.snackbar_text)
        snackbarText6?.visibility = View.INVISIBLE
        val snackView = View.inflate(activity?.applicationContext, R.layout.custom_snackbar, null) as View
        savedMessageText5 = snackView.findViewById(R.id.saved_message_text)
        val view2 = snackView.findViewById<TextView>(R.id.view)
        savedMessageText5?.setTextColor(Color.WHITE)
        val snackbarView = snackbar6?.view
        val params = snackbarView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15, 15, 15, 15)
        snackbarView?.layoutParams = params
        snackbarView?.background = null
        ViewCompat.setElevation(snackbarView!!, 6F)
        snackbarLayout6?.addView(snackView)
    }

    override fun setupViews() {
    }

    private fun initData() {
        val component = DaggerFeedComponent.builder()
            .appModule(AppModule(context!!))
            .looksPresenterFactory(LooksPresenterFactory())
            .build()

        component.attachView(this)
        // looksPresenter is lateinit and is read here. component.setView(this) must leave it
        // assigned, or this access throws.
        setPresenter(looksPresenter)
        looksPresenter.attachView(this)

        // An explicit userId argument wins; otherwise the logged-in user's id is used.
        if (arguments != null && arguments!!.getString("userId") != null)
            profileId = arguments!!.getString("userId")
        else
            profileId = looksPresenter.userId

        // A post collection link opens the post screen on top of this list
        if (arguments?.getString("COLLECTION") != null && arguments?.getString("COLLECTION") == "POSTS" &&
            arguments?.getString("POSTID") != null && arguments?.getString("POSTID").isNullOrEmpty() == false
        ) {
            try {
                val i = Intent(activity, PostsActivity::class.java)
                i.putExtra("profileId", profileId)
                i.putExtra("itemId", arguments!!.getString("POSTID") ?: "")
                i.putExtra("isAnotherUser", arguments!!.getBoolean("isAnotherUser"))
                startActivity(i)
            } catch (e: Exception) {
            }
        }
        // From this point on, arguments must be non-null, or the !! throws.
        if (arguments!!.getString("type") != null &&
            arguments!!.getString("type") == "cdp"
        ) {
            source = "cdp"
            screenName = UserSession.cdpScreenName()
            adapterTag = screenName
            charmId = arguments!!.getInt("ID")
            looksPresenter.loadPhotoItems(charmId, pageNumber.toString())
        } else  if (arguments!!.getString("type") != null &&
            arguments!!.getString("type") == "post"
        ) {
            source = "post"
            screenName = UserSession.postScreenName()
            adapterTag = "PostsActivity"
            // A missing POSTID becomes the text "null", because toString() is called on a nullable
            // String.
            postId = arguments!!.getString("POSTID").toString()
            looksPresenter.loadPostCards(profileId!!, pageNumber.toString(), "looks", postId)
        } else {
            screenName = UserSession.looksScreenName()
            adapterTag = "LooksFragment"
            // The literal "1" matches pageNumber, which is always 1 on first load.
            looksPresenter.loadProfileCards(profileId!!, "1", "looks")
        }


        AnalyticsTracker
            .trackScreenEvent(
                app!!,
                looksPresenter.userId,
                screenName,
                "Screen_Loaded",
                looksPresenter.userToken
            )
    }

    /**
     * When nested in UserLooksFragment, the message is posted first so the parent receives it. The
     * removal then goes through the parent's manager. commitAllowingStateLoss lets this run after
     * state was saved. Any failure is ignored.
     */
    private fun removeFragment(showRecyclerView: String) {
        try {
            if (parentFragment is UserLooksFragment) {
                EventBus.getDefault().post(showRecyclerView)
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            } else {
                childFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }


    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val sdf = SimpleDateFormat(AppConfig.fileTimestampFormat)
        val timeStamp = sdf.format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts a random part between prefix and suffix, so two calls in the same
        // second still get distinct names. The prefix must be at least three characters. A null
        // storageDir makes it use the default temp directory.
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )
    }

    /**
     * A refresh clears the editing flag.
     */
    override fun setRefreshing(refresh: Boolean) {
        if (refresh) {
            editing = false

        }
    }

    override fun showPhoto(from: String,eventName:String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!,looksPresenter.userId,screenName,eventName,from,localizedMessage, false,looksPresenter.userToken)

    }
    override fun showVideo(from: String, eventName: String, message: String?, itemsCount: Int?) {
        AnalyticsTracker.trackMessage(app!!,looksPresenter.userId,screenName,eventName,from,message,itemsCount,false,looksPresenter.userToken)
    }

    override fun showEmpty() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        pager?.visibility = View.VISIBLE
    }

    fun showEmptyState() {

    }

    /**
     * Page 1 hides the shimmer, shows the pager and replaces the list. Later pages drop the
     * loading footer and append.
     */
    override fun showLooks(data: ArrayList<CardDetails>) {

        if (pageNumber == 1) {
            showEmpty()
            if (data.isEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
            }
        } else {
            adapter?.hideLoadingFooter()
        }
        if (pageNumber == 1) {
            items.clear()
        } else
            adapter?.hideLoadingFooter()

        items.addAll(data)
        adapter?.notifyDataSetChanged()

        // The footer appears only past 5 items, so a list of 5 or fewer shows none.
        if (items.size > 5)
            adapter?.showLoadingFooter()
        if (pageNumber != 1) return
        // A non-zero POSITION is honoured only when it is inside the list: POSITION 3 needs at
        // least 4 items. The 50 ms delay lets the pager bind the new data before it scrolls.
        if (arguments!!.getInt("POSITION") != 0 && items.size > arguments!!.getInt("POSITION"))
            pendingScroll = Runnable {
                pager?.setCurrentItem(arguments!!.getInt("POSITION"))
            }.also {
                handler.postDelayed(it, 50)
            }
        else if (source == "cdp" && arguments!!.getString("selectedId") != null) {
            // The last item whose photoId matches selectedId wins. With no match, focusPosition
            // stays 0, so the pager goes to the first page.
            var itemPosition = -1
            var focusPosition: Int = 0
            for (item in items) {
                itemPosition++
                if (item.photoId == arguments!!.getString("selectedId")) {
                    focusPosition = itemPosition
                }
            }
            if (focusPosition != -1) {
                pendingScroll = Runnable {
                    if (focusPosition < items.size) {
                        pager?.setCurrentItem(focusPosition)
                    }
                }.also {
                    handler.postDelayed(it, 50)
                }
            }
        }
    }

    override fun showProductError(item: CardDetails, position: Int) {
        showOptionsDialog(position, item)
    }

    override fun onItemClicked(anotherUserId: String) {
        // Tapping your own user id does nothing.
        if (anotherUserId != looksPresenter.userId) {
            val i = Intent(activity, UserProfileActivity::class.java)
            i.putExtra("userId", anotherUserId)
            startActivity(i)
        }
    }

    override fun showProductLoading(item: CardDetails) {
        try {
            val intent = Intent(context, DorroNiaFragment::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("CHARMID", item.charmId!!)
            intent.putExtra("CARDID", item.cardId!!)
            startActivity(intent)

            AnalyticsTracker
                .trackPhotoComment(
                    app!!,
                    looksPresenter.userId,
                    screenName,
                    "Uploaded_Photo_Click",
                    item.photoId.toString(),
                    item.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    item.charmId.toString(),
                    "Click", looksPresenter.userToken
                )
        } catch (e: NullPointerException) {
        }

    }

    /**
     * Only a first-page failure swaps the pager for the no-data view. Later pages keep what is
     * loaded and just drop the footer.
     */
    override fun showError(apiPage: String) {
        if (apiPage == "1") {
            noDataLayout!!.visibility = View.VISIBLE
            pager!!.visibility = View.GONE
        } else
            adapter?.hideLoadingFooter()
    }

    /**
     * Both arguments are ignored; only the follow count refresh is broadcast.
     */
    override fun scrollTo(i: Int, position: Int) {
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    override fun hideProgress6() {
        if (items.size > 0)
            adapter?.hideLoadingFooter()
    }

    /**
     * The toggle is also broadcast as a TypedIdItem for any EventBus subscriber.
     */
    override fun onFollowToggled(id: String, value: Boolean, position: Int) {
        if (value) {
            looksPresenter.followUser(looksPresenter.userId, id, "follow", false)
        } else {
            looksPresenter.followUser(looksPresenter.userId, id, "unfollow", false)
        }

        EventBus.getDefault().post(TypedIdItem("user", id, value))
    }

    override fun setLikeCount(count: Int) {
    }

    override fun showCharmProduct(item: CardDetails, status: String) {
        AnalyticsTracker.trackPhotoComment(app!!,looksPresenter.userId,screenName,"Hls_Play_Analytics",item.photoId.toString(),item.cardId.toString(),item.imageUrl.toString(),item.reason.toString(),item.charmId.toString(), status, looksPresenter.userToken)
    }

    override fun showProductInfo(item: CardDetails) {
    }

    override fun getCharmCard(): UserProfile {
        return looksPresenter.buildShareRequest()
    }

    /**
     * Shows the auth bottom sheet.
     */
    override fun onLoginRequired() {
        val fragmentManager = activity?.supportFragmentManager
        TorrerenUtils.addFragmentSafely(fragmentManager, AuthBottomSheet(), "auth")

    }

    /**
     * Unlike sends no charmId. A NullPointerException in the presenter call also skips the
     * analytics event.
     */
    override fun showProductSaved(type: String, id: String, item: CardDetails, like: Boolean) {
        var action: String = ""
        try {
            if (like) {
                action = "Uploaded_Photo_Like"
                looksPresenter.likeUploadedPhoto(
                    id,
                    item.cardId.toString(),
                    item.charmId.toString(),
                    item.userId,
                    item.contentType ?: ""
                )
            } else {
                action = "Uploaded_Photo_UnLike"
                looksPresenter.unlikePhoto(
                    id,
                    item.cardId.toString(),
                    item.userId,
                    item.contentType ?: ""
                )
            }
            AnalyticsTracker
                .trackPhotoComment(
                    app!!,
                    looksPresenter.userId,
                    screenName,
                    action,
                    item.photoId.toString(),
                    item.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    item.charmId.toString(),
                    "Click", looksPresenter.userToken
                )
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Retry starts again at page 1 with the same source dispatch as initData. A null profileId is
     * sent as the text "null".
     */
    override fun onRetry2() {
        noDataLayout?.visibility = View.GONE
        swipeRefresh?.isRefreshing = false
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        pageNumber = 1
        if (source == "cdp")
            looksPresenter.loadPhotoItems(charmId, pageNumber.toString())
        else if (source == "post")
            looksPresenter.loadPostCards(profileId.toString(), pageNumber.toString(), "looks", postId)
        else
            looksPresenter.loadProfileCards(profileId.toString(), pageNumber.toString(), "looks")
    }

    /**
     * Copies the url to the clipboard and confirms with a toast.
     */
    override fun showShareDialog(type: String, url: String) {
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipboard.setPrimaryClip(clip)

        showToast(getString(R.string.link_copied))
    }

    /**
     * Paging runs only when something is already loaded. "paging" advances the page first; any
     * other type reloads the current page from the same source.
     */
    override fun retryLoad() = showMessage("retry")

    override fun showMessage(type: String) {
        if (items.size > 0) {
            if (type == "paging")
                pageNumber += 1
            if (source == "cdp")
                looksPresenter.loadPhotoItems(charmId, pageNumber.toString())
            else if (source == "post")
                looksPresenter.loadPostCards(profileId.toString(), pageNumber.toString(), "looks", postId)
            else
                looksPresenter.loadProfileCards(profileId.toString(), pageNumber.toString(), "looks")
        }
    }

    override fun getDisplay(): Display {
        val display = (activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        return display
    }

    override fun showLikeMessage(type: String, url: String) {
        context?.let { TorrerenUtils.shareText(it, type, url) }
    }

    /**
     * With no file, the presenter's setLikeState is called with false instead of sharing an image.
     */
    override fun saveImage(type: String, url: String, file: File?) {
        if (file == null)
            looksPresenter.setLikeState(type, url, false)
        else
            context?.let { TorrerenUtils.shareImageFile(it, type, url, file) }
    }

    override fun isSubmitting(): Boolean {
        return looksPresenter.isLoggedIn
    }

    override fun showCharmSuggestion(charm: Charm, cardId: String, item: CardDetails) {
        try {
            val intent = Intent(context, DorroNiaFragment::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // A charmId of 0 falls back to charm.id.
            intent.putExtra("CHARMID", if (charm.charmId == 0) charm.id else charm.charmId)
            intent.putExtra("CARDID", cardId)
            startActivity(intent)


            AnalyticsTracker
                .trackPhotoComment(
                    app!!,
                    looksPresenter.userId,
                    screenName,
                    "Uploaded_Photo_Charm_Click",
                    item.photoId.toString(),
                    item.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    item.charmId.toString(),
                    "Click", looksPresenter.userToken
                )
        } catch (e: KotlinNullPointerException) {
        }

    }

    override fun showProductDetails(item: CardDetails) {
        val i = Intent(activity, UsersActivity::class.java)
        i.putExtra("type", "likes")
        i.putExtra("userId", profileId)
        i.putExtra("selectedType", "looks")

        i.putExtra("isAnotherUser", arguments!!.getBoolean("isAnotherUser"))
        i.putExtra("itemId", item.photoId?:"")
        i.putExtra("cardId", item.cardId?:"")

        startActivity(i)

    }

    /**
     * No navigation for the logged-in user or for the profile this list already shows.
     */
    override fun showToast2(id: String) {
        if (id != looksPresenter.userId && id != profileId) {
            val i = Intent(activity, UserProfileActivity::class.java)
            i.putExtra("userId", id)
            startActivity(i)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * pendingScroll holds only the most recent delayed scroll. It is removed so it can't run
     * against the pager after destroy.
     */
    override fun onDestroy() {
        looksPresenter.detachView()
        pendingScroll?.let(handler::removeCallbacks)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onMessageEvent(msg: String) {

        // pauseVideo removes this fragment, passing the current page in the message.
        if (msg == "pauseVideo") {
            postRecyclerVisibility()
        } else if (msg == "resumeVideo") {
            resumeCurrentVideo()
        } else if (msg == "RemoveLookFragment") {
            removeFragment("ShowRecyclerView")
        }
    }

    /**
     * The edit ids set here are read back in onActivityResult. Request code 4 identifies this
     * launch.
     */
    fun editVideo(item: CardDetails) {
        editing = true
        editItemId = item.photoId ?: ""
        editContentType = item.contentType ?: ""
        editImageUrl = item.imageUrl ?: ""
        val intent = Intent(activity, SubmitVideoActivity::class.java)
        intent.data = Uri.parse(item.imageUrl)
        intent.putExtra("fromEdit", editing)
        intent.putExtra("contentType", item.contentType)
        intent.putExtra("content", item.reason)
        intent.putExtra("imageUrl", item.imageUrl)
        startActivityForResult(intent, 4)
    }

    fun openChatShare(urlMessage: String) {
        val fragment = ChatBottomFragment()
        val args = Bundle()
        args.putString("urlMessage", urlMessage)
        fragment.arguments = args
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, fragment, "chat")
    }

    /**
     * The sheet is inflated once. The edit listener is set only on that first call, from the
     * first item passed in. Owner-based visibility, selectedItem and the send, share, copy, delete
     * and cancel listeners below are updated on every call, so they act on the latest item and
     * position.
     */
    fun showOptionsDialog(position: Int, item: CardDetails) {
        // The sheet is built once and reused on later calls
        if (optionDialog == null) {
            val builder = layoutInflater.inflate(R.layout.photo_option_bottumsheet, null)

            cancelView = builder.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendView = builder.findViewById<View>(R.id.menu_send) as TextView
            shareView = builder.findViewById<View>(R.id.menu_share) as TextView
            copyView = builder.findViewById<View>(R.id.menu_copy) as TextView
            editLineView = builder.findViewById<View>(R.id.tv_edit_line) as TextView
            editView = builder.findViewById<View>(R.id.menu_edit) as TextView
            deleteView = builder.findViewById<View>(R.id.menu_delete) as TextView
            deleteLineView = builder.findViewById<View>(R.id.tv_delete_line) as TextView

            editView?.setOnClickListener {
                try {
                    // Edits the pager's current page rather than the item the sheet was opened
                    // for. Analytics below still report the original item.
                    val current = items[pager!!.currentItem]
                    editVideo(current)
                    AnalyticsTracker
                        .trackPhotoComment(
                            app!!,
                            looksPresenter.userId,
                            screenName,
                            "Uploaded_Photo_Edit_Click",
                            item.photoId.toString(),
                            item.cardId.toString(),
                            item.imageUrl.toString(),
                            item.reason.toString(),
                            item.charmId.toString(),
                            "Click", looksPresenter.userToken
                        )
                } catch (e: NullPointerException) {
                }
                optionDialog?.dismiss()
            }
            optionDialog = Dialog(context!!, R.style.MaterialDialogSheet)
            optionDialog!!.setContentView(builder)
            optionDialog?.setCancelable(true)
            optionDialog?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            optionDialog?.window!!.setGravity(Gravity.BOTTOM)
            optionDialog?.show()

        } else {
            optionDialog?.show()
        }
        selectedItem = item
        // Owners see delete. On cdp, edit replaces delete; non-owners see neither.
        if (item.userId == looksPresenter.userId) {
            deleteLineView?.visibility = View.VISIBLE
            deleteView?.visibility = View.VISIBLE
            if (source == "cdp") {
                deleteView?.visibility = View.GONE
                editLineView?.visibility = View.VISIBLE
                editView?.visibility = View.VISIBLE
            }
        } else {
            deleteLineView?.visibility = View.GONE
            deleteView?.visibility = View.GONE
            editLineView?.visibility = View.GONE
            editView?.visibility = View.GONE
        }
        sendView?.setOnClickListener {
            try {
                // A null charm does not stop the send. The dialog is still dismissed.
                val charm = item.charm
                val postUrlMessage =
                    TorrerenUtils.buildPostUrl("Post", item.userId, item.photoId)
                openChatShare("Here is a Post for you $postUrlMessage")
                AnalyticsTracker
                    .trackPhotoComment(
                        app!!,
                        looksPresenter.userId,
                        screenName,
                        "Uploaded_Photo_Send_Click",
                        item.photoId.toString(),
                        item.cardId.toString(),
                        item.imageUrl.toString(),
                        item.reason.toString(),
                        item.charmId.toString(),
                        "Click", looksPresenter.userToken
                    )
            } catch (e: NullPointerException) {
            }
            optionDialog?.dismiss()
        }
        shareView?.setOnClickListener {
            try {
                val postUrl =
                    TorrerenUtils.buildPostUrl("Post", item.userId, item.photoId)
                // Without permission, the share is flagged pending and requested with code 123.
                // onRequestPermissionsResult clicks shareView again once permission is granted.
                if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {
                    openedSettings = false
                    // Share again once the permission result arrives
                    setPhotoPickPending(true)
                    requestPermissions(
                        TorrerenUtils.getPermissionList(),
                        123
                    )
                } else {
                    var f: File
                    try {
                        f = createImageFile()
                    } catch (ioe: IOException) {
                        val sdf = SimpleDateFormat(AppConfig.fileTimestampFormat)
                        val dtString = sdf.format(Date())
                        f = File(
                            activity?.getExternalFilesDir(null),
                            "croped_JPEG_$dtString.jpg"
                        )
                    }
                    var posterImageUrl =
                        if (item.contentType == "user_video") TorrerenUtils.buildUserVideoThumbUrl(
                            item.videoThumbnail.toString(),
                            "original",
                            deviceId,
                            app!!.version,
                            screenWidth
                        ) else TorrerenUtils.buildImageUrlFromPath(
                            item.imageUrl.toString(),
                            "original",
                            deviceId,
                            app!!.version,
                            screenWidth
                        )

                    // A null charm throws NullPointerException, caught below. The share image is
                    // not generated and the share click is not tracked.
                    val charm: Charm = item.charm!!
                    val aux: AuxFlag? = charm.boundingBox
                    val imageUrl = TorrerenUtils.buildCharmImageUrl(
                        aux,
                        charm.id.toString(),
                        "original",
                        "12345",
                        "Unknown",
                        55,
                        "2.0"
                    )
                    val textData = """<b>${charm.title}</b>'s Charm that inspired it"""
                    context?.let {
                        // The logo is drawn into a bitmap at its intrinsic size for the share
                        // image.
                        var mDrawable = ContextCompat.getDrawable(it, R.drawable.ic_logo_white)!!
                        val bitmap = Bitmap.createBitmap(
                            mDrawable.intrinsicWidth,
                            mDrawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        mDrawable.setBounds(0, 0, canvas.width, canvas.height)
                        mDrawable.draw(canvas)

                        looksPresenter.generateCharmImage(
                            "Post",
                            postUrl,
                            posterImageUrl,
                            f, bitmap, imageUrl, textData,
                            100f, 22f
                        )
                    }

                }
                AnalyticsTracker
                    .trackPhotoComment(
                        app!!,
                        looksPresenter.userId,
                        screenName,
                        "Uploaded_Photo_Share_Click",
                        item.photoId.toString(),
                        item.cardId.toString(),
                        item.imageUrl.toString(),
                        item.reason.toString(),
                        item.charmId.toString(),
                        "Click", looksPresenter.userToken
                    )
            } catch (e: NullPointerException) {
            } catch (e: FileUriExposedException) {
                showParseError(R.string.some_error)
            }
            optionDialog?.dismiss()
        }
        copyView?.setOnClickListener {
            try {
                val postUrl =
                    TorrerenUtils.buildPostUrl("Post", item.userId, item.photoId)
                looksPresenter.setLikeState("Post", postUrl, true)
                AnalyticsTracker
                    .trackPhotoComment(
                        app!!,
                        looksPresenter.userId,
                        screenName,
                        "Uploaded_Photo_Copy_Click",
                        item.photoId.toString(),
                        item.cardId.toString(),
                        item.imageUrl.toString(),
                        item.reason.toString(),
                        item.charmId.toString(),
                        "Click", looksPresenter.userToken
                    )
            } catch (e: NullPointerException) {
            }
            optionDialog?.dismiss()
        }
        // The card is removed locally before the presenter delete is sent. The range change
        // rebinds the shifted pages: deleting position 2 of 5 moves the old items 3 and 4 to
        // positions 2 and 3.
        deleteView?.setOnClickListener {
            try {
                items.removeAt(position)
                adapter?.notifyItemRemoved(position)
                adapter?.notifyItemRangeChanged(position, items.size)
                looksPresenter.deletePhoto(item.photoId, item.cardId, item.charmId, item.contentType.toString())

                if (items.isEmpty()) {
                    noDataLayout?.visibility = View.VISIBLE
                    pager?.visibility = View.GONE
                }
                AnalyticsTracker
                    .trackPhotoComment(
                        app!!,
                        looksPresenter.userId,
                        screenName,
                        "Uploaded_Photo_Delete_Click",
                        item.photoId.toString(),
                        item.cardId.toString(),
                        item.imageUrl.toString(),
                        item.reason.toString(),
                        item.charmId.toString(),
                        "Click", looksPresenter.userToken
                    )
            } catch (e: NullPointerException) {
            }
            optionDialog?.dismiss()
        }
        cancelView?.setOnClickListener { optionDialog?.dismiss() }


    }

    /**
     * Pages whose photoId is "-1" are not playback items and are skipped, as is an empty list.
     */
    fun pauseCurrentVideo() {
        pager?.currentItem?.let {
            if (it >= 0 && it < items.size && items[it].photoId != "-1") {
                adapter?.setPlaybackPaused(true)
                adapter?.notifyItemChanged(it)
            }
        }
    }

    fun postRecyclerVisibility() {
        removeFragment("ShowRecyclerView${pager?.currentItem}")
    }

    /**
     * Playback is unpaused and the page is reselected after 50 ms, guarded in case the list shrank
     * meanwhile. An empty list (not loaded yet, or its last post deleted) has no page to resume.
     */
    fun resumeCurrentVideo() {
        pager?.currentItem?.let {
            if (it >= 0 && it < items.size && items[it].photoId != "-1") {
                adapter?.setPlaybackPaused(false)
                handler.postDelayed({
                    if (it < items.size) {
                        pager?.setCurrentItem(it)
                    }
                }, 50)
                //refresh view
                adapter?.notifyItemChanged(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Registration is guarded because onCreateView also registers. Unregistering happens only in
     * onDestroy, so events still arrive while paused.
     */
    override fun onResume() {
        looksPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

    fun setPhotoPickPending(pending: Boolean) {
        photoPickPending = pending
    }

    /**
     * Code 123 matches the share permission request. On denial, the settings dialog appears only
     * while openedSettings is false, so it is not offered again after the user went to settings.
     * On grant, either the photo picker opens or the pending share is replayed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            123 -> {
                if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {
                    if (activity == null) return
                    // Explain the denial and offer the app settings screen
                    context?.let {
                        if (!openedSettings) AlertDialog.Builder(it)
                            .setTitle(R.string.permission_denied)
                            .setMessage(R.string.permission_unable_message)
                            .setPositiveButton(getString(R.string.grant)) { dialog, which ->
                                openedSettings = true
                                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", activity?.packageName, null)
                                activity?.startActivity(intent) ?: startActivity(intent)
                            }
                            .setNegativeButton(getString(R.string.decline)) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    }
                } else {
                    // Permission granted: either open the picker or resume the pending share
                    if (!photoPickPending) {
                        val intent = Intent(
                            activity,
                            PhotosActivity::class.java
                        )
                        intent.putExtra("showVideos", true)
                        // The picker result comes back with AppConfig.pageSize as its request
                        // code.
                        startActivityForResult(
                            intent, AppConfig.pageSize
                        )
                    } else
                        shareView?.performClick()
                    photoPickPending = false
                }
                return
            }
            else -> {
            }
        }
    }

    /**
     * Runs for every request code with RESULT_OK and data, including the edit request 4.
     * selectedItem must already be set by showOptionsDialog, or the !! throws. The fromEdit extra
     * in the result, not the local editing flag, picks update over upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {

            val action: String
            val charmVid = selectedItem!!.charm?.vid?:""
            val desc = data.getStringExtra("comment") ?: ""
            val contentType = data.getStringExtra("option") ?: ""

            if (!data.getBooleanExtra("fromEdit", false)) {
                looksPresenter.uploadPhoto(
                    editImageUrl,
                    selectedItem!!.charmId.toString(),
                    selectedItem!!.cardId.toString(),
                    charmVid,
                    desc,
                    contentType,
                    editContentType
                )
                action = "Uploaded_Photo_Submit"
                AnalyticsTracker
                    .trackPhotoComment(
                        app!!,
                        looksPresenter.userId,
                        screenName,
                        action,
                        "",
                        selectedItem!!.cardId.toString(),
                        editImageUrl,
                        desc,
                        selectedItem!!.charmId.toString(),
                        "Click", looksPresenter.userToken
                    )

            } else {

                looksPresenter.updatePhoto(
                    editImageUrl,
                    selectedItem!!.charmId.toString(),
                    selectedItem!!.cardId.toString(),
                    charmVid,
                    desc,
                    contentType,
                    editItemId,
                    editContentType
                )

                action = "Uploaded_Photo_Update"
                AnalyticsTracker
                    .trackPhotoComment(
                        app!!,
                        looksPresenter.userId,
                        screenName,
                        action,
                        editItemId,
                        selectedItem!!.cardId.toString(),
                        editImageUrl,
                        desc,
                        selectedItem!!.charmId.toString(),
                        "Click", looksPresenter.userToken
                    )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_looks, container, false)
        rootView = view
        noDataLayout = rootView!!.findViewById(R.id.ll_nodata)
        noDataText = rootView!!.findViewById(R.id.tv_nodata)
        noDataText?.text = context?.getResources()?.getString(R.string.no_posts_data)

        pager = rootView!!.findViewById(R.id.container)
        swipeRefresh = rootView!!.findViewById(R.id.vp_container_layout)
        val player = PlayerHolder.getPlayer(context!!)
        try {
            // The pager is registered as a playback bucket with high memory mode. Registration
            // failures are ignored and the adapter is still built.
            val manager = player.register(this, MemoryMode.HIGH)
            manager.addBucket(pager!!)
        } catch (e: Exception) {
        }

        // adapterTag still holds its default "LooksFragment" here, because initData, which sets
        // the cdp or post tag, runs after the adapter is built.
        adapter = CharmFeedAdapter(
            player,
            items,
            screenWidth,
            deviceId,
            app!!.version,
            this, adapterTag,false
        )
        pager?.adapter = adapter

        // -1 is ViewPager2's default limit, leaving off-screen pages to RecyclerView's own
        // caching.
        pager?.offscreenPageLimit = -1
        shimmerLayout = rootView!!.findViewById(R.id.shimmer_view_container)
        // Pull-to-refresh removes this fragment instead of reloading, then stops the spinner.
        swipeRefresh?.setOnRefreshListener {
            removeFragment("ShowRecyclerView")
            swipeRefresh?.isRefreshing = false
        }

        // The snackbar is built from the activity's content view, so the activity must be attached
        // here.
        setupSnackbar()
        shimmerLayout?.visibility = View.VISIBLE
        shimmerLayout?.startShimmer()
        initData()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return view

    }
}
