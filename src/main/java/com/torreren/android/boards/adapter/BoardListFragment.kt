/*
 * Shows a paged list of boards whose source depends on a mode worked out from the arguments in
 * onCreateView. initialize then injects the presenter, builds the adapters and calls loadPage,
 * which picks the presenter call for the current page. Batches arrive in showCollabRequests, which
 * appends them to boards and attaches a fresh endless scroll listener; its loadMore computes the
 * next page and runs the cycle again. Failures reach showEmptyState, which either shows the
 * no-data layout or flags the trailing loading row so that retryLoad can ask for the same page
 * again. Row and header clicks open other activities or call the presenter, while EventBus strings
 * and the edit result trigger a reload or an in-place row update.
 */
package com.torreren.android.boards.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.boards.presenter.BoardsPresenter
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.di.module.AppModule
import com.torreren.android.di.presenter.BoardsPresenterView
import com.torreren.android.di.presenter.DaggerPresenterComponent
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.ui.addsection.createboard.view.CreateBoardActivity
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.fragment.view.BoardRecyclerViewAdapter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.CustomSnapHelper
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import kotlin.math.ceil

/**
 * A list of boards, shown in three places, told apart by its arguments:
 * - the Boards tab of MainActivity (selectedType "home"): banners, categories and the trending
 *   boards of the selected category;
 * - a profile's Boards tab (fromUser "user", userId, isAnotherUser): that user's boards, which the
 *   owner can edit and delete, with a link to the collab requests;
 * - search's Boards tab (selectedType "search" or "search_profile", searchText): matching boards.
 * The presenter is set by DaggerPresenterComponent through PresenterInjector.
 */
class BoardListFragment : BaseFragment(), BoardsPresenterView, BoardsClickListener, RequestActionsView {

    /**
     * attachSheet in initialize fills this. Because it is lateinit, reading it before that throws.
     */
    lateinit var boardFragmentPresenter: BoardsPresenter

    private var boardRecycler: RecyclerView? = null
    private var bannerRecycler: RecyclerView? = null
    private var categoryRecycler: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var headerLayout: LinearLayout? = null
    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    private var requestsText: TextView? = null

    private lateinit var boardAdapter: BoardRecyclerViewAdapter
    /**
     * Passed to the board adapter in initialize. Every change made here is followed by a notify
     * call on that adapter.
     */
    private val boards: ArrayList<TrendingBoard> = ArrayList()
    private val banners: ArrayList<TrendingBoardSlider> = ArrayList()
    private val categories: ArrayList<TrendingBoardCategory> = ArrayList()

    private var selectedType: String = "home"
    private var searchText: String = ""
    private var userId: String = ""
    private var isAnotherUser = true
    /**
     * Used only by the home mode. onCategoryClick replaces it.
     */
    private var category: String = AppConfig.womensFashionCategory
    /**
     * The 1-based page of the next request. loadMore derives it from the list size, and onRetry2
     * resets it to 1.
     */
    private var page = 1
    /**
     * True from loadMore until the next batch reaches showCollabRequests.
     */
    private var mLoading = false
    /**
     * Matches the edit launch in showRequestCount to its result in onActivityResult.
     */
    private val editRequestCode = 11

    override fun getLayoutResId(): Int {
        return R.layout.fragment_board_list
    }

    override fun setupViews() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_board_list, container, false)
        setRootView(view)
        arguments?.let {
            // An explicit selectedType wins. Otherwise fromUser "user" gives "profile" and
            // anything else gives "home", so arguments fromUser "user" with isAnotherUser false
            // give the owner's own boards. isAnotherUser defaults to true when it is absent.
            selectedType = it.getString("selectedType") ?: if (it.getString("fromUser") == "user") "profile" else "home"
            searchText = it.getString("searchText") ?: ""
            userId = it.getString("userId") ?: ""
            isAnotherUser = it.getBoolean("isAnotherUser", true)
        }
        boardRecycler = view.findViewById(R.id.rv_boards)
        bannerRecycler = view.findViewById(R.id.rv_board_banner)
        categoryRecycler = view.findViewById(R.id.rv_board_category)
        swipeRefreshLayout = view.findViewById(R.id.recycler_view_layout)
        shimmerLayout = view.findViewById(R.id.shimmer_view_container)
        headerLayout = view.findViewById(R.id.ll_header_boards)
        noDataLayout = view.findViewById(R.id.ll_nodata)
        noDataText = view.findViewById(R.id.tv_nodata)
        requestsText = view.findViewById(R.id.tv_collab_requests)
        noDataText!!.text = getString(R.string.no_data_available)

        initialize()

        swipeRefreshLayout!!.setOnRefreshListener {
            // The spinner is cleared at once. onRetry2 sets page back to 1, so loadPage shows the
            // shimmer instead, and when offline the current list stays as it is.
            swipeRefreshLayout!!.isRefreshing = false
            if (!NetworkUtils.isNetworkConnected(requireContext())) {
                showToast(getString(R.string.no_internet_connection))
            } else {
                onRetry2()
            }
        }
        return view
    }

    private fun initialize() {
        // attachSheet has to fill boardFragmentPresenter here, because the next line reads it.
        DaggerPresenterComponent.builder().appComponent(AppModule(requireContext())).build().attachSheet(this)
        setPresenter(boardFragmentPresenter)
        boardFragmentPresenter.attachView(this)

        val ownBoards = selectedType == "profile" && !isAnotherUser
        // The adapter's mode string is "user" for the owner's own profile and "true" for another
        // user's profile; any other mode passes selectedType unchanged. A null current user id or
        // device id is sent as an empty string.
        boardAdapter = BoardRecyclerViewAdapter(
            false, boards, this,
            if (ownBoards) "user" else if (selectedType == "profile") "true" else selectedType,
            false, boardFragmentPresenter.getCurrentUserId() ?: "", getScreenWidth(),
            getDeviceId() ?: "", app!!.version
        )
        boardRecycler!!.layoutManager = CustomLinearLayoutManager(requireContext())
        boardRecycler!!.adapter = boardAdapter

        // Only the home mode gets the banner and category strips. In the other modes their
        // adapters stay unset, so the adapter?. notify calls in showBanners and showCategories do
        // nothing.
        if (selectedType == "home") {
            headerLayout!!.visibility = View.VISIBLE
            bannerRecycler!!.layoutManager = CustomLinearHorizontalLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            bannerRecycler!!.adapter = BoardBannerAdapter(banners, this, getScreenWidth(), app!!.version, getDeviceId() ?: "")
            CustomSnapHelper().attachToRecyclerView(bannerRecycler)
            categoryRecycler!!.layoutManager = CustomLinearHorizontalLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            categoryRecycler!!.adapter = CategoryHeaderAdapter(categories, this)
        } else {
            headerLayout!!.visibility = View.GONE
        }
        // The collab requests link shows only on the owner's own boards.
        requestsText!!.visibility = if (ownBoards) View.VISIBLE else View.GONE
        requestsText!!.setOnClickListener(OpenSheetClickListener)
        boardFragmentPresenter.attachScrollListener(boardRecycler!!)
        loadPage()
    }

    private fun loadPage() {
        // Only the first page covers the screen with the shimmer. Later pages rely on the loading
        // row that loadMore adds.
        if (page == 1) {
            noDataLayout!!.visibility = View.GONE
            shimmerLayout!!.visibility = View.VISIBLE
            shimmerLayout!!.startShimmer()
        }
        // "profile" and any other value fall through to the user's boards. The page number is sent
        // as a string.
        when (selectedType) {
            "home" -> boardFragmentPresenter.loadBoards(category, page.toString(), false)
            "search", "search_profile" -> boardFragmentPresenter.searchBoards(searchText, page.toString(), selectedType)
            else -> boardFragmentPresenter.loadUserBoards(userId, page.toString(), "board")
        }
    }

    override fun onRetry2() {
        // Resets paging and empties the list before the request, so showCollabRequests rebuilds
        // the list through its first-page branch. Refresh, category clicks and EventBus messages
        // all reload this way.
        page = 1
        boards.clear()
        boardAdapter.notifyDataSetChanged()
        loadPage()
    }

    override fun showCollabRequests(collabList: List<TrendingBoard>) {
        mLoading = false
        hideLoading()
        // An empty first page shows the empty state and returns before any scroll listener is
        // added, so nothing more loads until the next reload.
        if (page == 1) {
            boards.clear()
            if (collabList.isEmpty()) {
                showEmptyState()
                boardAdapter.notifyDataSetChanged()
                return
            }
        } else {
            // On later pages the loading row that loadMore added is dropped first, so the new rows
            // follow the last real board.
            boardAdapter.removeLoadingItem()
        }
        noDataLayout!!.visibility = View.GONE
        boards.addAll(collabList)
        boardAdapter.notifyDataSetChanged()

        // Clearing removes every scroll listener, the presenter's included. The presenter's
        // listener is therefore attached again before a new endless listener bound to this batch
        // and the current size.
        boardRecycler!!.clearOnScrollListeners()
        boardFragmentPresenter.attachScrollListener(boardRecycler!!)
        boardRecycler!!.addOnScrollListener(object :
            EndlessScrollListener(boardRecycler!!.layoutManager as LinearLayoutManager, boards.size) {
            override fun isLoading(): Boolean {
                // An empty batch stops paging for this listener.
                return collabList.isEmpty()
            }

            override fun isLastPage(): Boolean {
                // Returns true from the time loadMore runs until the next batch arrives.
                return mLoading
            }

            override fun loadMore() {
                // This assumes ten boards per page, counted before the posted loading row is
                // added. For example, 20 boards give page 3, and 25 boards give ceil(2.5) + 1 = 4.
                page = ceil(boards.size / 10.0).toInt() + 1
                mLoading = true
                // Posting defers the adapter change until the current scroll callback has
                // returned.
                boardRecycler!!.post { boardAdapter.addLoadingItem() }
                loadPage()
            }
        })
    }

    override fun showBanners(bannerList: List<TrendingBoardSlider>) {
        banners.clear()
        banners.addAll(bannerList)
        // An empty list hides the strip instead of leaving a blank row.
        bannerRecycler!!.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        bannerRecycler!!.adapter?.notifyDataSetChanged()
    }

    override fun showCategories(categoryList: List<TrendingBoardCategory>) {
        categories.clear()
        categories.addAll(categoryList)
        categoryRecycler!!.visibility = if (categories.isEmpty()) View.GONE else View.VISIBLE
        categoryRecycler!!.adapter?.notifyDataSetChanged()
    }

    override fun showRetry() {
        showNoInternet()
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        shimmerLayout?.stopShimmer()
        shimmerLayout?.visibility = View.GONE
    }

    override fun showEmptyState() {
        hideLoading()
        if (boards.isEmpty()) {
            noDataLayout!!.visibility = View.VISIBLE
        } else {
            // A failed later page marks its loading row as failed, which shows the retry control.
            val last = boards[boards.size - 1]
            if (last.boardId == -1) {
                last.boardCategory = "-1"
                boardAdapter.notifyItemChanged(boards.size - 1)
            }
        }
    }

    /** Error of an API call, for analytics. */
    override fun showBoardCreated(boardId: String, boardName: String, imgURL: String) {
        // A null current user id is sent as an empty string. The false flag and the saved query
        // are passed along unchanged.
        AnalyticsTracker.trackError(
            app!!, boardFragmentPresenter.getCurrentUserId() ?: "", UserSession.getTypeForAnalytics(),
            boardName, boardId, imgURL, false, boardFragmentPresenter.getSavedQuery()
        )
    }

    /** Response of an API call, for analytics. */
    override fun showBoardUpdated(boardId: String, boardName: String, imgURL: String?, position: Int?) {
        AnalyticsTracker.trackMessage(
            app!!, boardFragmentPresenter.getCurrentUserId() ?: "", UserSession.getTypeForAnalytics(),
            boardName, boardId, imgURL, position, false, boardFragmentPresenter.getSavedQuery()
        )
    }

    override fun showMessage(title: String, message: String) {
        showToast(message)
    }

    override fun showMessage(message: String?) {
        showToast(message ?: "")
    }

    override fun showError(title: String, message: String) {
        showErrorMessage(message)
    }

    override fun onBoardDeleted() {
        // Removes nothing by itself. It only shows the no-data layout once boards is already
        // empty.
        if (boards.isEmpty()) {
            noDataLayout!!.visibility = View.VISIBLE
        }
    }

    override fun saveImage(imageUrl: String, name: String, imgFile: File?) {
        // Shares the image URL and name as text; imgFile is not used.
        TorrerenUtils.shareText(requireContext(), imageUrl, name)
    }

    /** The first visible row while scrolling, for analytics. */
    override fun showProgress(progress: Int) {
        // The bounds check and the boardId -1 test skip out-of-range positions and the loading
        // row.
        if (progress >= 0 && progress < boards.size && boards[progress].boardId != -1) {
            val board = boards[progress]
            AnalyticsTracker.trackMessage(
                app!!, boardFragmentPresenter.getCurrentUserId() ?: "", UserSession.getTypeForAnalytics(),
                "Board_View", board.boardId.toString(), board.boardName?.english, progress, false,
                boardFragmentPresenter.getSavedQuery()
            )
        }
    }

    // BoardsClickListener: banners and categories of the Boards tab.

    override fun onBannerClick(type: String, item: TrendingBoardSlider) {
        // Articles open the blog page with the trimmed redirect URL as blogId, and a null URL
        // gives an empty id. Other items open a board when contentId is set; otherwise the click
        // does nothing.
        if (item.contentType == "article") {
            val intent = Intent(activity, BlogDetailActivity::class.java)
            intent.putExtra("type", "single")
            intent.putExtra("blogId", (item.redirectUrl ?: "").trim())
            startActivity(intent)
        } else if (item.contentId.isNotEmpty()) {
            openBoard(item.contentId)
        }
    }

    override fun onCategoryClick(type: String, item: TrendingBoardCategory) {
        // The category is taken from type, not from item, and the list then reloads from page 1.
        category = type
        onRetry2()
    }

    override fun onActionParams(params: TrendingBanner?) {
    }

    override fun onCategorySelected(position: Int) {
        categoryRecycler!!.scrollToPosition(position)
    }

    // RequestActionsView: the board rows.

    override fun showRequestTitle(boardId: String, board: TrendingBoard) {
        // A null user name, board name or description turns into the text "null" through toString.
        val boardUrl = TorrerenUtils.buildBoardUrl(
            boardId, board.cbUserId.toString(), board.userName.toString(),
            board.boardName?.english.toString(), board.boardDescription?.english.toString()
        )
        TorrerenUtils.shareText(requireContext(), "Board", boardUrl)
    }

    override fun showRequestCounted(boardId: String, type: String, count: Int, board: TrendingBoard) {
        // Only asks the presenter to delete the board; count and board are not used.
        boardFragmentPresenter.deleteBoard(boardId, type)
    }

    override fun showRequestRejected(boardId: String, ownerId: String, board: TrendingBoard) {
        // The posted "RefreshFollowingBoard" reaches onMessageEvent, which reloads each registered
        // instance that is in profile mode.
        boardFragmentPresenter.followBoard(boardId, ownerId)
        EventBus.getDefault().post("RefreshFollowingBoard")
    }

    override fun showRequestCount(position: Int, boardId: Int, board: TrendingBoard, tv_edit: TextView) {
        val intent = Intent(activity, CreateBoardActivity::class.java)
        intent.putExtra("from", "edit")
        intent.putExtra("position", position)
        intent.putExtra("boardId", boardId)
        intent.putExtra("boardName", board.boardName?.english)
        intent.putExtra("boardDescription", board.boardDescription?.english)
        intent.putExtra("boardCat", board.boardCategory)
        intent.putExtra("openWith", board.boardOpenOption)
        intent.putExtra("isPrivate", board.isPrivate)
        // The result comes back in onActivityResult under editRequestCode, carrying the position
        // sent here.
        startActivityForResult(intent, editRequestCode)
    }

    override fun showRequestUser(boardId: String, board: TrendingBoard, title: TextView, userImage: ImageView) {
        openBoard(boardId)
    }

    override fun showRequestImage(boardUserId: String, board: TrendingBoard, userImage: ImageView, user_name: TextView) {
        // Tapping your own avatar does nothing.
        if (boardUserId != boardFragmentPresenter.getCurrentUserId()) {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", boardUserId)
            startActivity(intent)
        }
    }

    override fun isSubmitting(): Boolean {
        return boardFragmentPresenter.isUserLoggedIn()
    }

    override fun onLoginRequired() {
        // A null activity passes a null fragment manager.
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
    }

    override fun retryLoad() {
        // Clears the failed flag on the loading row so it shows as loading again. It then requests
        // the same page, which loadMore already set.
        if (boards.isNotEmpty() && boards[boards.size - 1].boardId == -1) {
            boards[boards.size - 1].boardCategory = ""
            boardAdapter.notifyItemChanged(boards.size - 1)
        }
        loadPage()
    }

    private fun openBoard(boardId: String) {
        // An empty id only shows a toast.
        if (boardId.isEmpty()) {
            showToast(getString(R.string.cant_able_board))
            return
        }
        val intent = Intent(activity, BoardDetailActivity::class.java)
        intent.putExtra("boardId", boardId)
        // A profile's boards open as the user's own ("user"); the board page allows reorder and remove for its owner only.
        intent.putExtra("selectedType", if (selectedType == "profile") "user" else selectedType)
        intent.putExtra("isAnotherUser", isAnotherUser)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // A missing position defaults to 0. A position at or past the end of the list is
            // ignored, for example after a reload has shrunk it.
            val position = data.getIntExtra("position", 0)
            if (position < boards.size) {
                boardAdapter.updateBoard(
                    position, 0, data.getStringExtra("boardName"),
                    data.getStringExtra("boardDescription"), data.getStringExtra("boardCat")
                )
            }
        }
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
        // && binds tighter than ||, so "RefreshBoard" reloads in every mode, while
        // "RefreshFollowingBoard" reloads only in profile mode.
        if (msg == "RefreshBoard" || msg == "RefreshFollowingBoard" && selectedType == "profile") {
            onRetry2()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times, and the check keeps this fragment registered only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering happens only here, so events keep arriving while the fragment is stopped.
        // The view is detached from the presenter before the base class tears down.
        EventBus.getDefault().unregister(this)
        boardFragmentPresenter.detachView()
        super.onDestroy()
    }
}
