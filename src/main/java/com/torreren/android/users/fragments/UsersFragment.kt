/*
 * Shows a paged list of user profiles drawn from one of six sources, chosen by the "selectedType"
 * argument. The sources are user search with a "public" or "private" scope, a follow list, likes
 * looked up by item and card id, likes looked up by card id, and recommended users. onCreateView
 * finds the views and calls loadInitialData, which injects the ProfileListPresenter, builds a
 * FollowAdapter over the shared users list and asks for page 1. The presenter answers through the
 * ProfileListView callbacks, mainly showUserList, which appends rows and installs an
 * endless-scroll listener that requests the next page. Pull-to-refresh and onRetry2 reset to page
 * 1 with a fresh adapter, while showLoadError and retryLoad mark the last row and re-request the
 * current page. TypedIdItem events on EventBus keep each row's follow flag in step with follow
 * changes made elsewhere.
 */
package com.torreren.android.users.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.follow.adapter.FollowAdapter
import com.torreren.android.feature.profile.users.contract.DaggerProfileListComponent
import com.torreren.android.ui.profile.contract.ProfileListModule
import com.torreren.android.ui.profile.contract.ProfileListView
import com.torreren.android.ui.profile.presenter2.ProfileListPresenter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Passes itself to every FollowAdapter as the FollowClickListener and to the presenter through
 * attachView as the ProfileListView.
 */
class UsersFragment : BaseFragment(), ProfileListView, FollowClickListener {
    /**
     * Backing list handed to every FollowAdapter built here. The fragment changes it directly and
     * then calls the adapter's notify methods for the affected positions. It is created in
     * onCreateView, so every !! on it assumes the view has been created.
     */
    private var users: ArrayList<UserProfile>? = null
    /**
     * 1-based number of the last page requested, sent as a string. showUserList treats page 1 as a
     * fresh load that clears the list, and any later page as an append that first removes the
     * loading row.
     */
    var page = 1
    /**
     * Rebuilt whenever loading starts again from page 1. It is assigned only when selectedType
     * matches one of the six handled values, so that argument must be one of them before
     * showUserList, refresh or the event handlers use the adapter.
     */
    private lateinit var usersAdapter: FollowAdapter
    private var layoutManager: CustomLinearLayoutManager? = null
    /**
     * Nothing in this class assigns it directly. loadInitialData passes the fragment to the built
     * component's onEvent before the first read, and every other method assumes that has already
     * run.
     */
    lateinit var usersFragmentPresenter: ProfileListPresenter

    /**
     * Prefix of the analytics screen name. It stays "Profile" unless the search branch sets
     * "Search", which gives "Search_Users".
     */
    private var title = "Profile"
    var recyclerView: RecyclerView? = null
    var shimmerLayout: ShimmerFrameLayout? = null
    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * The "userId" argument when present, otherwise the presenter's current user id. It is sent
     * with follow-list requests and passed first to followOrUnfollow.
     */
    var userId: String? = ""
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * The presenter must exist before setPresenter and attachView are called. The users list and
     * recyclerView must already be set, which is why onCreateView calls this only after finding
     * its views.
     */
    private fun loadInitialData() {
        DaggerProfileListComponent.builder()
            .appModule(AppModule(context!!))
            .profileListModule(ProfileListModule())
            .build()
            .onEvent(this)

        // linking presenter interface to the class.
        setPresenter(usersFragmentPresenter)

        // attach to the view.
        usersFragmentPresenter.attachView(this)

        // Resolved before the branches run because the "profile" request reads it.
        userId = if (arguments?.getString("userId") != null) {
            arguments?.getString("userId")
        } else {
            usersFragmentPresenter.getCurrentUserId()
        }

        when {
            // Each branch builds an adapter with a mode string and requests page "1". "looks" and
            // "likes" reuse the "profile" mode and differ only in the request they make. An absent
            // or unknown selectedType matches no branch.
            arguments?.getString("selectedType") == "search" -> {
                title = "Search"
                usersAdapter = FollowAdapter(
                    users!!,
                    "search",
                    this,
                    true,
                    usersFragmentPresenter.getCurrentUserId(),
                    getDeviceId(),
                    app!!.getVersion(),
                    false
                )
                recyclerView?.adapter = usersAdapter
                // Only the search branch sets this default text. showUserList replaces it when
                // page 1 comes back empty.
                noDataText?.text = context?.resources?.getString(R.string.no_data_available)
                // The third argument is the scope: "public" here and "private" for search_profile.
                // loadMore, retryLoad, refresh and onRetry2 reuse the same pairing.
                usersFragmentPresenter.searchUsers(
                    arguments?.getString("searchText"),
                    "1",
                    "public"
                )
            }
            arguments?.getString("selectedType") == "search_profile" -> {
                usersAdapter = FollowAdapter(
                    users!!,
                    "search_profile",
                    this,
                    true,
                    usersFragmentPresenter.getCurrentUserId(),
                    getDeviceId(),
                    app!!.getVersion(),
                    false
                )
                recyclerView?.adapter = usersAdapter
                usersFragmentPresenter.searchUsers(
                    arguments?.getString("searchText"),
                    "1",
                    "private"
                )
            }
            arguments?.getString("selectedType") == "profile" -> {
                usersAdapter = FollowAdapter(
                    users!!,
                    "profile",
                    this,
                    true,
                    usersFragmentPresenter.getCurrentUserId(),
                    getDeviceId(),
                    app!!.getVersion(),
                    false
                )
                recyclerView?.adapter = usersAdapter
                // The "type" argument selects the list. showUserList also compares it with
                // "followers" and "following" to choose its empty-list text. A missing type is
                // sent as an empty string.
                usersFragmentPresenter.loadFollowList(
                    userId.toString(),
                    arguments?.getString("type") ?: "",
                    "1"
                )
            }
            arguments?.getString("selectedType") == "looks" -> {
                usersAdapter = FollowAdapter(
                    users!!,
                    "profile",
                    this,
                    true,
                    usersFragmentPresenter.getCurrentUserId(),
                    getDeviceId(),
                    app!!.getVersion(),
                    false
                )
                recyclerView?.adapter = usersAdapter
                // Missing ids fall back to empty strings rather than null, so the request is still
                // made.
                val itemId: String = arguments?.getString("itemId") ?: ""
                val cardId: String = arguments?.getString("cardId") ?: ""
                usersFragmentPresenter.loadPostLikes(itemId, cardId, "1")
            }
            arguments?.getString("selectedType") == "likes" -> {
                usersAdapter = FollowAdapter(
                    users!!,
                    "profile",
                    this,
                    true,
                    usersFragmentPresenter.getCurrentUserId(),
                    getDeviceId(),
                    app!!.getVersion(),
                    false
                )
                recyclerView!!.adapter = usersAdapter
                val cardId: String = arguments?.getString("cardId") ?: ""
                usersFragmentPresenter.loadCardLikes(cardId, "1")
            }
            // Recommended users are requested by page number alone.
            arguments?.getString("selectedType") == "feed" -> {
                usersAdapter = FollowAdapter(
                    users!!,
                    "feed",
                    this,
                    true,
                    usersFragmentPresenter.getCurrentUserId(),
                    getDeviceId(),
                    app!!.getVersion(),
                    false
                )
                recyclerView!!.adapter = usersAdapter
                usersFragmentPresenter.loadRecommendedUsers("1")
            }
        }
        // Logged once per view creation, after the first request is issued, under "<title>_Users".
        AnalyticsTracker
            .trackScreenEvent(app!!, usersFragmentPresenter.getCurrentUserId(), "${title}_Users", "Screen_Loaded", usersFragmentPresenter.getAuthToken())
    }

    /**
     * Called by the presenter with one page of results. It decides from page whether to start over
     * or append, then re-arms paging.
     */
    override fun showUserList(users: ArrayList<UserProfile>) {
        // Page 1 starts over by dropping the old rows. An empty reply switches to the no-data
        // layout, with text chosen by the "type" argument.
        if (page == 1) {
            this.users!!.clear()
            if (users.isEmpty()) {
                if (arguments?.getString("type") == "followers") {
                    noDataText?.text = resources.getString(R.string.no_followers_data)
                } else if (arguments?.getString("type") == "following") {
                    noDataText?.text = resources.getString(R.string.no_following_data)
                } else {
                    noDataText?.text = resources.getString(R.string.no_data)
                }
                noDataLayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            }
        } else {
            // Later pages arrive after loadMore has added a loading row, which is removed before
            // the new rows are appended.
            usersAdapter.removeLoadingItem()
        }
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        // An empty later page changes nothing visible and leaves the current rows in place.
        if (!users.isEmpty()) {
            this.users!!.addAll(users)
            // Start index of the new block, computed after addAll. For example, with 10 rows shown
            // and 10 new ones, 20 - 10 = 10, so rows 10 to 19 are announced.
            val position = this.users!!.size - users.size
            usersAdapter.notifyItemRangeInserted(position, users.size)
            recyclerView!!.visibility = View.VISIBLE
            noDataLayout!!.visibility = View.GONE
        }

        // The listener is replaced after every page so it is built with the current item count.
        // Clearing first keeps several listeners from reacting to the same scroll.
        recyclerView!!.clearOnScrollListeners()
        recyclerView!!.addOnScrollListener(object : EndlessScrollListener(layoutManager!!, this@UsersFragment.users!!.size) {

            override fun isLastPage(): Boolean {
                return false
            }

            // Here users is the page just received, not the field. A page of 7 makes this true and
            // a page of 10 makes it false, so the last batch size decides, not the total.
            override fun isLoading(): Boolean {
                return users.size < 10
            }

            // page is advanced before the request, so retryLoad re-sends this same number if the
            // request fails. The loading row is added through post so the adapter change runs
            // after the current scroll callback returns.
            override fun loadMore() {
                page++
                recyclerView!!.post { usersAdapter.addLoadingItem() }
                // Same request selection as loadInitialData, but with the advanced page number.
                if (arguments?.getString("selectedType") == "search") {
                    usersFragmentPresenter.searchUsers(
                        arguments?.getString("searchText"),
                        page.toString(),
                        "public"
                    )
                } else if (arguments?.getString("selectedType") == "search_profile") {
                    usersFragmentPresenter.searchUsers(
                        arguments?.getString("searchText"),
                        page.toString(),
                        "private"
                    )
                } else if (arguments?.getString("selectedType") == "profile") {
                    usersFragmentPresenter.loadFollowList(
                        userId.toString(),
                        arguments?.getString("type") ?: "",
                        page.toString()
                    )
                } else if (arguments?.getString("selectedType") == "looks") {
                    val itemId: String = arguments?.getString("itemId") ?: ""
                    val cardId: String = arguments?.getString("cardId") ?: ""
                    usersFragmentPresenter.loadPostLikes(itemId, cardId, page.toString())
                } else if (arguments?.getString("selectedType") == "likes") {
                    val cardId: String = arguments?.getString("cardId") ?: ""
                    usersFragmentPresenter.loadCardLikes(cardId, page.toString())
                } else if (arguments?.getString("selectedType") == "feed") {
                    usersFragmentPresenter.loadRecommendedUsers(page.toString())
                }
            }
        })

    }

    /**
     * Reports a failed presenter call to analytics under the screen name built from title.
     */
    override fun logApiError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker
            .trackError(
                app!!,
                usersFragmentPresenter.getCurrentUserId(),
                "${title}_Users",
                eventName,
                from,
                localizedMessage,
                false,
                usersFragmentPresenter.getAuthToken()
            )
    }

    /**
     * Records an API response under the same screen name; both the message and the code may be
     * null.
     */
    override fun logApiResponse(from: String, eventName: String, message: String?, code: Int?) {
        AnalyticsTracker
            .trackMessage(
                app!!,
                usersFragmentPresenter.getCurrentUserId(),
                "${title}_Users",
                eventName,
                from,
                message,
                code,
                false,
                usersFragmentPresenter.getAuthToken()
            )
    }

    /**
     * Stops and hides the placeholder shimmer without changing the visibility of the list or the
     * no-data layout.
     */
    override fun hideLoading() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
    }

    /**
     * Tapping one's own row does nothing. Any other id opens UserProfileActivity with that id as
     * the "userId" extra.
     */
    override fun onItemClicked(anotherUserId: String) {
        if (anotherUserId != usersFragmentPresenter.getCurrentUserId()) {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("userId", anotherUserId)
            startActivity(intent)
        }
    }

    override fun setupViews() {
    }

    /**
     * Returns the presenter's logged-in state.
     */
    override fun isSubmitting(): Boolean {
        return usersFragmentPresenter.isLoggedIn()
    }

    /**
     * Marks the last row by setting its firstName to "-1" and redraws only that row. Does nothing
     * when the list is empty.
     */
    override fun showLoadError() {
        if (users != null && users!!.size > 0) {
            val position = users!!.size - 1
            val prfl = users!![users!!.size - 1]
            prfl.firstName = "-1"
            usersAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Shows the sign-in bottom sheet under the tag "auth" on the activity's fragment manager. With
     * no activity, the manager passed is null.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
    }


    /**
     * Clears showLoadError's marker on the last row and re-sends the request for the current page,
     * which loadMore has already advanced. An empty list skips both steps.
     */
    override fun retryLoad() {
        if (users != null && users!!.size > 0) {
            val position = users!!.size - 1
            val prfl = users!![users!!.size - 1]
            prfl.firstName = ""
            usersAdapter.notifyItemChanged(position)
            if (arguments?.getString("selectedType") == "search") {
                usersFragmentPresenter.searchUsers(
                    arguments?.getString("searchText"),
                    page.toString(),
                    "public"
                )
            } else if (arguments?.getString("selectedType") == "search_profile") {
                usersFragmentPresenter.searchUsers(
                    arguments?.getString("searchText"),
                    page.toString(),
                    "private"
                )
            } else if (arguments?.getString("selectedType") == "profile") {
                usersFragmentPresenter.loadFollowList(
                    userId.toString(),
                    arguments?.getString("type") ?: "",
                    page.toString()
                )
            } else if (arguments?.getString("selectedType") == "looks") {
                val itemId: String = arguments?.getString("itemId") ?: ""
                val cardId: String = arguments?.getString("cardId") ?: ""
                usersFragmentPresenter.loadPostLikes(itemId, cardId, page.toString())
            } else if (arguments?.getString("selectedType") == "likes") {
                val cardId: String = arguments?.getString("cardId") ?: ""
                usersFragmentPresenter.loadCardLikes(cardId, page.toString())
            } else if (arguments?.getString("selectedType") == "feed") {
                usersFragmentPresenter.loadRecommendedUsers(page.toString())
            }
        }
    }

    /**
     * Registration is guarded here, in onCreateView and in onResume, because EventBus throws if
     * the same subscriber registers twice. It is undone only in onDestroy.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Names the same layout that onCreateView inflates itself.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_users_view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inflates and wires the views itself, then starts the first load and registers with EventBus
     * before returning the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_users_view, container, false)
        setRootView(view)
        recyclerView = rootView!!.findViewById(R.id.recyclerview_fragment) as RecyclerView
        noDataLayout = rootView!!.findViewById(R.id.ll_nodata) as RelativeLayout
        noDataText = rootView!!.findViewById(R.id.tv_nodata) as TextView

        // Must exist before loadInitialData runs, since its adapters take this list.
        users = ArrayList<UserProfile>()

        // Keeps up to 30 off-screen row views for reuse without rebinding.
        recyclerView!!.setItemViewCacheSize(30)
        // The layout manager is only created when a context is attached, and showUserList's scroll
        // listener depends on it.
        context?.let {
            layoutManager = CustomLinearLayoutManager(it)
        }
        recyclerView!!.layoutManager = layoutManager

        swipeRefreshLayout = rootView!!.findViewById(R.id.recycler_view_layout)
        shimmerLayout = rootView!!.findViewById(R.id.shimmer_view_container)

        // Refreshing needs a network connection. Offline, it only stops the spinner and shows a
        // toast, keeping the current rows.
        swipeRefreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val ctx = context
                if (ctx != null && NetworkUtils.isNetworkConnected(ctx)) {
                    // Reset before the new request so that showUserList treats the reply as page
                    // 1.
                    page = 1
                    users!!.clear()
                    // The emptied list is announced to the old adapter before a new one replaces
                    // it, so stale rows are not drawn in between.
                    usersAdapter.notifyDataSetChanged()
                    userId = if (arguments?.getString("userId") != null) {
                        arguments?.getString("userId")
                    } else {
                        usersFragmentPresenter.getCurrentUserId()
                    }
                    // The swipe spinner is hidden at once, and the shimmer stands in until
                    // hideLoading or showUserList stops it.
                    swipeRefreshLayout!!.isRefreshing = false
                    shimmerLayout!!.visibility = View.VISIBLE
                    shimmerLayout!!.startShimmer()
                    if (arguments?.getString("selectedType") == "search") {
                        usersAdapter = FollowAdapter(
                            users!!,
                            "search",
                            this@UsersFragment,
                            true,
                            usersFragmentPresenter.getCurrentUserId(),
                            getDeviceId(),
                            app!!.getVersion(),
                            false
                        )
                        recyclerView!!.adapter = usersAdapter
                        usersFragmentPresenter.searchUsers(
                            arguments?.getString("searchText"),
                            "1",
                            "public"
                        )
                    } else if (arguments?.getString("selectedType") == "search_profile") {
                        usersAdapter = FollowAdapter(
                            users!!,
                            "search_profile",
                            this@UsersFragment,
                            true,
                            usersFragmentPresenter.getCurrentUserId(),
                            getDeviceId(),
                            app!!.getVersion(),
                            false
                        )
                        recyclerView!!.adapter = usersAdapter
                        usersFragmentPresenter.searchUsers(
                            arguments?.getString("searchText"),
                            "1",
                            "private"
                        )
                    }else if (arguments?.getString("selectedType") == "profile") {
                        usersAdapter = FollowAdapter(
                            users!!,
                            "profile",
                            this@UsersFragment,
                            true,
                            usersFragmentPresenter.getCurrentUserId(),
                            getDeviceId(),
                            app!!.getVersion(),
                            false
                        )
                        recyclerView!!.adapter = usersAdapter
                        usersFragmentPresenter.loadFollowList(
                            userId.toString(),
                            arguments?.getString("type") ?: "",
                            "1"
                        )
                    } else if (arguments?.getString("selectedType") == "looks") {
                        usersAdapter = FollowAdapter(
                            users!!,
                            "profile",
                            this@UsersFragment,
                            true,
                            usersFragmentPresenter.getCurrentUserId(),
                            getDeviceId(),
                            app!!.getVersion(),
                            false
                        )
                        recyclerView!!.adapter = usersAdapter
                        val itemId: String = arguments?.getString("itemId") ?: ""
                        val cardId: String = arguments?.getString("cardId") ?: ""
                        usersFragmentPresenter.loadPostLikes(itemId, cardId, "1")
                    } else if (arguments?.getString("selectedType") == "likes") {
                        usersAdapter = FollowAdapter(
                            users!!, "profile", this@UsersFragment,
                            true,
                            usersFragmentPresenter.getCurrentUserId(),
                            getDeviceId(),
                            app!!.getVersion(),
                            false)
                        recyclerView!!.adapter = usersAdapter
                        val cardId: String = arguments?.getString("cardId") ?: ""
                        usersFragmentPresenter.loadCardLikes(cardId, "1")
                    } else if (arguments?.getString("selectedType") == "feed") {
                        usersAdapter = FollowAdapter(
                            users!!,
                            "feed",
                            this@UsersFragment,
                            true,
                            usersFragmentPresenter.getCurrentUserId(),
                            getDeviceId(),
                            app!!.getVersion(),
                            false
                        )
                        recyclerView!!.adapter = usersAdapter
                        usersFragmentPresenter.loadRecommendedUsers("1")
                    }
                } else {
                    swipeRefreshLayout!!.isRefreshing = false
                    showToast(getString(R.string.no_internet_connection))
                }
            }
        })

        loadInitialData()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    /**
     * Detaching and unregistering happen only here; onDestroyView does nothing beyond calling
     * super.
     */
    override fun onDestroy() {
        usersFragmentPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Starts over from page 1 the way pull-to-refresh does, but without a network check. Both the
     * list and the no-data layout stay hidden until results replace the shimmer.
     */
    override fun onRetry2() {

        noDataLayout?.visibility = View.GONE
        recyclerView!!.visibility = View.GONE
        // Cleared without a notify because a new adapter is set over the same list just below.
        users!!.clear()
        swipeRefreshLayout!!.isRefreshing = false
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        page = 1
        if (arguments?.getString("selectedType") == "search") {
            usersAdapter = FollowAdapter(
                users!!,
                "search",
                this@UsersFragment,
                true,
                usersFragmentPresenter.getCurrentUserId(),
                getDeviceId(),
                app!!.getVersion(),
                false
            )
            recyclerView!!.adapter = usersAdapter
            usersFragmentPresenter.searchUsers(
                arguments?.getString("searchText"),
                "1",
                "public"
            )
        } else if (arguments?.getString("selectedType") == "search_profile") {
            usersAdapter = FollowAdapter(
                users!!,
                "search_profile", this@UsersFragment,
                true,
                usersFragmentPresenter.getCurrentUserId(),
                getDeviceId(),
                app!!.getVersion(),
                false)
            recyclerView!!.adapter = usersAdapter
            usersFragmentPresenter.searchUsers(
                arguments?.getString("searchText"),
                "1",
                "private"
            )
        }
        else if (arguments?.getString("selectedType") == "profile") {
            usersAdapter = FollowAdapter(users!!, "profile", this@UsersFragment,
                true,
                usersFragmentPresenter.getCurrentUserId(),
                getDeviceId(),
                app!!.getVersion(),
                false)
            recyclerView!!.adapter = usersAdapter
            usersFragmentPresenter.loadFollowList(
                userId.toString(),
                arguments?.getString("type") ?: "",
                "1"
            )
        } else if (arguments?.getString("selectedType") == "looks") {
            usersAdapter = FollowAdapter(users!!, "profile", this@UsersFragment,
                true,
                usersFragmentPresenter.getCurrentUserId(),
                getDeviceId(),
                app!!.getVersion(),
                false)
            recyclerView!!.adapter = usersAdapter
            val itemId: String = arguments?.getString("itemId") ?: ""
            val cardId: String = arguments?.getString("cardId") ?: ""
            usersFragmentPresenter.loadPostLikes(itemId, cardId, "1")
        } else if (arguments?.getString("selectedType") == "likes") {
            usersAdapter = FollowAdapter(users!!, "profile", this@UsersFragment,
                true,
                usersFragmentPresenter.getCurrentUserId(),
                getDeviceId(),
                app!!.getVersion(),
                false)
            recyclerView!!.adapter = usersAdapter
            val cardId: String = arguments?.getString("cardId") ?: ""
            usersFragmentPresenter.loadCardLikes(cardId, "1")
        }
        else if (arguments?.getString("selectedType") == "feed") {
            usersAdapter = FollowAdapter(users!!, "feed", this@UsersFragment,
                true,
                usersFragmentPresenter.getCurrentUserId(),
                getDeviceId(),
                app!!.getVersion(),
                false)
            recyclerView!!.adapter = usersAdapter
            usersFragmentPresenter.loadRecommendedUsers("1")
        }
    }

    /**
     * Only "user" events are handled. The first row whose userId, as a string, equals itemId takes
     * isSelected as its follow flag, and only that row is redrawn. An empty list or an id that
     * matches no row leaves everything as it is.
     */
    @Subscribe
    fun onMessageEvent(item: TypedIdItem) {
        if (item.itemType == "user" && users != null && !users!!.isEmpty()) {
            for (i in 0 until users!!.size) {
                if (users!![i].userId.toString() == item.itemId) {
                    users!![i].isFollowing = item.isSelected
                    usersAdapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Sends "follow" when isFollow is true and "unfollow" when it is false, with userId first and
     * the tapped row's id second.
     */
    override fun onFollowToggled(id: String, isFollow: Boolean, position: Int) {
        if(isFollow){
            usersFragmentPresenter.followOrUnfollow(userId!!, id, "follow", true)
        }else{
            usersFragmentPresenter.followOrUnfollow(userId!!, id, "unfollow", true)
        }
    }

    /**
     * Broadcasts the plain string "RefreshFollowingCount". This fragment's own String subscriber
     * receives it too and ignores it.
     */
    override fun onFollowUpdated() {
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    /**
     * Attaches the presenter again on each resume, as loadInitialData already did on creation, and
     * registers with EventBus only if not already registered, before the base resume runs.
     */
    override fun onResume() {
        usersFragmentPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()
    }

    /**
     * Receives every String posted on the default bus, such as "RefreshFollowingCount", and does
     * nothing with it.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
    }
}
