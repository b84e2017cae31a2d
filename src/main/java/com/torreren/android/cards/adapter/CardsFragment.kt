/*
 * Shows a two-column grid of card products for one of three sources picked from the fragment
 * arguments: a board (an "id" argument), a public search, or a private profile search.
 * onCreateView binds the views and wires pull-to-refresh, then builds the custom snackbar and
 * calls loadInitialData, which injects CardsPresenter, attaches this view, builds the adapter and
 * sends the first request. The presenter answers through showCharms, which fills or extends the
 * shared products list and installs a fresh pagination listener. page counts board pages and
 * searchPage counts search pages; refresh and onRetry2 reset both to 1 and clear products. The
 * card action callbacks forward work to the presenter and log events to AnalyticsTracker, and the
 * owner of a board can open a three-column reorder grid hosted in BoardDetailActivity.
 */
package com.torreren.android.cards.adapter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.product.Product
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.activity.view.CollabSwipeCallback
import com.torreren.android.di.screen.DaggerScreenPresenterComponent
import com.torreren.android.di.screen.TopCharmModule
import com.torreren.android.di.screen.TopCharmView
import com.torreren.android.cards.presenter.CardsPresenter
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.PaginationScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject
import org.jetbrains.anko.backgroundColor

/**
 * Implements both TopCharmView and CharmFeedView so the presenter can call back into it; each
 * callback reads the routing values from arguments again on every call instead of caching them.
 */
class CardsFragment : BaseFragment(), TopCharmView, CharmFeedView {
    /**
     * Main grid adapter, built in setupRecycler over products; it is null until loadInitialData
     * has run, so callbacks reach it through !! or ?.
     */
    private var adapter: CardsRecyclerAdapter? = null
    @Inject
    lateinit var cardsFragmentPresenter: CardsPresenter
    var refreshLayout: SwipeRefreshLayout? = null
    var shimmerView: ShimmerFrameLayout? = null
    private var boardsLayout: LinearLayout? = null
    private var cardsLayout: LinearLayout? = null
    private var charmsLayout: LinearLayout? = null
    private var videosLayout: LinearLayout? = null
    var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * True from the moment a request is sent until showCharms receives its result; set again by
     * onLoadMore, refresh and onRetry2.
     */
    var loading: Boolean = false
    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var viewText: TextView? = null
    /**
     * Created only in showImage; hideReorder and the close button of the reorder overlay use it,
     * and hideReorder's catch absorbs the exception if showImage has not run yet.
     */
    lateinit var helper: ItemTouchHelper
    /**
     * Single backing list for the grid: it is cleared on a first-page result, on refresh and on
     * retry, appended to on later pages, and replaced as a whole in onCardSwapped.
     */
    private lateinit var products: ArrayList<Product>
    var recyclerView: RecyclerView? = null
    /**
     * Board page counter; only onLoadMore advances it, while retryLoad asks again for the current
     * value.
     */
    var page: Int = 1
    /**
     * Search page counter; the first board request in loadInitialData also sends this value, which
     * is 1 at that point.
     */
    var searchPage: Int = 1
    /**
     * Analytics screen label set in loadInitialData by source; it keeps its initial value when the
     * arguments match none of the three sources.
     */
    private var screenName: String = ""

    override fun getLayoutResId(): Int
        = R.layout.fragment_card_view

    /**
     * Builds one long-duration Snackbar anchored to the activity's content view, hides its own
     * text and adds the inflated custom_snackbar layout inside it; showCharmOptions later fills
     * savedMessageText and shows it. It needs the fragment attached, since it uses activity!!.
     */
    private fun setupSnackbar() {
        snackbar = Snackbar.make(activity!!.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG)
        snackbarLayout = snackbar!!.view as Snackbar.SnackbarLayout
        snackbarText = snackbarLayout!!.findViewById(R.id.snackbar_text)
        // The built-in text stays invisible, so only the message of the custom layout appears.
        snackbarText?.visibility = View.INVISIBLE
        val customSnackbar: View = View.inflate(
            activity!!.applicationContext,
            R.layout.custom_snackbar, null
        )
        val layoutParams = snackbar!!.view.layoutParams as? ViewGroup.MarginLayoutParams
        // Margins on every side plus the elevation set below keep the bar away from the screen
        // edges and give it a shadow.
        layoutParams?.setMargins(15, 15, 15, 15)
        snackbar!!.view.layoutParams = layoutParams
        snackbar!!.view.backgroundColor = 0
        ViewCompat.setElevation(snackbar!!.view, 6f)
        savedMessageText = customSnackbar.findViewById(R.id.saved_message_text)
        viewText = customSnackbar.findViewById(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        // The custom view is added to the snackbar's own layout, so the default views stay in
        // place and only their text is hidden.
        snackbarLayout!!.addView(customSnackbar)

    }

    private fun loadInitialData() {
        // Injection has to run before the presenter is used below. setupRecycler must also come
        // before any request, so products and the adapter exist when showCharms is called.
        DaggerScreenPresenterComponent.builder()
            .appComponent(AppModule(context!!))
            .module(TopCharmModule())
            .build().inject(this)
        // The presenter is handed to BaseFragment and then attached to this view before any
        // request is made, so its results can reach showCharms.
        setPresenter(cardsFragmentPresenter)
        cardsFragmentPresenter.attachView(this)
        setupRecycler()
        // Set before the request, so a load counts as in progress until showCharms clears the
        // flag.
        loading = true

        // An "id" argument takes priority over selectedType, so a fragment that carries both loads
        // the board; when no branch matches, no request is sent.
        if (arguments != null && arguments!!.getString("id") != null) {
            screenName= UserSession.boardScreenName()
            cardsFragmentPresenter.getCardsFromBoard(arguments!!.getString("id")!!, searchPage.toString())
        } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
            screenName = "Search_Cards"
            // Search screens drop the padding of the refresh layout.
            refreshLayout!!.setPadding(0, 0, 0, 0)
            cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"),"1","public")
        } else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
            screenName = "Profile_Search_Cards"
            refreshLayout!!.setPadding(0, 0, 0, 0)
            // search_profile uses the same search call with "private" in place of "public".
            cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"),"1","private")

        }
        // Logged for every source, including when no request branch matched.
        AnalyticsTracker
            .trackScreenEvent(app!!, cardsFragmentPresenter.getAccessToken(), screenName, "Screen_Loaded", cardsFragmentPresenter.getSavedUserId())

    }

    /**
     * Chooses the adapter mode: "delete" only when selectedType is "user" and isAnotherUser is the
     * string "false", otherwise "save"; for example "user" with isAnotherUser "true" gives "save".
     * It requires non-null arguments, since it dereferences them with !!.
     */
    private fun setupRecycler() {
        products = ArrayList<Product>()
        var from = "save"
        if (arguments!!.getString("selectedType") == "user") {
            if (arguments!!.getString("isAnotherUser") == "false") {
                from = "delete"
            }
        }
        adapter = CardsRecyclerAdapter(products, context!!, this, from, false, screenWidth, deviceId,app!!.version,false)
        // Two columns here; showImage uses three for the reorder grid.
        recyclerView!!.layoutManager = GridLayoutManager(context!!, 2)
        recyclerView!!.adapter = adapter
    }

    /**
     * Recipe links open at once through showProgress(true, link); other links go to the
     * presenter's doesURLExist first. URL(link) throws MalformedURLException for a bad string,
     * which onCharmTagged catches.
     */
    private fun openLink(contentType: String, link: String) {
        if (contentType == "recipe") {
            showProgress(true,link)
        } else {
            cardsFragmentPresenter.doesURLExist(URL(link))
        }
    }

    /**
     * Logs a Card_Click event with the "Arrow" source and then, unless type is "image", opens
     * productUrl. The analytics block swallows NullPointerException, for example when card.charm
     * is null, so the link still opens for a card without a charm.
     */
    override fun onCharmTagged(
        id: String, productUrl: String,
        card: Product, type: String
    ) {
        var videoId = ""
        try {
            // vid wins; videoId is used only when vid is null or empty, and the result is never
            // null. The other card handlers repeat this same choice.
            if(!card.charm!!.vid.isNullOrEmpty()){
                videoId = card.charm!!.vid ?: ""       //Video id
            }else{
                videoId = card.charm!!.videoId?:""
            }
            AnalyticsTracker.trackCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                "${card.campaignId}",
                card.category.toString(),
                card.charm!!.charmId.toString(),
                videoId,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "Arrow",
                cardsFragmentPresenter.getSavedUserId(),
            )
        }catch (e: NullPointerException){}
        // An empty productUrl opens nothing; ActivityNotFoundException and MalformedURLException
        // raised while opening are swallowed.
        if (type != "image") {
            try {
                if (productUrl.isNotEmpty()) {
                    openLink(
                        "${card.category}",
                        productUrl
                    )
                }
            }catch (e: ActivityNotFoundException){} catch (e: MalformedURLException){}
        }
    }

    /**
     * Subscribes the card to availability updates through the presenter, then logs
     * Card_Notify_Click. Both steps sit in one catch-all block, so an exception in the subscribe
     * call also skips the event.
     */
    override fun onCharmShared(
        charmId: String,
        cardId: String,
        card: Product
    ) {
        var videoId = ""
        try{
            cardsFragmentPresenter.subscribeCardAvailability("Card",charmId,cardId)
            if(!card.charm!!.vid.isNullOrEmpty()){
                videoId = card.charm!!.vid ?: ""       //Video id
            }else{
                videoId = card.charm!!.videoId?:""
            }
            AnalyticsTracker.trackCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Notify_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                "${card.campaignId}",
                card.category.toString(),
                card.charm!!.charmId.toString(),
                videoId,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "",
                cardsFragmentPresenter.getSavedUserId()
            )
        }catch(e:Exception){}
    }

    /**
     * Starts DorroNiaFragment through startActivity with CHARMID and CARDID extras, then logs
     * Card_Charm_Click with the "Image" source. A NullPointerException, such as a card without a
     * charm, falls back to onCharmTagged with type "arrow", which logs a click and opens the
     * product link instead.
     */
    override fun onCharmAdded(
        charmId: Charm?,
        cardId: String,
        card: Product
    ) {
        try {
            var videoId = ""
            if(!card.charm!!.vid.isNullOrEmpty()){
                videoId = card.charm!!.vid ?: ""       //Video id
            }else{
                videoId = card.charm!!.videoId?:""
            }
            val intent = Intent(context, DorroNiaFragment::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // A charmId of 0 counts as unset: charmId 0 with id 57 sends 57, while charmId 12
            // sends 12; a null Charm sends a null CHARMID.
            var id: Int? = charmId?.charmId
            if (id != null && id == 0) {
                id = charmId?.id
            }
            intent.putExtra("CHARMID", id)
            intent.putExtra("CARDID", cardId)
            startActivity(intent)
            AnalyticsTracker.trackCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Charm_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                "${card.campaignId}",
                card.category.toString(),
                card.charm!!.charmId.toString(),
                videoId,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "Image",
                cardsFragmentPresenter.getSavedUserId()
            )
        }catch(e:NullPointerException){
            onCharmTagged(card.cardId.toString(),card.productUrl ?: "",card,"arrow")
        }
    }

    /**
     * Handles each page result. On the first page (page and searchPage both 1) an empty list shows
     * the no-data layout and posts "CardEmpty" on EventBus, and products is cleared; on later
     * pages the progress footer is removed before the new items are added. The scroll listener is
     * replaced on every call, so it closes over this page's list.
     */
    override fun showCharms(list: List<Product>) {
        if (page == 1 && searchPage == 1) {
            if (list.isEmpty()) {
                noDataLayout?.visibility = View.VISIBLE
                EventBus.getDefault().post("CardEmpty")
            }
            products.clear()
        }
        loading = false
        shimmerView!!.stopShimmer()
        shimmerView!!.visibility = View.GONE
        var k = 0
        k = products.size
        if (page > 1 || searchPage > 1) {
            // Removes the loading footer that onLoadMore posted, before the new page is appended.
            adapter!!.removeProgressItem()
        }

        products.addAll(list)
        // Clearing first keeps one pagination listener on the view; without it each page would add
        // another listener.
        recyclerView!!.clearOnScrollListeners()
        // Called after the clear, so any scroll listener the presenter adds here is not removed by
        // it.
        cardsFragmentPresenter.observeScrollPosition(recyclerView!!)

        recyclerView!!.addOnScrollListener(object : PaginationScrollListener(recyclerView!!) {
            override fun isLoading(): Boolean {
                return list.isEmpty()
            }

            override fun isLastPage(): Boolean {
                return loading
            }

            // Marks a load in progress, posts a progress footer and requests the next page of the
            // current source, advancing the fragment's own counter for that source.
            override fun onLoadMore(page: Int, totalItemCount: Long) {
                loading = true
                // Posting defers the adapter change to a later frame, because RecyclerView does
                // not allow adapter changes from inside its scroll callback.
                recyclerView!!.post {
                    adapter!!.addProgressItem()
                }
                if (arguments != null && arguments!!.getString("id") != null) {
                    // this@CardsFragment is needed because the onLoadMore parameter is also named
                    // page and would shadow the field.
                    this@CardsFragment.page = this@CardsFragment.page.plus(1)
                    cardsFragmentPresenter.getCardsFromBoard(arguments!!.getString("id")!!, this@CardsFragment.page.toString())
                } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                    this@CardsFragment.searchPage = this@CardsFragment.searchPage.plus(1)
                    cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"), searchPage.toString(),"public")
                }else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                    this@CardsFragment.searchPage = this@CardsFragment.searchPage.plus(1)
                    cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"), searchPage.toString(),"private")
                }
            }
        })
        if (this.page == 1 && searchPage == 1) {
            adapter!!.notifyDataSetChanged();
        }
        // On later pages the received items are notified as inserted at the end: with 20 items
        // held and 10 received, positions 20 to 29. The whole grid is redrawn only on the first
        // page, through notifyDataSetChanged above.
        if (this.page > 1 || searchPage > 1) {
            adapter!!.notifyItemRangeInserted(products.size - list.size, list.size)
        }
    }

    /**
     * Sends the given error to AnalyticsTracker.trackError under this screen name; a
     * NullPointerException, such as app being null, is dropped.
     */
    override fun openCharm(from: String, eventName: String, localizedMessage: String) {
        try{
            AnalyticsTracker.trackError(app!!, cardsFragmentPresenter.getAccessToken(),screenName,eventName,from, localizedMessage, false, cardsFragmentPresenter.getSavedUserId())
        }catch (e: NullPointerException){
        }
    }

    /**
     * Sends a message event with an optional title and position to AnalyticsTracker; nothing
     * appears on screen.
     */
    override fun showAuxCharm(
        from: String,
        eventName: String,
        title: String?,
        position: Int?
    ) {
        try{
            AnalyticsTracker.trackMessage(app!!, cardsFragmentPresenter.getAccessToken(),screenName,eventName,from, title,position, false, cardsFragmentPresenter.getSavedUserId())
        }catch(e:NullPointerException){}
    }

    /**
     * Only hides and stops the shimmer; unlike an empty first page in showCharms, it leaves the
     * no-data layout alone.
     */
    override fun showEmptyState() {
        shimmerView!!.visibility = View.GONE
        shimmerView!!.stopShimmer()
    }

    /**
     * Binds the views, fixes the layout to the cards section, wires pull-to-refresh, then runs
     * setupSnackbar and loadInitialData and registers on EventBus. The order matters:
     * loadInitialData needs recyclerView and refreshLayout already found, and the refresh listener
     * uses products and adapter, which exist only after loadInitialData.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated directly here; getLayoutResId returns the same layout id.
        val rootView: View = inflater.inflate(R.layout.fragment_card_view, container, false)
        setRootView(rootView)
        noDataLayout = rootView.findViewById(R.id.ll_nodata)
        noDataText = rootView.findViewById(R.id.tv_nodata)
        noDataText!!.text = context!!.resources.getString(R.string.no_data_available)

        refreshLayout = rootView.findViewById(R.id.recycler_view_layout)
        shimmerView = rootView.findViewById(R.id.shimmer_view_container)
        boardsLayout = rootView.findViewById(R.id.ll_boards)
        cardsLayout = rootView.findViewById(R.id.ll_cards)
        charmsLayout = rootView.findViewById(R.id.ll_charms)
        videosLayout = rootView.findViewById(R.id.ll_videos)
        if (arguments == null || !arguments!!.getBoolean("isFromDetail")) {
            val snackBarLL: CardView? = rootView.findViewById(R.id.collection_added_view)
            val snackBarText: TextView? = rootView.findViewById(R.id.view)
            val snackBarMessage: TextView? = rootView.findViewById(R.id.saved_message_text)
        }
        // Only the cards section of the shared layout stays visible; the boards, charms and videos
        // sections, the spinner and create_new are hidden.
        boardsLayout!!.visibility = View.GONE
        charmsLayout!!.visibility = View.GONE
        videosLayout!!.visibility = View.GONE
        cardsLayout!!.visibility = View.VISIBLE
        recyclerView = rootView.findViewById(R.id.recyclerview_fragment)
        rootView.findViewById<CardView>(R.id.spinner).visibility = View.GONE
        rootView.findViewById<ConstraintLayout>(R.id.create_new).visibility = View.GONE
        // Without a network the spinner stops and a toast appears, and the current list stays.
        // With a network both counters are reset, the list is cleared and redrawn, the shimmer
        // shows and page 1 of the current source is requested; the pull spinner is dismissed right
        // away because the shimmer takes its place.
        refreshLayout!!.setOnRefreshListener {
            if (NetworkUtils.isNetworkConnected(context!!)) {
                page = 1
                searchPage = 1
                noDataLayout?.visibility = View.GONE
                products.clear()
                adapter!!.notifyDataSetChanged()
                refreshLayout!!.isRefreshing = false
                shimmerView!!.visibility = View.VISIBLE
                shimmerView!!.startShimmer()
                loading = true
                if (arguments != null && arguments!!.getString("id") != null) {
                    cardsFragmentPresenter.getCardsFromBoard(arguments!!.getString("id")!!, "1")
                } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                    refreshLayout!!.setPadding(0, 0, 0, 0)
                    cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"), "1","public")
                }else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                    refreshLayout!!.setPadding(0, 0, 0, 0)
                    cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"), "1","private")
                }
                refreshLayout!!.isRefreshing = false
            } else {
                refreshLayout!!.isRefreshing = false
                showToast(getString(R.string.no_internet_connection))
            }
        }
        setupSnackbar()
        loadInitialData()

        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice, and onCreateView can run again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    /**
     * Pairs with the registration in onCreateView and the attach in loadInitialData; it runs once
     * per fragment instance, not once per view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        cardsFragmentPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Attaches the presenter again on each resume; loadInitialData has attached it once already,
     * so attachView receives the same view repeatedly.
     */
    override fun onResume() {
        cardsFragmentPresenter.attachView(this)
        super.onResume()
    }

    override fun setupViews() {

    }

    /**
     * Same reset and page-1 reload as pull-to-refresh, without the network check;
     * onCharmDownloaded also calls it when the card at position 0 is deleted.
     */
    override fun onRetry2() {
        noDataLayout?.visibility = View.GONE
        products.clear()
        adapter?.notifyDataSetChanged()
        page = 1
        searchPage = 1
        refreshLayout!!.isRefreshing = false
        shimmerView!!.visibility = View.VISIBLE
        shimmerView!!.startShimmer()
        loading = true
        if (arguments != null && arguments!!.getString("id") != null) {
            cardsFragmentPresenter.getCardsFromBoard(arguments!!.getString("id")!!, "1")
        } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
            refreshLayout!!.setPadding(0, 0, 0, 0)
            cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"), "1","public")
        }else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
            refreshLayout!!.setPadding(0, 0, 0, 0)
            cardsFragmentPresenter.getCardsFromSearch(arguments!!.getString("searchText"), "1","private")
        }

    }

    /**
     * Shows a save confirmation with status.message. Under board detail (isFromDetail) it hands
     * off to BoardDetailActivity.showSavedSnackbar with "CARDCOLLECTION", and does nothing when
     * the host is another activity; elsewhere it shows the custom snackbar, whose view label opens
     * UserProfileActivity on the card collection.
     */
    override fun showCharmOptions(status: AppConfigResponse) {
        if(arguments != null && arguments!!.getBoolean("isFromDetail")){
            if(getActivity() is BoardDetailActivity) {(getActivity() as BoardDetailActivity?)?.showSavedSnackbar("CARDCOLLECTION","${status.message}")}
        }else{
            savedMessageText?.text = status.message
            snackbar?.show()
            // The listener is set again on each call, so only the latest handler is active.
            viewText?.setOnClickListener({
                snackbar?.dismiss()
                val intent = Intent(context!!.applicationContext, UserProfileActivity::class.java)
                intent.putExtra("COLLECTION", "CARDCOLLECTION")
                startActivity(intent)
            })
        }

    }
    /**
     * Deletes a card: from the board in arguments when opened from board detail with an id,
     * otherwise from the user's collection, then logs Card_Delete_Click. Deleting position 0
     * reloads the whole list through onRetry2.
     */
    override fun onCharmDownloaded(
        id: String,
        type: String,
        position: Int,
        card: Product
    ) {
        try{
            var videoId = ""
            // Safe calls here let a card without a charm still reach the delete call; only the
            // analytics step below throws on charm!! and is swallowed.
            if(!card.charm?.vid.isNullOrEmpty()){
                videoId = card.charm?.vid ?: ""       //Video id
            }else{
                videoId = card.charm?.videoId?:""
            }
            if (arguments != null && arguments!!.getBoolean("isFromDetail") && arguments!!.getString("id") != null) {
                cardsFragmentPresenter.deleteCardFromBoard(arguments!!.getString("id"), id, type)
            } else {
                cardsFragmentPresenter.deleteCardFromCollection(id, type)
            }
            if (position == 0) {
                onRetry2()
            }
            AnalyticsTracker.trackCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Delete_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                "${card.campaignId}",
                card.category.toString(),
                card.charm!!.charmId.toString(),
                videoId,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "",
                cardsFragmentPresenter.getSavedUserId(),
            )
        }catch(e:NullPointerException){}
    }

    /**
     * Saves the card through the presenter, posts "CardCollectionChanged" on EventBus, then logs
     * Card_Save_Click. A card without a charm is saved with an empty charm id, and the analytics
     * step then throws on charm!! and is swallowed.
     */
    override fun onCharmLiked(type: String, card: Product) {
        try{
            var videoId = ""
            if(!card.charm?.vid.isNullOrEmpty()){
                videoId = card.charm?.vid ?: ""       //Video id
            }else{
                videoId = card.charm?.videoId?:""
            }
            cardsFragmentPresenter.saveCard(
                type,
                "${card.cardId}",
                "${card.productUrl}",
                "${card.campaignId}",
                "${card.category}",
                "",
                "${card.charm?.charmId ?: ""}",
                videoId,
            )
            EventBus.getDefault().post("CardCollectionChanged")
            AnalyticsTracker.trackCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Save_Click",
                "${card.cardId}",
                "${card.productUrl}",
                "${card.campaignId}",
                "${card.category}",
                "${card.charm!!.charmId}",
                videoId,
                "Click",
                "${card.title}",
                "${card.subCategory}",
                "${card.subSubCategory}",
                "${card.cardType}",
                "",
                "",
                cardsFragmentPresenter.getSavedUserId()
            )
        }catch (e: Exception){}
    }

    /**
     * Receives every String event posted on EventBus; only "rearrangeCard" is handled, and it
     * opens the reorder grid. Since this fragment posts "CardEmpty" and "CardCollectionChanged" as
     * Strings itself, those also arrive here and fall through.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        when(msg){
            "rearrangeCard"-> {
                showImage("card")
            }
        }
    }
    /**
     * Sets campaignId of the last item to "" and redraws it, then asks again for the current page
     * (page for a board, searchPage for a search) without advancing the counter. Nothing happens
     * on an empty list; refresh writes "-1" into the same field.
     */
    override fun retryLoad() {
        if (products.size > 0) {
            products[products.size - 1].campaignId = ""
            adapter?.notifyItemChanged(products.size - 1)
            if (arguments != null && arguments!!.getString("id") != null) {
                cardsFragmentPresenter.getCardsFromBoard(arguments!!.getString("id")!!, page.toString())
            } else if (arguments != null && arguments!!.getString("selectedType") == "search") {
                cardsFragmentPresenter.getCardsFromSearch(
                    arguments!!.getString("searchText"),
                    searchPage.toString(),"public"
                )
            }else if (arguments != null && arguments!!.getString("selectedType") == "search_profile") {
                cardsFragmentPresenter.getCardsFromSearch(
                    arguments!!.getString("searchText"),
                    searchPage.toString(),"private"
                )
            }

        }
    }

    override fun setAuxCount(position: Int) {
        try {
            // Impressions count only while the fragment is attached, shown and marked visible to
            // the user, and only for positions inside products.
            if (isAdded && isVisible && userVisibleHint) {
                if (position >= 0 && products.isNotEmpty() && products.size > position) {
                    val product = products[position]
                    // Same vid-over-videoId choice as the click handlers, but the result may be
                    // null, and the string template then logs the text "null".
                    val videoId: String? = if (!product.charm?.vid.isNullOrEmpty()) {
                        product.charm?.vid       //Video id
                    } else {
                        product.charm?.videoId
                    }
                    // Both impression URLs go through trackCustomerImpression when present, so one
                    // product can send two requests.
                    if(!product.customerImpressionUrl.isNullOrEmpty()) {
                        cardsFragmentPresenter.trackCustomerImpression(product.customerImpressionUrl!!)
                    }
                    if(!product.reviveImpressionUrl.isNullOrEmpty()) {
                        cardsFragmentPresenter.trackCustomerImpression(product.reviveImpressionUrl!!)
                    }
                    // product.title!! throws for a product without a title, which skips the
                    // Card_View event after the impression URLs have already been sent.
                    AnalyticsTracker.trackCardClick(
                        app!!,
                        cardsFragmentPresenter.getAccessToken(),
                        screenName,
                        "Card_View",
                        "${product.cardId}",
                        "${product.productUrl}",
                        "${product.campaignId}",
                        "${product.category}",
                        "${product.charm?.charmId}",
                        "$videoId",
                        "View",
                        "${product.title!!.english}",
                        "${product.subCategory}",
                        "${product.subSubCategory}",
                        "${product.cardType}",
                        "",
                        "",
                        cardsFragmentPresenter.getSavedUserId(),
                    )
                }
            }
        }catch (e: NullPointerException){}
    }

    /**
     * When the fragment becomes visible, counts impressions for the first visible position and the
     * next three: a first position of 6 checks 6, 7, 8 and 9, and setAuxCount skips any outside
     * products. It returns early if the view does not exist yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Called first so userVisibleHint is already true when setAuxCount checks it.
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            try {
                if (recyclerView == null)
                    return
                val layoutManager =
                    recyclerView!!.layoutManager as GridLayoutManager
                // This is -1 when nothing is laid out; setAuxCount rejects -1 and checks 0 to 2
                // against products.
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                setAuxCount(firstPosition)
                setAuxCount(firstPosition + 1)
                setAuxCount(firstPosition + 2)
                setAuxCount(firstPosition + 3)

            } catch (e: NullPointerException) {
            }
        }
    }

    /**
     * Closes the reorder overlay if it is showing by detaching the drag helper and hiding
     * rlReorder. Any exception, such as a host that is not BoardDetailActivity or a helper that
     * was never created, is swallowed.
     */
    fun hideReorder(){
        try{
            if((activity as BoardDetailActivity?)!!.findViewById<RelativeLayout>(ViewIds.rlReorder).visibility==View.VISIBLE){
                helper.attachToRecyclerView(null)
                (activity as BoardDetailActivity?)!!.findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.GONE
            }
        }catch (e:Exception){}
    }

    /**
     * Opens the reorder overlay only when selectedType is "user" and isAnotherUser is "false": it
     * sets the overlay title, shows rlReorder and fills rvReorder with a three-column grid whose
     * ItemTouchHelper allows dragging. A host other than BoardDetailActivity throws, and the catch
     * drops it.
     */
    override fun showImage(contentType: String) {
        try{
            if(arguments!=null && arguments!!.getString("selectedType")=="user" && arguments!!.getString("isAnotherUser")=="false") {
                (activity as BoardDetailActivity?)!!.findViewById<TextView>(ViewIds.tvTitleReorder).text =
                    resources.getString(R.string.reorder_cards)
                (activity as BoardDetailActivity?)!!.findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.VISIBLE
            val recyclerView =
                    (activity as BoardDetailActivity?)!!.findViewById<RecyclerView>(ViewIds.rvReorder)
            val context = context ?: return
            // This adapter is built over the same products instance as the main grid, with the last
            // argument true instead of false.
            val adapter = CardsRecyclerAdapter(
                products,
                context,
                this,
                "save",
                false,
                screenWidth,
                deviceId,
                app!!.version,
                true
            )
            val layoutManager = GridLayoutManager(context, 3)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            // drag in all four directions, no swipe
            val swipeCallback = CollabSwipeCallback(null, adapter, null, 15, 0)
            helper = ItemTouchHelper(swipeCallback)
            helper.attachToRecyclerView(null)
            helper.attachToRecyclerView(recyclerView)

            (activity as BoardDetailActivity?)!!.findViewById<ImageView>(ViewIds.ivCloseReorder).setOnClickListener(object :
                View.OnClickListener {
                // Closing detaches drag handling and hides the overlay, the same steps as
                // hideReorder.
                override fun onClick(v: View?) {
                    helper.attachToRecyclerView(null)
                    (activity as BoardDetailActivity?)!!.findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.GONE
                }

            })
        }
        }catch (e:Exception){}
    }
    /**
     * Reports whether the presenter holds a session.
     */
    override fun isSubmitting(): Boolean {
        return cardsFragmentPresenter.hasSession()
    }

    /**
     * Marks the last item with campaignId "-1" and redraws only that position; nothing happens on
     * an empty list.
     */
    override fun refresh() {
        if (products.size > 0) {
            products[products.size - 1].campaignId = "-1"
            adapter?.notifyItemChanged(products.size - 1)
        }
    }

    /**
     * Shows AuthBottomSheet under the tag "auth" on the activity's fragment manager through
     * addFragmentSafely.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(),"auth")
    }

    /**
     * When found is true, opens productUrl in a Custom Tab tied to the package from
     * getBrowserPackage; otherwise it shows a not-available toast. Any exception, such as no
     * activity to handle the intent, is swallowed.
     */
    override fun showProgress(found: Boolean,productUrl:String) {
        try {
            if (found) {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.setPackage(
                    TorrerenUtils.getBrowserPackage(context!!)
                )
                if (activity != null) {
                    customTabsIntent.launchUrl(activity!!, Uri.parse(productUrl))
                }
            } else {
                showToast(
                    "The product you're looking is not available anymore"
                )
            }
        }catch(e: Exception){}
    }

    /**
     * Passes type and url to shareText only while a context exists.
     */
    override fun showMessage(type: String, url: String) {
        try {
            if (context != null) TorrerenUtils.shareText(context!!, type, url)

        }catch(e:NullPointerException){}
    }

    /**
     * Persists a reorder: sends the board id, the from and to positions, the card id and the ids
     * of its new neighbours to swapItemsInBoard, logs Card_Swap, then replaces products with the
     * given list and redraws the main grid. Any exception skips the replacement and the redraw, so
     * the previous list stays.
     */
    override fun onCardSwapped(
        fromPosition: Int,
        toPosition: Int,
        prevId: String,
        nextId: String,
        card: Product,
        list: ArrayList<Product>
    ) {
        try {
            // A charmId of 0 counts as unset here too: charmId 0 with id 57 logs 57.
            val charmId = if (card.charm!!.charmId != 0) card.charm!!.charmId else card.charm!!.id
            var videoId = ""
            if(!card.charm!!.vid.isNullOrEmpty()){
                videoId = card.charm!!.vid ?: ""       //Video id
            }else{
                videoId = card.charm!!.videoId?:""
            }
            cardsFragmentPresenter.swapItemsInBoard(
                "card",
                arguments!!.getString("id")!!,
                fromPosition.toString(),
                toPosition.toString(),
                card.cardId.toString(),
                prevId,
                nextId
            )
            AnalyticsTracker.trackBoardCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Swap",
                arguments!!.getString("id")!!,
                card.cardId.toString(),
                card.productUrl.toString(),
                card.campaignId.toString(),
                card.category.toString(),
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                charmId.toString(),
                videoId,
                "Swap",
                cardsFragmentPresenter.getSavedUserId()
            )
            products = list
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a share URL from the charm's title, song name and movie name, the video id and both
     * ids, passes it to openCardLink with "Card" and logs Card_Share_Click. A card without a charm
     * throws NullPointerException before any of this, so nothing is shared.
     */
    override fun onCharmSaved(
        charmId: String, cardId: String,
        card: Product
    ) {
        var videoId = ""
        try {
            if(!card.charm!!.vid.isNullOrEmpty()){
                videoId = card.charm!!.vid ?: ""       //Video id
            }else{
                videoId = card.charm!!.videoId?:""
            }
            var shareUrl: String = TorrerenUtils.buildCharmUrl(
                card.charm!!.title ?: "", card.charm!!.songName ?: "",
                card.charm!!.movieName ?: "",videoId,charmId, cardId
            )
            cardsFragmentPresenter.openCardLink("Card", shareUrl)
            AnalyticsTracker.trackCardClick(
                app!!,
                cardsFragmentPresenter.getAccessToken(),
                screenName,
                "Card_Share_Click",
                "${card.cardId}",
                "${card.productUrl}",
                "${card.campaignId}",
                "${card.category}",
                "${card.charm!!.charmId}",
                videoId,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.cardType.toString(),
                "",
                "",
                cardsFragmentPresenter.getSavedUserId(),
            )
        } catch (e: NullPointerException) {
        }
    }
}
