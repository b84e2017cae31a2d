/*
 * Shows a collection as three tabs (charms, cards and videos), chosen with a spinner, that share
 * one RecyclerView, one shimmer placeholder and one organize bar. onCreateView binds the views and
 * listeners and then calls initPresenter, which injects CollectionPresenter, builds the three
 * adapters over this fragment's lists and asks for the first charms page. The presenter answers
 * through showCharms, showCards, showVideos, showEmpty, hideLoading and the link callbacks. Each
 * tab keeps its own list and 1-based page counter, and selectedTab decides which of them
 * pull-to-refresh, retries, deletions, view tracking and EventBus string events act on. Item
 * callbacks from the adapters open detail screens or browser tabs, remove items from the
 * collection, or open a share sheet whose send, share and copy actions build links with
 * TorrerenUtils and log each step through AnalyticsTracker.
 */
package com.torreren.android.collection.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUriExposedException
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoard as BoardDetailData
import com.torreren.android.product.Product
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog as Magazine
import com.torreren.android.model.charm.Charm
import com.torreren.android.data.trending.TrendingVideo as VideoData
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.cards.adapter.CardsRecyclerAdapter
import com.torreren.android.cards.adapter.CharmFeedView
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.collection.user.di.CollectionModule
import com.torreren.android.ui.collection.user.di.CollectionView
import com.torreren.android.ui.collection.user.di.ActivityComponent as DaggerActivityComponent
import com.torreren.android.ui.collection.user.presenter.CollectionPresenter
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.charm.feed.CharmsRecyclerViewAdapter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.ui.organiseboard.view.OrganizeBoardActivity
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.header.ui.VideoListView
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

/**
 * The fragment is at once the presenter's CollectionView, the spinner's selection listener and the
 * callback target handed as this@CollectionFragment to all three adapters. That is why so many
 * adapter callbacks below are empty overrides: the interfaces require them even where this screen
 * has nothing to do.
 */
class CollectionFragment : BaseFragment(), CollectionView, AdapterView.OnItemSelectedListener, ModelListView,
    VideoListView, CharmFeedView {
    /**
     * One RecyclerView serves every tab. The show methods swap its layout manager (a two-column
     * grid for cards, CustomLinearLayoutManager for charms and videos) and its adapter when a
     * first page arrives.
     */
    var recyclerView: RecyclerView? = null
    private var organizeLayout: ConstraintLayout? = null
    var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * Holds 0 for charms, 1 for cards and 2 for videos, matching the spinner order. It is declared
     * nullable but is only ever assigned those three ints. Refresh, retry, showEmpty, onRetry2,
     * onMessageEvent and updateScrollPosition all branch on it.
     */
    private var selectedTab: Int? = 0
    var swipeRefresh: SwipeRefreshLayout? = null
    var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * Tab headers: onItemSelected, pull-to-refresh and onRetry2 show the selected tab's header and
     * hide the rest. boardsLayout is only ever hidden by this class.
     */
    var boardsLayout: LinearLayout? = null
    private var cardsLayout: LinearLayout? = null
    var charmsLayout: LinearLayout? = null
    var videosLayout: LinearLayout? = null
    private var charmsAdapter: CharmsRecyclerViewAdapter? = null
    private var cardsAdapter: CardsRecyclerAdapter? = null
    private var videosAdapter: VideosAdapter? = null
    /**
     * Built once, on the first showShareOptions call, and reused after that. The four menu
     * TextViews below belong to its content view, so they stay null until then.
     */
    private var bottomSheet: Dialog? = null
    private var shareMenu: TextView? = null
    private var copyMenu: TextView? = null
    private var cancelMenu: TextView? = null
    private var sendMenu: TextView? = null
    /**
     * Set to true by an endless-scroll loadMore just before it asks for the next page, and back to
     * false at the top of each show method. The scroll listeners report it through isLastPage.
     */
    var isLoading: Boolean = false
    /**
     * Page counters are 1-based and sent to the presenter as strings. A value of 1 is what makes a
     * show method take its first-page path, which clears the list and rebinds the adapter, so
     * every reload resets the counter before it requests a page.
     */
    private var charmsPage: Int = 1
    private var videosPage: Int = 1
    private var cardsPage: Int = 1
    private var tabSpinner: Spinner? = null
    /**
     * lateinit: it is filled only by activityComponent.onLoaded(this) in initPresenter. Any access
     * before that throws, which the try blocks in setUserVisibleHint absorb.
     */
    @Inject
    lateinit var collectionPresenter: CollectionPresenter
    private var organizeTooltip: TextView? = null
    /**
     * Set by setUserVisibleHint and read by initPresenter. The hint can arrive before the
     * presenter exists, and initPresenter still needs to know whether to show the organize
     * tooltip.
     */
    private var userVisible: Boolean = false
    /**
     * Backing lists for the three adapters, handed to their constructors in initPresenter. The
     * show methods append pages here and then notify the matching adapter. Clearing happens on tab
     * switch, refresh and first-page responses.
     */
    private val charmsList: ArrayList<Charm> = arrayListOf()
    private val videosList: ArrayList<VideoData> = arrayListOf()
    private val cardsList: ArrayList<Product> = arrayListOf()
    /**
     * onCreateView below inflates the same layout itself rather than relying on this value.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_collection
    }

    /**
     * Left empty because every view lookup and listener is set up in onCreateView.
     */
    override fun setupViews() {
    }

    /**
     * Must run after the views are bound, because its tooltip check reads organizeLayout and
     * organizeTooltip. It also has to run before any presenter callback can arrive, since those
     * callbacks use the adapters it creates.
     */
    private fun initPresenter() {
        // The component gets an AppModule built on the current context and a fresh
        // CollectionModule. onLoaded(this) then injects collectionPresenter into this fragment.
        val activityComponent = DaggerActivityComponent.builder()
            .setComponent(AppModule(context!!))
            .setModule(CollectionModule())
            .build()
        activityComponent.onLoaded(this)
        // The presenter is handed to setPresenter and then attached to this view; onResume
        // attaches it again on every resume.
        setPresenter(collectionPresenter)
        collectionPresenter.attachView(this)
        // Logs the screen load with the presenter's user id and token and the current session id.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            collectionPresenter.getCurrentUserId(),
            UserSession.getSessionId(),
            "Screen_Loaded",
            collectionPresenter.getUserToken()
        )
        // All three adapters get the same arguments after their list: this fragment as the
        // callback target, the "delete" string, the screen width, the device id and the app
        // version. They exist before any show method sets them on recyclerView.
        charmsAdapter =
            CharmsRecyclerViewAdapter(charmsList, context!!, this@CollectionFragment, "delete", false, screenWidth, deviceId,
                app!!.version, false)
        videosAdapter = VideosAdapter(false,videosList, context!!, this@CollectionFragment, "delete", false, screenWidth, deviceId,
            app!!.version,false)
        cardsAdapter = CardsRecyclerAdapter(cardsList, context!!, this@CollectionFragment, "delete", false, screenWidth, deviceId,
            app!!.version,false)
        // Always asks for charms page 1 and leaves charmsPage at 1, because charms is the default
        // tab. A tab picked from the arguments is loaded through onItemSelected, which resets that
        // tab's page and asks again.
        collectionPresenter.loadCollectionCharms("1")
        // The tooltip is only shown when the fragment was already marked visible, the presenter
        // reports no further pages and the organize bar is on screen. Otherwise the tooltip keeps
        // its current visibility.
        if (userVisible) {
            if (collectionPresenter.hasMorePages()) {
                return
            } else {
                if (organizeLayout!!.visibility == View.VISIBLE) {
                    organizeTooltip!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Binds every view and starts in the charms state. It then registers for EventBus strings,
     * fills the spinner, wires the organize and refresh listeners, applies the tab from the
     * arguments and finally calls initPresenter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_collection, container, false)
        rootView = view
        recyclerView = rootView!!.findViewById(R.id.main_recycler)
        organizeLayout = rootView!!.findViewById(R.id.cl_organize)
        val organizeText = rootView!!.findViewById<TextView>(R.id.tv_organize)
        noDataLayout = rootView!!.findViewById(R.id.ll_nodata)
        noDataText = rootView!!.findViewById(R.id.tv_nodata)
        swipeRefresh = rootView!!.findViewById(R.id.recycler_view_layout)
        noDataText!!.text = context!!.resources.getString(R.string.no_collection_data)
        tabSpinner = rootView!!.findViewById(R.id.spinner1)
        shimmerLayout = rootView!!.findViewById(R.id.shimmer_view_container)
        boardsLayout = rootView!!.findViewById(R.id.ll_boards)
        cardsLayout = rootView!!.findViewById(R.id.ll_cards)
        charmsLayout = rootView!!.findViewById(R.id.ll_charms)
        videosLayout = rootView!!.findViewById(R.id.ll_videos)
        // The starting visibility matches selectedTab's default of 0: only the charms header is
        // shown.
        cardsLayout!!.visibility = View.GONE
        boardsLayout!!.visibility = View.GONE
        videosLayout!!.visibility = View.GONE
        charmsLayout!!.visibility = View.VISIBLE
        organizeTooltip =  rootView!!.findViewById(R.id.tv_organize_tooltip)
        // greenrobot EventBus throws when the same subscriber registers twice, and onCreateView
        // can run again for this instance before onDestroy, which is where unregister happens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The position of each entry is the tab number used everywhere else (0 charms, 1 cards, 2
        // videos), so changing this order means changing every when on selectedTab and every
        // setSelection call.
        val spinnerArray =
            arrayOf("Charms", "Cards", "Videos")
        val spinnerArrayAdapter =
            ArrayAdapter(context!!, R.layout.simple_spinner_item, spinnerArray)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        tabSpinner?.adapter = spinnerArrayAdapter
        // Selecting an entry calls onItemSelected below, which resets and reloads that tab.
        tabSpinner?.onItemSelectedListener = this
        // Tapping the organize bar calls setPrivacy(true) on the presenter, dismisses the tooltip
        // for good on this screen and opens OrganizeBoardActivity with from=collection.
        organizeLayout!!.setOnClickListener {
            collectionPresenter.setPrivacy(true)
            organizeTooltip!!.visibility = View.GONE
            val intent = Intent(context, OrganizeBoardActivity::class.java)
            intent.putExtra("from", "collection")
            startActivity(intent)
        }
        // When offline, pull-to-refresh just stops the spinner and shows a toast. Otherwise it
        // drops all three lists and reloads page 1 of the selected tab behind the shimmer, so the
        // refresh indicator itself is turned off right away.
        swipeRefresh!!.setOnRefreshListener {
            if (!NetworkUtils.isNetworkConnected(context!!)) {
                swipeRefresh!!.isRefreshing = false
                showToast(getString(R.string.no_internet_connection))
            } else {
                // Every tab's list is emptied here, but only the selected tab is requested again.
                // The other tabs refill when next chosen, since onItemSelected always reloads page
                // 1.
                charmsList.clear()
                cardsList.clear()
                videosList.clear()
                swipeRefresh!!.isRefreshing = false

                // Each branch repeats onItemSelected's reset for the current tab. The list is
                // hidden, the shimmer runs and page 1 is requested, so the matching show method
                // takes its first-page path and shows the list again.
                when (selectedTab) {
                    0 -> {
                        selectedTab = 0
                        charmsPage = 1
                        charmsList.clear()
                        noDataLayout?.visibility = View.GONE
                        organizeLayout?.visibility = View.GONE
                        recyclerView!!.visibility = View.GONE
                        boardsLayout!!.visibility = View.GONE
                        videosLayout!!.visibility = View.GONE
                        cardsLayout!!.visibility = View.GONE
                        charmsLayout!!.visibility = View.VISIBLE
                        shimmerLayout!!.visibility = View.VISIBLE
                        shimmerLayout!!.startShimmer()
                        collectionPresenter.loadCollectionCharms(charmsPage.toString())
                    }

                    1 -> {
                        selectedTab = 1
                        cardsPage = 1
                        cardsList.clear()
                        noDataLayout?.visibility = View.GONE
                        organizeLayout?.visibility = View.GONE
                        recyclerView!!.visibility = View.GONE
                        cardsLayout!!.visibility = View.VISIBLE
                        boardsLayout!!.visibility = View.GONE
                        videosLayout!!.visibility = View.GONE
                        charmsLayout!!.visibility = View.GONE
                        shimmerLayout!!.visibility = View.VISIBLE
                        shimmerLayout!!.startShimmer()
                        collectionPresenter.loadCollectionCards(cardsPage.toString())
                    }

                    2 -> {
                        selectedTab = 2
                        videosPage = 1
                        videosList.clear()
                        noDataLayout?.visibility = View.GONE
                        organizeLayout?.visibility = View.GONE
                        recyclerView!!.visibility = View.GONE
                        cardsLayout!!.visibility = View.GONE
                        boardsLayout!!.visibility = View.GONE
                        videosLayout!!.visibility = View.VISIBLE
                        charmsLayout!!.visibility = View.GONE
                        shimmerLayout!!.visibility = View.VISIBLE
                        shimmerLayout!!.startShimmer()
                        collectionPresenter.loadCollectionVideos(videosPage.toString())
                    }
                }

                swipeRefresh!!.isRefreshing = false
            }
        }
        // The COLLECTION argument picks the starting tab by prefix: CHARMCOLLECTION... gives 0 and
        // CARDCOLLECTION... gives 1. Any other non-null value, such as "VIDEOCOLLECTION_1" or "x",
        // gives 2. With no argument the spinner stays on charms.
        val tab = arguments?.getString("COLLECTION")
        if (tab != null) {
            if(tab.startsWith("CHARMCOLLECTION")) tabSpinner?.setSelection(0)
            else if(tab.startsWith("CARDCOLLECTION")) tabSpinner?.setSelection(1)
            else tabSpinner?.setSelection(2)
        }
        // Runs last so that every field initPresenter reads is already bound. It also means
        // onItemSelected, which needs collectionPresenter, can only do its work once injection has
        // happened here.
        initPresenter()
        return view
    }

    /**
     * Balances the registration in onCreateView and detaches the presenter before the fragment
     * goes away.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        collectionPresenter.detachView()
        super.onDestroy()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * A share request for a video opens the share sheet with type "video". The item must be a
     * VideoData, because the sheet's listeners cast it by type.
     */
    override fun showVideoItem(
        id: String,
        url: String?,
        name: String?,
        video: VideoData
    ) {
        try {
            showShareOptions("video", video)
        }
        catch (ex: NullPointerException){

        }
    }

    /**
     * Removes a video from the collection through the presenter and posts a TypedIdItem with false
     * for other subscribers. This fragment's only subscriber takes String, so it does not receive
     * that event itself. Only a deletion at position 0 reloads the whole tab here, through
     * onRetry2.
     */
    override fun showVideoAt(
        id: String,
        type: String,
        position: Int,
        video: VideoData
    ) {
        try {
            collectionPresenter.deleteFromCollection(id, type)
            EventBus.getDefault().post(TypedIdItem(type, id, false))
            if (position == 0) {
                onRetry2()
            }
            AnalyticsTracker.trackSongPlay(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Video_Delete_Click",
                video.videoId.toString(),
                video.videoName,
                video.videoUrl,
                video.songName.toString(),
                "Click",
                collectionPresenter.getUserToken()
            )
        }
        catch (ex: NullPointerException){}
    }

    /**
     * An "episode" or "others" video type opens the URL in a custom tab bound to TorrerenUtils'
     * browser package. Otherwise the video needs an id to open VideoDetailsActivity. A null or
     * empty URL only shows cant_play. The Video_Click event is logged in every branch, including
     * the toast branches.
     */
    override fun showRelated(id: String, url: String?, videoName: String, video: VideoData) {
        try {
            if (url != null) {
                if (url.isNotEmpty()) {
                    // A null charmVideoType is treated as an empty string, so it never matches and
                    // falls through to the id check.
                    if ((video.charmVideoType ?: "").contains("episode") || (video.charmVideoType ?: "").contains("others")) {
                        try {
                            val builder = CustomTabsIntent.Builder()
                            val customTabsInt = builder.build()
                            customTabsInt.intent.setPackage(TorrerenUtils.getBrowserPackage(context!!))
                            customTabsInt.launchUrl(context!!, Uri.parse(url))
                        } catch (ex: ActivityNotFoundException) {
                        }
                    } else if (id.isEmpty()) {
                        showToast(getString(R.string.cant_play))
                    } else {
                        val intent = Intent(context!!, VideoDetailsActivity::class.java)
                        // SINGLE_TOP reuses a VideoDetailsActivity already at the top of the task
                        // instead of stacking a second one.
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("videoId", id)
                        intent.putExtra("videoUrl", url)
                        intent.putExtra("videoName", videoName)
                        startActivity(intent)
                    }
                } else {
                    showToast(getString(R.string.cant_play))
                }
            } else {
                showToast(getString(R.string.cant_play))
            }
            AnalyticsTracker.trackSongPlay(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Video_Click",
                video.videoId.toString(),
                video.videoName,
                video.videoUrl,
                video.songName.toString(),
                "Click",
                collectionPresenter.getUserToken()
            )
        } catch (ex: Exception) {
        }
    }

    /**
     * Opens the share sheet with the type the adapter passes. For the cast in the sheet to
     * succeed, that type has to be one whose branch expects a Charm, which is "charm".
     */
    override fun onItemSelected2(type: String, charm: Charm) {
        try {
            showShareOptions(type, charm)
        }
        catch (ex: NullPointerException){

        }
    }

    /**
     * Opens the charm's detail screen with both CHARMID and CARDID and logs Card_Charm_Click. When
     * any null failure occurs inside the block, for example a card without a charm at the name
     * lookup, the catch blocks open the card's product URL through onCharmTagged instead.
     */
    override fun onCharmAdded(charm: Charm?, cardId: String, card: Product) {
        try {
            val intent = Intent(context, DorroNiaFragment::class.java)
            // A charmId of 0 means the charm has no separate charm id, so its id is sent instead.
            // For example, charmId 0 with id 57 sends 57. A null charm fails the == 0 test and
            // sends null.
            val charmId = if (charm?.charmId == 0) charm?.id else charm?.charmId
            intent.putExtra("CHARMID", charmId)
            intent.putExtra("CARDID", cardId)
            startActivity(intent)
            // The tracked name prefers the song name; when that is null or empty it falls back to
            // the video id, and then to "".
            val name = if (!card.charm!!.songName.isNullOrEmpty()) {
                card.charm!!.songName ?: ""
            } else {
                card.charm!!.videoId ?: ""
            }
            AnalyticsTracker.trackCardClick(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Card_Charm_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.campaignId.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                name,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "",
                collectionPresenter.getUserToken()
            )
        }
        catch (ex: KotlinNullPointerException){
            onCharmTagged(card.cardId.toString(), card.productUrl!!, card, "arrow")
        }
        catch (ex: NullPointerException){
            onCharmTagged(card.cardId.toString(), card.productUrl!!, card, "arrow")
        }
    }

    /**
     * Opens the charm detail screen with only CHARMID, using the same charmId-then-id fallback as
     * everywhere else, and logs Charm_Click with the song name or video id as its name.
     */
    override fun onItemLoaded(charm: Charm) {
        try {
            val intent = Intent(context, DorroNiaFragment::class.java)
            val charmId = if(charm.charmId != 0){
                charm.charmId
            }else{
                charm.id
            }
            val songName = if (!charm.songName.isNullOrEmpty()) {
                charm.songName ?: ""
            } else charm.videoId ?: ""
            intent.putExtra("CHARMID", charmId)
            startActivity(intent)

            AnalyticsTracker.trackCharmAction(
                app!!,
                collectionPresenter.getCurrentUserId().toString(),
                UserSession.getSessionId(),
                "Charm_Click",
                charmId.toString(),
                charm.title ?: "",
                charm.charmSource,
                charm.charmType ?: "",
                charm.charmUrl ?: "",
                charm.topTorreRenId.toString(),
                songName,
                charm.videoId,
                charm.videoUrl,
                "Click",
                collectionPresenter.getUserToken())
        }
        catch (ex: NullPointerException){

        }
    }

    /**
     * Deletes the charm from the collection under its charmId, or its id when charmId is 0, posts
     * the matching TypedIdItem and logs Charm_Delete_Click. As with videos and cards, only a
     * deletion at position 0 reloads the tab here.
     */
    override fun onItemUpdated(type: String, position: Int, charm: Charm) {
        try {
            val charmId = if (charm.charmId != 0) charm.charmId else charm.id
            val songName = if (!charm.songName.isNullOrEmpty()) {
                charm.songName ?: ""
            } else charm.videoId ?: ""
            collectionPresenter.deleteFromCollection(charmId.toString(), type)
            EventBus.getDefault().post(TypedIdItem(type, charmId.toString(), false))
            if (position == 0) {
                onRetry2()
            }
            AnalyticsTracker.trackCharmAction(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Charm_Delete_Click",
                charmId.toString(),
                charm.title ?: "",
                charm.charmSource,
                charm.charmType ?: "",
                charm.charmUrl ?: "",
                charm.topTorreRenId.toString(),
                songName,
                charm.videoId,
                charm.videoUrl,
                "Click",
                collectionPresenter.getUserToken()
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * A null item is ignored; otherwise the charm is played as in onSongClicked.
     */
    override fun onItemAdded(item: Charm?) { item?.let { onSongClicked(it) } }

    /**
     * Follows the same routing as showRelated, but reads the charm's videoCategory, videoId and
     * videoUrl. It also passes cue_id and an empty videoName to VideoDetailsActivity.
     * Charm_Song_Click is logged whichever branch ran.
     */
    fun onSongClicked(charm: Charm) {
        try {
            if (charm.videoUrl != null) {
                if (charm.videoUrl!!.isNotEmpty()) {
                    if ((charm.videoCategory ?: "").contains("episode") || (charm.videoCategory ?: "").contains("others")) {
                        try {
                            val builder = CustomTabsIntent.Builder()
                            val customTabsInt = builder.build()
                            customTabsInt.intent.setPackage(TorrerenUtils.getBrowserPackage(context!!))
                            customTabsInt.launchUrl(context!!, Uri.parse(charm.videoUrl))
                        } catch (ex: ActivityNotFoundException) {
                        }
                    } else if (charm.videoId.isNullOrEmpty()) {
                        showToast(getString(R.string.cant_play))
                    } else {
                        val intent = Intent(context, VideoDetailsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("videoId", charm.videoId)
                        intent.putExtra("cue_id", charm.cueId)
                        intent.putExtra("videoUrl", charm.videoUrl)
                        intent.putExtra("videoName", "")
                        startActivity(intent)
                    }
                } else {
                    showToast(getString(R.string.cant_play))
                }
            } else {
                showToast(getString(R.string.cant_play))
            }
            val charmId = if (charm.charmId != 0) charm.charmId else charm.id
            val songName = if (!charm.songName.isNullOrEmpty()) {
                charm.songName ?: ""
            } else charm.videoId ?: ""
            AnalyticsTracker.trackCharmAction(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Charm_Song_Click",
                charmId.toString(),
                charm.title ?: "",
                charm.charmSource,
                charm.charmType ?: "",
                charm.charmUrl ?: "",
                charm.topTorreRenId.toString(),
                songName,
                charm.videoId,
                charm.videoUrl,
                "Click",
                collectionPresenter.getUserToken()
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * A null item is ignored; otherwise only the hashtag-more event is logged.
     */
    override fun onItemClicked(item: Charm?) { item?.let { onHashtagMoreClicked(it) } }

    /**
     * Only records analytics. It uses charm.id and charm.boardId directly, not the charmId
     * fallback and topTorreRenId that other charm events use.
     */
    fun onHashtagMoreClicked(charm: Charm) {
        try {
            AnalyticsTracker.trackCharmAction(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Charm_Hashtag_More_Click",
                charm.id.toString(),
                charm.title ?: "",
                charm.charmSource,
                charm.charmType ?: "",
                charm.charmUrl ?: "",
                charm.boardId.toString(),
                charm.videoId,
                charm.videoId,
                charm.videoUrl,
                "Click",
                collectionPresenter.getUserToken()
            )
        } catch (ex: NullPointerException) {
        }
    }

    override fun onItemShared(type: String, charm: Charm) {

    }

    /**
     * The type string must match the item's class: "charm" goes with Charm, "board" with
     * TrendingBoard, "video" with TrendingVideo and "article" with TrendingBlog. A mismatch makes
     * the cast inside the tapped listener throw. An unknown type makes every menu item just close
     * the sheet.
     */
    fun showShareOptions(type: String, item: Any) {
        // The dialog and its menu views are created once and then only shown again on later calls.
        if (bottomSheet == null) {
            val view = layoutInflater.inflate(R.layout.share_option_bottumsheet, null)
            cancelMenu = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            sendMenu = view.findViewById<View>(R.id.menu_send) as TextView
            shareMenu = view.findViewById<View>(R.id.menu_share) as TextView
            copyMenu = view.findViewById<View>(R.id.menu_copy) as TextView
            bottomSheet = Dialog(context!!, R.style.MaterialDialogSheet)
            bottomSheet!!.setContentView(view)
            bottomSheet?.setCancelable(true)
            // The window is stretched to full width and wrapped in height, then pinned to the
            // bottom, so the dialog sits as a sheet along the bottom edge.
            bottomSheet?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            bottomSheet?.window!!.setGravity(Gravity.BOTTOM)
            bottomSheet?.show()
        }
        else{
            bottomSheet?.show()
        }
        // All four listeners are replaced on every call so that they capture this call's type and
        // item. If they were set only when the dialog is built, later taps would still act on the
        // first item shared.
        sendMenu?.setOnClickListener {
            // Send builds a link for the item and opens the chat sheet with "Here is a
            // <formatTitle(type)> for you <link>"; articles use their redirectUrl as the link.
            when (type) {
                "charm" -> {
                    val charm = item as Charm
                    val charmId = if(charm.charmId != 0){
                        charm.charmId
                    }else{
                        charm.id
                    }
                    val songName = if (!charm.songName.isNullOrEmpty()) {
                        charm.songName ?: ""
                    } else charm.videoId ?: ""
                    // The share link is built from the title, charm type, charm URL, song-or-video
                    // name and resolved charm id. Type and URL are passed a second time without
                    // the "" defaults.
                    val url = TorrerenUtils.buildCharmShareUrl(
                        charm.title ?: "", charm.charmType ?: "",
                        charm.charmUrl ?: "", songName,
                        charmId.toString(), charm.charmType,
                        charm.charmUrl)
                    openChatSheet("Here is a " + TorrerenUtils.formatTitle(type) + " for you " + url)
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Charm_Send",
                        charmId.toString(),
                        charm.title ?: "",
                        charm.charmSource,
                        charm.charmType ?: "",
                        charm.charmUrl ?: "",
                        charm.topTorreRenId.toString(),
                        songName,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }

                "board" -> {
                    // Boards need a name and a description: the !! on boardName and
                    // boardDescription throw inside the click listener when either is null.
                    val board = item as BoardDetailData
                    val url = TorrerenUtils.buildBoardUrl(
                        board.boardId.toString(),
                        board.cbUserId.toString(),
                        board.displayName.toString(),
                        board.boardName!!.english.toString(),
                        board.boardDescription!!.english.toString()
                    )
                    openChatSheet("Here is a " + TorrerenUtils.formatTitle(type) + " for you " + url)
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Board_Send",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.displayName,
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }

                "video" -> {
                    val video = item as VideoData
                    // Prefers the video field as the share id. When that field is null, toString
                    // gives "null", but isNullOrEmpty is true, so videoId is used instead.
                    val songId = video.video.toString()
                    val shareId = if (video.video.isNullOrEmpty()) video.videoId.toString() else songId
                    // A video link needs both a movie name and a song name; without either one,
                    // not_share_video is shown and nothing is sent or logged.
                    if (!video.movieName.isNullOrEmpty() && !video.songName.isNullOrEmpty()) {
                        val url = TorrerenUtils.buildVideoUrl(
                            shareId, video.movieName!!,
                            video.songName!!
                        )
                        openChatSheet("Here is a " + TorrerenUtils.formatTitle(type) + " for you " + url)
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            collectionPresenter.getCurrentUserId(),
                            UserSession.getSessionId(),
                            "Video_Send",
                            shareId,
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "Click",
                            collectionPresenter.getUserToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
                "article" -> {
                    val article = item as Magazine
                    openChatSheet("Here is a Story for you " + article.redirectUrl)
                    AnalyticsTracker.trackBlogCardClick(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Article_Share",
                        article.blogId.toString(),
                        article.title ?: "",
                        article.categoryId.toString(),
                        article.category ?: "",
                        article.subcategoryId.toString(),
                        article.subCategory ?: "",
                        article.redirectUrl ?: "",
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }
            }
            bottomSheet?.dismiss()
        }
        // Share builds the same link as send, adds an image URL (plus collage data for charms) and
        // hands them to the private shareImage, which prepares a watermarked image file through
        // the presenter.
        shareMenu?.setOnClickListener {
            when (type) {
                "charm" -> {
                    val charm = item as Charm
                    val charmId = if(charm.charmId != 0){
                        charm.charmId
                    }else{
                        charm.id
                    }
                    val songName = if (!charm.songName.isNullOrEmpty()) {
                        charm.songName ?: ""
                    } else charm.videoId ?: ""
                    val url = TorrerenUtils.buildCharmShareUrl(
                        charm.title ?: "", charm.charmType ?: "",
                        charm.charmUrl ?: "", songName,
                        charmId.toString(), charm.charmType,
                        charm.charmUrl)
                    // The crop URL uses charm.charmId as it stands, not the fallback to id,
                    // together with the bounding box, the "original" size, topTorreRenId and the
                    // device details.
                    val imageUrl =
                        TorrerenUtils.buildCharmCropUrl(
                            charm.boundingBox, charm.charmId.toString(),
                            "original",
                            charm.topTorreRenId.toString(),
                            deviceId,
                            screenWidth,
                            app!!.version, charm.charmType.toString(), charm.charmSource
                        )
                    // A non-null outfitCount selects the list collage builder, which also takes
                    // that count. A null contentImageCards gives no collage URL.
                    val imgList: String? = if (charm.contentImageCards == null) null else if(charm.outfitCount != null) {
                        TorrerenUtils.buildCollageUrlForList(
                            charm.contentImageCards!!,
                            screenWidth,
                            charm.charmType.toString(),
                            charm.outfitCount!!,
                            app!!.version
                        )
                    } else{
                        TorrerenUtils.buildCollageUrl(
                            charm.contentImageCards!!,
                            screenWidth, charm.charmType.toString(), app!!.version
                        )
                    }
                    // The collage count is the number of content image cards, or 0 when there are
                    // none, sent as a Float. Three cards give 3.0f.
                    val collageCount = if(charm.contentImageCards != null) charm.contentImageCards!!.size else 0
                    shareImage("Charm", url, imageUrl, imgList, collageCount.toFloat())
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Charm_Share",
                        charmId.toString(),
                        charm.title ?: "",
                        charm.charmSource,
                        charm.charmType ?: "",
                        charm.charmUrl ?: "",
                        charm.topTorreRenId.toString(),
                        songName,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }

                "board" -> {
                    val board = item as BoardDetailData
                    val url = TorrerenUtils.buildBoardUrl( board.boardId.toString(),
                        board.cbUserId.toString(), board.displayName.toString(),
                        board.boardName!!.english.toString(),
                        board.boardDescription!!.english.toString()
                    )
                    // A missing board image URL is passed as "". The board id and modification
                    // time go along with the device details.
                    val imageUrl =
                        TorrerenUtils.buildBoardImageUrl(board.boardImageUrl ?: "",board.boardId,"original",
                            board.modifiedOn,deviceId,app!!.version,screenWidth)

                    // Only charms carry collage data, so boards, videos and stories pass null for
                    // both collage arguments.
                    shareImage("Board", url, imageUrl, null, null)
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Board_Share",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.displayName,
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }

                "video" -> {
                    val video = item as VideoData
                    // Same share-id rule as the send branch: the video field unless it is null or
                    // empty, and then videoId.
                    var shareId = video.video.toString()
                    if (video.video.isNullOrEmpty()) {
                        shareId = video.videoId.toString()
                    }
                    if (!video.movieName.isNullOrEmpty() && !video.songName.isNullOrEmpty()) {
                        val url = TorrerenUtils.buildVideoUrl( shareId,
                            video.movieName!!, video.songName!!
                        )
                        // The thumbnail is addressed by the same share id that goes into the link,
                        // so the image and the link point at one video.
                        val imageUrl =
                            TorrerenUtils.buildVideoThumbUrl(shareId,"original",deviceId,
                                app!!.version, video.modifiedOn,
                                screenWidth)
                        shareImage("Video", url, imageUrl, null, null)
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            collectionPresenter.getCurrentUserId(),
                            UserSession.getSessionId(),
                            "Video_Share",
                            shareId,
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "Click",
                            collectionPresenter.getUserToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
                "article" ->{
                    val article = item as Magazine
                    // For stories, the article's imageUrl string is the id handed to the image URL
                    // builder. The link is the redirectUrl itself, labelled "Story".
                    val id = article.imageUrl.toString()
                    val imageUrl =
                        TorrerenUtils.buildArticleImageUrl(
                            id,
                            "original",
                            deviceId,
                            app!!.version,
                            screenWidth
                        )
                    shareImage("Story", article.redirectUrl.toString(), imageUrl, null, null)
                    AnalyticsTracker.trackBlogCardClick(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Article_Share",
                        article.blogId.toString(),
                        article.title ?: "",
                        article.categoryId.toString(),
                        article.category ?: "",
                        article.subcategoryId.toString(),
                        article.subCategory ?: "",
                        article.redirectUrl ?: "",
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }
            }
            bottomSheet?.dismiss()
        }
        // Copy builds the same links as send and hands them to presenter.onItemClicked with a
        // capitalised label and true. onCharmSaved and the file-less shareImage pass false to the
        // same method.
        copyMenu?.setOnClickListener {
            when (type) {
                "charm" -> {
                    val charm = item as Charm
                    val charmId = if(charm.charmId != 0){
                        charm.charmId
                    }else{
                        charm.id
                    }
                    val songName = if (!charm.songName.isNullOrEmpty()) {
                        charm.songName ?: ""
                    } else charm.videoId ?: ""
                    val url = TorrerenUtils.buildCharmShareUrl(
                        charm.title ?: "", charm.charmType ?: "",
                        charm.charmUrl ?: "", songName,
                        charmId.toString(), charm.charmType,
                        charm.charmUrl)
                    collectionPresenter.onItemClicked("Charm",url, true)
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Charm_Copy",
                        charmId.toString(),
                        charm.title ?: "",
                        charm.charmSource,
                        charm.charmType ?: "",
                        charm.charmUrl ?: "",
                        charm.topTorreRenId.toString(),
                        songName,
                        charm.videoId,
                        charm.videoUrl,
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }

                "board" -> {
                    val board = item as BoardDetailData
                    val url = TorrerenUtils.buildBoardUrl(
                        board.boardId.toString(),
                        board.cbUserId.toString(),
                        board.displayName.toString(),
                        board.boardName!!.english.toString(),
                        board.boardDescription!!.english.toString()
                    )
                    collectionPresenter.onItemClicked("Board",url, true)
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Board_Copy",
                        board.boardId.toString(),
                        board.boardCategory,
                        board.boardName!!.english.toString(),
                        board.cbUserId,
                        board.displayName,
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }

                "video" -> {
                    val video = item as VideoData
                    val songId = video.video.toString()
                    val shareId = if (video.video.isNullOrEmpty()) video.videoId.toString() else songId
                    if (!video.movieName.isNullOrEmpty() && !video.songName.isNullOrEmpty()) {
                        val url = TorrerenUtils.buildVideoUrl(
                            shareId, video.movieName!!,
                            video.songName!!
                        )
                        collectionPresenter.onItemClicked("Video",url, true)
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            collectionPresenter.getCurrentUserId(),
                            UserSession.getSessionId(),
                            "Video_Copy",
                            shareId,
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "Click",
                            collectionPresenter.getUserToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
                "article" -> {
                    val article = item as Magazine
                    collectionPresenter.onItemClicked("Story", article.redirectUrl.toString(), true)
                    AnalyticsTracker.trackBlogCardClick(
                        app!!,
                        collectionPresenter.getCurrentUserId(),
                        UserSession.getSessionId(),
                        "Article_Copy",
                        article.blogId.toString(),
                        article.title ?: "",
                        article.categoryId.toString(),
                        article.category ?: "",
                        article.subcategoryId.toString(),
                        article.subCategory ?: "",
                        article.redirectUrl ?: "",
                        "Click",
                        collectionPresenter.getUserToken()
                    )
                }
            }
            bottomSheet?.dismiss()
        }
        // Cancel only closes the sheet; the listeners stay in place until the next
        // showShareOptions call replaces them.
        cancelMenu?.setOnClickListener {
            bottomSheet?.dismiss()
        }
    }

    /**
     * The message reaches ChatBottomFragment as its urlMessage argument and is added with the tag
     * "chat". With no activity, a null manager is handed to addFragmentSafely.
     */
    fun openChatSheet(urlMessage: String){
        val chatFragment: Fragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        chatFragment.arguments = bundle
        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            chatFragment,
            "chat"
        )
    }

    /**
     * Opens search with the tag prefixed by '#', so "summer" searches "#summer", then logs
     * Charm_Hashtag_Click with the tag.
     */
    override fun onItemDeleted(hashtag: String, charm: Charm){
        try {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("text", "#$hashtag")
            startActivity(intent)
            AnalyticsTracker.trackCharmHashtag(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Charm_Hashtag_Click",
                charm.id.toString(),
                charm.title ?: "",
                charm.charmSource,
                charm.charmType ?: "",
                charm.charmUrl ?: "",
                charm.boardId.toString(),
                charm.videoId,
                charm.videoId,
                charm.videoUrl,
                "Click",
                hashtag,
                collectionPresenter.getUserToken()
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * "charm_title" opens the charm's boardId. Any other id opens its torreRenId.
     */
    override fun onItemFavorited(id: String, charm: Charm){
        // Both cases send their value under the same boardId extra; a null context throws at
        // context!! and the catch drops the tap.
        try {
            val intent = Intent(context!!, BoardDetailActivity::class.java)
            intent.putExtra("boardId", if (id == "charm_title") charm.boardId.toString() else charm.topTorreRenId.toString())
            startActivity(intent)
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * Forwards the adapter's event name, source, label and position to trackMessage with false,
     * adding the user id, session and token.
     */
    override fun trackEvent(
        from: String,
        eventName: String,
        label: String?,
        position: Int?
    ) {
        try {
            AnalyticsTracker.trackMessage(app!!, collectionPresenter.getCurrentUserId(),UserSession.getSessionId(),
               eventName,from,label, position, false, collectionPresenter.getUserToken())
        }
        catch (ex: NullPointerException){}
    }

    override fun onCharmLiked(type: String, card: Product) {
    }

    /**
     * Builds a charm link that carries both the charm id and the card id, hands it to the
     * presenter as a "Card" with false, and logs Card_Share_Click. A card without a charm fails at
     * the first line, so nothing happens.
     */
    override fun onCharmSaved(charmId: String, cardId: String, card: Product) {
        try {
            val name = if (!card.charm!!.songName.isNullOrEmpty()) {
                card.charm!!.songName ?: ""
            } else card.charm!!.videoId ?: ""
            val url = TorrerenUtils.buildCharmUrl(
                card.charm!!.title ?: "",
                card.charm!!.charmType ?: "",
                card.charm!!.charmUrl ?: "",
                name,
                charmId,
                cardId
            )
            collectionPresenter.onItemClicked("Card", url, false)
            AnalyticsTracker.trackCardClick(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Card_Share_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.campaignId.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                name,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "",
                collectionPresenter.getUserToken()
            )
        }
        catch (ex: NullPointerException){}
    }

    /**
     * Removes a card from the collection and posts a TypedIdItem. It also posts the string
     * RefreshSubmittedData, which this fragment's own subscriber receives but does not match. A
     * deletion at position 0 reloads the tab.
     */
    override fun onCharmDownloaded(
        id: String,
        type: String,
        position: Int,
        card: Product
    ) {
        try {
            collectionPresenter.deleteFromCollection(id, type)
            EventBus.getDefault().post(TypedIdItem(type, id, false))
            EventBus.getDefault().post("RefreshSubmittedData")
            if (position == 0) {
                onRetry2()
            }
            // The name slot of Card_Delete_Click uses the charm's video id, or "" when that is
            // null, rather than the song-name fallback used by the other card events.
            AnalyticsTracker.trackCardClick(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Card_Delete_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.campaignId.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                card.charm!!.videoId ?: "",
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "",
                collectionPresenter.getUserToken()
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * Opens the card's product URL in a custom tab bound to TorrerenUtils' browser package, but
     * only while an activity is attached. It then logs Card_Click with "Arrow" as the source. A
     * missing browser activity or a null field ends the call quietly.
     */
    override fun onCharmTagged(id: String, productUrl: String, card: Product, type: String) {
        try {
            val builder = CustomTabsIntent.Builder()
            val customTabsInt = builder.build()
            customTabsInt.intent.setPackage(TorrerenUtils.getBrowserPackage(context!!))
            if(activity != null) {
                customTabsInt.launchUrl(activity!!, Uri.parse(productUrl))
            }
            val name = if (!card.charm!!.songName.isNullOrEmpty()) {
                card.charm!!.songName ?: ""
            } else card.charm!!.videoId ?: ""
            AnalyticsTracker.trackCardClick(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                "Card_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.campaignId.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                name,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "Arrow",
                collectionPresenter.getUserToken()
            )
        }
        catch (ex: NullPointerException){}
        catch (ex: ActivityNotFoundException){}
    }

    override fun onCharmShared(charmId: String, cardId: String, card: Product) {
    }

    /**
     * Reordering callbacks from the adapters are accepted and ignored on this screen, as are the
     * highlight and image callbacks that follow.
     */
    override fun onCardSwapped(
        fromPosition: Int,
        toPosition: Int,
        prevId: String,
        nextId: String,
        card: Product,
        list: ArrayList<Product>
    ) {
    }

    override fun showResult(
        fromPosition: Int,
        toPosition: Int,
        prevId: String,
        nextId: String,
        charm: Charm?,
        list: ArrayList<Charm>?
    ) {
    }

    override fun showVideoPage(
        fromPosition: Int,
        toPosition: Int,
        fromVideo: String,
        toVideo: String,
        video: VideoData,
        list: ArrayList<VideoData>
    ) {
    }

    override fun highlightVideo(type: String, video: VideoData) {
    }

    override fun showImage(type: String) {
    }

    /**
     * Reports the presenter's logged-in state.
     */
    override fun isSubmitting(): Boolean {
        return collectionPresenter.isLoggedIn()
    }

    /**
     * Shows AuthBottomSheet with tag "auth" through addFragmentSafely.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
    }

    /**
     * This public overload receives a finished file. Without one, only the link is passed on
     * through presenter.onItemClicked with false; with one, the file and link go to
     * TorrerenUtils.shareImageFile. The private five-argument shareImage below is what asks the
     * presenter to save a watermarked image.
     */
    override fun shareImage(type: String, url: String, file: File?) {
        if (file == null) {
            collectionPresenter.onItemClicked(type, url, false)
        } else {
            context?.let { TorrerenUtils.shareImageFile(it, type, url, file) }
        }
    }

    /**
     * Asks again for the current page of the selected tab, but only when that tab already shows
     * rows. It clears the marker field that showEmpty sets on the last row (boardId, campaignId or
     * contentType) and redraws that row. An empty list does nothing.
     */
    override fun retryLoad() {
        when (selectedTab) {
            0 -> {
                if (charmsList.size > 0) {
                    collectionPresenter.loadCollectionCharms(charmsPage.toString())
                    charmsList[charmsList.size - 1].boardId = ""
                    charmsAdapter?.notifyItemChanged(charmsList.size - 1)
                }
            }
            1 -> {
                if (cardsList.size > 0) {
                    collectionPresenter.loadCollectionCards(cardsPage.toString())
                    cardsList[cardsList.size - 1].campaignId = ""
                    cardsAdapter?.notifyItemChanged(cardsList.size - 1)
                }
            }
            2 -> {
                if (videosList.size > 0) {
                    collectionPresenter.loadCollectionVideos(videosPage.toString())
                    videosList[videosList.size - 1].contentType = ""
                    videosAdapter?.notifyItemChanged(videosList.size - 1)
                }
            }
        }
    }

    /**
     * Logs the presenter's error with the source, event name and message, flagged false, through
     * trackError.
     */
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        try {
            AnalyticsTracker.trackError(
                app!!,
                collectionPresenter.getCurrentUserId(),
                UserSession.getSessionId(),
                eventName,
                from,
                localizedMessage,
                false,
                collectionPresenter.getUserToken()
            )
        }
        catch (ex: NullPointerException){}
    }

    /**
     * Stops and hides the shimmer, hides the organize bar and shows the no-data layout. The
     * tooltip then follows hasMorePages and the organize bar's visibility.
     */
    override fun hideLoading() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        organizeLayout?.visibility = View.GONE
        noDataLayout?.visibility = View.VISIBLE
        if (collectionPresenter.hasMorePages()) {
            organizeTooltip!!.visibility = View.GONE
        } else {
            if (organizeLayout!!.visibility == View.VISIBLE) {
                organizeTooltip!!.visibility = View.VISIBLE
            }
            else{
                organizeTooltip!!.visibility = View.GONE
            }
        }
    }

    /**
     * Passes the type and URL to TorrerenUtils.shareText when a context is attached.
     */
    override fun showLinkedAction(type: String, url: String) {
        context?.let { TorrerenUtils.shareText(it, type, url) }
    }

    /**
     * Puts the URL on the clipboard as plain text labelled "Content copied" and confirms it with a
     * toast.
     */
    override fun showFollowAction(type: String, url: String) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipboard.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    /**
     * Marks the last row of the selected tab: "-1" in a charm's boardId or a card's campaignId,
     * and "-2" in a video's contentType. It then redraws that row. The else branch covers every
     * tab value other than 0 and 1. retryLoad clears the same fields.
     */
    override fun showEmpty() {
        when(selectedTab){
            0 -> {
                if (charmsList.size > 0) {
                    charmsList[charmsList.size - 1].boardId = "-1"
                    charmsAdapter?.notifyItemChanged(charmsList.size - 1)
                }
            }
            1 -> {
                if (cardsList.size > 0) {
                    cardsList[cardsList.size - 1].campaignId = "-1"
                    cardsAdapter?.notifyItemChanged(cardsList.size - 1)
                }
            }
            else -> {
                if (videosList.size > 0) {
                    videosList[videosList.size - 1].contentType = "-2"
                    videosAdapter?.notifyItemChanged(videosList.size - 1)
                }
            }
        }
    }

    /**
     * Posts RefreshActivity; this fragment's own subscriber receives it too but has no branch for
     * it.
     */
    override fun showRetry() {
        EventBus.getDefault().post("RefreshActivity")
    }

    /**
     * On page 1 the list is cleared, and an empty result shows the no-data layout. A non-empty one
     * installs a two-column grid and the cards adapter. On later pages the progress item added by
     * loadMore is removed first. The new items are appended, the tooltip is updated and a fresh
     * endless-scroll listener is installed.
     */
    override fun showCards(list: ArrayList<Product>) {
        shimmerLayout!!.stopShimmer()
        isLoading = false
        shimmerLayout!!.visibility = View.GONE
        if (cardsPage == 1) {
            cardsList.clear()
            if (list.isEmpty()) {
                organizeLayout?.visibility = View.GONE
                noDataLayout?.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            } else {
                noDataLayout?.visibility = View.GONE
                organizeLayout?.visibility = View.VISIBLE
                recyclerView!!.visibility = View.VISIBLE
                recyclerView!!.layoutManager = GridLayoutManager(context!!, 2)
                recyclerView!!.adapter = cardsAdapter
            }
        } else {
            cardsAdapter!!.removeProgressItem()
            organizeLayout?.visibility = View.VISIBLE
        }
        cardsList.addAll(list)

        if(collectionPresenter.hasMorePages())
            organizeTooltip!!.visibility = View.GONE
        else{
            if(organizeLayout!!.visibility == View.VISIBLE){
                organizeTooltip!!.visibility = View.VISIBLE
            }
            else{
                organizeTooltip!!.visibility = View.GONE
            }
        }
        // Each response installs a new endless listener, so the old ones are cleared first. The
        // presenter's own listener is then bound again, because clearing removes it as well.
        recyclerView!!.clearOnScrollListeners()
        collectionPresenter.bindScrollListener(recyclerView!!)
        try {
            // The cast succeeds only while a GridLayoutManager is installed. After an empty first
            // page, no grid is set above and the previous tab's manager may still be in place;
            // then the cast throws and the catch leaves no endless listener for that response.
            recyclerView!!.addOnScrollListener(object :
                EndlessScrollListener(recyclerView!!.layoutManager as GridLayoutManager, cardsList.size) {
                // Reports loading when the page just delivered was empty. Each listener is created
                // for one response, so this value is fixed when the listener is built.
                override fun isLoading(): Boolean {
                    return list.size == 0
                }

                // Returns the fragment's isLoading flag, which is true from a loadMore request
                // until the next showCards clears it.
                override fun isLastPage(): Boolean {
                    return this@CollectionFragment.isLoading
                }

                override fun loadMore() {
                    // Loads more only when the last card's id is not -1. The progress item is
                    // added through post so the adapter change happens after the scroll callback
                    // returns, where RecyclerView warns against adapter updates.
                    if (cardsList[cardsList.size - 1].cardId != -1) {
                        recyclerView!!.post { cardsAdapter!!.addProgressItem() }
                        cardsPage += 1
                        this@CollectionFragment.isLoading = true
                        collectionPresenter.loadCollectionCards(cardsPage.toString())
                    }
                }
            })
        } catch (ex: Exception) {
        }
        if (cardsPage == 1) {
            cardsAdapter!!.notifyDataSetChanged()
        }
        // Marks the appended range; for example, 20 rows before and 10 new gives
        // notifyItemRangeChanged(20, 10). On page 1 the full refresh above runs first.
        cardsAdapter!!.notifyItemRangeChanged(cardsList.size - list.size, list.size)
    }

    /**
     * Mirrors showCards for videos, with a CustomLinearLayoutManager and the videos adapter on
     * page 1 and removeProgressRow on later pages. The endless listener is only added when a
     * layout manager is present.
     */
    override fun showVideos(list: ArrayList<VideoData>) {
        shimmerLayout!!.stopShimmer()
        isLoading = false
        shimmerLayout!!.visibility = View.GONE
        if (videosPage == 1) {
            videosList.clear()
            if (list.isEmpty()) {
                organizeLayout!!.visibility = View.GONE
                noDataLayout?.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            } else {
                noDataLayout?.visibility = View.GONE
                organizeLayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.VISIBLE
                recyclerView!!.layoutManager = CustomLinearLayoutManager(context!!)
                recyclerView!!.adapter = videosAdapter
            }
        } else {
            videosAdapter!!.removeProgressRow()
            organizeLayout!!.visibility = View.VISIBLE
        }
        videosList.addAll(list)

        if(collectionPresenter.hasMorePages())
            organizeTooltip!!.visibility = View.GONE
        else{
            if(organizeLayout!!.visibility == View.VISIBLE){
                organizeTooltip!!.visibility = View.VISIBLE
            }
            else{
                organizeTooltip!!.visibility = View.GONE
            }
        }
        recyclerView!!.clearOnScrollListeners()
        collectionPresenter.bindScrollListener(recyclerView!!)
        if (recyclerView!!.layoutManager != null) {
            val linearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
            recyclerView!!.addOnScrollListener(object :
                EndlessScrollListener(linearLayoutManager, videosList.size ) {
                override fun isLoading(): Boolean {
                    return list.size == 0
                }

                override fun isLastPage(): Boolean {
                    return this@CollectionFragment.isLoading
                }

                override fun loadMore() {
                    // Loads more only when the last video's id is not "-1". It then adds a
                    // progress row after the scroll callback, advances videosPage and requests it.
                    if (videosList[videosList.size - 1].videoId != "-1" ) {
                        recyclerView!!.post { videosAdapter!!.addProgressRow() }
                        videosPage += 1
                        this@CollectionFragment.isLoading = true
                        collectionPresenter.loadCollectionVideos(videosPage.toString())
                    }
                }
            })
        }
        if (videosPage == 1) {
            videosAdapter!!.notifyDataSetChanged()
        }
        // Marks the appended range, counted from the end of the list: 15 rows after adding 5 gives
        // a start of 10 and a count of 5.
        videosAdapter!!.notifyItemRangeChanged(
            videosList.size - list.size,
            list.size
        )
    }

    /**
     * Mirrors showCards for charms. On page 1 the CustomLinearLayoutManager is set before the
     * empty check, so the cast below always acts on that manager after a first page; later pages
     * remove the loading item added by loadMore.
     */
    override fun showCharms(list: ArrayList<Charm>) {
        isLoading = false
        shimmerLayout!!.visibility = View.GONE
        shimmerLayout!!.stopShimmer()
        if (charmsPage == 1) {
            charmsList.clear()
            recyclerView!!.layoutManager = CustomLinearLayoutManager(context!!)
            if (list.isEmpty()) {
                organizeLayout?.visibility = View.GONE
                noDataLayout?.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            } else {
                organizeLayout?.visibility = View.VISIBLE
                recyclerView!!.visibility = View.VISIBLE
                noDataLayout?.visibility = View.GONE
                recyclerView!!.adapter = charmsAdapter
            }
        } else {
            charmsAdapter!!.removeLoadingItem()
            organizeLayout?.visibility = View.VISIBLE
        }
        charmsList.addAll(list)

        if(collectionPresenter.hasMorePages())
            organizeTooltip!!.visibility = View.GONE
        else{
            if(organizeLayout!!.visibility == View.VISIBLE){
                organizeTooltip!!.visibility = View.VISIBLE
            }
            else{
                organizeTooltip!!.visibility = View.GONE
            }
        }
        // As with cards, the old endless listeners and the presenter's listener are cleared and
        // added again, so each response leaves exactly one endless listener.
        recyclerView!!.clearOnScrollListeners()
        collectionPresenter.bindScrollListener(recyclerView!!)
        val linearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
        recyclerView!!.addOnScrollListener(object :
            EndlessScrollListener(linearLayoutManager, charmsList.size ) {
            override fun isLoading(): Boolean {
                return list.size == 0
            }

            override fun isLastPage(): Boolean {
                return this@CollectionFragment.isLoading
            }

            override fun loadMore() {
                // Loads more only when the last charm's charmId is not -1. The loading item is
                // added after the scroll callback, then charmsPage goes up and isLoading is set
                // before the request.
                if (charmsList[charmsList.size - 1].charmId != -1 ) {
                    recyclerView!!.post  { charmsAdapter!!.addLoadingItem() }
                    charmsPage += 1
                    this@CollectionFragment.isLoading = true
                    collectionPresenter.loadCollectionCharms(charmsPage.toString())
                }
            }
        })
        if (charmsPage == 1) {
            charmsAdapter!!.notifyDataSetChanged()
        }
        // Marks the appended range; after the first page of 10 the start is 0 and the count is 10.
        charmsAdapter!!.notifyItemRangeChanged(charmsList.size - list.size, list.size)

    }

    /**
     * Switching tabs resets only the chosen tab's page and list. The tab's header is shown while
     * the list is hidden behind the shimmer, and page 1 is requested. Positions other than 0, 1
     * and 2 change nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (position) {
            0 -> {
                selectedTab = 0
                charmsPage = 1
                charmsList.clear()
                noDataLayout?.visibility = View.GONE
                organizeLayout!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                cardsLayout!!.visibility = View.GONE
                boardsLayout!!.visibility = View.GONE
                videosLayout!!.visibility = View.GONE
                charmsLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                collectionPresenter.loadCollectionCharms(charmsPage.toString())
                // This tooltip check runs right after the request is made, so it sees the
                // presenter's paging state from before the response arrives.
                if (collectionPresenter.hasMorePages())
                    organizeTooltip!!.visibility = View.GONE
                else {
                    if (organizeLayout!!.visibility == View.VISIBLE) {
                        organizeTooltip!!.visibility = View.VISIBLE
                    } else {
                        organizeTooltip!!.visibility = View.GONE
                    }
                }
            }

            1 -> {
                selectedTab = 1
                cardsPage = 1
                cardsList.clear()
                noDataLayout?.visibility = View.GONE
                organizeLayout!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                cardsLayout!!.visibility = View.VISIBLE
                boardsLayout!!.visibility = View.GONE
                videosLayout!!.visibility = View.GONE
                charmsLayout!!.visibility = View.GONE
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                collectionPresenter.loadCollectionCards(cardsPage.toString())
                if (collectionPresenter.hasMorePages())
                    organizeTooltip!!.visibility = View.GONE
                else {
                    if (organizeLayout!!.visibility == View.VISIBLE) {
                        organizeTooltip!!.visibility = View.VISIBLE
                    } else {
                        organizeTooltip!!.visibility = View.GONE
                    }
                }
            }

            2 -> {
                selectedTab = 2
                videosPage = 1
                videosList.clear()
                noDataLayout?.visibility = View.GONE
                organizeLayout!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                cardsLayout!!.visibility = View.GONE
                boardsLayout!!.visibility = View.GONE
                videosLayout!!.visibility = View.VISIBLE
                charmsLayout!!.visibility = View.GONE
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                collectionPresenter.loadCollectionVideos(videosPage.toString())
                if (collectionPresenter.hasMorePages())
                    organizeTooltip!!.visibility = View.GONE
                else {
                    if (organizeLayout!!.visibility == View.VISIBLE) {
                        organizeTooltip!!.visibility = View.VISIBLE
                    } else {
                        organizeTooltip!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * With the default thread mode, greenrobot runs this on the poster's thread. It receives every
     * String posted to the default bus, including the ones this fragment posts itself. Any
     * unmatched string is ignored.
     */
    @Subscribe
    fun onMessageEvent(messageEvent: String) {
        // Each of these five strings first triggers a RefreshActivity post. That post comes back
        // here and matches nothing, so it does not loop.
        if (messageEvent == "CharmCollectionChanged" ||
            messageEvent == "VideoCollectionChanged" ||
            messageEvent == "CardCollectionChanged" ||
            messageEvent == "RefreshCollection" ||
            messageEvent == "OpenCollectionFragment")
            EventBus.getDefault().post("RefreshActivity")
        // A change event reloads only when it belongs to the selected tab. For any other tab it
        // has no effect beyond the post above, and that tab reloads when next selected.
        if (messageEvent == "CharmCollectionChanged" && selectedTab == 0) {
            // All three counters are reset so that whichever page 1 arrives takes its show
            // method's first-page path, clearing the list and rebinding the adapter.
            charmsPage = 1
            cardsPage = 1
            videosPage = 1
            collectionPresenter.loadCollectionCharms("1")
        }
        else if (messageEvent == "VideoCollectionChanged" && selectedTab == 2) {
            charmsPage = 1
            cardsPage = 1
            videosPage = 1
            collectionPresenter.loadCollectionVideos("1")
        }
        else if (messageEvent == "CardCollectionChanged" && selectedTab == 1) {
            charmsPage = 1
            cardsPage = 1
            videosPage = 1
            collectionPresenter.loadCollectionCards("1")
        } else if (messageEvent == "RefreshCollection" || messageEvent == "RefreshBoard") {
            charmsPage = 1
            cardsPage = 1
            videosPage = 1
            when (selectedTab) {
                0 -> collectionPresenter.loadCollectionCharms("1")
                1 -> collectionPresenter.loadCollectionCards("1")
                2 -> collectionPresenter.loadCollectionVideos("1")
            }
        }
        else if(messageEvent.contains("OpenCollectionFragment") && messageEvent != "OpenCollectionFragment") {
            val split = messageEvent.split("OpenCollectionFragment")
            val type = split[1]
            if(type == "card") {
                tabSpinner?.setSelection(1)
                charmsPage = 1
                cardsPage = 1
                videosPage = 1
                collectionPresenter.loadCollectionCards("1")
            } else if(type == "video") {
                tabSpinner?.setSelection(2)
                charmsPage = 1
                cardsPage = 1
                videosPage = 1
                collectionPresenter.loadCollectionVideos("1")
            }
            else{
                tabSpinner?.setSelection(0)
                charmsPage = 1
                cardsPage = 1
                videosPage = 1
                collectionPresenter.loadCollectionCharms("1")
            }
        }
    }

    /**
     * The presenter is attached again on each resume, before the base class resumes.
     */
    override fun onResume() {
        collectionPresenter.attachView(this)
        super.onResume()
    }

    /**
     * Reloads page 1 of the selected tab behind the shimmer, like pull-to-refresh but without a
     * network check and without touching the other tabs' lists. A null tab does nothing. The
     * delete callbacks call it after removing the row at position 0.
     */
    override fun onRetry2() {
        when (selectedTab) {
            1 -> {
                cardsPage = 1
                cardsList.clear()
                noDataLayout?.visibility = View.GONE
                organizeLayout?.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                cardsLayout!!.visibility = View.VISIBLE
                boardsLayout!!.visibility = View.GONE
                videosLayout!!.visibility = View.GONE
                charmsLayout!!.visibility = View.GONE
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                collectionPresenter.loadCollectionCards("1")
            }

            2 -> {
                videosPage = 1
                videosList.clear()
                noDataLayout?.visibility = View.GONE
                organizeLayout?.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                cardsLayout!!.visibility = View.GONE
                boardsLayout!!.visibility = View.GONE
                videosLayout!!.visibility = View.VISIBLE
                charmsLayout!!.visibility = View.GONE
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                collectionPresenter.loadCollectionVideos("1")
            }

            0 -> {
                charmsPage = 1
                charmsList.clear()
                noDataLayout?.visibility = View.GONE
                organizeLayout?.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
                cardsLayout!!.visibility = View.GONE
                boardsLayout!!.visibility = View.GONE
                videosLayout!!.visibility = View.GONE
                charmsLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.startShimmer()
                collectionPresenter.loadCollectionCharms("1")
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The base call comes first so that userVisibleHint is already true when
        // updateScrollPosition checks it.
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            try {
                // This can run before onCreateView. Then recyclerView is null, so no view events
                // are logged. userVisible is still set, and the uninjected presenter throws into
                // the catch; initPresenter later reads userVisible and applies the tooltip check
                // itself.
                if (recyclerView != null) {
                    val linearLayoutManager = recyclerView!!.layoutManager as? LinearLayoutManager
                    // Logs views for the first visible row and the one after it. A first visible
                    // row of 4 logs rows 4 and 5. Without a linear manager, rows 0 and 1 are
                    // logged; with no visible row, -1 is skipped and row 0 is tried.
                    val position = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    updateScrollPosition(position)
                    updateScrollPosition(position + 1)
                }
                userVisible = true
                if (collectionPresenter.hasMorePages()) {
                    return
                } else if (organizeLayout!!.visibility == View.VISIBLE) {
                    organizeTooltip!!.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
            }
        }
    }

    override fun updateScrollPosition(position: Int) {
        try {
            // Logs only while the fragment is added, visible and marked visible to the user, and
            // only for non-negative positions; rows past the end of the list are skipped below.
            if (!isAdded || !isVisible || !userVisibleHint || position < 0)
                return
            when (selectedTab) {
                0 -> {
                    if (charmsList.isNotEmpty() && charmsList.size > position) {
                        val charm = charmsList[position]
                        // Uses the same charm id and song-name fallbacks as the click events, so
                        // Charm_View rows match Charm_Click rows.
                        val charmId = if (charm.charmId != 0) charm.charmId else charm.id
                        val songName = if (!charm.songName.isNullOrEmpty()) {
                            charm.songName ?: ""
                        } else charm.videoId ?: ""
                        AnalyticsTracker.trackCharmAction(
                            app!!,
                            collectionPresenter.getCurrentUserId(),
                            UserSession.getSessionId(),
                            "Charm_View",
                            charmId.toString(),
                            charm.title ?: "",
                            charm.charmSource,
                            charm.charmType ?: "",
                            charm.charmUrl ?: "",
                            charm.topTorreRenId.toString(),
                            songName,
                            charm.videoId,
                            charm.videoUrl,
                            "View",
                            collectionPresenter.getUserToken()
                        )
                    }
                }
                1 -> {
                    if (cardsList.isNotEmpty() && cardsList.size > position) {
                        val card = cardsList[position]
                        // Cards need a charm for the song name; a card without one throws here and
                        // the catch skips its view event.
                        val songName = if (!card.charm!!.songName.isNullOrEmpty()) {
                            card.charm!!.songName ?: ""
                        } else card.charm!!.videoId ?: ""
                        AnalyticsTracker.trackCardClick(
                            app!!,
                            collectionPresenter.getCurrentUserId(),
                            UserSession.getSessionId(),
                            "Card_View",
                            card.cardId.toString(),
                            card.productUrl.toString(),
                            card.campaignId.toString(),
                            card.category.toString(),
                            card.charm!!.charmId.toString(),
                            songName,
                            "View",
                            card.title.toString(),
                            card.subCategory.toString(),
                            card.subSubCategory.toString(),
                            card.cardType.toString(),
                            "",
                            "",
                            collectionPresenter.getUserToken()
                        )
                    }
                }
                2 -> {
                    if (videosList.isNotEmpty() && videosList.size > position) {
                        val video = videosList[position]
                        // Video rows are logged under Video_Save with the action "View".
                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            collectionPresenter.getCurrentUserId(),
                            UserSession.getSessionId(),
                            "Video_Save",
                            video.videoId.toString(),
                            video.videoName,
                            video.videoUrl,
                            video.songName.toString(),
                            "View",
                            collectionPresenter.getUserToken()
                        )
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Checks storage permissions on M and later. If they are missing, the permissions are
     * requested with code 123 and the method returns without sharing. Otherwise it picks a target
     * file, draws the logo into a bitmap and asks the presenter to save the watermarked image with
     * the link and collage data.
     */
    private fun shareImage(
        type: String,
        url: String,
        imageUrl: String,
        imgList: String?,
        collageCount: Float?
    ) {
        try {
            if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.getPermissionList()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(TorrerenUtils.getPermissionList(), 123)
                return
            }
            // When createImageFile fails, a path named croped_JPEG_<timestamp>.jpg in the app's
            // external files root is used instead. Constructing this File does not create it on
            // disk.
            val file = try {
                createImageFile()
            } catch (ex: IOException) {
                val fileTimeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                File(activity?.getExternalFilesDir(null), "croped_JPEG_$fileTimeStamp.jpg")
            }
            // Boards get the 18dp white logo as the watermark; every other type gets the regular
            // white logo.
            val drawable = if (type == "Board")
                ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white_18dp)
            else ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white)
            // The bitmap takes the drawable's intrinsic size, and setBounds fills the whole
            // canvas, so the logo is drawn once at its own size.
            val bitmap = Bitmap.createBitmap(
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            collectionPresenter.saveWatermarkedImage(
                type, url, imageUrl, file, bitmap, imgList, null,
                collageCount, null
            )
        } catch (ex: NullPointerException) {
        } catch (ex: FileUriExposedException) {
            showParseError(R.string.some_error)
        } catch (ex: Exception) {
        }
    }

    /**
     * File.createTempFile creates a new empty file named JPEG_<timestamp>_ followed by generated
     * characters and .jpg. A null directory, as when no activity is attached, places it in the
     * system temporary directory. An IOException sends the caller to its fallback path.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val fileTimeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val fileSaveDirectory = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${fileTimeStamp}_", /* prefix */
            ".jpg", /* suffix */
            fileSaveDirectory   /* directory */)
    }
}
