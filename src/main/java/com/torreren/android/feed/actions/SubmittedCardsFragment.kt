/*
 * Shows a paged list of the cards a user submitted, for the user named by the "userId" argument or
 * else the signed-in user, with a shimmer placeholder, an empty state, pull-to-refresh and endless
 * scrolling. onCreateView binds the views, builds the custom snackbar, injects the presenter
 * through Dagger, wraps submittedlist in a UserSubmittedAdapter and asks for page 1. The presenter
 * answers through showSubmittedCards, hideLoading and showLoadMoreError. Adapter callbacks for
 * share, like, save, follow, profile and link clicks become presenter calls, Activity launches and
 * AnalyticsTracker events. The fragment owns submittedlist, and the adapter reads it, so each
 * change to the list is followed by an adapter notify call. The fragment is on EventBus from
 * onCreateView until onDestroy, where it sends string events and handles "RefreshSubmittedData".
 */
package com.torreren.android.feed.actions

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.data.network.response.campaign.Card
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.ui.usersubmitted.di.DaggerSubmittedCardsComponent
import com.torreren.android.userprofile.view.UserProfileModule
import com.torreren.android.userprofile.view.UserProfileView
import com.torreren.android.userprofile.presenter.UserProfilePresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import java.util.ArrayList
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColor

/**
 * Acts as the presenter's view and as the item and follow callback target for the adapters it
 * creates, so every override here is reached from the presenter or from list rows.
 */
class SubmittedCardsFragment : BaseFragment(), UserProfileView, ItemActions, FollowClickListener {

    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbar: Snackbar? = null
    private var noDataText: TextView? = null
    /**
     * Created in onCreateView before loadInitialData reads it with !!. The same instance is passed
     * to every adapter this fragment builds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private var submittedlist: ArrayList<Card>? = null
    @Inject
    lateinit var userSubmittedPresenter: UserProfilePresenter
    private var snackbarText: TextView? = null
    private var noDataLayout: RelativeLayout? = null
    /**
     * Set again from the arguments in loadInitialData and on swipe refresh. Later loads use it
     * with !!, so it must stay non-null after those points.
     */
    var userId: String? = ""
    var swipeRefresh: SwipeRefreshLayout? = null
    var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * One-based page number that is sent as a string to loadSubmittedCards. showSubmittedCards and
     * hideLoading treat page 1 as a full replace and any higher page as an append.
     */
    var page = 1
    var actionText: TextView? = null
    var messageText: TextView? = null
    private var layoutManager: CustomLinearLayoutManager? = null
    /**
     * True while a next-page request is outstanding. loadMore sets it inside a posted block, and
     * showSubmittedCards clears it when a response arrives.
     */
    var isLoading = false
    var recyclerView: RecyclerView? = null
    /**
     * lateinit: first assigned in loadInitialData. It is replaced on swipe refresh and in
     * onRetry2, so any earlier reference to an adapter goes stale after those calls.
     */
    private lateinit var userSubmittedAdapter: UserSubmittedAdapter

    override fun getAccountInfo(): UserProfile
        = userSubmittedPresenter.getUserInfo()

    override fun getLayoutResId(): Int = R.layout.fragment_submitted_cards


    /**
     * Builds one long snackbar over the activity content view and keeps it for reuse, so
     * onCardSaved only changes the text and shows it. It throws if called when the fragment has no
     * activity.
     */
    private fun setupSnackbar() {
        val contentView = activity?.findViewById<View>(android.R.id.content)
        snackbar = Snackbar.make(contentView!!, "", Snackbar.LENGTH_LONG)
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        // The default message view is hidden because the inflated custom_snackbar layout, added to
        // the same container below, supplies its own message and action views.
        snackbarText?.visibility = View.INVISIBLE
        val snackView = View.inflate(activity?.applicationContext, R.layout.custom_snackbar, null)
        val snackBarView = snackbar?.view
        val params = snackBarView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15, 15, 15, 15)
        snackBarView?.layoutParams = params
        if (snackBarView != null) {
            // A colour int of 0 is fully transparent, so only the custom layout's own background
            // shows. The 6f elevation below keeps a shadow.
            snackBarView.backgroundColor = 0
        }
        ViewCompat.setElevation(snackBarView!!, 6f)
        messageText = snackView.findViewById<View>(R.id.saved_message_text) as TextView
        actionText = snackView.findViewById<View>(R.id.view) as TextView
        messageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(snackView)
    }



    /**
     * Must run after submittedlist and recyclerView are set in onCreateView: it uses both with !!
     * and starts the first page request.
     */
    private fun loadInitialData() {
        val mSubmittedCardsComponent = DaggerSubmittedCardsComponent.builder()
        mSubmittedCardsComponent.appModule(AppModule(context!!))
        mSubmittedCardsComponent.userProfileModule(UserProfileModule())
        // The injected presenter field is read on the next line, so this call on the built
        // component is what must fill it.
        mSubmittedCardsComponent.build().attachView(this)
        setPresenter(this.userSubmittedPresenter)
        this.userSubmittedPresenter.attachView(this)
        // A "userId" argument shows another user's cards. Without it, the signed-in user's id from
        // the presenter is used.
        userId = arguments?.getString("userId") ?: userSubmittedPresenter.getCurrentUserId()
        userSubmittedAdapter = UserSubmittedAdapter(submittedlist!!, this, "owned",
                this.screenWidth, this.deviceId, this.app!!.version)
        recyclerView!!.adapter = userSubmittedAdapter
        userSubmittedPresenter.loadSubmittedCards(userId!!, "1", "look_cards")
        AnalyticsTracker.trackScreenEvent(app!!, userSubmittedPresenter.getCurrentUserId(), UserSession.getSessionId(),
                "Screen_Loaded", userSubmittedPresenter.getSessionToken())
    }


    /**
     * Shares a link for the card's charm. The video part is vid when it is non-empty, else
     * videoId, else an empty string. For example, vid "" and videoId "abc" give "abc".
     */
    override fun shareCard(charmId: String, cardId: String, cardItem: Card) {
        try {
            val charm = cardItem.charm!!
            val charmVideo = if (!charm.vid.isNullOrEmpty()) charm.vid ?: "" else charm.videoId
                    ?: ""
            val shareLink = TorrerenUtils.buildCharmUrl(charm.title ?: "", charm.songName ?: "",
                    charm.movieName ?: "", charmVideo, charm.charmId.toString(), cardId)
            userSubmittedPresenter.openLink("Card", shareLink)
            AnalyticsTracker.trackCardClick(app!!, userSubmittedPresenter.getCurrentUserId(), "CharmDetail",
                    "Card_Share_Click",
                    cardId, "${cardItem.productUrl}",
                    "${cardItem.campaignId}", cardItem.category ?: "",
                    "${charm.charmId}", charmVideo, "Click", "${cardItem.title}", "${cardItem.subCategory}",
                    "${cardItem.subsubCategory}", "${cardItem.cardType}", charm.title ?: "", "",
                    userSubmittedPresenter.getSessionToken())
        } catch (e: NullPointerException) {
        }
    }

    /**
     * In spite of its name, this starts UsersActivity on the "likes" tab for the given card, as
     * the signed-in user. Nothing is removed from the list.
     */
    override fun removeItem(cardId: String) {
        val intent = Intent(activity, UsersActivity::class.java)
        intent.putExtra("type", "likes")
        intent.putExtra("userId", userSubmittedPresenter.getCurrentUserId())
        intent.putExtra("selectedType", "likes")
        intent.putExtra("isAnotherUser", false)
        intent.putExtra("cardId", cardId)
        startActivity(intent)
    }

    /**
     * Returns the presenter's logged-in state.
     */
    override fun isSubmitting(): Boolean {
        return userSubmittedPresenter.isLoggedIn()
    }

    override fun showEmptyState() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE

    }
    /**
     * Marks the last list entry with chsketchId -1 and rebinds only that row. retryLoad later sets
     * it back to 0. If the list is empty, nothing happens.
     */
    override fun showLoadMoreError() {
        if (submittedlist != null) {
            if (submittedlist!!.size > 0) {
                submittedlist!![submittedlist!!.size - 1].chsketchId = -1
                userSubmittedAdapter.notifyItemChanged(submittedlist!!.size - 1)
            }
        }
    }
    /**
     * Both counts are ignored. Other screens are only told through EventBus to refresh their
     * following counts.
     */
    override fun updateFollowCount(followCount: Int, otherCount: Int) {
        EventBus.getDefault().post("RefreshFollowingCount")
    }

    override fun openLink(type: String, url: String) {
        context?.let { TorrerenUtils.shareText(it, type, url) }
    }

    /**
     * Returns at once if the fragment is detached, since both the custom tab launch and the
     * browser package lookup need the activity. An empty URL opens nothing and records nothing.
     */
    override fun trackView(product_url: String, cardItem: Card, position: Int, type: String, clickType: String) {
        if(activity ==null)return
        if (product_url.isNotEmpty()) {
            try {
                val builder = CustomTabsIntent.Builder()
                var customTabsIntent = builder.build()
                // Pins the custom tab to the browser package chosen by TorrerenUtils rather than
                // letting the system choose.
                customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(activity!!))
                customTabsIntent.launchUrl(activity!!, Uri.parse(product_url))
                var charm = cardItem.charm!!
                val videoName = if (!charm.vid.isNullOrEmpty()) charm.vid ?: "" else charm.videoId
                        ?: ""
                AnalyticsTracker.trackCardClick(app!!, userSubmittedPresenter.getCurrentUserId(), UserSession.getSessionId(),
                        "Card_Click",
                        "${cardItem.cardId}", "${cardItem.productUrl}",
                        "${cardItem.campaignId}", cardItem.category ?: "",
                        "${charm.charmId}",videoName, "Click","${cardItem.title}","${cardItem.subCategory}","${cardItem.subsubCategory}", "${cardItem.cardType}","",clickType,
                        userSubmittedPresenter.getSessionToken())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * "undo" gives an Undo action that only hides itself and shows the restore text. Any other
     * type gives a View action that dismisses the snackbar and posts "OpenCardsCollection".
     */
    override fun onCardSaved(msg: String, type: String) {
        messageText?.text = msg
        actionText?.visibility = View.VISIBLE
        snackbar?.show()
        if (type != "undo") {
            actionText?.text = "View"
            actionText?.setOnClickListener {
                snackbar?.dismiss()
                EventBus.getDefault().post("OpenCardsCollection")
            }
        } else {
            actionText?.text = "Undo"
            actionText?.setOnClickListener {
                actionText?.visibility = View.GONE
                messageText?.text = resources.getString(R.string.restore_setting)
            }
        }
    }

    /**
     * Attaches the view again and registers on EventBus only when not already registered. EventBus
     * rejects a second register of the same subscriber, and onCreateView may already have
     * registered it.
     */
    override fun onResume() {
        this.userSubmittedPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onResume()

    }

    override fun trackApiError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!,userSubmittedPresenter.getCurrentUserId(), UserSession.getSessionId(),
                eventName, from, localizedMessage, false, userSubmittedPresenter.getSessionToken())
    }

    /**
     * Opens the auth bottom sheet under the tag "auth" through TorrerenUtils.addFragmentSafely. A
     * null activity is passed on as a null fragment manager.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
    }

    override fun trackCardSave(type: String, id: String, productUrl: String, campaign_id: String, category: String,
                               videoName: String, charm_id: String, video_id: String, cardItem: Card) {
        try {
            var charm = cardItem.charm
            // Uses the same vid-then-videoId rule as shareCard, but with safe calls, so a card
            // without a charm gives "" instead of throwing.
            val charmVideo = if (!charm?.vid.isNullOrEmpty()) charm?.vid ?: "" else charm?.videoId
                    ?: ""
            // The save request and the CardCollectionChanged event both go out before tracking. A
            // missing charm does not stop them.
            userSubmittedPresenter.saveToCollection(type, id, productUrl, campaign_id, category, videoName, "${cardItem.charm?.charmId}", cardItem.charm?.videoId
                    ?: "",id,"")
            EventBus.getDefault().post("CardCollectionChanged")
            AnalyticsTracker.trackCardClick(app!!, userSubmittedPresenter.getCurrentUserId(), UserSession.getSessionId(),
                    "Card_Save_Click",
                    id, productUrl,
                    campaign_id,category,
                    "${cardItem.charm?.charmId}",charmVideo, "Click","${cardItem.title}",
                    "${cardItem.subCategory}","${cardItem.subsubCategory}","${cardItem.cardType}",
                    cardItem.title?:"","",userSubmittedPresenter.getSessionToken())
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Sends the like through likeUserCard and then logs "Card_Like_Click". If the card has no
     * charm, the !! below throws first, so neither the like nor the log happens.
     */
    override fun publishVideo(type: String, id: String, productUrl: String, campaign_id: String, category: String,
                                   videoName: String, charm_id: String, video_id: String, cardItem: Card) {
        try {
            var charm = cardItem.charm!!

            val charmVideo = if (!charm.vid.isNullOrEmpty()) charm.vid ?: "" else charm.videoId
                    ?: ""



            userSubmittedPresenter.likeUserCard(type, id, productUrl, campaign_id, category, videoName, "${cardItem.charm?.charmId}", charmVideo
            ,id,"")
            AnalyticsTracker.trackCardClick(app!!, userSubmittedPresenter.getCurrentUserId(), "CharmDetail",
                    "Card_Like_Click",
                    id, productUrl,
                    campaign_id,category,
                    "${cardItem.charm?.charmId}",charmVideo,
                    "Click","${cardItem.title}","${cardItem.subCategory}",
                    "${cardItem.subsubCategory}","${cardItem.cardType}", cardItem.title?:"","",userSubmittedPresenter.getSessionToken())
        } catch (e: NullPointerException) {
        }
    }

    override fun trackApiResponse(from: String, eventName: String, responseMessage: String?, statusCode: Int?) {
        AnalyticsTracker.trackMessage(app!!,userSubmittedPresenter.getCurrentUserId(), UserSession.getSessionId(),
                eventName, from, responseMessage, statusCode, false, userSubmittedPresenter.getSessionToken())
    }

    /**
     * Handles a page of results. Page 1 clears the list, and an empty first page shows the no-data
     * view. Later pages first remove the adapter's progress row, and an empty later page leaves
     * the list as it was.
     */
    override fun showSubmittedCards(blogsDetail: ArrayList<Card>) {

        isLoading = false
        if (page == 1) {
            submittedlist!!.clear()

            if (blogsDetail.isEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE

            }
        } else {
            userSubmittedAdapter.removeProgressItem()
        }
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        if (blogsDetail.isNotEmpty()) {
            submittedlist!!.addAll(blogsDetail)

            if (page == 1) {
                // On page 1 the whole list changed, so a full rebind is used rather than a ranged
                // insert.
                userSubmittedAdapter.notifyDataSetChanged()
            } else {
                // Appended cards start at the old size. With 20 cards shown and 10 received, the
                // inserted range begins at position 20.
                userSubmittedAdapter.notifyItemRangeInserted(submittedlist!!.size - blogsDetail.size, blogsDetail.size)
            }
            recyclerView!!.visibility = View.VISIBLE
            noDataLayout!!.visibility = View.GONE
        }
        // The scroll listener captures this response's blogsDetail, so the old listener is removed
        // before a new one is added. Without this, each response would stack another listener that
        // could trigger loadMore.
        recyclerView!!.clearOnScrollListeners()
        // Runs after the clear above on every response.
        userSubmittedPresenter.observeScroll(recyclerView!!)
        recyclerView!!.addOnScrollListener(object : EndlessScrollListener(layoutManager!!, submittedlist!!.size) {

            override fun isLoading(): Boolean {
                return blogsDetail.size <= 0
            }

            override fun isLastPage(): Boolean {
                return this@SubmittedCardsFragment.isLoading
            }

            // Advances the page before the request goes out, so the response handlers see the page
            // it asked for. For example, after page 1, a scroll to the end requests page 2.
            override fun loadMore() {
                page++
                recyclerView!!.post { userSubmittedAdapter.addProgressItem()
                    this@SubmittedCardsFragment.isLoading = true
                }
                userSubmittedPresenter.loadSubmittedCards(userId!!,page.toString(), "look_cards")
            }

        })

    }

    /**
     * Page 1 failed or was empty, so the no-data view is shown. On later pages only the progress
     * row is taken away and the cards already loaded stay.
     */
    override fun hideLoading() {
        if (page == 1) {
            noDataLayout!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        } else {
            userSubmittedAdapter.removeProgressItem()

        }

    }

    /**
     * Undoes the -1 marker set by showLoadMoreError and requests the same page number again,
     * because page was already advanced by loadMore.
     */
    override fun retryLoad() {
        if (submittedlist != null) {
            if (submittedlist!!.size > 0) {
                submittedlist!![submittedlist!!.size - 1].chsketchId = 0
                userSubmittedAdapter.notifyItemChanged(submittedlist!!.size - 1)
                userSubmittedPresenter.loadSubmittedCards(userId!!,page.toString(), "look_cards")
            }
        }

    }

    /**
     * Logs a "Card_View" event for one position. It acts only while the fragment is added, visible
     * and marked visible to the user.
     */
    override fun setFirstVisiblePosition(lastCompletelyVisible: Int) {

        if (isAdded && isVisible && userVisibleHint) {
            if (lastCompletelyVisible < 0) return
            // Bounds check: with 5 cards, positions 0 to 4 are logged, and 5 or more return
            // quietly. This is what lets setUserVisibleHint pass position + 1 without checking it.
            if (submittedlist == null || submittedlist!!.isEmpty() || submittedlist!!.size <= lastCompletelyVisible) return
            val data = submittedlist!![lastCompletelyVisible]
            AnalyticsTracker.trackCardClick(app!!, userSubmittedPresenter.getCurrentUserId(), UserSession.getSessionId(), "Card_View",
                    "${data.cardId}", "${data.productUrl}", "${data.campaignId}",
                    data.category ?: "",
                    data.charmId
                            ?:  "", "", "View", "${data.title}", "${data.subCategory}","${data.subsubCategory}","${data.cardType}","","",userSubmittedPresenter.getSessionToken())
        }
    }

    /**
     * The signed-in user's own id opens nothing. onItemClicked applies the same rule.
     */
    override fun openProfile(userId: String) {
        if (userId != userSubmittedPresenter.getCurrentUserId()) {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)
        }

    }

    override fun setupViews() {

    }

    /**
     * Inflates fragment_submitted_cards itself and stores it as rootView, instead of relying on
     * getLayoutResId. The steps below are ordered: submittedlist and the layout manager exist
     * before loadInitialData builds the adapter and requests page 1.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_submitted_cards, container, false)
        rootView = view
        recyclerView = rootView!!.findViewById(R.id.recyclerview_fragment)
        noDataLayout = rootView!!.findViewById(R.id.ll_nodata)
        noDataText = rootView!!.findViewById(R.id.tv_nodata)
        noDataText!!.text = context!!.resources.getString(R.string.no_cards_data)

        submittedlist = ArrayList()
        // Keeps up to 30 off-screen rows bound, so scrolling back within that range does not
        // rebind them.
        recyclerView!!.setItemViewCacheSize(30)
        layoutManager = CustomLinearLayoutManager(context!!)
        recyclerView!!.layoutManager = layoutManager
        swipeRefresh = rootView!!.findViewById(R.id.recycler_view_layout)
        shimmerLayout = rootView!!.findViewById(R.id.shimmer_view_container)
        // userSubmittedAdapter is only read inside this listener, which cannot run before
        // loadInitialData has assigned it below.
        swipeRefresh!!.setOnRefreshListener {


            // With no network, the spinner is stopped and a toast is shown, and the current list
            // is kept.
            if (!NetworkUtils.isNetworkConnected(this.context!!)) {
                swipeRefresh!!.isRefreshing = false
                showToast(getString(R.string.no_internet_connection))

            } else {

                // Resets to page 1, empties the list, restarts the shimmer and installs a new
                // adapter over the same list before requesting page 1 again. The userId is also
                // re-read from the arguments.
                page = 1
                submittedlist!!.clear()
                userSubmittedAdapter.notifyDataSetChanged()
                userId = arguments?.getString("userId")
                        ?: userSubmittedPresenter.getCurrentUserId()
                swipeRefresh!!.isRefreshing = false
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                userSubmittedAdapter = UserSubmittedAdapter(submittedlist!!, this, "owned",
                        screenWidth, deviceId, app!!.version)
                recyclerView!!.adapter = userSubmittedAdapter
                userSubmittedPresenter.loadSubmittedCards(userId!!,"1", "look_cards")
            }

        }
        setupSnackbar()
        loadInitialData()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Registration and the view attachment outlive onDestroyView and are undone only here, paired
     * with onCreateView and onResume.
     */
    override fun onDestroy() {
        userSubmittedPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onItemClicked(anotherUserId: String) {
        if (anotherUserId != userSubmittedPresenter.getCurrentUserId()) {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", anotherUserId)
            startActivity(intent)
        }
    }

    /**
     * Sends "follow" or "unfollow" for the signed-in user, then posts a TypedIdItem at once, so
     * other screens update without waiting for the request to finish.
     */
    override fun onFollowToggled(id: String, follow: Boolean, position: Int) {

        if (follow) {
            userSubmittedPresenter.followUser(userSubmittedPresenter.getCurrentUserId(), id, "follow",false)
        } else {
            userSubmittedPresenter.followUser(userSubmittedPresenter.getCurrentUserId(), id, "unfollow",false)

        }
        EventBus.getDefault().post(TypedIdItem("user", id, follow))
    }


    /**
     * Restarts loading from scratch, like a swipe refresh, but without the network check and
     * without re-reading userId. It relies on userId already being set by loadInitialData.
     */
    override fun onRetry2() {
        noDataLayout?.visibility = View.GONE
        recyclerView!!.visibility = View.GONE
        submittedlist!!.clear()
        swipeRefresh!!.isRefreshing = false
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        userSubmittedAdapter = UserSubmittedAdapter(submittedlist!!, this, "owned",
                screenWidth, deviceId, app!!.version)
        recyclerView!!.adapter = userSubmittedAdapter
        page = 1
        userSubmittedPresenter.loadSubmittedCards(userId!!,"1", "look_cards")
    }

    /**
     * Receives every String posted on EventBus, including this fragment's own posts. Only
     * "RefreshSubmittedData" is acted on.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        when (msg) {

            "RefreshSubmittedData" -> {
                // Only resets the page. The list is cleared when showSubmittedCards receives page
                // 1, so old cards stay on screen until then.
                page = 1
                userSubmittedPresenter.loadSubmittedCards(userId!!,page.toString(), "look_cards")
            }


        }
    }

    /**
     * When the fragment becomes visible, views are logged for the first visible row and the one
     * after it. For example, first visible 3 logs positions 3 and 4, and with only 4 cards,
     * position 4 is skipped by the bounds check.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (recyclerView != null && isVisibleToUser) {
            val firstVisibleItemPosition = (recyclerView!!.layoutManager as CustomLinearLayoutManager).findFirstVisibleItemPosition()
            setFirstVisiblePosition(firstVisibleItemPosition)
            setFirstVisiblePosition(firstVisibleItemPosition + 1)
        }
    }
}
