/*
 * Shows a user profile, either the signed-in user's own or another user's, and lets the owner
 * change the photo and bio, answer collab requests and follow or unfollow. onCreateView reads the
 * arguments, binds views, wires listeners and ends with loadProfile, which builds the presenter,
 * attaches this fragment and asks for the profile. The presenter answers through showDetails,
 * which calls bindProfileDetail and then setupTabs. One bottom sheet is reused for the bio editor,
 * collab requests and likes, and toggleBioSheet opens and closes it. A new photo goes from a
 * permission check to the picker, then onActivityResult, handleImageResult, a background compress
 * task, onFilesLoaded and the presenter upload; string events on the default EventBus trigger
 * refreshes and tab changes.
 */
package com.torreren.android.follow.callbacks

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.activities.view.UserActivityFragment
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.blogs.list.BlogsFragment
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.boards.adapter.RequestsAdapter
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.activity.view.TabPagerAdapter
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.chats.inbox.view.InboxActivity
import com.torreren.android.collection.view.CollectionFragment
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.feed.holder.UserLooksFragment
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivity
import com.torreren.android.notification.view.NotificationView
import com.torreren.android.notification.view.PresenterFactory
import com.torreren.android.ui.profile.user.di.ProfileComponent
import com.torreren.android.profile.presenter.ProfilePresenter
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import com.torreren.android.feed.actions.SubmittedCardsFragment
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.ImageCompressTask
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One class serves both modes. isAnotherUser is set from the "isAnotherUser" argument near the
 * start of onCreateView, before any view lookup or loadProfile. It picks where the sheet views
 * come from, which buttons show, and whether the pager gets six tabs or two. The interfaces are
 * met by the override methods below, which the presenter, the list adapters and the compress task
 * call back into.
 */
class UserProfileFragment : BaseFragment(), NotificationView, FlagProvider, FollowClickListener, FollowCallback,
    FileListCallback {


    private var mMenuCancel: TextView? = null
    private var mMenuSend: TextView? = null
    private var mMenuShare: TextView? = null
    private var mMenuCopy: TextView? = null
    private var mMenuSetting: TextView? = null
    /**
     * Holds the collab-request list last passed to showNotifications; that method replaces the
     * reference rather than copying into it.
     */
    private var items = java.util.ArrayList<TrendingBoard>()
    private var adapter: RequestsAdapter? = null
    /**
     * Recreated on every tap on another user's avatar; only the latest dialog is kept here.
     */
    var quickViewDialog: Dialog? = null
    /**
     * False by default, so a fragment created without arguments shows the signed-in user's own
     * profile.
     */
    var isAnotherUser = false
    lateinit var userProfilePresenter: ProfilePresenter
    private var profileImage: SimpleDraweeView? = null
    private var profileLetter: TextView? = null
    private var updateProfileButton: ImageView? = null
    private var bioText: TextView? = null
    private var urlText: TextView? = null
    private var tagText: TextView? = null
    private var followingText: TextView? = null
    private var followersText: TextView? = null
    private var nameText: TextView? = null
    private var tabLayout: com.google.android.material.tabs.TabLayout? = null
    private var viewPager: androidx.viewpager.widget.ViewPager? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    private var settingsButton: ImageView? = null
    private var menuButton: ImageView? = null
    private var notificationsButton: ImageView? = null
    private var addBioButton: ImageView? = null
    private var bioSheetLayout: RelativeLayout? = null
    /**
     * Bound in onCreateView from bioSheetLayout, and bound again when an "OpenBottomSheet" event
     * arrives. toggleBioSheet and isFlagSet read its state.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var addBioClose: ImageView? = null
    var et_add_bio: EditText? = null
    private var et_url: EditText? = null
    var updateBioButton: Button? = null
    private var followersLayout: LinearLayout? = null
    private var followingLayout: LinearLayout? = null
    private var bioTitleText: TextView? = null
    private var bioScroll: ScrollView? = null
    var followRecyclerView: RecyclerView? = null
    var followShimmer: ShimmerFrameLayout? = null
    private var followShimmerLayout: LinearLayout? = null
    private var collabShimmerLayout: LinearLayout? = null
    /**
     * Mirrors the follow button. bindProfileDetail sets it from the loaded profile, and the follow
     * button listener flips it on each tap, so the next tap sends the opposite action.
     */
    var isFollowing = false
    private var uploadDialog: ProgressDialog? = null
    private var shimmerBackButton: ImageView? = null
    private var shimmerContainer: ShimmerFrameLayout? = null
    private var optionsDialog: Dialog? = null
    /**
     * Starts empty, then loadProfile sets it to the presenter's user id, or to the "userId"
     * argument for another user. It is nullable because Bundle.getString returns null for an
     * absent key.
     */
    var profileUserId: String? = ""
    var backButton: ImageView? = null
    private var followButton: TextView? = null
    private var appBarLayout: AppBarLayout? = null
    private var recyclerLayout: LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var headerBack: ImageView? = null
    private var headerMenu: ImageView? = null
    private var headerTitle: TextView? = null
    private var chatMenu: RelativeLayout? = null
    private var chatDot: TextView? = null
    //  for img upload
    var profileImageUrl = ""
    /**
     * Set in handleImageResult before compression starts, and read in onFilesLoaded when the
     * upload begins, so it always describes the most recent pick.
     */
    private var imageExtension = ""
    /**
     * Set in bindProfileDetail. showSnackbar passes it to the share call, so it is empty until the
     * first profile has been bound.
     */
    private var profileName = ""
    /**
     * This is a field so the page listener can call onRetry2 on the same instance that the
     * own-profile pager holds.
     */
    val postsFragment = UserLooksFragment()
    /**
     * Restored in onActivityCreated and saved in onSaveInstanceState. onActivityResult parses it
     * as the image URI for request code 1.
     */
    private var currentPhotoPath = ""
    /**
     * A single worker thread, so compress tasks run one at a time in submit order. onDestroy shuts
     * it down and clears it, and handleImageResult's safe call then skips any later work.
     */
    private var executor: ExecutorService? = Executors.newFixedThreadPool(1)
    /**
     * Guards the "permission denied" dialog. Pressing Grant sets it to true, which hides the
     * dialog on later results; each tap that asks for permissions resets it to false.
     */
    private var permissionDenied = false
    /**
     * Local follower count used for optimistic updates. Each follow tap adds or removes one before
     * the server answers; for example 10 becomes 11 on follow and 10 again on unfollow.
     */
    private var followerCount = 0

    /* tabs are added here */
    private fun setupTabs(d: UserProfile) {

        // The tabs are built once; later deliveries of the profile keep the existing pager.
        if (viewPager!!.adapter != null) return

        // One Bundle is filled here and given as arguments to more than one tab fragment, with
        // keys "userId", "isAnotherUser" and "fromUser" = "user".
        val b = Bundle()
        b.putString("userId", profileUserId)
        b.putBoolean("isAnotherUser", isAnotherUser)
        b.putString("fromUser", "user")

        // Own profile gets six tabs, in this order: Boards 0, Collection 1, Posts 2, Activity 3,
        // Stories 4, Submitted Products 5. The currentItem choices below, the page listener and
        // onMessageEvent all rely on these indices.
        if (!isAnotherUser) {
            val boardsFragment = BoardListFragment()
            if (arguments != null && arguments!!.getString("COLLECTION") != null) {
                b.putString("COLLECTION", arguments!!.getString("COLLECTION"))
            }

            boardsFragment.arguments = b
            pagerAdapter!!.addFragment(boardsFragment, "Boards")

            val collectionFragment = CollectionFragment()
            val bundle = Bundle()
            if (arguments != null && arguments!!.getString("COLLECTION") != null) {
                // ARTICLE and POSTS open other tabs, so they are kept out of the Collection tab's
                // arguments. Any other COLLECTION value, for example "BOARDSCOLLECTION", is passed
                // through.
                if (arguments!!.getString("COLLECTION") != "ARTICLE" && arguments!!.getString("COLLECTION") != "POSTS") {
                    bundle.putString("COLLECTION", arguments!!.getString("COLLECTION"))

                }

            }

            collectionFragment.arguments = bundle
            pagerAdapter!!.addFragment(collectionFragment, "Collection")



            // A POSTS request also carries POSTID. It falls back to an empty string when the
            // argument is missing, so the posts tab never receives null for it.
            if (arguments != null && arguments!!.getString("COLLECTION") != null) {
                if (arguments!!.getString("COLLECTION") == "POSTS") {
                    b.putString("COLLECTION", arguments!!.getString("COLLECTION"))
                    b.putString("POSTID", arguments!!.getString("POSTID") ?: "")

                }

            }
            postsFragment.arguments = b

            pagerAdapter!!.addFragment(postsFragment, "Posts")


            // Scrollable mode lets all six labels fit on narrow screens instead of being squeezed
            // into fixed-width tabs.
            tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE


            pagerAdapter!!.addFragment(UserActivityFragment(), "Activity")
            pagerAdapter!!.addFragment(BlogsFragment(), "Stories")
            pagerAdapter!!.addFragment(SubmittedCardsFragment(), "Submitted Products")

            viewPager!!.adapter = pagerAdapter
            // Keeps one page on each side of the current one alive; the rest are destroyed and
            // rebuilt when reached.
            viewPager!!.offscreenPageLimit = 1

            tabLayout!!.setupWithViewPager(viewPager)
            // Runs before the COLLECTION check below, which can override it. For example
            // SHOWBACKBUTTON together with COLLECTION "ARTICLE" first selects tab 1 and ends on
            // tab 4.
            if (arguments != null && arguments!!.getString("SHOWBACKBUTTON") != null) {
                viewPager?.currentItem = 1
            }
            if (arguments != null && arguments!!.getString("COLLECTION") != null) {
                when {
                    arguments!!.getString("COLLECTION") == "POSTS" -> viewPager?.currentItem = 2
                    arguments!!.getString("COLLECTION") == "ARTICLE" -> viewPager?.currentItem = 4
                    arguments!!.getString("COLLECTION") == "BOARDSCOLLECTION" -> viewPager?.currentItem = 0
                    else -> viewPager?.currentItem = 1
                }

            }
        } else {
            // Another user gets two tabs, Boards 0 and Posts 1, and their labels carry the counts
            // from the profile summary.
            var postsTabLabel = "Posts"
            // The Boards tab label; a board count replaces it below.
            var boardsTabLabel = "Boards"
            val userLooksFragment = UserLooksFragment()

            // Another user's profile is opened on a post through "openWith" = "POSTS" and
            // "itemId", not through COLLECTION and POSTID.
            if (arguments != null && arguments!!.getString("openWith") != null) {
                if (arguments!!.getString("openWith") == "POSTS") {
                    b.putString("COLLECTION", arguments!!.getString("openWith"))
                    b.putString("POSTID", arguments!!.getString("itemId") ?: "")

                }

            }

            // A count of 1 gives "1 Post" and 5 gives "5 Posts". A zero count or a missing summary
            // keeps the plain "Posts".
            if (d.summary != null && d.summary!!.postCount != 0) {
                if (d.summary!!.postCount == 1) {
                    postsTabLabel = "${d.summary!!.postCount} Post"
                } else {
                    postsTabLabel = "${d.summary!!.postCount} Posts"
                }
            }

            userLooksFragment.arguments = b
            val boardListFragment = BoardListFragment()
            // COLLECTION is added to the shared bundle only after it has been set on the posts
            // fragment, and before it is set on the board list.
            if (arguments != null && arguments!!.getString("COLLECTION") != null) {
                b.putString("COLLECTION", arguments!!.getString("COLLECTION"))
            }
            boardListFragment.arguments = b

            if (d.summary != null && d.summary!!.boardCount != 0) {
                if (d.summary!!.boardCount == 1) {
                    boardsTabLabel = "${d.summary!!.boardCount} Board"
                } else {
                    boardsTabLabel = "${d.summary!!.boardCount} Boards"
                }
            }
            pagerAdapter!!.addFragment(boardListFragment, boardsTabLabel)
            pagerAdapter!!.addFragment(userLooksFragment, postsTabLabel)

            viewPager!!.adapter = pagerAdapter
            viewPager!!.offscreenPageLimit = 1

            tabLayout!!.setupWithViewPager(viewPager)

            // Opens on Posts only when openWith is "POSTS"; in every other case it opens on
            // Boards.
            if (arguments != null && arguments!!.getString("openWith") == "POSTS") {
                viewPager?.currentItem = 1
            } else {
                viewPager?.currentItem = 0
            }

        }



        // Added only on the first full run, since later calls return at the top of setupTabs
        // before reaching this point.
        viewPager?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                // childCount counts the page views the pager currently holds, not its tabs. When
                // there are more than two, selecting page 2 reloads postsFragment; otherwise
                // selecting page 1 reloads the fragment at adapter position 1, cast to
                // UserLooksFragment.
                if(viewPager!!.childCount > 2){
                    when(p0){
                        2 -> {
                            postsFragment.onRetry2()
                        }
                    }
                }else{
                    when(p0){
                        1 -> {
                            (pagerAdapter!!.getItem(1) as UserLooksFragment).onRetry2()
                        }
                    }
                }
            }


        })
    }


    /* loading profile */
    private fun loadProfile() {

        // The component must set userProfilePresenter in onResponse. The field is lateinit and is
        // read on the next lines, so without it the first access would throw.
        val component = ProfileComponent.builder()
                .appModule(AppModule(context!!))
                .presenterFactory(PresenterFactory())
                .build()
        component.onResponse(this)
        setPresenter(userProfilePresenter)
        // The view must be attached before any load request, because the presenter's answers come
        // back through this fragment's NotificationView methods.
        userProfilePresenter.attachView(this)
        // Logs a "Screen_Loaded" event with the signed-in user's id, uuid and name, whichever
        // profile is shown.
        AnalyticsTracker.trackScreenEvent(app!!, userProfilePresenter.userId, UserSession.getUserUuid(), "Screen_Loaded", userProfilePresenter.userName)





        // The same resolution is done again in the followers and following click listeners, right
        // before each launch.
        profileUserId = userProfilePresenter.userId
        if (isAnotherUser) {
            if (arguments != null) profileUserId = arguments!!.getString("userId")
        }


        // Hides the content and shows the shimmer. showDetails undoes all of this; hideProgress7
        // only stops and hides the shimmer.
        appBarLayout!!.visibility = View.GONE
        recyclerLayout!!.visibility = View.GONE
        shimmerContainer!!.visibility = View.VISIBLE
        shimmerContainer!!.startShimmer()


        // Only the own profile falls back to the cache when offline. Another user's profile is
        // always requested from the network.
        if (!NetworkUtils.isNetworkConnected(context!!) && !isAnotherUser) {
            (activity as? BaseActivity)?.showInfo(getString(R.string.no_internet_connection))
            userProfilePresenter.loadProfileFromCache()

        } else {
            userProfilePresenter.loadUserProfile(profileUserId, isAnotherUser)
        }

    }


    /* binding profile details */
    private fun bindProfileDetail(d: UserProfile) {


        // firstName wins when it is non-empty; otherwise the full name field is used. Both are
        // title-cased word by word.
        val name = if (!d.firstName.isNullOrEmpty()) {
            TorrerenUtils.titleCaseEachWord("${d.firstName}")
        } else {
            TorrerenUtils.titleCaseEachWord("${d.name}")
        }

        // Names containing "torreren" or "style insider", compared case-insensitively, get a
        // fixed avatar instead of profilePic. Locale.ROOT keeps the lowercasing the same on every
        // device locale, for example Turkish.
        profileImageUrl =

                if (name!!.toLowerCase(Locale.ROOT).contains("torreren")
                        || name!!.toLowerCase(Locale.ROOT).contains("style insider")) {
                    "https://assets.torreren.com/images/misc/cbuser/profile.jpg"
                } else {
                    "${d.profilePic}"
                }
        profileName = name
        // An empty URL shows the initial letter instead of the image. For example "Anna Smith"
        // shows "A".
        val hasAvatar = !TextUtils.isEmpty(profileImageUrl)
        profileImage?.visibility = if (hasAvatar) View.VISIBLE else View.GONE
        profileLetter?.visibility = if (!hasAvatar) View.VISIBLE else View.GONE
        if (!hasAvatar) {
            if (!TextUtils.isEmpty(name)) profileLetter?.text = name[0].uppercaseChar().toString()
        } else {
            // Asks for a 150-pixel avatar, with the app version passed into the URL builder.
            val url = TorrerenUtils.buildAvatarUrl(profileImageUrl, 150, app!!.version)
            TorrerenUtils.loadUserImage(url, profileImage!!)
        }

        // Tapping the avatar opens a large preview when the profile is someone else's, and starts
        // a photo change when it is the user's own.
        profileImage!!.setOnClickListener {

            if (isAnotherUser) {
                val inflate = layoutInflater.inflate(R.layout.fragment_quick_view, null)
                val draweeView = inflate.findViewById<View>(R.id.product_image) as SimpleDraweeView
                val descView = inflate.findViewById<View>(R.id.title) as TextView
                // Removes the thumbnail sizing segment and switches to webp. For example
                // ".../w_200,h_200,z_0.75,x/p.jpg" becomes ".../x/p.webp".
                var url = profileImageUrl.replace("w_200,h_200,z_0.75,", "")
                url = url.replace(".jpg", ".webp")
                loadImageIntoView(url, draweeView)
                descView.text = getString(R.string.its_product_card)


                quickViewDialog = Dialog(context!!)
                quickViewDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The transparent window background leaves only the inflated preview visible, with
                // no dialog frame.
                quickViewDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                quickViewDialog!!.setContentView(inflate)
                quickViewDialog!!.show()

            } else {

                // Request code 123 is matched in onRequestPermissionsResult, which opens the
                // picker once the permissions are granted.
                if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {
                    permissionDenied = false
                    requestPermissions(TorrerenUtils.getPermissionList(), 123)
                } else {

                    val mIntent = Intent(activity, PhotosActivity::class.java)
                    mIntent.putExtra("showVideos", false)
                    startActivityForResult(mIntent, AppConfig.SELECT_PICTURE)
                }
            }
        }


        nameText!!.text = name
        headerTitle!!.text = name


        /* setting tags */
        if (d.tag.isNullOrEmpty()) {
            tagText!!.visibility = View.GONE
        } else {
            tagText!!.text = d.tag
            tagText!!.visibility = View.VISIBLE
        }


        /* loading about me text */
        if (!d.aboutMe.isNullOrEmpty()) {
            // aboutMe is rendered as HTML both in the profile and in the bio editor, so the editor
            // opens pre-filled with the current text.
            bioText!!.text = (Html.fromHtml(d.aboutMe))
            et_add_bio!!.setText(Html.fromHtml(d.aboutMe))
            bioText!!.visibility = View.VISIBLE
        } else {
            bioText!!.visibility = View.GONE
        }

        /* shared url */
        if (!d.profileUrl.isNullOrEmpty()) {

            var url = "${d.profileUrl}"
            if (url.contains("https://") or url.contains("http://") or url.contains("www.")) {
                url = url.replace("https://", "")
                url = url.replace("http://", "")
                url = url.replace("www.", "")
            }

            urlText!!.text = (url)
            et_url!!.setText("${d.profileUrl}")
            urlText!!.visibility = View.VISIBLE
        } else {
            urlText!!.visibility = View.GONE
        }

        /* is following */
        if (d.isFollowing!!) {
            // These four style settings are repeated in the follow button listener, so both places
            // must change together to look the same.
            isFollowing = true
            followButton!!.setBackground(resources.getDrawable(R.drawable.following_background))
            followButton!!.setTextColor(resources.getColor(R.color.feed_gray_dark))
            followButton!!.text = "Following"
            followButton!!.gravity = Gravity.CENTER
        } else {
            isFollowing = false
            followButton!!.setBackground(resources.getDrawable(R.drawable.rect_rounded_corner))
            followButton!!.setTextColor(resources.getColor(R.color.white))
            followButton!!.text = "Follow"
            followButton!!.gravity = Gravity.CENTER
        }

        /* following count */

        val followersCount = if (d.summary != null) "${d.summary!!.followerCount}" else "0"
        followersText!!.text = followersCount
        val followerscount = if (d.summary != null) "${d.summary!!.followCount}" else "0"
        followingText!!.text = followerscount

        // Seeds the local count that the follow button adjusts by one on each tap.
        followerCount = if (d.summary != null) d.summary!!.followerCount else 0

        //      check for user type and set visibility for buttons
        if (isAnotherUser) {
            updateProfileButton!!.visibility = View.GONE
            // Shows the compact toolbar whenever the app bar is scrolled at all, and hides it only
            // when fully expanded. With a scroll range of 300, offset 0 hides it, while -120 and
            // -300 show it.
            appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                    val maxScroll = Math.abs(verticalOffset)
                    if (appBarLayout != null && maxScroll == appBarLayout!!.totalScrollRange) {
                        toolbar?.visibility = View.VISIBLE
                    } else if (verticalOffset == 0) {
                        toolbar?.visibility = View.GONE
                    } else {
                        toolbar?.visibility = View.VISIBLE
                    }

                }
            })
        } else {

            // The dot next to the chat menu shows whether the presenter reports pending requests.
            // It is refreshed again on "RefreshNewMessageDot".
            if (userProfilePresenter.hasPendingRequests())
                chatDot?.visibility = View.VISIBLE
            else chatDot?.visibility = View.GONE
        }
        // Runs last so the tab labels can use the summary counts. Only the first call builds the
        // tabs.
        setupTabs(d)
    }

    private fun toggleBioSheet() {
        // 3 is the value of BottomSheetBehavior.STATE_EXPANDED. Any other state, such as
        // collapsed, hidden, dragging or settling, expands the sheet.
        if (bottomSheetBehavior!!.state != 3) {
            bioSheetLayout?.visibility = View.VISIBLE
            bottomSheetBehavior!!.state = (BottomSheetBehavior.STATE_EXPANDED)
        } else {

            // The keyboard is hidden before the sheet collapses, so the bio or URL editor does not
            // keep it open over the profile.
            if (activity != null) {
                TorrerenUtils.hideKeyboard(activity!!)
            }

            bottomSheetBehavior!!.state = (BottomSheetBehavior.STATE_COLLAPSED)
            bioSheetLayout?.visibility = View.GONE
        }
    }

    private fun handleImageResult(fileUri: Uri, requestCode: Int) {
        // Only a pick from PhotosActivity is compressed and uploaded. Any other request code sends
        // the URI to EditPhotoActivity with request code 3.
        if (requestCode == AppConfig.SELECT_PICTURE) {
            val vr = fileUri.toString()
            imageExtension = vr
            try {
                // Takes the text after the last dot of the last path segment. For example
                // ".../a.b.png" gives "png" with no dot. A segment without a dot, such as
                // ".../42", gives the fallback ".jpg", which has a leading dot.
                val length = vr.substringAfterLast('/').split(".").size
                if (length > 1) {
                    imageExtension = vr.substringAfterLast('/').split(".").last()
                } else {
                    imageExtension = ".jpg"
                }
            } catch (e: IndexOutOfBoundsException) {
            } catch (e: NullPointerException) {
            }
            try {
                context?.let {
                    // Compresses to 720 by 720. The result comes back through onFilesLoaded, or
                    // onFileError on failure.
                    val imageCompressTask = ImageCompressTask(
                            context = it,
                            imageFileUrl = fileUri.path.toString(),
                            callback = this,
                            outWidth = 720,
                            outHeight = 720)

                    executor?.execute(imageCompressTask)
                } ?: kotlin.run {
                    throw NullPointerException()
                }

            } catch (ex: FileNotFoundException) {
                Toast.makeText(context, "File Not Found", Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent(activity, EditPhotoActivity::class.java)
            intent.putExtra("fileUri", fileUri.toString())
            startActivityForResult(intent, 3)
        }

    }


    private fun fileExists(uri: Uri): Boolean {
        // Treats the URI path as a file-system path. A content URI whose path is not a real file
        // returns false, and a URI with no path throws.
        val fp = File(uri.path!!)
        return fp.exists()
    }

    override fun showNotifications(data: java.util.ArrayList<TrendingBoard>) {
        // With an empty list the recycler is hidden and the sheet shows the collab-request empty
        // text. The return skips building an adapter.
        if (data.isEmpty()) {
            followRecyclerView!!.visibility = View.GONE
            noDataText?.text = resources.getString(R.string.no_collab_request_data)
            noDataLayout?.visibility = View.VISIBLE
            return

        } else {
            noDataLayout?.visibility = View.GONE
        }
        items.clear()
        items = data
        // A new adapter is built for every delivery. This fragment is passed as its listener, so
        // row actions arrive in onFollowChanged and onUserClicked.
        adapter = RequestsAdapter(data, this, deviceId, screenWidth, app!!.version)
        followRecyclerView!!.visibility = View.VISIBLE
        followRecyclerView!!.setLayoutManager(CustomLinearLayoutManager(context!!))
        followRecyclerView!!.setAdapter(adapter)
        followRecyclerView!!.visibility = View.VISIBLE

    }

    override fun onFilesLoaded(compressed: List<File>) {
        // Only the first compressed file is uploaded. The progress dialog is created here and is
        // dismissed in showError.
        val file = compressed[0]
        uploadDialog = ProgressDialog(context)
        uploadDialog!!.setTitle("Uploading...")
        uploadDialog!!.show()
        userProfilePresenter.uploadImage(file.name, imageExtension, file)
    }

    override fun showError(imgUrl: String) {

        // Runs after the upload. It closes the upload dialog and shows the new avatar from imgUrl.
        uploadDialog?.dismiss()
        val url = TorrerenUtils.buildAvatarUrl(imgUrl, 150, app!!.version)
        TorrerenUtils.loadUserImage(url, profileImage!!)
        // Posting from the UI thread means EventBus's default posting mode delivers the URL to
        // String subscribers on the main thread.
        activity?.runOnUiThread(ProfileImageRefresher(imgUrl))
    }

    private fun loadImageIntoView(togBtnUrl: String, toggleButton: SimpleDraweeView?) {
        // Progressive rendering shows a low-quality version first on large images while the full
        // image loads.
        val requestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(togBtnUrl))
        requestBuilder.setProgressiveRenderingEnabled(true)
        val imageRequest = requestBuilder.build()

        val builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
        builder.setTapToRetryEnabled(true)
        builder.setImageRequest(imageRequest)
        builder.setAutoPlayAnimations(true)
        val controller = builder.build()

        if (toggleButton != null) {
            // The fade duration of 0 shows the image as soon as it arrives. On failure a refresh
            // icon appears and, with tap-to-retry on, a tap reloads.
            toggleButton?.getHierarchy()?.setFadeDuration(0)
        }
        toggleButton?.getHierarchy()?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)

        toggleButton?.setController(controller)
    }

    /* bind profile details */
    override fun showDetails(detail: UserProfile) {

        // The reverse of the loading state set in loadProfile and onRetry2. Content must be
        // visible before bindProfileDetail runs.
        shimmerContainer!!.stopShimmer()
        shimmerContainer!!.visibility = View.GONE
        appBarLayout!!.visibility = View.VISIBLE
        recyclerLayout!!.visibility = View.VISIBLE
        bindProfileDetail(detail)
    }

    override fun showSuccess(from: String, eventName: String, localizedMessage: String) {

        // Sends the event and message to the analytics error tracker, tagged with this screen's
        // name and the signed-in user.
        AnalyticsTracker.trackError(app!!, userProfilePresenter.userId, "UserProfileFragment", eventName, from, localizedMessage, false, userProfilePresenter.userName)
    }


    fun showChatSheet(urlMessage: String) {
        // Opens the chat sheet with the message pre-filled. It is added under the tag "chat"
        // through the safe-add helper.
        val chatBot = ChatBottomFragment()
        val args = Bundle()
        args.putString("urlMessage", urlMessage)
        chatBot.arguments = args
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, chatBot, "chat")
    }

    override fun showDialog(from: String, eventName: String, s_id: String?, pos: Int?) {

        // Forwards the event, item id and position to the analytics message tracker.
        AnalyticsTracker.trackMessage(app!!, userProfilePresenter.userId, "UserProfileFragment", eventName, from, s_id, pos, false, userProfilePresenter.userName)
    }

    fun showOptionsMenu() {
        // The dialog and its views are built on the first call only; later calls show the same
        // dialog again.
        if (optionsDialog == null) {
            val view = layoutInflater.inflate(R.layout.user_option_bottumsheet, null)
            mMenuCancel = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            mMenuSend = view.findViewById<View>(R.id.menu_send) as TextView
            mMenuShare = view.findViewById<View>(R.id.menu_share) as TextView
            mMenuCopy = view.findViewById<View>(R.id.menu_copy) as TextView
            val tvEditLine = view.findViewById<View>(R.id.tv_edit_line) as TextView
            val mMenuEdit = view.findViewById<View>(R.id.menu_edit) as TextView
            mMenuSetting = view.findViewById<View>(R.id.menu_setting) as TextView
            val tvSettingLine = view.findViewById<View>(R.id.tv_setting_line) as TextView

            // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity make the dialog sit as a
            // sheet along the bottom edge.
            optionsDialog = Dialog(context!!, R.style.MaterialDialogSheet)
            optionsDialog!!.setContentView(view)
            optionsDialog!!.setCancelable(true)
            optionsDialog!!.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            optionsDialog!!.getWindow()!!.setGravity(Gravity.BOTTOM)
            optionsDialog!!.show()

        } else {
            optionsDialog!!.show()
        }

        // The Send item is relabelled on every call. It is Inbox on the own profile and Send when
        // the profile is someone else's.
        if (!isAnotherUser) {
            if(activity != null) {
                mMenuSend?.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity!!, R.drawable.ic_chat_black_24dp), null, null, null)
            }
            mMenuSend?.text = getString(R.string.inbox)

        } else {
            if(activity != null) {
                mMenuSend?.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity!!, R.drawable.ic_send_black_24dp), null, null, null)
            }
            mMenuSend?.text = getString(R.string.send)
        }

        // Listeners are set again on each call and replace the earlier ones, so they always read
        // the current isAnotherUser and profileUserId.
        mMenuSend?.setOnClickListener(View.OnClickListener {
            if (!isAnotherUser) {
                if (activity != null) {
                    startActivity(Intent(activity, InboxActivity::class.java))
                }
            } else {
                // The chat message includes a link to this user's boards, built from
                // profileUserId.
                val userBoardsUrl = TorrerenUtils.buildUserBoardsUrl(profileUserId!!)
                showChatSheet("User is on Torreren $userBoardsUrl")
            }

            optionsDialog?.dismiss()
        })
        mMenuShare?.setOnClickListener(View.OnClickListener {
            // Share and Copy both pass the user boards link to the presenter; they differ only in
            // the last flag.
            userProfilePresenter.openLink("User", TorrerenUtils.buildUserBoardsUrl(profileUserId!!), false)
            optionsDialog?.dismiss()
        })

        mMenuCopy?.setOnClickListener(View.OnClickListener {
            userProfilePresenter.openLink("User", TorrerenUtils.buildUserBoardsUrl(profileUserId!!), true)
            optionsDialog?.dismiss()
        })


        mMenuSetting?.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
            optionsDialog?.dismiss()
        }

        mMenuCancel?.setOnClickListener {
            optionsDialog?.dismiss()
        }
    }


    override fun hideProgress7() {

        // Only stops and hides the shimmer. The app bar and content stay hidden unless showDetails
        // runs.
        shimmerContainer!!.stopShimmer()
        shimmerContainer!!.visibility = View.GONE
    }


    override fun showSnackbar(type: String, url: String) {
        // Shares using the name and avatar URL stored by the last bindProfileDetail call.
        TorrerenUtils.shareProfile(context!!, profileName, url, profileImageUrl)
    }

    override fun onItemClicked(anotherUserId: String) {

        // The signed-in user's own id is ignored, so tapping yourself does not open a second copy
        // of your profile.
        if (anotherUserId != userProfilePresenter.userId) {
            val i = Intent(context, UserProfileActivity::class.java)
            i.putExtra("userId", anotherUserId)
            startActivity(i)
        }
    }

    override fun showConfirmation(type: String, url: String) {
        // Puts the URL on the clipboard as plain text with the label "Content copied", then
        // confirms with a toast.
        val clipboard: ClipboardManager? = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Content copied", url)
        clipboard?.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }


    override fun onUserClicked(boardId: String) {

        val intent = Intent(context, BoardDetailActivity::class.java)
        intent.putExtra("boardId", boardId)
        intent.putExtra("selectedType", "collab")
        // isAnotherUser is passed as the text "true" or "false", not as a boolean extra.
        intent.putExtra("isAnotherUser", isAnotherUser.toString())
        startActivity(intent)
    }


    override fun isSubmitting(): Boolean {
        // Returns the presenter's login state.
        return userProfilePresenter.isLoggedIn
    }


    override fun onFollowChanged(position: Int, follow: Boolean, size: Int, anotherUserId: String) {


        // A size of 0 means the last request was just handled, so the list is swapped for the
        // empty text. The presenter still receives the answer below.
        if (size == 0) {

            followRecyclerView!!.visibility = View.GONE
            noDataText?.text = resources.getString(R.string.no_collab_request_data)
            noDataLayout!!.visibility = View.VISIBLE
        }

        if (follow) {
            // Accepting posts "RefreshCollabBoard" before the answer is sent, so board lists
            // listening for it can reload.
            EventBus.getDefault().post("RefreshCollabBoard")
            userProfilePresenter.respondToCollabRequest(position, anotherUserId, "accepted")
        } else {
            userProfilePresenter.respondToCollabRequest(position, anotherUserId, "rejected")
        }
    }

    /**
     * Both entry points show the same auth sheet, added under the tag "auth".
     */
    override fun onLoginRequired() = showLoginSheet()

    override fun showLoginSheet() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")

    }

    override fun isFlagSet(): Boolean {
        // When the sheet is expanded, this collapses it and returns true; otherwise it changes
        // nothing and returns false. Unlike toggleBioSheet, it leaves the sheet's visibility and
        // the keyboard as they are.
        return if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = (BottomSheetBehavior.STATE_COLLAPSED)
            true
        } else {
            false
        }

    }

    override fun showEmpty() {
        // Posts "RefreshActivity" to tell listeners to reload activity.
        EventBus.getDefault().post("RefreshActivity")
    }

    override fun onProfileOpened(boardUserId: String) {
        // Same rule as onItemClicked: only someone else's id opens a new profile screen.
        if (boardUserId != userProfilePresenter.userId) {
            val i = Intent(context, UserProfileActivity::class.java)
            i.putExtra("userId", boardUserId)
            startActivity(i)
        }

    }

    override fun updateProgress(progress: Int, secProgress: Int) {

        // On the own profile, the two values are written straight into the following and followers
        // counts. For another user's profile only "refreshBoardsFollow" is posted.
        if (!isAnotherUser) {
            followingText!!.text = progress.toString()
            followersText!!.text = secProgress.toString()
            EventBus.getDefault().post("RefreshActivity")
        } else {
            EventBus.getDefault().post("refreshBoardsFollow")
        }


    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the photo path saved in onSaveInstanceState, so a result that arrives after
        // re-creation still finds it.
        if (savedInstanceState != null) {

            val string = savedInstanceState.getString("mCurrentPhotoPath", "")
            currentPhotoPath = string
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored. Code 1 uses the saved photo path,
        // AppConfig.SELECT_PICTURE uses the returned data URI, and code 2 resolves a gallery URI
        // to a file.
        if (resultCode == Activity.RESULT_OK) {

            try {
                val mImageUri = Uri.parse(currentPhotoPath)

                if (requestCode == 1) {
                    val imguri = Uri.parse(currentPhotoPath)
                    handleImageResult(imguri, requestCode)

                } else if (requestCode != 2) {
                    if (requestCode == AppConfig.SELECT_PICTURE) {
                        var imguri: Uri?

                        if (data != null) {
                            imguri = data.data
                            handleImageResult(imguri!!, requestCode)

                        } else {
                            showToast(getString(R.string.img_path_not_found))
                        }
                    }
                }

                if (requestCode == 2) {
                    if (data == null) {
                        return
                    }
                    var path: String?
                    val imguri = data.data
                    // A URI whose path is already a real file is used directly. Anything else is
                    // looked up through the content resolver below.
                    if (fileExists(imguri!!)) {
                        if (fileExists(imguri)) {
                            handleImageResult(imguri, requestCode)
                        } else {
                            showToast(getString(R.string.img_path_not_found))
                        }
                    } else {
                        val cursor = context!!.contentResolver.query(data.data ?: return, null, null, null, null)
                                ?: return
                        // use closes the cursor on every exit, including the early returns inside.
                        // If the DATA column is absent, getColumnIndex gives -1, getString throws,
                        // and the outer catch shows the toast.
                        cursor.use {
                            val columnIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                            it.moveToFirst()
                            path = it.getString(columnIndex)
                            if (path.isNullOrEmpty()) {
                                return
                            }
                            var uri = Uri.parse(path)
                            // If the DATA path is not a file, each column is scanned for the first
                            // value containing "/storage" and a dot. For example
                            // "/storage/emulated/0/DCIM/a.jpg" would be taken.
                            if (!fileExists(uri)) {
                                val count = it.columnCount

                                if (count >= 0)
                                    for (i in 0 until count) {
                                        val subname: String = it.getString(i) ?: continue
                                        if (subname.contains("/storage") && subname.contains(".")) {
                                            val parsedUri = Uri.parse(subname)
                                            uri = parsedUri
                                            break
                                        }
                                    }
                            }

                            if (fileExists(uri)) {
                                handleImageResult(uri, requestCode)

                            } else {
                                showToast(getString(R.string.img_path_not_found))
                            }

                        }
                    }
                }
            } catch (exception: Exception) {
                showToast(getString(R.string.img_path_not_found))
            } catch (error: OutOfMemoryError) {
                showToast(getString(R.string.img_path_not_found))
            }
        }
    }

    /* initializing views with events */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_user_profile, container, false)
        setRootView(rootView)


        // EventBus throws EventBusException when this instance is already registered. The
        // exception is ignored, so a second onCreateView leaves the existing registration in
        // place.
        try {
            EventBus.getDefault().register(this)
        } catch (e: EventBusException) {

        }

        // Read before any view lookup, because the lookups, visibilities and listeners below
        // depend on it.
        if (arguments != null) {
            if (arguments!!.getBoolean("isAnotherUser")) {
                isAnotherUser = true
            }
        }

        settingsButton = rootView.findViewById(R.id.fragment_user_profile_settings_button)
        menuButton = rootView.findViewById(R.id.fragment_user_profile_menu_botton)
        notificationsButton = rootView.findViewById(R.id.fragment_user_profile_notifications_button)
        val profileDpLayout = rootView.findViewById<RelativeLayout>(R.id.fragment_user_profile_profile_dp_layout)
        profileImage = rootView.findViewById(R.id.fragment_user_profile_profile_dp)
        profileLetter = rootView.findViewById(R.id.profile_letter)
        updateProfileButton = rootView.findViewById(R.id.fragment_user_profile_update_profile)
        bioText = rootView.findViewById(R.id.fragment_user_profile_profile_bio)
        urlText = rootView.findViewById(R.id.fragment_user_profile_profile_url)
        tagText = rootView.findViewById(R.id.fragment_user_profile_profile_tag)
        followersText = rootView.findViewById(R.id.fragment_user_profile_followers)
        followingText = rootView.findViewById(R.id.fragment_user_profile_following)
        nameText = rootView.findViewById(R.id.fragment_user_profile_profile_name)
        tabLayout = rootView.findViewById(R.id.fragment_user_profile_tab_layout)
        viewPager = rootView.findViewById(R.id.fragment_user_profile_pager)
        // childFragmentManager ties the tab fragments to this fragment's lifecycle rather than the
        // activity's.
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        addBioButton = rootView.findViewById(R.id.fragment_user_profile_add_bio)
        followersLayout = rootView.findViewById(R.id.fragment_user_profile_ll_followers)
        followingLayout = rootView.findViewById(R.id.fragment_user_profile_ll_following)
        backButton = rootView.findViewById(R.id.fragment_user_profile_iv_back)
        followButton = rootView.findViewById(R.id.fragment_user_profile_follow_botton)
        appBarLayout = rootView.findViewById(R.id.fragment_user_profile_htab_appbar)
        recyclerLayout = rootView.findViewById(R.id.fragment_user_profile_recycler_layout)
        shimmerBackButton = rootView.findViewById(R.id.iv_back_shimmer)
        shimmerContainer = rootView.findViewById(R.id.fragment_user_profile_shimmer_view_container)
        toolbar = rootView.findViewById(R.id.toolbar)
        headerBack = rootView.findViewById(R.id.header_back)
        headerMenu = rootView.findViewById(R.id.header_menu)
        headerTitle = rootView.findViewById(R.id.header_title)
        chatMenu = rootView.findViewById(R.id.rlChat)
        chatDot = rootView.findViewById(R.id.tvChatDot)
        // Starts hidden. Only the app bar offset listener, added for another user's profile, shows
        // it.
        toolbar?.visibility = View.GONE

        /* the bio sheet lives in this layout for other users, in the host activity for the own profile */
        if (isAnotherUser) {
            bioSheetLayout = rootView.findViewById(R.id.add_bio_bottom_sheet)
            addBioClose = rootView.findViewById(R.id.add_bio_close)
            et_add_bio = rootView.findViewById(R.id.add_bio_et_add_bio)
            et_url = rootView.findViewById(R.id.add_bio_et_url)
            updateBioButton = rootView.findViewById(R.id.add_bio_btn_update_bio)
            bioTitleText = rootView.findViewById(R.id.add_bio_title_text)
            bioScroll = rootView.findViewById(R.id.add_bio_scrl_bio)
            followRecyclerView = rootView.findViewById(R.id.follow_recycler_view)
            followShimmerLayout = rootView.findViewById(R.id.ll_follow_shimmer)
            collabShimmerLayout = rootView.findViewById(R.id.ll_collab_shimmer)
            followShimmer = rootView.findViewById(R.id.shimmer_follow_container)
            noDataLayout = rootView.findViewById(R.id.ll_nodata_btmSheet)
            noDataText = rootView.findViewById(R.id.tv_nodata_btmSheet)
        } else {
            // These views come from the host activity, so for the own profile the host layout must
            // contain them.
            bioSheetLayout = activity?.findViewById(R.id.add_bio_bottom_sheet)
            addBioClose = activity?.findViewById(R.id.add_bio_close)
            et_add_bio = activity?.findViewById(R.id.add_bio_et_add_bio)
            et_url = activity?.findViewById(R.id.add_bio_et_url)
            updateBioButton = activity?.findViewById(R.id.add_bio_btn_update_bio)
            bioTitleText = activity?.findViewById(R.id.add_bio_title_text)
            bioScroll = activity?.findViewById(R.id.add_bio_scrl_bio)
            followRecyclerView = activity?.findViewById(R.id.follow_recycler_view)
            followShimmerLayout = activity?.findViewById(R.id.ll_follow_shimmer)
            collabShimmerLayout = activity?.findViewById(R.id.ll_collab_shimmer)
            followShimmer = activity?.findViewById(R.id.shimmer_follow_container)
            noDataLayout = activity?.findViewById(R.id.ll_nodata_btmSheet)
            noDataText = activity?.findViewById(R.id.tv_nodata_btmSheet)
        }


        // The own profile shows the chat menu and hides back, follow and menu. Another user's
        // profile hides add-bio, notifications and settings, and shows the menu.
        if (!isAnotherUser) {
            backButton!!.visibility = View.GONE
            followButton!!.visibility = View.GONE
            menuButton!!.visibility = View.GONE
            chatMenu!!.visibility = View.VISIBLE
            if (arguments != null) {
                val boolean = arguments!!.getString("SHOWBACKBUTTON")
                if (boolean != null) {
                    backButton!!.visibility = View.VISIBLE
                    // setupTabs picks the same tab again once the adapter exists.
                    viewPager?.currentItem = 1
                }

            }

        } else {
            addBioButton!!.visibility = View.GONE
            notificationsButton!!.visibility = View.GONE
            settingsButton!!.visibility = View.GONE
            menuButton!!.visibility = View.VISIBLE
            chatMenu!!.visibility = View.GONE
        }

        backButton!!.setOnClickListener { (activity as? ComponentActivity)?.onBackPressed() }

        shimmerBackButton!!.setOnClickListener { (activity as? ComponentActivity)?.onBackPressed() }

        // BottomSheetBehavior.from throws unless the view's layout params belong to a
        // CoordinatorLayout child with a bottom-sheet behavior.
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bioSheetLayout!!)
        bottomSheetBehavior = behavior
        bottomSheetBehavior!!.setGestureInsetBottomIgnored(true)


        menuButton!!.setOnClickListener {
            showOptionsMenu()
        }

        chatMenu!!.setOnClickListener {
            showOptionsMenu()
        }
        settingsButton!!.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }

        // The header buttons reuse the handlers of the back and menu buttons through performClick.
        headerBack?.setOnClickListener { backButton?.performClick() }
        headerMenu?.setOnClickListener { menuButton?.performClick() }


        if (!isAnotherUser) {
            updateProfileButton!!.setOnClickListener {

                // Same flow as tapping the avatar on the own profile: ask for permissions if
                // needed, otherwise open the picker for images only.
                if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {
                    permissionDenied = false
                    requestPermissions(TorrerenUtils.getPermissionList(), 123)
                } else {

                    val mIntent = Intent(activity, PhotosActivity::class.java)
                    mIntent.putExtra("showVideos", false)
                    startActivityForResult(mIntent, AppConfig.SELECT_PICTURE)
                }
            }
        }

        // Puts the shared sheet into bio mode: sets the title, shows the editor and update button,
        // hides the list and shimmer, then toggles the sheet.
        addBioButton!!.setOnClickListener {
            bioTitleText!!.text = "Update Bio"
            noDataLayout!!.visibility = View.GONE
            followRecyclerView!!.visibility = View.GONE
            followShimmer!!.visibility = View.GONE
            bioScroll!!.visibility = View.VISIBLE
            updateBioButton!!.visibility = View.VISIBLE
            toggleBioSheet()
        }
        followersLayout!!.setOnClickListener {
            // A count of "0" means there is no list to show, so the tap does nothing.
            if (followersText!!.text.toString() == "0")
                return@setOnClickListener
            profileUserId = userProfilePresenter.userId

            if (isAnotherUser == true) {
                if (arguments != null) profileUserId = arguments!!.getString("userId")
            }
            val intent = Intent(activity, UsersActivity::class.java)
            intent.putExtra("type", "followers")
            intent.putExtra("userId", profileUserId)
            intent.putExtra("selectedType", "profile")
            intent.putExtra("isAnotherUser", isAnotherUser)
            startActivity(intent)
        }

        followingLayout!!.setOnClickListener {
            if (followingText!!.text.toString() == "0")
                return@setOnClickListener

            profileUserId = userProfilePresenter.userId

            if (isAnotherUser) {
                if (arguments != null) profileUserId = arguments!!.getString("userId")
            }

            val intent = Intent(activity, UsersActivity::class.java)
            intent.putExtra("type", "following")
            intent.putExtra("userId", profileUserId)
            intent.putExtra("selectedType", "profile")
            intent.putExtra("isAnotherUser", isAnotherUser)
            startActivity(intent)
        }

        addBioClose!!.setOnClickListener { toggleBioSheet() }


        et_add_bio!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The update button is enabled only while the bio text is non-empty. The URL field
                // alone does not enable it.
                val len = 0 + et_add_bio!!.text.length
                if (len > 0) {
                    updateBioButton!!.alpha = 1f
                    updateBioButton!!.isEnabled = true
                } else {

                    updateBioButton!!.alpha = 0.5f
                    updateBioButton!!.isEnabled = false
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        updateBioButton!!.setOnClickListener {
            if (et_url!!.text.length > 0) {
                if (!URLUtil.isValidUrl(et_url!!.text.toString())) {
                    showToast("Provide a valid profile url!")
                    return@setOnClickListener

                }
            }
            // The profile is updated on screen before the presenter saves it. The bio shows as
            // plain text here, while loads render it as HTML.
            bioText!!.text = (et_add_bio!!.text.toString())
            bioScroll!!.visibility = View.VISIBLE
            updateBioButton!!.visibility = View.VISIBLE
            followRecyclerView!!.visibility = View.GONE
            noDataLayout!!.visibility = View.GONE
            bioText!!.visibility = View.VISIBLE
            var url = et_url!!.text.toString()
            if (url.contains("https://") or url.contains("http://") or url.contains("www.")) {
                url = url.replace("https://", "")
                url = url.replace("http://", "")
                url = url.replace("www.", "")
            }

            urlText!!.text = (url)

            // An empty URL hides the link row; otherwise it shows the shortened address.
            if (et_url!!.text == null || et_url!!.text.isEmpty()) {
                urlText!!.visibility = View.GONE
            } else {
                urlText!!.visibility = View.VISIBLE
            }

            userProfilePresenter.updateBio(et_add_bio!!.text.toString(), et_url!!.text.toString())
            toggleBioSheet()

        }

        urlText!!.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            var url = urlText!!.text.toString()
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://$url"
            }

            browserIntent.data = Uri.parse(url)
            startActivity(browserIntent)
        }

        followButton!!.setOnClickListener {
            // A signed-out user gets the login sheet, and nothing is sent or changed on screen.
            if (!userProfilePresenter.isLoggedIn) {
                showLoginSheet()
                return@setOnClickListener
            }
            if (!isFollowing) {

                // Optimistic update: the request is sent and a TypedIdItem with the new state is
                // posted, then the button and count change at once. For example 10 followers show
                // 11.
                userProfilePresenter.toggleFollow(userProfilePresenter.userId, profileUserId!!, "follow", isAnotherUser)
                EventBus.getDefault().post(TypedIdItem("user", profileUserId!!, true))
                followerCount += 1
                isFollowing = true
                followButton!!.setBackground(resources.getDrawable(R.drawable.following_background))
                followButton!!.setTextColor(resources.getColor(R.color.feed_gray_dark))
                followButton!!.text = "Following"
                followButton!!.gravity = Gravity.CENTER
                followersText!!.text = followerCount.toString()
            } else {

                userProfilePresenter.toggleFollow(userProfilePresenter.userId, profileUserId!!, "unfollow", isAnotherUser)
                EventBus.getDefault().post(TypedIdItem("user", profileUserId!!, false))
                followerCount -= 1
                isFollowing = false
                followButton!!.setBackground(resources.getDrawable(R.drawable.rect_rounded_corner))
                followButton!!.setTextColor(resources.getColor(R.color.white))
                followButton!!.text = "Follow"
                followButton!!.gravity = Gravity.CENTER
                followersText!!.text = followerCount.toString()
            }

        }

        // Called last, since the presenter's callbacks write into the views and listeners set up
        // above.
        loadProfile()
        return rootView
    }

    override fun onDestroy() {
        // Unregisters, detaches and stops the executor before super.onDestroy. Clearing executor
        // makes any later handleImageResult skip compression.
        EventBus.getDefault().unregister(this)
        userProfilePresenter.detachView()
        executor!!.shutdown()
        executor = null
        super.onDestroy()
    }


    @Subscribe
    fun onMessageEvent(msg: String) {


        if (msg == "RefreshProfileDataFromLocal") {
            nameText!!.text = (TorrerenUtils.titleCaseEachWord(userProfilePresenter.getFullName()))

        } else if (msg == "OpenRequestsSheet") {

            // Puts the sheet into collab-request mode with its shimmer. The adapter built here is
            // not attached; showNotifications creates and attaches the one that is shown.
            bioTitleText!!.text = resources.getString(R.string.collab_rqst)
            noDataLayout!!.visibility = View.GONE
            bioScroll!!.visibility = View.GONE
            updateBioButton!!.visibility = View.GONE
            followRecyclerView!!.adapter = null
            followRecyclerView!!.visibility = View.GONE
            followShimmerLayout!!.visibility = View.GONE
            collabShimmerLayout!!.visibility = View.VISIBLE
            followShimmer!!.visibility = View.VISIBLE
            followShimmer!!.startShimmer()
            val trendingBoards = java.util.ArrayList<TrendingBoard>()
            adapter = RequestsAdapter(trendingBoards, this, deviceId, screenWidth, app!!.version)
            adapter!!.notifyDataSetChanged()
            userProfilePresenter.loadUserBoard("1", "collab_request")
            toggleBioSheet()
        } else if (msg == "RefreshFollowingCount") {
            EventBus.getDefault().post("RefreshActivity")
            // Counts are reloaded only for the own profile; another user's profile only forwards
            // "RefreshActivity".
            if (!isAnotherUser) {
                userProfilePresenter.updateFollowCounts()
            }
        } else if (msg == "NavSelected") {
            EventBus.getDefault().post("pauseVideo")

        } else if (msg == "NavPrflSelected") {
            // Video resumes only when tab 2, the own-profile Posts tab, is selected; otherwise it
            // is paused.
            if (viewPager != null && viewPager?.currentItem == 2){
                EventBus.getDefault().post("resumeVideo")

            } else EventBus.getDefault().post("pauseVideo")

        } else if (msg == "RefreshNewMessageDot") {
            if (userProfilePresenter.hasPendingRequests())
                chatDot?.visibility = View.VISIBLE
            else chatDot?.visibility = View.GONE
        }

        // Each message selects a tab by index. "OpenCardsCollection" selects Collection and posts
        // "OpenCollectionFragmentcard", which re-enters this method and matches the contains
        // check, selecting tab 1 again.
        if (msg == "OpenUserFragment")
            viewPager!!.currentItem = 0
        else if (msg.contains("OpenCollectionFragment"))
            viewPager!!.currentItem = 1
        else if (msg == "OpenBlogFragment")
            viewPager!!.currentItem = 4
        else if (msg == "OpenCardsCollection"){
            viewPager!!.currentItem = 1
            EventBus.getDefault().post("OpenCollectionFragmentcard")
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            // Checks the current permission state rather than grantResults. If the permissions are
            // still missing, the dialog is offered; if granted, the picker opens.
            if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList())) {

                if (activity == null)
                    return
                if (!permissionDenied) {
                    AlertDialog.Builder(context!!)
                        .setTitle(getString(R.string.permission_denied))
                        .setMessage(R.string.permission_unable_message)
                        .setPositiveButton(getString(R.string.grant))
                        { dialog, which ->

                            permissionDenied = true
                            // Opens this app's system details screen, where the user can grant the
                            // permissions by hand.
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts(
                                "package", activity?.packageName
                                    ?: activity?.packageName, null
                            )
                            if (activity != null) {
                                activity!!.startActivity(intent)
                            } else {
                                startActivity(intent)
                            }

                        }
                        .setNegativeButton(getString(R.string.decline)) { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            } else {
                val mIntent = Intent(activity, PhotosActivity::class.java)
                mIntent.putExtra("showVideos", false)
                startActivityForResult(mIntent, AppConfig.SELECT_PICTURE)
            }
        }
    }


    override fun onResume() {

        // Attached again on every resume and the follow counts refreshed. The presenter exists by
        // then because onCreateView, which calls loadProfile, runs before onResume.
        userProfilePresenter.attachView(this)
        userProfilePresenter.updateFollowCounts()

        super.onResume()
    }

    override fun setupViews() {}

    override fun retryLoad() {}

    /**
     * Matches the layout that onCreateView inflates.
     */
    override fun getLayoutResId(): Int
        = R.layout.fragment_user_profile


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the path restored in onActivityCreated.
        outState.putString("mCurrentPhotoPath", currentPhotoPath)
    }

    override fun onFileError(error: Throwable) {
        // Called when compression fails, before onFilesLoaded would have created the upload
        // dialog. It hides the base progress and shows a generic error.
        hideProgress()
        showParseError(R.string.some_error)
    }

    /**
     * Reloads from the network with the shimmer, whatever the connection state. setupTabs keeps
     * the existing tabs when the profile comes back.
     */
    override fun onRetry2() {
        appBarLayout!!.visibility = View.GONE
        recyclerLayout!!.visibility = View.GONE
        shimmerContainer!!.visibility = View.VISIBLE
        shimmerContainer!!.startShimmer()
        userProfilePresenter.loadUserProfile(profileUserId, isAnotherUser)
    }

    override fun onFollowToggled(id: String, follow: Boolean, size: Int) {

        // Driven by follow rows in the sheet. On unfollow, a size of 0 shows the no-following
        // text. Both cases post a TypedIdItem for other screens.
        if (follow) {
            userProfilePresenter.toggleFollow(userProfilePresenter.userId, id, "follow", isAnotherUser)
        } else {
            if (size == 0) {
                followRecyclerView!!.visibility = View.GONE
                noDataText?.text = resources.getString(R.string.no_following_data)
                noDataLayout!!.visibility = View.VISIBLE
            }
            userProfilePresenter.toggleFollow(userProfilePresenter.userId, id, "unfollow", isAnotherUser)
        }
        EventBus.getDefault().post(TypedIdItem("user", id, follow))
    }

    override fun showLoading() {
        // Stops and hides the sheet's list shimmer.
        followShimmer!!.stopShimmer()
        followShimmer!!.visibility = View.GONE
    }


    @Subscribe
    fun onMessageEvent(itemEvent: TypedIdItem) {

        val type: String = itemEvent.itemType

        // Only the "OpenBottomSheet" type is handled; other TypedIdItem events, including the ones
        // this fragment posts, are ignored. It opens the sheet in likes mode.
        if (type == "OpenBottomSheet") {
            bottomSheetBehavior = BottomSheetBehavior.from(bioSheetLayout!!)
            bottomSheetBehavior!!.setGestureInsetBottomIgnored(true)
            bioTitleText!!.text = (getString(R.string.likes))
            bioScroll!!.visibility = View.GONE
            updateBioButton!!.visibility = View.GONE
            followRecyclerView!!.visibility = View.GONE
            followShimmerLayout!!.visibility = View.VISIBLE
            followShimmer!!.visibility = View.VISIBLE
            followShimmer!!.startShimmer()
            toggleBioSheet()
        }

    }

    /* runs on the UI thread once the new profile picture has been uploaded */
    private class ProfileImageRefresher(private val imgUrl: String) : Runnable {
        /**
         * Delivers the URL string to every String subscriber, including onMessageEvent(String)
         * here, where it matches none of the exact texts.
         */
        override fun run() {
            EventBus.getDefault().post(imgUrl)
        }
    }

}
