package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.CardsPayload
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.card.model.Card
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.card.model.CharmVideo
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.model.charm.Charm
import com.torreren.android.data.remote.model.feed.FeedItem
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.mvp.charms.video.adapter.VideoListAdapter
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CollectionAdapter
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView
import java.util.regex.Pattern
import org.greenrobot.eventbus.Subscribe

class DorroNiaFragment : BaseActivity(),
    CharmDetailTabAdapter.OnTabClickListener, SelectListner, RequestActionsView,
    ModelListView, FollowClickListener, DorroNiaView, CharmActionListener,
    CategoryListener, CharmDetailLoader {

    private var charmImage: SimpleDraweeView? = null
    private var bottomSheetTitle: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var addressEditText: EditText? = null
    private var actionButton: Button? = null
    private var videoListAdapter: VideoListAdapter? = null
    private var solution: CategoryData? = null
    private var contentLayout2: RelativeLayout? = null
    private var cardsRecycler: RecyclerView? = null
    private var adapter: CharmDetailAdapter? = null
    private var itemRecycler: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var cardItems: ArrayList<Product>? = null
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    private var dialog: Dialog? = null
    private var artistLabel: TextView? = null
    private var cardImage: ImageView? = null
    private var cardList: ArrayList<Card> = ArrayList()
    private val cards: ArrayList<Product> = ArrayList()
    var searchText: String = ""
    private var charm: Charm? = Charm()
    private var feedItem: FeedItem? = null

    override fun showRetry() {
        clearInput()
        // The input is cleared first, so the layout reappears empty.
        contentLayout2!!.visibility = View.VISIBLE
    }

    override fun onItemDeleted(hashtag: String, charm: Charm) {
        startActivity(Intent(this, SearchActivity::class.java).apply {
            // The hashtag gets a leading "#", so SearchActivity receives a query such as "#summer"
            // rather than the bare tag.
            putExtra("text", "#$hashtag")
        })
        AnalyticsTracker.trackCharmTagEvent(getApp()!!,
            dorroNiaPresenter.getUserToken(),
            UserSession.getDeviceId(),
            "Charm_Hashtag_Click",
            charm.id.toString(),
            charm.title ?: "",
            charm.subtitle,
            charm.songName ?: "",
            charm.movieName ?: "",
            charm.boardId.toString(),
            charm.videoId ?: "",
            charm.videoType,
            charm.videoUrl,
            "Click",
            hashtag, dorroNiaPresenter.getSessionToken()
        )
    }

    override fun showSnackbar(text: String?) {
        if (itemRecycler != null && adapter != null && text != null) {
            // Scrolls only when both views exist and text is non-null. The position from
            // findPosition is passed on unchecked.
            itemRecycler!!.scrollToPosition(adapter!!.findPosition(text))
        }
    }

    override fun showDetails(videos: CharmVideo?) {
        // Any exception in this block, including from the !! calls, ends the method silently, and
        // the analytics event below is then skipped.
        try {
            if (videos?.videoUrl != null) {
                if (videos.videoUrl!!.length > 0) {
                    // Episodes and other external videos open in a custom tab, the rest in the app player
                    if (!(videos.videoType ?: "").contains("episode") &&
                        !(videos.videoType ?: "").contains("others")
                    ) {
                        if (videos.videoId.isNullOrEmpty()) {
                            showMessage(getString(R.string.cant_play))
                        } else {
                            startActivity(Intent(this, VideoDetailsActivity::class.java).apply {
                                // SINGLE_TOP reuses VideoDetailsActivity if it is already on top
                                // instead of stacking a second copy.
                                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                putExtra("videoId", videos.videoId)
                                putExtra("cue_id", charm?.cueId)
                                putExtra("videoUrl", videos.videoUrl)
                                putExtra("videoName", "")
                            })
                        }
                    } else {
                        try {
                            val builder = CustomTabsIntent.Builder()
                            val customTabsIntent = builder.build()
                            // This pins the tab to the package returned by getCustomTabsPackage.
                            // If no activity can handle it, the catch below swallows the failure
                            // without a message.
                            customTabsIntent.intent.setPackage(TorrerenUtils.getCustomTabsPackage(this))
                            customTabsIntent.launchUrl(this, Uri.parse(charm!!.videoUrl))
                        } catch (exception: ActivityNotFoundException) {
                            // No compatible browser installed
                        }
                    }
                } else {
                    showMessage(getString(R.string.cant_play))
                }
            } else {
                showMessage(getString(R.string.cant_play))
            }

            // This event is sent on every path that gets here, including the cant_play cases. When
            // videos is null, the videoId field is sent as the text "null".
            AnalyticsTracker.trackVideoEvent(getApp()!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.getDeviceId(),
                "Location_Song_Click",
                "${videos?.videoId}",
                "",
                "",
                "",
                "Click", dorroNiaPresenter.getSessionToken()
            )
            return
        } catch (e: Exception) {
            return
        }
    }

    override fun loadImage(ivtagProduct: SimpleDraweeView) {
        TorrerenUtils.hideKeyboard(this)
        // Collect outfit and accessory products together with their slider items
        if (cards.size == 0) {
            if (solution != null && solution!!.items != null && solution!!.items.size > 0) {
                for (i in 0 until solution!!.items.size) {
                    // Each outfit or accessories item is followed directly by its own slider
                    // entries, so an outfit with two slider entries adds three cells in a row.
                    // Items of other categories are skipped along with their sliders.
                    if (solution!!.items[i].category == "outfit" || solution!!.items[i].category == "accessories") {
                        cards.add(solution!!.items[i])
                        if (solution!!.items[i].slider != null && solution!!.items[i].slider!!.size > 0) {
                            for (item in solution!!.items[i].slider!!) {
                                cards.add(item)
                            }
                        }
                    }
                }
            }
        }
        // The tapped view is kept so a later product selection can be applied to it.
        charmImage = ivtagProduct
        // The sheet is switched into product-tagging mode: the scroll content and action button
        // are hidden, and only the product grid is shown.
        bottomSheetTitle!!.text = resources.getString(R.string.select_product_which_you_want_to_tag)
        scrollView!!.visibility = View.GONE
        actionButton!!.visibility = View.GONE

        val display = windowManager.defaultDisplay
        val size = Point()
        // getRealSize includes the system bars, so screenWidth can be wider than the app window.
        display.getRealSize(size)
        val screenWidth = size.x

        // Without solution, no new adapter is set, but cardsRecycler is still made visible below
        // with whatever adapter it already had.
        if (solution != null) {
            val collectionAdapter = CollectionAdapter(cards, screenWidth, this)
            // Three products per row.
            cardsRecycler!!.layoutManager = GridLayoutManager(this, 3)
            cardsRecycler!!.adapter = collectionAdapter
        }
        cardsRecycler!!.visibility = View.VISIBLE

        toggleBottomSheet()
    }

    override fun showRequestUser(
        boardId: String,
        board: TrendingBoard,
        title: TextView,
        userImage: ImageView,
    ) {
        startActivity(Intent(this, BoardDetailActivity::class.java).apply {
            putExtra("boardId", boardId)
            putExtra("selectedType", "search")
        })
        // boardName!! throws if the board has no name. By then BoardDetailActivity has already
        // been started, so navigation still happens but the event is lost.
        AnalyticsTracker.trackBoardEvent(
            getApp()!!,
            dorroNiaPresenter.getUserToken(),
            UserSession.getDeviceId(),
            "Board_Click",
            board.boardId.toString(), board.boardCategory, board.boardName!!.english.toString(),
            board.cbUserId, board.userName, "Click", dorroNiaPresenter.getSessionToken()
        )
    }

    override fun onItemClicked(charm: Charm) {
        AnalyticsTracker.trackCharmEvent(getApp()!!, dorroNiaPresenter.getUserToken(),
            UserSession.getDeviceId(),
            "Charm_Hashtag_More_Click",
            charm.id.toString(),
            charm.title ?: "",
            charm.subtitle,
            charm.songName ?: "",
            charm.movieName ?: "",
            charm.boardId.toString(),
            charm.videoId ?: "",
            charm.videoType,
            charm.videoUrl,
            "Click", dorroNiaPresenter.getSessionToken()
        )
    }

    override fun showRating(feedback: String?, imageUrl: String?, rating: Int) {
        // The fixed address is used when the cached config is absent or its email is null or
        // empty.
        val toMail: String =
            if (dorroNiaPresenter.getCachedConfig()?.email.isNullOrEmpty()) {
                "anon@app.example"
            } else {
                "${dorroNiaPresenter.getCachedConfig()!!.email}"
            }

        // A null feedback throws NullPointerException here, before any validation or message is
        // shown.
        val string = feedback ?: throw NullPointerException()
        // Rejects emoji and symbol characters
        val p = Pattern.compile(
            "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
        val m = p.matcher(string)
        // The name is rejected if the symbol pattern finds any match, if it holds a digit anywhere
        // ("abc1" fails, because the regex must match the whole string), or if it is blank after
        // trimming. Mail is sent only when all three checks pass.
        if (m.region(0, string.length).find() || string.matches(Regex(".*\\d+.*")) || (string.trim().isEmpty())) {
            showMessage("Enter a Valid Name")
        } else {
            dorroNiaPresenter.sendEmail(feedback,
                toMail,
                "feedback@app.example",
                "",
                charm!!.id.toString())
        }
    }

    override fun onTypeSelected(type: String) {
    }

    override fun showRequestAccepted(
        isCreateCard: Boolean, boardId: String, board: TrendingBoard,
    ) {
    }

    override fun showRequestCounted(
        boardId: String,
        type: String,
        totalPetitions: Int,
        board: TrendingBoard,
    ) {
    }

    override fun saveQuestion(type: String, index: Int, charm: Charm) {
    }

    override fun showRequestsEmpty() {
    }

    override fun showCharmInfo(similarCards: CardsPayload) {
    }

    override fun showResult(
        index: Int,
        count: Int,
        prevId: String,
        nextId: String,
        charm: Charm,
        list: ArrayList<Charm>,
    ) {
    }

    override fun showRequestCount(count: Int, index: Int, board: TrendingBoard, tv_edit: TextView) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_item
    }

    override fun onLoadMore() {
    }

    override fun onCategorySelected(fragment: Int) {
    }

    override fun onSubCategorySelected(category: TrendingBlogCategory) {
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
    }

    fun setSbView(snackView: View) {
    }

    fun setSnackView(snackBarView: View) {
    }

    override fun onBannerClicked(blogSliderItem: TrendingBlogSlider) {
    }
}
