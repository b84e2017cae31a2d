/*
 * Shows a paged list of one user's activity entries, with a shimmer placeholder, an empty-state
 * layout, pull-to-refresh and endless scrolling. onCreateView binds the views, builds the
 * snackbar, injects the presenter and asks it for page 1. The presenter answers through
 * showActivities, which replaces or extends the shared activities list and installs a fresh scroll
 * listener that requests the next page. The fields page and activities are shared by the refresh,
 * retry and load-more paths. Each reset path sets page to 1, clears the list and builds a new
 * adapter before fetching.
 */
package com.torreren.android.activities.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.feed.model2.NotificationData
import com.torreren.android.di.module.AppModule
import com.torreren.android.activities.di.ActivitiesModule
import com.torreren.android.activities.di.ActivitiesView
import com.torreren.android.ui.activities.di.ActivityComponent
import com.torreren.android.activities.presenter.ActivitiesPresenter
import com.torreren.android.notification.model.ActivityFeedAdapter
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import org.jetbrains.anko.backgroundColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserActivityFragment: BaseFragment(), ActivitiesView, ActivitiesNavigator {

    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * One list instance, created in onCreateView and handed to every adapter built here; it is
     * cleared and extended in place, so the adapter only redraws after the notify calls.
     */
    private var activities: ArrayList<NotificationData>? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set
    var shimmerLayout: ShimmerFrameLayout? = null
        private set
    private var layoutManager: CustomLinearLayoutManager? = null
    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var viewCache: HashMap<*, *>? = null
    var recyclerView: RecyclerView? = null
        private set
    private lateinit var userActivityAdapter: ActivityFeedAdapter
    lateinit var userActivityPresenter: ActivitiesPresenter
    /**
     * Resolved from the "userId" fragment argument, falling back to the presenter's user id; every
     * fetch uses it.
     */
    var userId: String? = ""
    /**
     * One-based page number, sent as a string; page 1 replaces the list and any higher page
     * appends to it.
     */
    var page = 1

    /**
     * Builds a long-duration snackbar on the activity's content view, hides its default text and
     * adds the custom_snackbar view with white message text; it needs an attached activity because
     * of activity!!.
     */
    private fun setupSnackbar() {
        val parentLayout: View = activity!!.findViewById(android.R.id.content)
        snackbar = Snackbar
            .make(
                parentLayout, "", Snackbar.LENGTH_LONG
            )
        val snackbarView: View? = snackbar?.getView()
        // The cast throws ClassCastException if the snackbar's view is not a SnackbarLayout.
        val layout = snackbar?.getView() as Snackbar.SnackbarLayout
        snackbarLayout = layout
        snackbarText = layout.findViewById(R.id.snackbar_text)
        snackbarText?.setVisibility(View.INVISIBLE)
        val snackview: View =
            View.inflate(activity?.applicationContext, R.layout.custom_snackbar, null)
        val parms: ViewGroup.MarginLayoutParams? =
            snackbar?.getView()?.getLayoutParams() as? ViewGroup.MarginLayoutParams?
        val left = 15
        val right = 15
        val top = 15
        val bottom = 15
        // setMargins takes pixels, so these are 15 px margins, not density-scaled.
        parms?.setMargins(left, top, right, bottom)
        snackbar?.getView()?.setLayoutParams(parms)
        if (snackbarView != null) {
            // Colour 0 is fully transparent ARGB, so only the added custom view's own background
            // is visible.
            snackbarView.backgroundColor = 0
        }
        ViewCompat.setElevation(snackbarView!!, 6f)
        savedMessageText = snackview?.findViewById(R.id.saved_message_text)
        snackview.findViewById<TextView?>(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(snackview)
    }

    /**
     * Must run after onCreateView has set recyclerView and activities, which are dereferenced with
     * !!; injection fills the lateinit presenter before it is used.
     */
    private fun setupPresenterAndLoad() {
        val activityComponent = ActivityComponent.builder()
            .appModule(AppModule(context!!))
            .activitiesModule(ActivitiesModule())
            .build()
        activityComponent.inject(this)
        setPresenter(userActivityPresenter)
        userActivityPresenter.attachView(this)
        userId = arguments?.getString("userId") ?: userActivityPresenter.getUserId()


        // The adapter receives the presenter's own user id, while the fetch below uses userId,
        // which can come from the arguments instead.
        userActivityAdapter = ActivityFeedAdapter(
            activities!!,
            userActivityPresenter.getUserId(),
            this,
            "owned",
            getScreenWidth(),
            getDeviceId(),
            app!!.version
        )
        recyclerView!!.adapter = userActivityAdapter
        userActivityPresenter.fetchActivities(userId!!, "1", "activities")
        AnalyticsTracker.trackScreenEvent(
            app!!,
            userActivityPresenter.getUserId(),
            UserSession.getNetworkType(),
            "Screen_Loaded",
            userActivityPresenter.getToken()
        )
    }

    override fun openSignIn() {
        EventBus.getDefault().post("OpenRequestsSheet")
    }

    override fun showActivities(list: ArrayList<NotificationData>) {
        // On page 1 the list is replaced, and an empty result switches to the no-data layout.
        if (page == 1) {
            activities!!.clear()
            if (list.isEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            }
        } else {
            // Later pages first remove the footer progress item that loadMore added.
            userActivityAdapter.hideProgress()
        }
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE

        if (list.isNotEmpty()) {
            activities!!.addAll(list)
            if (page == 1) {
                userActivityAdapter.notifyDataSetChanged()
            } else {
                // With 20 items held and 10 received, curSize is 30, so 10 items are inserted
                // starting at position 20.
                val curSize = activities!!.size
                userActivityAdapter.notifyItemRangeInserted(curSize - list.size, list.size)
            }
            recyclerView!!.visibility = View.VISIBLE
            noDataLayout!!.visibility = View.GONE
        }
        // Clearing first keeps exactly one listener, bound to this response's list and the current
        // list size.
        recyclerView!!.clearOnScrollListeners()
        recyclerView!!.addOnScrollListener(object :
            EndlessScrollListener(layoutManager!!, activities!!.size) {
            override fun isLastPage(): Boolean {
                return false
            }

            override fun isLoading(): Boolean {
                // An empty response reports loading forever, so scrolling stops requesting pages
                // until a later response installs a new listener.
                return list.size <= 0
            }

            override fun loadMore() {
                // The page is increased before the request, and the progress item is posted so the
                // adapter changes after the current scroll callback rather than inside it.
                page = page + 1
                recyclerView!!.post {
                    userActivityAdapter.showProgress()
                }
                userActivityPresenter.fetchActivities(
                    userId!!,
                    page.toString(),
                    "activities"
                )
            }
        })

    }

    /**
     * Forwards presenter-reported errors to AnalyticsTracker with the presenter's user id, network
     * type and token.
     */
    override fun trackEvent(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            userActivityPresenter.getUserId(),
            UserSession.getNetworkType(),
            eventName,
            from,
            localizedMessage,
            false,userActivityPresenter.getToken()
        )
    }

    /**
     * Same as trackEvent, but also passes the nullable server message and response code.
     */
    override fun trackApiResponse(from: String,eventName: String,message: String?,responseCode: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            userActivityPresenter.getUserId(),
            UserSession.getNetworkType(),
            eventName,
            from,
            message,
            responseCode,
            false,userActivityPresenter.getToken()
        )
    }

    /**
     * Only stops the placeholder; the list and the no-data visibility stay as they are.
     */
    override fun hideLoading() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
    }

    /**
     * Marks the last item with contentId "-1" and redraws it; nothing happens on an empty list.
     */
    override fun showRetryDialog() {
        activities?.let {
            if(it.size > 0){
                it[it.size-1].contentId = "-1"
                userActivityAdapter.notifyItemChanged(it.size - 1)
            }
        }
    }

    /**
     * Resets the last item's contentId to "0" and requests the current page again, which is the
     * page loadMore last asked for.
     */
    override fun goBack2() {
        activities?.let {
            if(it.size > 0){
                it[it.size-1].contentId = "0"
                userActivityAdapter.notifyItemChanged(it.size - 1)
                userActivityPresenter.fetchActivities(userId!!, page.toString(), "activities")
            }
        }
    }


    /**
     * Order matters: views, the list and the layout manager must exist before setupSnackbar and
     * setupPresenterAndLoad run.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_activity_user, container, false)
        setRootView(view)
        recyclerView = getRootView()!!.findViewById(R.id.recyclerview_fragment)
        noDataLayout = getRootView()!!.findViewById(R.id.ll_nodata)
        noDataText = getRootView()!!.findViewById(R.id.tv_nodata)
        noDataText!!.text = context!!.resources.getString(R.string.no_activities_data)
        activities = ArrayList<NotificationData>()
        // Keeps up to 30 off-screen item views cached instead of rebinding them.
        recyclerView!!.setItemViewCacheSize(30)
        layoutManager = CustomLinearLayoutManager(context!!)
        recyclerView!!.layoutManager = layoutManager
        swipeRefreshLayout = getRootView()!!.findViewById(R.id.recycler_view_layout)
        shimmerLayout = getRootView()!!.findViewById(R.id.shimmer_view_container)

        swipeRefreshLayout!!.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // When offline, the spinner stops and the current list is kept untouched.
                if (!NetworkUtils.isNetworkConnected(context!!)) {
                    swipeRefreshLayout!!.isRefreshing = false
                    showToast(getString(R.string.no_internet_connection))
                    return
                }
                page = 1
                // The old adapter is notified of the cleared list before it is replaced below.
                activities!!.clear()
                userActivityAdapter.notifyDataSetChanged()
                userId =
                    arguments?.getString("userId") ?: userActivityPresenter.getUserId()

                // The spinner is hidden at once, and the shimmer shows progress until
                // showActivities or hideLoading stops it.
                swipeRefreshLayout!!.isRefreshing = false
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                userActivityAdapter = ActivityFeedAdapter(
                    activities!!,
                    userActivityPresenter.getUserId(),
                    this@UserActivityFragment,
                    "owned",
                    getScreenWidth(),
                    getDeviceId(),
                    app!!.version
                )
                recyclerView!!.adapter = userActivityAdapter
                page = 1

                userActivityPresenter.fetchActivities(userId!!, "1", "activities")
            }
        })
        setupSnackbar()
        setupPresenterAndLoad()
        // EventBus throws if an already registered subscriber registers again, hence the check;
        // onResume repeats it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        return view
    }

    override fun setupViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_activity_user
    }

    /**
     * Empties viewCache if it has been set.
     */
    override fun clearSavedViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearSavedViews()
    }

    /**
     * The presenter is detached and events unregistered only here, not in onDestroyView.
     */
    override fun onDestroy() {
        userActivityPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Only the string "RefreshActivity" triggers a reload; any other string posted on the bus is
     * ignored.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        when (msg) {
            "RefreshActivity" -> {
                onRetry2()
            }
        }
    }

    override fun onResume() {
        // The view is reattached on every resume, and the subscriber is registered again if
        // onDestroy has not run in between.
        userActivityPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        super.onResume()
    }

    /**
     * Unlike pull-to-refresh, this checks no network, hides both the list and the no-data layout,
     * and reuses the current userId without reading the arguments again.
     */
    override fun onRetry2() {
        noDataLayout?.visibility = View.GONE
        recyclerView!!.visibility = View.GONE
        activities!!.clear()
        swipeRefreshLayout!!.isRefreshing = false
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        userActivityAdapter = ActivityFeedAdapter(
            activities!!,
            userActivityPresenter.getUserId(),
            this,
            "owned",
            getScreenWidth(),
            getDeviceId(),
            app!!.version
        )
        recyclerView!!.adapter = userActivityAdapter
        page = 1
        userActivityPresenter.fetchActivities(userId!!, "1", "activities")
    }

}
