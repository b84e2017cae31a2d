/*
 * Shows a single board, loaded through a Dagger-built presenter from the "boardId" intent extra,
 * with a shimmer until the presenter calls showBoardDetails, showBoardError or showEmptyState. On
 * success it builds up to three pager tabs, in the order charms, cards, videos, and adds each one
 * only when its count is positive. The resulting hasCharms/hasCards/hasVideos flags are the only
 * record of which pager index holds which content, and selectTab, setBoardPublic and the reorder
 * menu item all rely on them. Comparing the board's cbUserId with currentUserId decides whether
 * the viewer owns the board, which picks the menu, hides Follow and sets the tab titles. The
 * settings and collaborator bottom sheets share one sheetBehavior that each menu pick rebinds, and
 * changes for other screens are posted on EventBus, registered in onCreate and unregistered in
 * onDestroy.
 */
package com.torreren.android.ui.boards.activity.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.boards.detail.di.BoardDetailPresenterModule
import com.torreren.android.boards.detail.di.BoardDetailView
import com.torreren.android.boards.detail.di.DaggerDetailComponent
import com.torreren.android.ui.boards.detail.presenter.BoardDetailPresenter
import com.torreren.android.cards.adapter.CardsFragment
import com.torreren.android.charm.feed.BelvaLorFragment
import com.torreren.android.feed.widgets.DiscoverItem
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.header.ui.CommonVideoFragment
import com.torreren.android.ui.addsection.createboard.view.CreateBoardActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_board_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColor

/**
 * Receives BoardDetailView callbacks from the presenter and is passed as `this` to both
 * collaborator adapters, so their row events come back through onInviteToggled and onUserClicked.
 */
class BoardDetailActivity : BaseActivity(), BoardDetailView, CollabEventListener {
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var actionView: TextView? = null
    /**
     * Lateinit, so any read before assignment throws; setupPresenter first reads it right after
     * building the component and calling attachView(this).
     */
    lateinit var boardDetailPresenter: BoardDetailPresenter

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Stays null until item_setting or item_collab binds it to one of the two sheets;
     * toggleBottomSheet always acts on whichever sheet was bound last.
     */
    var sheetBehavior: BottomSheetBehavior<*>? = null

    private var menuView: TextView? = null
    var followView: TextView? = null
    var isFollowing: Boolean = false
    var backButton: ImageView? = null
    private var boardText: TextView? = null
    private var boardSubText: TextView? = null
    /**
     * 1 means private and 0 means public, mirroring the board_visibility switch; it is sent
     * unchanged to updateBoardSetting.
     */
    private var boardVisibility = 0
    /**
     * True when the board's cbUserId differs from currentUserId; it picks the popup menu and the
     * tab title style.
     */
    private var isAnotherUser = false
    var boardSettingLayout: LinearLayout? = null
    var collabSheet: RelativeLayout? = null
    private var closeCollabView: ImageView? = null
    private var searchEdit: EditText? = null
    private var collabsRecycler: RecyclerView? = null
    var searchCross: ImageView? = null
    private var noDataSheetView: RelativeLayout? = null
    lateinit var collabsAdapter: CollabAdapter
    /**
     * Starts as an empty TrendingBoard and is replaced only when showBoardDetails accepts data
     * with a non-zero id and an English name.
     */
    var boardDetail: TrendingBoard? = TrendingBoard()
    /**
     * Title-cased displayName, or userName when displayName is empty; it is used only to build the
     * shared or copied board URL.
     */
    var ownerName = ""
    private val pagerAdapter = TabPagerAdapter(supportFragmentManager)
    var currentUserId = ""
    /**
     * Either "charms" or "cards". Board data, then the radio group, set it, and it drives
     * selectTab, setBoardPublic and updateBoardSetting.
     */
    private var openOption: String = "charms"
    /**
     * The list handed to CollabAdapter in onCreate; showCollabList and item_collab clear and
     * refill it, then notify the adapter.
     */
    private var collabUsers: ArrayList<UserProfile>? = ArrayList()
    /**
     * These three flags are reset and then set again in showBoardDetails; each is true only when
     * the matching tab was added to the pager.
     */
    private var hasCharms = false
    private var hasCards = false
    private var hasVideos = false
    private val sentCollabVisibility = ArrayList<Boolean>()
    private var snackbar: Snackbar? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_board_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("BoardDetailActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_details)
        menuView = findViewById(R.id.menu)
        followView = findViewById(R.id.follow)
        tabLayout = findViewById(R.id.tablayout)
        backButton = findViewById(R.id.back)
        viewPager = findViewById(R.id.rvItem)
        findViewById<ImageView>(R.id.user_image)
        boardSettingLayout = findViewById(R.id.board_setting_parent)
        collabSheet = findViewById(R.id.ll_collab_request_bottomsheet)
        boardText = findViewById(R.id.board_text)
        boardSubText = findViewById(R.id.board_sub_text)
        closeCollabView = findViewById(R.id.iv_close_collab)
        findViewById<TextView>(R.id.tv_send_request)
        searchEdit = findViewById(R.id.et_search)
        collabsRecycler = findViewById(R.id.rv_collabs)
        searchCross = findViewById(R.id.iv_searchcross)
        noDataSheetView = findViewById(R.id.ll_nodata_btmSheet)
        // The list is replaced before the adapter is built, so the adapter receives this instance.
        collabUsers = ArrayList()
        collabsAdapter = CollabAdapter(collabUsers!!, this, widthBucket, deviceInfo, app!!.version)
        collabsRecycler!!.layoutManager = CustomLinearLayoutManager(this)
        collabsRecycler!!.adapter = collabsAdapter
        // The toolbar is hidden only while the app bar is fully expanded
        htab_appbar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // AppBarLayout reports zero or negative offsets as it collapses; with a
                // totalScrollRange of 300, an offset of -300 gives 300 and counts as fully
                // collapsed.
                val offset = Math.abs(verticalOffset)
                if (offset == htab_appbar?.totalScrollRange) {
                    toolbar?.visibility = View.VISIBLE
                } else if (verticalOffset == 0) {
                    toolbar?.visibility = View.GONE
                } else {
                    toolbar?.visibility = View.VISIBLE
                }
            }
        })
        // EventBus rejects registration of a class with no @Subscribe method, which is why
        // onMessageEvent exists.
        EventBus.getDefault().register(this)
        setupSnackbar()
        // Runs last because setupPresenter starts the load and wires the click listeners, which
        // expect the views and adapter above to exist.
        setupPresenter()
    }

    /**
     * Builds one reusable Snackbar with empty text, hides its own text view and adds the custom
     * layout, so showSavedSnackbar only has to set the message and show it.
     */
    private fun setupSnackbar() {
        snackbar = Snackbar.make(findViewById<View>(android.R.id.content)!!, "", Snackbar.LENGTH_LONG)

        // A hard cast, so it throws if the snackbar's view is not a SnackbarLayout.
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout

        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        snackbarText?.visibility = View.INVISIBLE

        //inflate custom view
        val customSnackbarView = View.inflate(applicationContext, R.layout.custom_snackbar, null)
        val snackbarView = snackbar?.view
        val snackbarLayoutParams = snackbarView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (snackbarLayoutParams != null) {
            // setMargins takes pixels, so the gap around the snackbar is not scaled by screen
            // density.
            snackbarLayoutParams.setMargins(15, 15, 15, 15)
        }
        snackbarView?.layoutParams = snackbarLayoutParams
        if (snackbarView != null) {
            // Colour 0 is fully transparent, so only the inflated custom layout draws a
            // background.
            snackbarView.backgroundColor = 0
        }
        ViewCompat.setElevation(snackbarView!!, 6f)
        //find text view
        savedMessageText = customSnackbarView.findViewById(R.id.saved_message_text)
        actionView = customSnackbarView.findViewById(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(customSnackbarView)
    }

    private fun setupPresenter() {
        DaggerDetailComponent.builder()
                .appModule(AppModule(this))
                .presenterModule(BoardDetailPresenterModule())
                .build()
                .attachView(this)

        setPresenter(boardDetailPresenter)
        currentUserId = boardDetailPresenter.getUserId()

        boardDetailPresenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(app!!,
                boardDetailPresenter.getUserId(), UserSession.getSessionUserId(),
                "Screen_Loaded", boardDetailPresenter.getCachedUserId())

        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()

        // The "boardId" extra is required here; if it is missing, `!!` throws before any view is
        // updated.
        boardDetailPresenter.loadBoardDetails(intent.extras?.getString("boardId")!!)

        setupClickListeners()
    }

    /**
     * Tabs exist only for positive counts, so an index depends on which earlier tabs exist. With
     * no charms but with cards and videos, "videos" maps to 1. "cards" moves only when charms also
     * exist, because otherwise cards is already at 0. Any other value leaves the pager where it
     * is.
     */
    private fun selectTab(open: String?) {
        if (open != null) {
            if (open == "cards" && hasCharms && hasCards) {
                viewPager!!.setCurrentItem(1)
            } else if (open == "videos" && hasVideos) {
                if (hasCharms && hasCards) {
                    viewPager!!.setCurrentItem(2)
                } else if (hasCharms || hasCards) {
                    viewPager!!.setCurrentItem(1)
                }
            }
        }
    }

    private fun setupClickListeners() {
        close_board_setting.setOnClickListener { toggleBottomSheet() }
        closeCollabView!!.setOnClickListener { toggleBottomSheet() }
        // Any checked id other than the charm button is treated as "cards".
        rg_open_option.setOnCheckedChangeListener { _: RadioGroup?, i: Int ->
            openOption = if (i == R.id.rv_board_open_charm) {
                "charms"
            } else {
                "cards"
            }
        }
        board_visibility.setOnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            boardVisibility = if (b) 1 else 0
        }
        // Sends the locally chosen option and visibility; setBoardPublic receives the outcome.
        submit_button.setOnClickListener { boardDetailPresenter.updateBoardSetting(boardDetail!!.boardId.toString(), openOption, boardVisibility) }
        searchEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text hides the cross; every change refilters, and empty text lists all followers.
                if (s.isNullOrEmpty()) searchCross!!.visibility = View.GONE else {
                    searchCross!!.visibility = View.VISIBLE
                }
                collabsAdapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        searchCross!!.setOnClickListener {
            // setText("") fires onTextChanged, which hides the cross and lists all followers again.
            searchEdit!!.setText("")
            collabsAdapter.filter.filter("")
        }
        backButton!!.setOnClickListener { onBackPressed() }
        back_shimmer!!.setOnClickListener { onBackPressed() }
        // Delegating to backButton keeps a single back handler for both headers.
        header_back?.setOnClickListener {
            backButton?.performClick()
        }
        header_menu?.setOnClickListener {
            menuView?.performClick()
        }
        tv_goback.setOnClickListener {
            onBackPressed()
        }
        // This handler only follows a board; while isFollowing is true, a tap does nothing.
        followView!!.setOnClickListener {

            if (!boardDetailPresenter.isLoggedIn()) {
                showAuthSheet()
                return@setOnClickListener
            } else
                if (!isFollowing) {
                    // Ignores the tap when the board id is 0 or the owner id is missing, so no
                    // request is sent for an unloaded board.
                    if (boardDetail!!.boardId == 0 || boardDetail?.cbUserId.isNullOrEmpty()) return@setOnClickListener
                    boardDetailPresenter.followBoard(boardDetail!!.boardId.toString(), boardDetail!!.cbUserId.toString())
                    // Other screens are told about the follow, and the button switches to the
                    // following style as soon as the request is issued, without waiting for any
                    // callback here.
                    EventBus.getDefault().post(TypedIdItem("board", boardDetail!!.boardId.toString(), true))
                    EventBus.getDefault().post("RefreshFollowingBoard")
                    isFollowing = true
                    followView!!.background = resources.getDrawable(R.drawable.following_background)
                    followView!!.setTextColor(resources.getColor(R.color.feed_gray_dark))
                    followView!!.text = resources.getString(R.string.following)
                    followView!!.gravity = Gravity.CENTER
                }
        }

        ivCloseReorder.setOnClickListener {
            rlReorder.visibility = View.GONE
        }
    }

    /**
     * Any state other than expanded, such as collapsed or hidden, expands the sheet. Closing
     * collapses it and hides both sheet layouts, whichever one was bound.
     */
    private fun toggleBottomSheet() {
        if (sheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            collabSheet?.visibility = View.GONE
            boardSettingLayout?.visibility = View.GONE
        }
    }

    fun setSnackView(view: View?) {}

    fun setSbView(view: View?) {}

    /**
     * The click listener is replaced on every call, so a tap opens UserProfileActivity with the
     * most recent collection passed as "COLLECTION".
     */
    fun showSavedSnackbar(collection: String, msg: String) {
        savedMessageText?.text = msg
        snackbar?.show()
        //dismiss snackbar if view is click
        actionView?.setOnClickListener {
            snackbar?.dismiss()
            val intent = Intent(applicationContext, UserProfileActivity::class.java)
            intent.putExtra("COLLECTION", collection)
            startActivity(intent)
        }
    }

    override fun onInviteToggled(status: String, id: String) {
        // Forwards the toggle together with the current board id, so it relies on boardDetail
        // already holding the loaded board.
        boardDetailPresenter.sendCollabRequest(boardDetail!!.boardId.toString(), id, status ?: "")
    }

    override fun onUserClicked(anotherUserId: String) {
        // Clicking your own row does nothing; only other users open a profile.
        if (anotherUserId != boardDetailPresenter.getUserId()) {
            val intent = Intent(this, UserProfileActivity::class.java)
            intent.putExtra("userId", anotherUserId)
            startActivity(intent)
        }
    }

    /**
     * Only records the failure in analytics and changes no views.
     */
    override fun showApiError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!,
                boardDetailPresenter.getUserId(), UserSession.getSessionUserId(),
                eventName, from, localizedMessage, false, boardDetailPresenter.getCachedUserId())
    }

    override fun showApiResponse(from: String, eventName: String, message: String?, status: Int?) {

        AnalyticsTracker.trackMessage(app!!,
                boardDetailPresenter.getUserId(), UserSession.getSessionUserId(),
                eventName, from, message, status, false, boardDetailPresenter.getCachedUserId())
    }

    /**
     * Stops the shimmer and hides both content layouts but shows no message; showEmptyState adds
     * the error layout on top of this.
     */
    override fun showBoardError() {
        shimmer_view_container!!.stopShimmer()
        shimmer_view_container!!.visibility = View.GONE
        boards_layout!!.visibility = View.GONE
        recycler_layout!!.visibility = View.GONE
    }

    override fun showEmptyState() {
        showBoardError()
        rl_error_layout.visibility = View.VISIBLE
    }

    override fun showBoardDetails(boardDetail: TrendingBoard, id: String) {
        htab_appbar?.visibility = View.VISIBLE
        // The flags are cleared before the tabs are rebuilt so they reflect only this response.
        hasCharms = false
        hasCards = false
        hasVideos = false

        shimmer_view_container!!.stopShimmer()
        shimmer_view_container!!.visibility = View.GONE
        boards_layout!!.visibility = View.VISIBLE
        recycler_layout!!.visibility = View.VISIBLE

        // When the id is 0 or the English name is missing, the error layout is shown and the
        // method returns, leaving boardDetail and the tabs untouched.
        if (boardDetail.boardId == 0 || boardDetail.boardName == null ||
                boardDetail.boardName!!.english.isNullOrEmpty()) {
            rl_error_layout.visibility = View.VISIBLE
            return
        }
        this.boardDetail = boardDetail
        ownerName = if (boardDetail.displayName.isNullOrEmpty()) {
            // Falls back to userName when displayName is empty; `!!` throws if userName is also
            // null.
            TorrerenUtils.titleCaseEachWord(boardDetail.userName!!)
        } else TorrerenUtils.titleCaseEachWord(boardDetail.displayName!!)
        // The default is written back into the model, so item_edit passes "charms" rather than an
        // empty value.
        if (boardDetail.boardOpenOption.isNullOrEmpty())
            boardDetail.boardOpenOption = "charms"
        openOption = boardDetail.boardOpenOption ?: ""
        if (openOption == "charms") {
            rv_board_open_charm.isChecked = true
        } else {
            rv_board_open_card.isChecked = true
        }
        board_visibility.isChecked = boardDetail.isPrivate == 1
        isFollowing = boardDetail.isSaved == true
        if (isFollowing) {
            followView!!.background = resources.getDrawable(R.drawable.following_background)
            followView!!.setTextColor(resources.getColor(R.color.feed_gray_dark))
            followView!!.text = resources.getString(R.string.following)
            followView!!.gravity = Gravity.CENTER
        } else {
            followView!!.background = resources.getDrawable(R.drawable.rect_rounded_corner)
            followView!!.setTextColor(resources.getColor(R.color.white))
            followView!!.text = resources.getString(R.string.follow)
            followView!!.gravity = Gravity.CENTER
        }
        // Ids are compared as strings; the owner never sees Follow.
        isAnotherUser = boardDetail.cbUserId.toString() != currentUserId
        if (!isAnotherUser) {
            followView!!.visibility = View.GONE
        }

        if (boardDetail.boardCharmCount != null && boardDetail.boardCharmCount!! > 0) {
            hasCharms = true
            val charmsFragment: Fragment = BelvaLorFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromDetail", true)
            bundle.putString("id", id)
            bundle.putString("selectedType", intent!!.getStringExtra("selectedType"))
            bundle.putString("isAnotherUser", isAnotherUser.toString())
            bundle.putString("boardCategory", boardDetail.boardCategory.toString())
            charmsFragment.arguments = bundle
            if (isAnotherUser) {
                // Visitors see counts with singular or plural wording, for example 1 gives "1
                // Charm" and 5 gives "5 Charms", while the owner sees only the label.
                if (boardDetail.boardCharmCount!! < 2) pagerAdapter.addFragment(charmsFragment, "${boardDetail.boardCharmCount} Charm") else pagerAdapter.addFragment(charmsFragment, "${boardDetail.boardCharmCount} Charms")
            } else pagerAdapter.addFragment(charmsFragment, " Charms")
        }
        if (boardDetail.boardCardCount != null && boardDetail.boardCardCount!! > 0) {
            hasCards = true
            val fragment: Fragment = CardsFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromDetail", true)
            bundle.putString("id", id)
            bundle.putString("selectedType", intent!!.getStringExtra("selectedType"))
            bundle.putString("isAnotherUser", isAnotherUser.toString())
            fragment.arguments = bundle
            if (isAnotherUser) {
                if (boardDetail.boardCardCount!! < 2) pagerAdapter.addFragment(fragment, "${boardDetail.boardCardCount} Card") else pagerAdapter.addFragment(fragment, "${boardDetail.boardCardCount} Cards")
            } else pagerAdapter.addFragment(fragment, "Cards")
        }
        if (boardDetail.boardVideoCount != null && boardDetail.boardVideoCount!! > 0) {
            hasVideos = true
            val videoFragment: Fragment = CommonVideoFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromDetail", true)
            bundle.putString("id", id)
            bundle.putString("selectedType", intent!!.getStringExtra("selectedType"))
            bundle.putString("isAnotherUser", isAnotherUser.toString())
            videoFragment.arguments = bundle
            if (isAnotherUser) {
                if (boardDetail.boardVideoCount!! < 2) pagerAdapter.addFragment(videoFragment, "${boardDetail.boardVideoCount} Video") else pagerAdapter.addFragment(videoFragment, "${boardDetail.boardVideoCount} Videos")
            } else pagerAdapter.addFragment(videoFragment, "Videos")
        }
        viewPager!!.adapter = pagerAdapter
        // A limit of 3 keeps every page alive once created, so onBackPressed can find all page
        // fragments through supportFragmentManager.
        viewPager!!.offscreenPageLimit = 3
        tabLayout!!.setupWithViewPager(viewPager)
        // An "openWith" extra from the caller takes precedence over the board's own open option.
        if (intent != null && intent.getStringExtra("openWith") != null) {
            selectTab(intent.getStringExtra("openWith"))
        } else {
            selectTab(openOption)
        }

        // Html.fromHtml turns markup and entities into plain text before title-casing; the check
        // above guarantees the English name is non-null.
        boardText!!.text = TorrerenUtils.titleCaseEachWord(Html.fromHtml(boardDetail.boardName!!.english!!).toString())
        header_title?.text = TorrerenUtils.titleCaseEachWord(Html.fromHtml(boardDetail.boardName!!.english!!).toString())
        boardSubText!!.text = TorrerenUtils.titleCaseEachWord(Html.fromHtml(boardDetail.boardDescription?.english ?: "").toString())

        rv_users!!.layoutManager = CustomLinearHorizontalLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // collaborators must be non-null here, or `!!` throws.
        val adapter = CollabListAdapter(boardDetail.collaborators!!, this, widthBucket,
                deviceInfo, app!!.version)
        rv_users!!.adapter = adapter


        // The menu only becomes clickable once board data has loaded, so its items can rely on
        // boardDetail.
        menuView!!.setOnClickListener { showMenu(menuView!!) }

    }

    override fun shareBoard(type: String, url: String) {
        TorrerenUtils.shareText(this, type, url)
    }

    override fun copyBoardLink(type: String, url: String) {
        // Only the URL is copied; the clip label is fixed text.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Content copied", url)
        clipboard?.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    fun showAuthSheet() {
        // The "auth" tag identifies the sheet for addFragmentSafely.
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
    }

    /**
     * On success it collapses the open settings sheet and jumps to the tab the new option names;
     * the cards tab sits at 1 only when charms also exist, and every other case goes to 0.
     */
    override fun setBoardPublic(isSuccess: Boolean) {
        if (isSuccess) {
            EventBus.getDefault().post("RefreshBoard")
            toggleBottomSheet()
            if (openOption == "cards" && hasCharms && hasCards) {
                viewPager!!.setCurrentItem(1)
            } else {
                viewPager!!.setCurrentItem(0)
            }
        }
    }

    override fun setBoardDeleted(isDeleted: Boolean) {
        // Runs the same steps whatever isDeleted holds: toast, refresh event, then leave the
        // screen.
        showToast("Board deleted sucessfully!")
        EventBus.getDefault().post("RefreshBoard")
        onBackPressed()
    }

    override fun onRetry() {
        boards_layout!!.visibility = View.GONE
        recycler_layout!!.visibility = View.GONE
        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()

        // Calling toString on a missing extra yields the text "null", so unlike setupPresenter
        // this path does not throw.
        boardDetailPresenter.loadBoardDetails(intent.extras?.getString("boardId").toString())
    }

    override fun onDestroy() {
        // Unregisters and detaches before super.onDestroy so neither EventBus nor the presenter
        // reaches the activity while it is being destroyed.
        EventBus.getDefault().unregister(this)
        boardDetailPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // Reattaches on every resume; setupPresenter attaches it once before this as well.
        boardDetailPresenter.attachView(this)
        super.onResume()
    }

    override fun showCollabList(collabList: ArrayList<UserProfile>?, type: String) {
        collabUsers!!.clear()
        // invitedIds is rebuilt from scratch; rows with status "1", "2" or "3" count as already
        // invited, and any other status does not.
        collabsAdapter.invitedIds.clear()
        // An empty or null list hides the search bar and shows the no-followers message instead of
        // the recycler.
        if (collabList == null || collabList.isEmpty()) {
            rl_search?.visibility = View.GONE
            noDataSheetView?.visibility = View.VISIBLE
            tv_nodata_btmSheet?.text = resources.getString(R.string.no_followers_data)
        } else {
            rl_search?.visibility = View.VISIBLE
            collabUsers!!.addAll(collabList)
            collabUsers!!.forEach {
                if (it.status == "1" || it.status == "2" || it.status == "3")
                    collabsAdapter.invitedIds.add(it.userId.toString())
            }
            collabsAdapter.notifyDataSetChanged()
            noDataSheetView?.visibility = View.GONE
            collabsRecycler!!.visibility = View.VISIBLE
        }
    }

    /**
     * Receives every String posted on the default bus, including this activity's own
     * "RefreshBoard"; the body is empty.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
    }

    fun showMenu(view: View) {
        val popup = PopupMenu(this@BoardDetailActivity, view)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            val itemId = item.itemId
            // Posted for every item before the item is handled, including for share and copy.
            EventBus.getDefault().post("RefreshBoard")
            when (itemId) {
                R.id.item_reorder -> {
                    // Maps the visible index to a content type using the same order rule as
                    // selectTab. With only cards and videos, index 0 reorders cards and index 1
                    // reorders videos, and index 2 exists only when all three tabs exist.
                    when (viewPager!!.currentItem) {
                        0 -> if (hasCharms)
                            EventBus.getDefault().post("rearrangeCharm")
                        else if (hasCards)
                            EventBus.getDefault().post("rearrangeCard")
                        else if (hasVideos)
                            EventBus.getDefault().post("rearrangeVideo")
                        1 -> if (hasCharms && hasCards)
                            EventBus.getDefault().post("rearrangeCard")
                        else if ((hasCharms || hasCards) && hasVideos)
                            EventBus.getDefault().post("rearrangeVideo")
                        2 -> if (hasCharms && hasCards && hasVideos)
                            EventBus.getDefault().post("rearrangeVideo")
                    }
                    AnalyticsTracker.trackBoardAction(app!!,
                            boardDetailPresenter.getUserId(),
                            UserSession.getSessionUserId(),
                            "Board_Reorder", boardDetail!!.boardId.toString(),
                            boardDetail!!.boardCategory,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.cbUserId, boardDetail!!.userName,
                            "Click", boardDetailPresenter.getCachedUserId())
                }
                R.id.item_edit -> {
                    val intent = Intent(this, CreateBoardActivity::class.java)
                    intent.putExtra("from", "edit")
                    // Request code 1 is what onActivityResult checks to apply the edited name and
                    // description.
                    intent.putExtra("position", 0)
                    intent.putExtra("boardId", boardDetail!!.boardId)
                    intent.putExtra("boardName", boardDetail!!.boardName!!.english)
                    intent.putExtra("boardDescription", boardDetail!!.boardDescription!!.english)
                    intent.putExtra("boardCat", boardDetail!!.boardCategory)
                    intent.putExtra("openWith", boardDetail!!.boardOpenOption)
                    intent.putExtra("isPrivate", boardDetail!!.isPrivate)
                    startActivityForResult(intent, 1)
                    AnalyticsTracker.trackBoardAction(app!!,
                            boardDetailPresenter.getUserId(),
                            UserSession.getSessionUserId(),
                            "Board_Edit_Click", boardDetail!!.boardId.toString(),
                            boardDetail!!.boardCategory,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.cbUserId, boardDetail!!.userName,
                            "Click", boardDetailPresenter.getCachedUserId())
                }
                R.id.item_setting -> {
                    // Rebinding here means toggleBottomSheet and the close buttons now act on the
                    // settings sheet.
                    sheetBehavior = BottomSheetBehavior.from(boardSettingLayout!!)
                    sheetBehavior!!.isGestureInsetBottomIgnored = true
                    boardSettingLayout?.visibility = View.VISIBLE
                    toggleBottomSheet()
                }
                R.id.item_collab -> {
                    sheetBehavior = BottomSheetBehavior.from(collabSheet!!)
                    sheetBehavior!!.isGestureInsetBottomIgnored = true
                    collabSheet?.visibility = View.VISIBLE
                    toggleBottomSheet()
                    // The old list is cleared first so the previous board's followers are not
                    // shown while the new list loads.
                    collabUsers!!.clear()
                    collabsAdapter.notifyDataSetChanged()
                    boardDetailPresenter.loadCollabList(currentUserId, intent.extras?.getString("boardId").toString())
                    AnalyticsTracker.trackBoardAction(app!!,
                            boardDetailPresenter.getUserId(),
                            UserSession.getSessionUserId(),
                            "Board_Collab_Click", boardDetail!!.boardId.toString(),
                            boardDetail!!.boardCategory,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.cbUserId, boardDetail!!.userName,
                            "Click", boardDetailPresenter.getCachedUserId())
                }

                R.id.item_delete -> {
                    boardDetailPresenter.deleteBoard(boardDetail!!.boardId.toString(), "board")
                    AnalyticsTracker.trackBoardAction(app!!,
                            boardDetailPresenter.getUserId(),
                            UserSession.getSessionUserId(),
                            "Board_Delete_Click", boardDetail!!.boardId.toString(),
                            boardDetail!!.boardCategory,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.cbUserId, boardDetail!!.userName,
                            "Click", boardDetailPresenter.getCachedUserId())
                }
                R.id.item_copy -> {
                    val url = TorrerenUtils.buildBoardUrl(boardDetail!!.boardId.toString(),
                            boardDetail!!.cbUserId.toString(),
                            ownerName,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.boardDescription!!.english.toString())

                    // The boolean is the only difference between the copy and share requests here.
                    boardDetailPresenter.openBoardLink("Board", url, true)
                    AnalyticsTracker.trackBoardAction(app!!,
                            boardDetailPresenter.getUserId(),
                            UserSession.getSessionUserId(),
                            "Board_Copy", boardDetail!!.boardId.toString(),
                            boardDetail!!.boardCategory,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.cbUserId, boardDetail!!.userName,
                            "Click", boardDetailPresenter.getCachedUserId())
                }
                R.id.item_share -> {
                    val url = TorrerenUtils.buildBoardUrl(boardDetail!!.boardId.toString(),
                            boardDetail!!.cbUserId.toString(),
                            ownerName,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.boardDescription!!.english.toString())

                    boardDetailPresenter.openBoardLink("Board", url, false)
                    AnalyticsTracker.trackBoardAction(app!!,
                            boardDetailPresenter.getUserId(),
                            UserSession.getSessionUserId(),
                            "Board_Share", boardDetail!!.boardId.toString(),
                            boardDetail!!.boardCategory,
                            boardDetail!!.boardName!!.english.toString(),
                            boardDetail!!.cbUserId, boardDetail!!.userName,
                            "Click", boardDetailPresenter.getCachedUserId())

                }
            }
            // Returning true marks every click as handled.
            true
        }
        // Owners and visitors get different menu resources, and only the owner's click branches
        // for edit, delete and settings can be reached through them.
        if (!isAnotherUser) {
            popup.inflate(R.menu.owner_board)
        } else {
            popup.inflate(R.menu.menu_board)
        }

        // Force icons to show
        val menu = popup.menu
        // MenuPopupHelper with the cast MenuBuilder is used so icons can be forced to show; it
        // displays the menu instead of popup.show().
        val menuHelper = MenuPopupHelper(this, menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful edit updates the header texts and posts a DiscoverItem and
                // "RefreshBoard" so other screens refresh; a successful result with no data only
                // shows a toast.
                if (data != null) {
                    data.getIntExtra("position", 0)
                    val boardId = data.getIntExtra("boardId", 0)
                    val boardName = data.getStringExtra("boardName")
                    val boardDescription = data.getStringExtra("boardDescription")
                    val boardCat = data.getStringExtra("boardCat")
                    // These values are title-cased directly, without the Html.fromHtml step used
                    // in showBoardDetails.
                    boardText!!.text = TorrerenUtils.titleCaseEachWord(boardName ?: "")
                    boardSubText!!.text = TorrerenUtils.titleCaseEachWord(boardDescription ?: "")
                    EventBus.getDefault().post(DiscoverItem("board",
                            boardId.toString(),
                            boardName ?: "",
                            boardDescription ?: "",
                            boardCat ?: "")
                    )
                    EventBus.getDefault().post("RefreshBoard")
                } else {
                    showToast("Board is not updated!")
                }
            }
        }
    }

    override fun onBackPressed() {
        // While the reorder overlay is visible, back only exits reorder mode on every page, and
        // the next press leaves the screen.
        if (rlReorder.visibility == View.VISIBLE) {
            // The pages leave reorder mode only while the overlay still shows, so it is hidden after them.
            supportFragmentManager.fragments.filterIsInstance<BelvaLorFragment>().forEach { it.reArranged() }

            supportFragmentManager.fragments.filterIsInstance<CardsFragment>().forEach { it.hideReorder() }

            supportFragmentManager.fragments.filterIsInstance<CommonVideoFragment>().forEach { it.exitReorderMode() }
            rlReorder.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }
}
