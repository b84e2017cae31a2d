package com.torreren.android.ui.charms.charmdetail.view

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.CardMedia
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import java.io.File
import java.net.URL

/**
 * Screen for one charm; it is the callback target for the tab adapter, the presenter's views and
 * the follow, board and category listeners it implements.
 */
class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener, DorroNiaView,
        FollowClickListener, ModelListView, RequestActionsView, CharmDetailView, CharmActionListener, CategoryListener,
        DorroNiaCallback {

    private var contentLayout: RelativeLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var bookmarkButton: ImageView? = null
    private lateinit var footerLayout: RelativeLayout
    private var solution: CategoryData? = null
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    private var adapter: CharmDetailAdapter? = null
    private lateinit var progressBar: ProgressBar
    private var charmId2: Int = 0
    private var cardId2: String = ""

    private var categoryRecyclerView: RecyclerView? = null
    private var charm: Charm? = Charm()
    private var selectedIndex: Int = -1
    private var cardPage: Int = 0
    private var cardsLoader: GifPlayerFragment? = null
    private var titleText: TextView? = null
    private var cardPosition: Int = 0
    private var pendingLoads: Int = 0

    override fun onCategoryBlogs(blog_id: String, imageUrl: String, magazine: TrendingBlog) {
        dorroNiaPresenter.saveBlog(blog_id, imageUrl)
    }

    /**
     * A null title, song, movie or vid becomes an empty string in the URL, but a null charm throws
     * before the share, and the catch then drops both the share and the tracking silently.
     */
    override fun showPriceDialog(charmId: String, cardId: String, cardItem: Card) {
        try {
            val buildCharmUrl = TorrerenUtils.buildCharmUrl(
                    charm!!.title ?: "", charm!!.songName
                    ?: "", charm!!.movieName ?: "", charm!!.vid
                    ?: "", charm!!.charmId.toString(), cardId
            )
            // The share runs before tracking, so a failure while building the analytics arguments
            // cannot cancel a share that has already started.
            dorroNiaPresenter.handleShareClick("Card", buildCharmUrl, false)
            val instance = AnalyticsTracker
            instance.trackCardClick(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    UserSession.getUserSession(),
                    "Card_Share_Click",
                    cardId,
                    cardItem.getProductUrl().toString(), cardItem.getCampaignId().toString(),
                    cardItem.getCategory() ?: "", charm!!.charmId.toString(), charm!!.videoId
                    ?: "", "Click", cardItem.getTitle().toString(),
                    cardItem.getSubCategory().toString(),
                    cardItem.getSubsubCategory().toString(),
                    cardItem.getCardType().toString(),
                    charm!!.title ?: "",
                    "",
                    dorroNiaPresenter.getSessionToken()
            )
        } catch (n: NullPointerException) {

        }
    }

    /**
     * This only records an error event; a missing app or session makes it throw, and the catch
     * drops the report.
     */
    override fun showShareDialog(from: String, eventName: String, localizedMessage: String) {
        try {
            val instance = AnalyticsTracker
            instance.trackError(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    UserSession.getUserSession(),
                    eventName,
                    from,
                    localizedMessage,
                    false,
                    dorroNiaPresenter.getSessionToken()
            )
        } catch (n: NullPointerException) {

        }

    }

    override fun showCommentAdded(from: String, eventName: String, comment: String?, index: Int?) {
        try {
            val instance = AnalyticsTracker
            instance.trackMessage(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    UserSession.getUserSession(),
                    eventName,
                    from,
                    comment,
                    index,
                    false,
                    dorroNiaPresenter.getSessionToken()
            )
        } catch (n: NullPointerException) {
        }

    }

    fun getCardsLoader() = cardsLoader

    /**
     * Both layouts must already be bound, or the !! throws. The shimmer is hidden first, then the
     * content is shown.
     */
    override fun clearInput() {
        shimmerLayout!!.d()
        shimmerLayout!!.visibility = View.GONE
        contentLayout!!.visibility = View.VISIBLE
    }

    /**
     * Needs non-null media with a non-empty charm id. The id must be numeric: "42" loads charm 42,
     * while a non-numeric id makes toInt throw, and nothing here catches it.
     */
    override fun showTags(cardMedia: CardMedia?) {
        var charmId = cardMedia?.charmId
        if (cardMedia != null && !charmId.isNullOrEmpty()) {
            // Reset before switching charms so no card id from the previous charm stays set.
            cardId2 = ""

            loadCharm(charmId.toInt())
            val instance = AnalyticsTracker
            instance.trackCharmAction(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    UserSession.getUserSession(),
                    "Location_Place_Click",
                    charmId.toString(),
                    "",
                    "",
                    cardMedia.brandName,
                    cardMedia.imgUrl,
                    "",
                    cardMedia.srcUrl,
                    cardMedia.srcUrl,
                    "",
                    "Click",
                    dorroNiaPresenter.getSessionToken()
            )
        } else {
            // No charm is loaded and no click is tracked.
            showMessage(getString(R.string.cant_open_charm))
        }
    }

    fun getImageView() = bookmarkButton

    override fun showLink(type: String, url: String) {
        try {
            TorrerenUtils.shareText(this, type, url)
        } catch (e: NullPointerException) {

        }
    }

    fun getTitleText() = titleText

    /**
     * Tapping your own user id does nothing.
     */
    override fun onItemClicked(anotherUserId: String) {
        if (anotherUserId != dorroNiaPresenter.getUserToken()) {
            startActivity(Intent(this, UserProfileActivity::class.java).apply {
                putExtra("userId", anotherUserId)
            })
        }
    }

    /**
     * The link is copied as plain text; "Content copied" is only the clip's label.
     */
    override fun showImage(type: String, url: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipboard.setPrimaryClip(clip)
        showMessage(getString(R.string.link_copied))
    }

    fun getCharm() = charm

    override fun isLoading(): Boolean = dorroNiaPresenter.isUserLoggedIn()

    override fun fetchDorroNia(cardId: String, productUrl: String, card: Product) {
        try {
            // An empty product URL skips both the URL check and the view event. A malformed URL
            // makes the URL constructor throw, which neither catch handles.
            if (productUrl.isNotEmpty()) {
                dorroNiaPresenter.doesUrlExist(URL(productUrl))
                val instance = AnalyticsTracker
                instance.trackCardClick(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getUserSession(),
                        "Card_View",
                        card.getProductId().toString(),
                        card.getSrcUrl().toString(), "", "",
                        "" + cardPosition,
                        charm!!.videoId ?: "",
                        "View",
                        card.getTitle().toString(), "",
                        card.getSolrCategory().toString(), "", charm!!.title
                        ?: "", "", dorroNiaPresenter.getSessionToken()
                )
            }
        } catch (e: KotlinNullPointerException) {
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun getCardPosition() = cardPosition

    fun getScrollPosition() = pendingLoads

    override fun onRetry() {
        // Added under the tag "auth" through the helper rather than a direct commit.
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
    }

    fun getCharmPosition() = cardPage

    override fun showRequestTitle(boardId: String, board: TrendingBoard) {
        showShareOptions("board", board)
    }

    /**
     * The activity is started before tracking runs. If comment is null, the screen still opens,
     * and only the analytics call is skipped through the caught NPE.
     */
    override fun addToCart(item: CardDetails, comment: Card?) {
        try {
            startActivity(
                    Intent(
                            this,
                            AddSuggestTabActivity::class.java
                    ).apply {
                        // The inner apply returns the same Intent, so both extras end up on the
                        // one that is started.
                        putExtra("selectedId", item.getPhotoId()).apply {
                            putExtra("cardItem", comment)
                        }
                    })
            val instance = AnalyticsTracker
            instance.trackPhotoComment(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    "Uploaded_Photo_Click",
                    "Uploaded_Photo_Click",
                    item.getPhotoId().toString(),
                    comment!!.getCardId().toString(),
                    item.getImageUrl().toString(),
                    item.getReason().toString(),
                    comment.getCharmId().toString(),
                    "Click",
                    dorroNiaPresenter.getSessionToken()
            )
        } catch (n: NullPointerException) {
        }

    }

    fun getRecyclerView() = categoryRecyclerView

    override fun showRequestImage(boardUserId: String, board: TrendingBoard, userImage: ImageView, user_name: TextView) {
        // Navigation is skipped for the board owner's own id, but the click is tracked in every
        // case.
        if (boardUserId != dorroNiaPresenter.getUserToken()) {
            startActivity(Intent(this, UserProfileActivity::class.java).apply {
                putExtra("userId", boardUserId)
            })
        }

        val instance = AnalyticsTracker
        instance.trackBoardAction(
                app!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.getUserSession(),
                "Board_User_Click",
                board.getBoardId().toString(),
                board.getBoardCategory(),
                board.getBoardName()!!.english.toString(),
                board.getCbUserId(),
                board.getUserName(),
                "Click", dorroNiaPresenter.getSessionToken()
        )
    }

    fun getSelectedIndex() = selectedIndex

    /**
     * If solution or cardMedia is null, or there are no sub-categories, the content is dropped.
     * The loader is shown anyway.
     */
    override fun showCollection(cardMedia: RelatedContent?) {
        // The related content becomes the footer of the last sub-category.
        solution?.apply outer@{

            cardMedia?.apply {
                // With 3 sub-categories, the one at index 2 gets the footer, and any earlier
                // footer there is replaced.
                if (this@outer.subCategories.size > 0)
                    this@outer.subCategories.get(this@outer.subCategories.size - 1)
                            .footer = cardMedia

            }
        }
        adapter!!.showLoader()

    }

    /**
     * With no file, only the link is shared through the presenter. With a file, the image file
     * itself is shared along with the url.
     */
    override fun saveImage(type: String, url: String, file: File?) {
        if (file == null) {
            dorroNiaPresenter.handleShareClick(type, url, false)
        } else {
            TorrerenUtils.shareImageFile(this, type, url, file)
        }
    }
}
