/*
 * Shows one user's "looks" posts inside a LooksFragment and is the PostsView and click-listener
 * target for those posts. onCreate builds the snackbar, injects the PostsPresenter through Dagger,
 * reads the profile and item ids from the intent and asks the presenter for page "1". PostsView
 * callbacks such as showPosts, clearPosts and showEmptyState then switch between the shimmer, the
 * list container and the no-data view. Post actions (like, open charm, options sheet, follow) go
 * through the presenter and are logged with AnalyticsTracker. The share path may request
 * permissions first, and onRequestPermissionsResult resumes it through the photoPending flag.
 */
package com.torreren.android.ui.looks.activity.view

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
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.addphoto.view.ProductSuggestionView
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.feed.holder.LooksFragment
import com.torreren.android.posts.contract.DaggerPostsComponent
import com.torreren.android.posts.contract.PostsPresenterModule
import com.torreren.android.posts.contract.PostsView
import com.torreren.android.posts.presenter.PostsPresenter
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject
import org.jetbrains.anko.backgroundColor

class PostsActivity : BaseActivity(), PostsView, ProductSuggestionView, FollowClickListener {

    /**
     * These options-sheet views, like sendMenu, shareMenu and cancelMenu below, are filled only
     * when showPostOptions first builds optionsDialog and stay null until then, which is why every
     * use goes through ?.
     */
    private var menuCopy: TextView? = null
    private var deleteLine: TextView? = null
    private var menuDelete: TextView? = null
    /**
     * Set to true once the user taps Grant in the permission dialog, so later denials show no
     * dialog; the share menu resets it to false each time it asks for permissions again.
     */
    private var settingsRequested = false
    /**
     * lateinit and filled by the Dagger inject in initPresenter; reading it earlier throws
     * UninitializedPropertyAccessException, so initPresenter must run before any PostsView
     * callback or click can reach this activity.
     */
    @Inject
    lateinit var postsPresenter: PostsPresenter

    fun setSnackView(it: View?) {
    }

    fun setSbView(inflate: View?) {
    }

    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Needs setContentView to have run, since it anchors on android.R.id.content; onCreate calls
     * it right after. The default message text is hidden and the custom_snackbar layout is added
     * to the snackbar's own layout, so only the custom view shows.
     */
    private fun setupSnackbar() {
        val view = findViewById<View>(android.R.id.content)!!
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        snackbarText?.visibility = View.INVISIBLE
        val inflate: View = View.inflate(applicationContext, R.layout.custom_snackbar, null)
        val paramsSb = snackbar?.view?.layoutParams as? ViewGroup.MarginLayoutParams
        // setMargins takes pixels, so this is 15px on each side, not 15dp.
        paramsSb?.setMargins(15, 15, 15, 15)
        snackbar?.view?.layoutParams = paramsSb
        // Colour 0 is fully transparent ARGB, so only the inflated custom layout's own background
        // shows.
        snackbar?.view?.let { it.backgroundColor = 0 }
        ViewCompat.setElevation(snackbar?.view!!, 6.toFloat())
        savedMessageText = inflate.findViewById(R.id.saved_message_text)
        val undoButton = inflate.findViewById<TextView>(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(inflate)
    }

    /**
     * True while a share waits for the permission result; onRequestPermissionsResult uses it to
     * choose between replaying the share click and opening PhotosActivity.
     */
    var photoPending: Boolean = false
    private var optionsDialog: Dialog? = null
    private var cancelMenu: TextView? = null
    private var sendMenu: TextView? = null
    private var shareMenu: TextView? = null

    /**
     * An expanded bottom sheet is collapsed first, and only a second back press leaves the screen;
     * with a null behaviour back acts as usual.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state === BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both ids default to "" and are set in initPresenter; showPostsFragment, retryLoad, onRetry
     * and showProductDetails all read them.
     */
    private var userId: String? = ""
    private var itemId: String? = ""

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // falls back to the default temporary directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile puts a generated unique part between prefix and suffix, so two calls in
        // the same second still give distinct files.
        return File.createTempFile(
            "JPEG_" + timeStamp + "_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Called from onCreate after setupSnackbar. It injects, attaches this view, picks the ids and
     * starts the first load, in that order, because loadPosts may call back into this activity.
     */
    private fun initPresenter() {
        DaggerPostsComponent.builder().appModule(AppModule(this)).postsPresenterModule(PostsPresenterModule())
            .build().inject(this)
        setPresenter(postsPresenter)
        postsPresenter.attachView(this)
        // Without a "profileId" extra (the id its callers send), the access token is used as the
        // id. Elsewhere on this screen, ids equal to the access token are treated as the signed-in
        // user's own. If both are null, the !! below throws.
        userId = intent?.getStringExtra("profileId") ?: postsPresenter.getAccessToken()
        // itemId is replaced only by a non-empty extra, so a missing or "" extra leaves it at its
        // "" default and never null.
        if(intent?.getStringExtra("itemId").isNullOrEmpty().not()) {
            itemId = intent?.getStringExtra("itemId")
        }
        postsPresenter.loadPosts(userId!!, "1" ,"looks", itemId ?: "")

        AnalyticsTracker.trackScreenEvent(
            app!!,
            postsPresenter.getAccessToken(),
            UserSession.getSessionId(),
            "Screen_Loaded",
            postsPresenter.getUserId()
        )
    }

    private var page: Int = 1

    /**
     * Returns the same layout that onCreate passes to setContentView directly.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_posts
    }

    /**
     * Only stops and hides the shimmer; the list container and no-data view are left as they are.
     */
    override fun showEmptyState() {
        val shimmer = findViewById<ShimmerFrameLayout>(ViewIds.shimmer_view_container)
        shimmer.stopShimmer()
        shimmer.visibility = View.GONE
    }

    /**
     * Supplies the default display from WindowManager through this override instead of the
     * Activity's own display lookup.
     */
    override fun getDisplay(): Display {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay
    }

    /**
     * Only the first page swaps views: with page 1, an empty result hides the list container and
     * shows the no-data view, while other pages leave the list on screen.
     */
    override fun clearPosts() {
        if(page == 1) {
            findViewById<View>(ViewIds.vp_container).visibility = View.GONE
            findViewById<View>(ViewIds.ll_nodata).visibility = View.VISIBLE
        }
    }

    /**
     * Because this activity is registered, EventBus passes any posted String here, including the
     * "RefreshFollowingCount" that updateFollowCounts posts.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
    }

    /**
     * Each non-empty result replaces the list fragment anew through showPostsFragment. An empty
     * list only hides the shimmer, leaving the no-data view to clearPosts.
     */
    override fun showPosts(data: ArrayList<CardDetails>) {
        val shimmer = findViewById<ShimmerFrameLayout>(ViewIds.shimmer_view_container)
        shimmer.stopShimmer()
        shimmer.visibility = View.GONE
        if(data.isNotEmpty()) {
            showPostsFragment()
        }
    }

    override fun showRetryView() {
    }

    override fun showProductError(product: CardDetails, position: Int) {
        showPostOptions(position, product)
    }

    override fun showMessage(type: String) {
    }

    /**
     * The counts are not used here; only a "RefreshFollowingCount" string is broadcast for any
     * String subscriber.
     */
    override fun updateFollowCounts(followCount: Int, followingCount: Int) {
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    /**
     * Like onItemClicked, an id equal to the access token opens nothing, so tapping one's own
     * entry stays on this screen.
     */
    override fun showToast2(anotherUserId: String) {
        if (anotherUserId != postsPresenter.getAccessToken()) {
            val intent = Intent(this, UserProfileActivity::class.java)
            intent.putExtra("userId", anotherUserId)
            startActivity(intent)
        }
    }

    override fun isSubmitting(): Boolean = postsPresenter.isLoggedIn()

    /**
     * A single shared listener object, used as the Decline button of the permission dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * SINGLE_TOP reuses the target if it already sits on top. A null charmId or cardId throws at
     * !! before startActivity; the NullPointerException is caught, so nothing opens and nothing is
     * logged.
     */
    override fun showProductLoading(item: CardDetails) {
        try {
            val intent = Intent(this, DorroNiaFragment::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("CHARMID", item.charmId!!)
            intent.putExtra("CARDID", item.cardId!!)
            startActivity(intent)

            AnalyticsTracker.trackPhotoComment(
                app!!,
                postsPresenter.getAccessToken(),
                UserSession.getSessionId(),
                "Uploaded_Photo_Click",
                item.photoId.toString(),
                item.cardId.toString(),
                item.imageUrl.toString(),
                item.reason.toString(),
                item.charmId.toString(),
                "Click",
                postsPresenter.getUserId()
            )
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Copies the url to the clipboard as plain text under the "Content copied" label and confirms
     * with a toast.
     */
    override fun onPhotoLiked(type: String, url: String) {
        val sysService = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        sysService.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    override fun onPhotoUnliked(type: String, url: String) {
        TorrerenUtils.shareText(this, type, url)
    }

    /**
     * A null file means no image was prepared, so the presenter gets toggleLikeState with false;
     * the copy menu makes the same call with true.
     */
    override fun onImageReady(type: String, url: String, file: File?) {
        if (file == null) {
            postsPresenter.toggleLikeState(type, url, false)
        } else {
            TorrerenUtils.shareImageFile(this, type, url, file)
        }
    }

    override fun getCharmCard(): UserProfile
        = postsPresenter.getUserProfile()

    /**
     * isDoubleTap picks the action and its event name: true likes the photo and logs
     * "Uploaded_Photo_Like", false unlikes and logs "Uploaded_Photo_UnLike". Analytics runs only
     * after the presenter call returns, so an exception there skips the log.
     */
    override fun showProductSaved(
        type: String,
        id: String,
        item: CardDetails,
        isDoubleTap: Boolean
    ) {
        // Starts empty and is always set by one of the two branches before the tracking call reads
        // it.
        var event = ""
        try {
            if (isDoubleTap) {
                event = "Uploaded_Photo_Like"
                postsPresenter.likePhoto(
                    id,
                    item.cardId.toString(),
                    item.charmId.toString(),
                    item.userId,
                    item.contentType ?: ""
                )
            } else {
                event = "Uploaded_Photo_UnLike"
                postsPresenter.unlikePhoto(
                    id,
                    item.cardId.toString(),
                    item.userId,
                    item.contentType ?: ""
                )
            }

            AnalyticsTracker.trackPhotoComment(
                app!!,
                postsPresenter.getAccessToken(),
                UserSession.getSessionId(),
                event,
                item.photoId.toString(),
                item.cardId.toString(),
                item.imageUrl.toString(),
                item.reason.toString(),
                item.charmId.toString(),
                "Click",
                postsPresenter.getUserId()
            )
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Opens the likers list for this post. isAnotherUser is copied from this activity's own
     * intent, defaulting to false, and a null photoId or cardId is sent as "".
     */
    override fun showProductDetails(item: CardDetails) {
        val intent = Intent(this, UsersActivity::class.java)
        intent.putExtra("type", "likes")
        intent.putExtra("userId", userId)
        intent.putExtra("selectedType", "looks")
        intent.putExtra("isAnotherUser", this.intent!!.getBooleanExtra("isAnotherUser", false))
        intent.putExtra("itemId", item.photoId ?: "")
        intent.putExtra("cardId", item.cardId ?: "")
        startActivity(intent)
    }

    /**
     * Adds the AuthBottomSheet under the "auth" tag through addFragmentSafely.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(
            supportFragmentManager,
            AuthBottomSheet(), "auth"
        )
    }

    /**
     * The order matters: the content view must exist before setupSnackbar, and initPresenter must
     * inject before anything uses postsPresenter. EventBus registration is guarded because
     * onResume registers too, and registering twice throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posts)
        setupSnackbar()
        initPresenter()
        if (!EventBus.getDefault().isRegistered(this@PostsActivity)) {
            EventBus.getDefault().register(this@PostsActivity)
        }
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { onBackPressed() }
    }

    /**
     * Detaches the view before unregistering so that no late presenter callback or event reaches a
     * destroyed activity.
     */
    override fun onDestroy() {
        postsPresenter.detachView()
        EventBus.getDefault().unregister(this@PostsActivity)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The presenter gets "follow" or "unfollow" with this user's access token. A
     * TypedIdItem("user", id, follow) is broadcast right away, without waiting for the request's
     * result.
     */
    override fun onFollowToggled(id: String, follow: Boolean, position: Int) {
        if (follow) {
            postsPresenter.followUser(postsPresenter.getAccessToken(), id, "follow", false)
        } else {
            postsPresenter.followUser(postsPresenter.getAccessToken(), id, "unfollow", false)
        }
        EventBus.getDefault().post(TypedIdItem("user", id, follow))
    }

    override fun onItemClicked(userId: String) {
        if (userId != postsPresenter.getAccessToken()) {
            val intent = Intent(this, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)
        }
    }

    override fun retryLoad() {
        // Retries the current page, unlike onRetry, which restarts at page 1.
        postsPresenter.loadPosts(userId!!, page.toString(),"looks", "$itemId")
    }

    /**
     * Shows the shimmer again before asking for page "1", so the loading state stays up until
     * showPosts or showEmptyState hides it.
     */
    override fun onRetry() {
        val shimmer = findViewById<ShimmerFrameLayout>(ViewIds.shimmer_view_container)
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()
        postsPresenter.loadPosts(userId!!, "1", "looks", itemId ?: "")
    }

    /**
     * Both tracking forwards pass the presenter's token and user id plus the current session id,
     * with the boolean fixed to false.
     */
    override fun trackApiError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            postsPresenter.getAccessToken(),
            UserSession.getSessionId(),
            eventName,
            from,
            localizedMessage,
            false,
            postsPresenter.getUserId()
        )
    }

    override fun trackApiResponse(from: String, eventName: String, detail: String?, setId: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            postsPresenter.getAccessToken(),
            UserSession.getSessionId(),
            eventName,
            from,
            detail,
            setId,
            false,
            postsPresenter.getUserId()
        )
    }

    /**
     * Reattaches the view and re-registers on EventBus before super.onResume; the isRegistered
     * check keeps this from clashing with the registration made in onCreate.
     */
    override fun onResume() {

        postsPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this@PostsActivity)) {
            EventBus.getDefault().register(this@PostsActivity)
        }

        super.onResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 123 is the request code that the share menu uses in showPostOptions. The result is
        // judged by checking the permission list again rather than by grantResults.
        when (requestCode) {
            123 -> if (!TorrerenUtils.hasPermissions(
                    this,
                    TorrerenUtils.getPermissionList()
                )
            ) {
                // Example: the user denies, taps Grant, comes back and denies again;
                // settingsRequested is now true, so no second dialog appears until the share menu
                // resets the flag.
                if (!settingsRequested) {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_unable_message)
                        .setPositiveButton(getString(R.string.grant),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, id: Int) {
                                    settingsRequested = true
                                    val intent = Intent()
                                    // Opens this app's details page in system settings, addressed
                                    // by a package: URI built from packageName.
                                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                    val uri =
                                        Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }
                            })
                        .setNegativeButton(getString(R.string.decline), DismissListener).show()
                }
            } else {
                // For a share that was waiting, performClick reruns the share listener at once,
                // and with permissions now held it goes straight to preparing the image.
                // photoPending is cleared afterwards in both branches.
                if (!photoPending) {
                    val intent = Intent(this, PhotosActivity::class.java)
                    intent.putExtra("showVideos", true)
                    startActivityForResult(intent, AppConfig.pageSize)
                } else {
                    shareMenu?.performClick()
                }
                photoPending = false
            }
        }
    }

    /**
     * The dialog and its views are built once and then cached in optionsDialog; later calls only
     * show it again. Delete visibility is set while building, by whether the item's userId equals
     * the access token. The click listeners are set again on every call, so each action uses the
     * item of the latest call.
     */
    fun showPostOptions(position: Int, item: CardDetails) {
        if (optionsDialog == null) {
            val view = layoutInflater.inflate(R.layout.photo_option_bottumsheet, null)
            cancelMenu = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendMenu = view.findViewById<View>(R.id.menu_send) as TextView
            shareMenu = view.findViewById<View>(R.id.menu_share) as TextView
            menuCopy = view.findViewById<View>(R.id.menu_copy) as TextView
            val menuEditLine = view.findViewById<View>(R.id.tv_edit_line) as TextView
            val menuEdit = view.findViewById<View>(R.id.menu_edit) as TextView
            menuDelete = view.findViewById<View>(R.id.menu_delete) as TextView
            deleteLine = view.findViewById<View>(R.id.tv_delete_line) as TextView
            if (item.userId == postsPresenter.getAccessToken()) {
                deleteLine?.visibility = View.VISIBLE
                menuDelete?.visibility = View.VISIBLE
            } else {
                deleteLine?.visibility = View.GONE
                menuDelete?.visibility = View.GONE
            }
            // MaterialDialogSheet style with a full-width, wrap-content window at the bottom makes
            // the dialog look like a bottom sheet.
            optionsDialog = Dialog(this, R.style.MaterialDialogSheet)
            optionsDialog!!.setContentView(view) // your custom view.
            optionsDialog!!.setCancelable(true)
            optionsDialog!!.getWindow()!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            optionsDialog!!.getWindow()!!.setGravity(Gravity.BOTTOM)
            optionsDialog!!.show()
        } else {
            optionsDialog!!.show()
        }
        sendMenu?.setOnClickListener {
            try {
                // both branches read the same value; the result is not used
                val charmId = if (item.charm?.vid.isNullOrEmpty().not()) item.charm?.vid else item.charm?.vid
                // The post link is built from the item's userId and photoId and sent into a chat
                // as a message. Dismissal sits outside the try, so the sheet closes even when a
                // NullPointerException is swallowed.
                val url = TorrerenUtils.buildPostUrl(
                    "Post",userId = item.userId,itemId = item.photoId)
                val message = "Here is a Post for you $url"
                openChat(message)
                AnalyticsTracker.trackPhotoComment(
                    app!!,
                    postsPresenter.getAccessToken(),
                    UserSession.getSessionId(),
                    "Uploaded_Photo_Send_Click",
                    item.photoId.toString(),
                    item.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    item.charmId.toString(),
                    "Click",
                    postsPresenter.getUserId()
                )
            } catch (e: NullPointerException) {
            }
            optionsDialog?.dismiss()
        }

        shareMenu?.setOnClickListener(View.OnClickListener {
            try {

                val url: String = TorrerenUtils.buildPostUrl(
                    "Post",userId = item.userId,itemId = item.photoId)

                // Without the permissions, the flags record a pending share and the request goes
                // out with code 123. The tracking call after this if/else still runs, so a
                // permission prompt is also logged as a share click.
                if (TorrerenUtils.hasPermissions(
                        this,
                        TorrerenUtils.getPermissionList()
                    ).not()
                ) {
                    settingsRequested = false
                    photoPending = true
                    requestPermissions(
                        TorrerenUtils.getPermissionList(),
                        123
                    )
                } else {
                    // If the timestamped temp file cannot be created, a
                    // "croped_JPEG_<timestamp>.jpg" path in the external files root is used
                    // instead; only the path is made here, not the file.
                    val photoFile: File = try {
                        createImageFile()
                    } catch (ex: IOException) {
                        val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                        File(getExternalFilesDir(null), "croped_JPEG_$timeStamp.jpg")
                    }

                    val imageUrl: String
                    // Video posts use the thumbnail path and other posts the image path; both get
                    // the "original" size, deviceInfo, the app version and widthBucket.
                    if (item.contentType == "user_video") {
                        imageUrl = TorrerenUtils.buildUserVideoThumbUrl(
                            item.videoThumbnail.toString(),
                            "original",
                            deviceInfo,
                            app!!.version,
                            widthBucket
                        )
                    } else {
                        imageUrl = TorrerenUtils.buildImageUrlFromPath(
                            item.imageUrl.toString(),
                            "original",
                            deviceInfo,
                            app!!.version,
                            widthBucket
                        )
                    }


                    // item.charm!! throws NullPointerException for a post without a charm. It is
                    // caught below, so nothing is shared or logged, though the sheet still closes.
                    val charmUrl = TorrerenUtils.buildCharmImageUrl(
                        item.charm!!.boundingBox,
                        item.charm!!.id.toString(),
                        "original",
                        "12345",
                        "Unknown",
                        55,
                        "2.0"
                    )

                    val extraText =
                        "<b>" + item.charm!!.title + "</b>'s Charm that inspired it"

                    // The logo drawable is drawn into a bitmap of its intrinsic size; for instance
                    // a 120x40 drawable gives a 120x40 ARGB_8888 bitmap that the presenter
                    // receives with the other share inputs.
                    val drawable =
                        ContextCompat.getDrawable(this, R.drawable.ic_logo_white)!!
                    val bm = Bitmap.createBitmap(
                        drawable.intrinsicWidth, drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bm)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)

                    postsPresenter.prepareAndShareImage(
                        "Post",
                        url,
                        imageUrl,
                        photoFile,
                        bm,
                        charmUrl,
                        extraText,
                        100F, 22F
                    )
                }

                AnalyticsTracker.trackPhotoComment(
                    app!!,
                    postsPresenter.getAccessToken(),
                    UserSession.getSessionId(),
                    "Uploaded_Photo_Share_Click",
                    item.photoId.toString(),
                    item.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    item.charmId.toString(),
                    "Click",
                    postsPresenter.getUserId()
                )


            } catch (e: NullPointerException) {
            } catch (e: FileUriExposedException) {
                // Only this exception gets a visible error; a NullPointerException closes the
                // sheet without any message.
                showParseError(R.string.some_error)
            }
            optionsDialog?.dismiss()


        })
        menuCopy?.setOnClickListener {
            try {
                val url = TorrerenUtils.buildPostUrl(
                    "Post", userId = item.userId,itemId = item.photoId)
                // Passing true sends the copy through the presenter; onPhotoLiked is the callback
                // that copies a url to the clipboard.
                postsPresenter.toggleLikeState("Post", url, true)
                AnalyticsTracker.trackPhotoComment(
                    app!!,
                    postsPresenter.getAccessToken(),
                    UserSession.getSessionId(),
                    "Uploaded_Photo_Copy_Click",
                    item.photoId.toString(),
                    item.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    item.charmId.toString(),
                    "Click",
                    postsPresenter.getUserId()
                )
            } catch (e: NullPointerException) {
            }
            optionsDialog?.dismiss()
        }
        cancelMenu?.setOnClickListener {
            optionsDialog?.dismiss()
        }
    }

    /**
     * A charmId of 0 falls back to charm.id; for example charmId 0 with id 57 sends 57 as CHARMID,
     * while charmId 12 sends 12.
     */
    override fun showCharmSuggestion(
        charm: Charm,
        cardId: String,
        item: CardDetails
    ) {
        try {
            val charmId: Int = charm.charmId
            val intent = Intent(this, DorroNiaFragment::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("CHARMID", if (charmId == 0) charm.id else charmId)
            intent.putExtra("CARDID", cardId)
            startActivity(intent)
            AnalyticsTracker.trackPhotoComment(
                app!!,
                postsPresenter.getAccessToken(),
                UserSession.getSessionId(),
                "Uploaded_Photo_Charm_Click",
                item.photoId.toString(),
                item.cardId.toString(),
                item.imageUrl.toString(),
                item.reason.toString(),
                item.charmId.toString(),
                "Click",
                postsPresenter.getUserId()
            )
        } catch (e: KotlinNullPointerException) {
        }
    }

    /**
     * The message travels as the "urlMessage" argument to a ChatBottomFragment that is added under
     * the "chat" tag.
     */
    fun openChat(urlMessage: String) {
        val fragment = ChatBottomFragment()
        val args = Bundle()
        args.putString("urlMessage", urlMessage)
        fragment.arguments = args
        TorrerenUtils.addFragmentSafely(supportFragmentManager, fragment, "chat")
    }

    /**
     * Replaces whatever sits in vp_container, so repeated calls leave one LooksFragment.
     * COLLECTION is passed on only when the intent's extra equals "POSTS"; any other value is
     * dropped.
     */
    fun showPostsFragment() {
        val transaction = this!!.supportFragmentManager.beginTransaction()
        val userLooksFragment: Fragment = LooksFragment()
        val bundle = Bundle()
        bundle.putString("type", "post")
        bundle.putInt("POSITION", 0)
        bundle.putString("userId", userId)
        bundle.putString("POSTID", itemId)
        intent?.getStringExtra("COLLECTION")?.let {
            if(it == "POSTS") {
                bundle.putString("COLLECTION", it)
            }
        }
        userLooksFragment.setArguments(bundle)
        transaction.replace(R.id.vp_container, userLooksFragment)
        // commitAllowingStateLoss lets this run after the state is saved, for example when a load
        // finishes while the activity is paused, without an IllegalStateException; the change may
        // then be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Logs "Hls_Play_Analytics" with the caller's status in the field where the other tracking
     * calls pass "Click".
     */
    override fun showCharmProduct(item: CardDetails, status: String) {
        AnalyticsTracker.trackPhotoComment(
            app!!,
            postsPresenter.getAccessToken(),
            UserSession.getSessionId(),
            "Hls_Play_Analytics",
            item.photoId.toString(),
            item.cardId.toString(),
            item.imageUrl.toString(),
            item.reason.toString(),
            item.charmId.toString(),
            status,
            postsPresenter.getUserId()
        )
    }

    override fun showProductInfo(item: CardDetails) {
    }
}
