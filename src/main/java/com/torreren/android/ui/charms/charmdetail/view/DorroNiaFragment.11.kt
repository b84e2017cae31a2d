package com.torreren.android.ui.charms.charmdetail.view

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torreren.android.ViewIds
import com.torreren.android.model.charm.Charm
import com.torreren.android.card.model.Card
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.mvp.charm.detail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus

class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener, DorroNiaView, FollowClickListener, ModelListView, RequestActionsView, CharmDetailView, CharmActionListener, CategoryListener, CharmDetailLoader {

    private var cardType = ""
    private var cardPosition: Int = 0
    private var charmData: DorroNiaActivity? = null
    private var currentCard: Card? = null
    private var charmId2: Int = 0
    private var snackbar: Snackbar? = null
    private var progressBar: ProgressBar? = null
    private var trendingBlogs: List<TrendingBlog>? = null

    private var contentLayout: RelativeLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var overlayLayout: RelativeLayout? = null
    private var footerLayout: RelativeLayout? = null


    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var charmImage: SimpleDraweeView? = null
    private var actionLayout: RelativeLayout? = null
    private var actionText: TextView? = null

    var container: LinearLayout? = null

    private var fullImageFragment: FullImageFragment? = null


    override fun onItemFavorited(type: String, charm: Charm) {
        // A charmId of 0 is treated as unset, so the generic id is used instead.
        val charmId = if (charm.charmId != 0) charm.charmId else charm.id
        // A non-empty vid wins; otherwise videoId, and "" when both are missing, so tracking never
        // gets null.
        val videoId = if (!charm.vid.isNullOrEmpty()) charm.vid
            ?: "" else charm.videoId ?: ""
        // Stays "1" unless the type below replaces it with a board id.
        var charmIdString = "1"
        when (type) {
            "charm_title" -> {
                charmIdString = charm.boardId.toString()
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    dorroNiaPresenter.userToken,
                    UserSession.getUserId(),
                    "Charm_Title_Click",
                    charmId.toString(),
                    charm.title ?: "",
                    charm.subtitle,
                    charm.songName ?: "",
                    charm.movieName ?: "",
                    charm.topTorreRenId.toString(),
                    videoId,
                    charm.videoId ?: "",
                    charm.videoUrl,
                    "Click",
                    dorroNiaPresenter.sessionToken
                )

            }
            "charm_movie" -> {
                charmIdString = charm.topTorreRenId.toString()
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    dorroNiaPresenter.userToken,
                    UserSession.getUserId(),
                    "Charm_Movie_Click",
                    charmId.toString(),
                    charm.title ?: "",
                    charm.subtitle,
                    charm.songName ?: "",
                    charm.movieName ?: "",
                    charm.topTorreRenId.toString(),
                    videoId,
                    charm.videoId ?: "",
                    charm.videoUrl,
                    "Click",
                    dorroNiaPresenter.sessionToken
                )

            }
        }
        // Any type other than "charm_title" or "charm_movie" keeps the default "1" and still opens
        // the board screen, with no tracking event.
        val intent = Intent(this@DorroNiaFragment, BoardDetailActivity::class.java)
        intent.putExtra("boardId", charmIdString)
        startActivity(intent)
    }

    lateinit var dorroNiaPresenter: DorroNiaPresenter
    /**
     * Starts as an empty Charm so the tracking in setupViews has an object to read before real
     * data arrives.
     */
    private var charm: Charm? = Charm()

    override fun showMessage(userId: String?) {
        // Opens a profile only for other users; tapping your own token does nothing.
        if (userId != dorroNiaPresenter.userToken) {
            val intent = Intent(this@DorroNiaFragment, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)

        }
    }


    override fun onItemShared(type: String, charm: Charm) {
        val charmId = if (charm.charmId != 0) charm.charmId else charm.id
        val videoId = if (!charm.vid.isNullOrEmpty()) charm.vid
            ?: "" else charm.videoId ?: ""
        dorroNiaPresenter.saveCharmWithDetails(
            charmId.toString(),
            type,
            charm.songName ?: "",
            charmId.toString(),
            videoId,
            "",
            ""
        )
        // Both events go out so listeners on the plain string and on the typed item each refresh
        // their view of saved charms.
        EventBus.getDefault().post("CharmCollectionChanged")
        EventBus.getDefault().post(
            TypedIdItem(
                type, charmId.toString(), true
            )
        )

        AnalyticsTracker.trackCharmAction(
            app!!,
            dorroNiaPresenter.userToken,
            UserSession.getUserId(),
            "Charm_Saved",
            charmId.toString(),
            charm.title ?: "",
            charm.subtitle,
            charm.songName ?: "",
            charm.movieName ?: "",
            charm.topTorreRenId.toString(),
            videoId,
            charm.videoId ?: "",
            charm.videoUrl,
            "Click",
            dorroNiaPresenter.sessionToken
        )
    }

    fun getCharmId(): Int {
        return charmId2
    }

    override fun hideEmptyState() {
        showToast("Something went wrong, Please try Again")
    }

    /**
     * Hides the app bar, container and content and shows the shimmer until the presenter delivers
     * the reloaded detail.
     */
    override fun setupViews() {
        val appbar = findCachedViewById(ViewIds.htab_collapse_toolbar) as CollapsingToolbarLayout?
        appbar!!.visibility = View.GONE
        container!!.visibility = View.GONE
        contentLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        // Missing extra gives 0, which is still passed to the reload below.
        cardPosition = intent.getIntExtra("CHARMID", 0)
        // A missing app or charm only skips this event; the reload below runs either way.
        try {
            AnalyticsTracker.trackCharmAction(
                app!!,
                dorroNiaPresenter.userToken,
                UserSession.getUserId(),
                "Active_Charm",
                cardPosition.toString(),
                charm!!.title ?: "",
                charm!!.subtitle,
                charm!!.songName ?: "",
                charm!!.movieName ?: "",
                charm!!.boardId.toString(),
                charm!!.videoId ?: "",
                charm!!.videoType,
                charm!!.videoUrl,
                "Click",
                dorroNiaPresenter.sessionToken
            )
        } catch (e: KotlinNullPointerException) {
            // tracking is skipped when the app or the charm is missing
        }

        dorroNiaPresenter.reloadCharmDetail(cardPosition)
    }

    fun getSnackbar(): Snackbar? {
        return snackbar
    }


    override fun updateCounts(firstCount: Int, secondCount: Int) {
        // Both counts are ignored; listeners re-fetch the following count themselves.
        EventBus.getDefault().post("RefreshFollowingCount")

    }

    override fun showCharmVariant(
        type: String,
        id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String,
        card: Card
    ) {
        // The catch also covers likeUserCard, so a null failure there skips the tracking call too.
        try {
            // The same id is passed twice, once as the card id and once in the later argument
            // slot.
            dorroNiaPresenter.likeUserCard(
                type,
                id,
                productUrl,
                campaign_id,
                category,
                videoName,
                charm_id,
                video_id,
                id,
                ""
            )
            AnalyticsTracker.trackCardClick(
                app!!,
                dorroNiaPresenter.userToken,
                UserSession.getUserId(),
                "Card_Like_Click",
                id,
                productUrl,
                campaign_id,
                category,
                charm_id,
                video_id,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subsubCategory.toString(),
                card.cardType.toString(),
                charm!!.title ?: "",
                "",
                dorroNiaPresenter.sessionToken

            )
        } catch (e: NullPointerException) {
            // tracking is skipped when the app or the charm is missing
        }
    }


    override fun onCharmSelected(card: Card?, type: String?) {
        // The sheet toggles even when no card is given.
        toggleBottomSheet()
        // Clears the previous selection first so a null card or missing image leaves nothing
        // selected.
        currentCard = null
        cardType = ""
        // A card is kept only when the image view exists to show it.
        if (card != null && charmImage != null) {
            loadImage(type.toString(), charmImage!!)
            currentCard = card
            cardType = type.toString()
        }
    }


    fun getTitleView(): TextView? {
        return actionText
    }

    /**
     * Order matters: an expanded sheet closes first, then the charmData screen, then the full
     * image view, and only then the activity.
     */
    override fun onBackPressed() {
        TorrerenUtils.hideKeyboard(this)
        // Throws if the sheet behavior was never assigned.
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            // The overlay, action bar and footer belong to the expanded sheet, so they hide with
            // it.
            this.overlayLayout?.visibility = View.GONE
            this.actionLayout?.visibility = View.GONE
            this.footerLayout?.visibility = View.GONE
        } else if (charmData != null && charmData!!.isAdded) {
            charmData!!.removeFromParent()
        } else if (fullImageFragment != null && fullImageFragment!!.isAdded) {
            fullImageFragment!!.closeFragment()
        } else {
            super.onBackPressed()
        }
    }
}
