/*
 * Shows the detail screen for one charm. The screen has a collapsing header with a pager of player
 * and aux pages, a sectioned card list driven by sub-category tabs, two bottom sheets (product
 * suggestion and similar products) and a reusable share dialog. onCreate binds views and
 * listeners, then initDorroNia injects the presenter, shows the shimmer and requests a reload.
 * Results come back through view-callback methods this class implements, such as
 * showReactionUpdate, showReactionResult, showRelatedCharms and showComments. These replace charm,
 * bind the header, build section cards and finally wire the list in setUpCharmView. charm is the
 * state nearly every handler reads. solution holds the sub-categories and item map that tab taps
 * and scroll syncing both index into. One bottomSheetBehavior field is pointed at whichever sheet
 * was opened last, and toggleBottomSheet and onBackPressed act on that one.
 */
package com.torreren.android.ui.charms.charmdetail.view

import app.cast.all.AllCastFragment
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torreren.android.R
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.model.response.category.CategoryTab
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.LocationData
import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter2 as FullCharmDetailAdapter
import com.torreren.android.model.response.category.CategoryPage as CharmDetailPage
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.FragmentTitlePagerAdapter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ccp.CountryCodePicker
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import android.content.res.Configuration
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.torreren.android.model.response.category.CategoryData as CategorySolution
import com.torreren.android.auxcharm.view.AuxCharmFragment
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.UserSession
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import com.torreren.android.charmdetail.contract.CharmDetailComponent
import com.torreren.android.charmdetail.contract.CharmDetailPresenterFactory
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.di.module.AppModule
import javax.inject.Inject
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.torreren.android.ViewIds
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import java.util.HashMap
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.FileUriExposedException
import androidx.core.content.ContextCompat
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.utils.RadarView
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.request.ImageRequestBuilder
import android.content.ActivityNotFoundException
import android.graphics.drawable.GradientDrawable
import android.text.Html
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.formatTitle
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.feed.widgets.HashtagAdapter
import com.torreren.android.feed.widgets.HashtagEvents
import com.torreren.android.feed.widgets.TypedIdItem as SaveStateEvent
import org.greenrobot.eventbus.EventBus
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.torreren.android.card.model.SketchDetail
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.SimilarLookAdapter
import com.torreren.android.ui.charms.tryon.view.TryOnActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import java.util.ArrayList
import android.widget.RatingBar
import android.widget.Toast
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.comments.Comment
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import android.content.ClipData
import android.content.ClipboardManager
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.card.model.CardMedia
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.feed.widgets.TypedIdItem
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.RadioButton
import android.widget.ScrollView
import kotlinx.android.synthetic.main.fragment_item.*
import kotlin.math.abs
import androidx.fragment.app.Fragment
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.charms.charmdetail.view.CharmActionListener
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import android.view.Gravity
import com.torreren.android.model.collection.TrendingBoard as BoardDetailData
import com.torreren.android.campaign.model.CardsPayload as CardGroup
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog as Magazine
import com.torreren.android.data.trending.TrendingVideo as VideoData
import android.graphics.Point
import androidx.recyclerview.widget.GridLayoutManager
import com.torreren.android.campaign.model.CardsPayload
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.card.model.CharmVideo
import com.torreren.android.feed.model.FeedData as FeedItem
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaView
import com.torreren.android.header.ui.VideosAdapter as VideoListAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CollectionAdapter
import java.util.regex.Pattern
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColor

/**
 * Although it extends BaseActivity, this single class is also the view, the tab, follow, request
 * and category listener, and the loader. Adapters and the presenter therefore receive this same
 * instance in every role. Callbacks with no role on this screen are kept with empty bodies near
 * the end.
 */
class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener,
    DorroNiaView, FollowClickListener, ModelListView,
    RequestActionsView, CharmDetailView, CharmActionListener,
    CategoryListener, CharmDetailLoader {

    /**
     * Lateinit and assigned during initDorroNia through the component's openDorroNia call. Any
     * read before that throws UninitializedPropertyAccessException, which is why onCreate binds
     * views first and calls initDorroNia near its end.
     */
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    /**
     * Similar-look products shown in the similar sheet. showCharms replaces this list with the
     * presenter's list. updateSelection reads from it by index when isSimilar is true and ignores
     * any index past its end.
     */
    private var charms = arrayListOf<Product>()
    private var categoryAdapter: CharmDetailTabAdapter? = null
    /**
     * Type string kept with the product picked for a comment. onCharmSelected sets it only when
     * both a card and the comment image view exist, and resets it to empty otherwise.
     * setupCommentBox forwards it to postComment.
     */
    private var cardType: String = ""
    /**
     * Set by showCartItem from its title parameter. Sent as the first argument of
     * submitProductSuggestion when the suggestion form is submitted.
     */
    private var imageUrl: String = ""

    /**
     * String charm id for the suggestion form, filled by showCartItem. It is separate from the
     * numeric ids read from charm elsewhere.
     */
    private var charmId = ""
    private var cardSubtitle: String = ""
    private var categorySlug: String = ""
    /**
     * The charm on screen. It starts as an empty Charm so early tracking calls have an object to
     * read. showRelatedCharms, showReactionResult and showReactionUpdate replace it. The click
     * listeners set in bindCharm read it through this@DorroNiaFragment at tap time, so they see
     * the latest replacement.
     */
    private var charm: Charm? = Charm()
    /**
     * Compared with charmPosition in the item-list scroll listener and returned by
     * getSelectedIndex. Note that setSelectedIndex writes pendingLoads, not this field.
     */
    private var selectedIndex = -1
    /**
     * Copied from charm in setupVideoLayout, with an empty ContentFlags when the charm has none.
     * In that case setupPages adds no optional aux pages.
     */
    private var auxFlags: ContentFlags = ContentFlags()

    /**
     * Item-list adapter built in setUpCharmView from solution and charm. showSnackbar,
     * showUserProfile and showCollection call into it, so they depend on setUpCharmView having
     * run.
     */
    private lateinit var adapter: CharmDetailAdapter

    private lateinit var card: Card

    /**
     * Cards of the current charm, kept by showReactionResult and reset to an empty list by
     * showReactionUpdate. setUpCharmView reads the first entry's chsketchId, and onCommentAction
     * searches the list by card id.
     */
    private var cardItems: ArrayList<Card>? = null
    /**
     * Cast list from the last showRelatedCharms response. openAllCast hands it to AllCastFragment.
     */
    private var castList = ArrayList<AllCast>()
    private var categoryRecyclerView: RecyclerView? = null
    /**
     * Location data from the last detail response. populateCategories adds a Location section only
     * when it is non-null.
     */
    private var cardSource: LocationData? = null
    /**
     * Drives whichever bottom sheet was opened last. onCreate and showCartItem point it at
     * actionLayout, and showShareOptions(charmId, cardId, cardItem) points it at footerLayout.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var containerHeight = 0

    private var descriptionHeight = 0

    /**
     * Header pager holding the video player page followed by the aux pages. resizeViewPager
     * resizes it and setupVideoLayout fills it.
     */
    private var cardImagePager: ViewPager? = null

    private var headerTitle: TextView? = null
    private var countryCodePicker: CountryCodePicker? = null
    private var toolbar: Toolbar? = null


    /**
     * Dot indicator tied to the header pager by setupWithViewPager, one dot per page.
     */
    private var tabDots: TabLayout? = null

    private var selectedPosition = 0

    /**
     * Rebuilt in populateCategories, starting with a single All tab.
     */
    private lateinit var filterItems: ArrayList<CategoryTab>

    /**
     * Bound to et_phone_limit in onCreate. Holds the phone number for the rb_limit option and is
     * exposed as getPhoneEditText.
     */
    private var commentInput: EditText? = null
    /**
     * Bound to et_comment in onCreate. Holds the free-text answer for the rb_own option and is
     * exposed as getAddressEditText.
     */
    private var addressEditText: EditText? = null
    private lateinit var categoryData: CategoryData
    /**
     * Built once by setupSnackbar at the end of onCreate. showMessage reuses it, only swapping the
     * title, action text and action listener before show().
     */
    private var snackbar: Snackbar? = null
    /**
     * Container whose bottom margin setUpCharmView raises to 60dp in landscape.
     */
    private var footerLayout2: LinearLayout? = null

    /**
     * Wrapper of the item list. Hidden while a charm loads and made visible again by
     * setUpCharmView.
     */
    private var container: LinearLayout? = null

    /**
     * Created in onCreate and recreated by loadCharm. After an in-screen charm switch, the pages
     * setupVideoLayout adds therefore go into a fresh adapter.
     */
    private lateinit var pagerAdapter: FragmentTitlePagerAdapter

    /**
     * Rating dialog created by showRatingDialog. Both dismissDialog and getDialog2 act on it.
     */
    private var dialog: Dialog? = null
    /**
     * Three-column product grid inside the suggestion sheet, filled by loadImage for tagging a
     * product. Hidden when the sheet shows the suggestion form instead.
     */
    private var cardsRecycler: RecyclerView? = null
    /**
     * Card id for the suggestion form. Set by showCartItem and cleared by onItemLoaded.
     */
    private var cardId = ""
    /**
     * Outfit and accessory cards plus their slider items, collected on the first loadImage call
     * and reused afterwards.
     */
    private val cards = ArrayList<Card>()
    /**
     * Bottom share dialog. Created on the first showShareOptions(type, item) call and shown again
     * on later calls.
     */
    private var dialog3: Dialog? = null
    /**
     * Bound to add_bio_bottom_sheet. toggleBottomSheet and onBackPressed hide it when a sheet
     * closes.
     */
    private var overlayLayout: RelativeLayout? = null
    /**
     * Header content (rl_header). Hidden while loading and shown again by populateCategories and
     * clearInput.
     */
    private var contentLayout: RelativeLayout? = null
    /**
     * Error layout (rl_error_layout). Shown when a response has no usable charm and by showRetry.
     */
    private var contentLayout2: RelativeLayout? = null
    private lateinit var backButton: ImageView



    private var appBarLayout: AppBarLayout? = null
    /**
     * Sub-category position last chosen through onTabSelected.
     */
    private var currentPage: Int = 0
    /**
     * Loading placeholder. Started in initDorroNia, setupViews and loadCharm; stopped in
     * populateCategories and clearInput.
     */
    private var shimmerLayout: ShimmerFrameLayout? = null
    private lateinit var contactMeLayout: RelativeLayout
    private lateinit var hashtags: ArrayList<String>
    private lateinit var articles: List<TrendingBlog>

    /**
     * Similar-products sheet container (crdSimilarBtmsheet). showShareOptions(charmId, cardId,
     * cardItem) opens it.
     */
    private var footerLayout: RelativeLayout? = null
    /**
     * Bound to et_phone_me. Holds the phone number for the rb_me option, which must be at least 10
     * characters long.
     */
    private var emailEditText: EditText? = null
    /**
     * Bound to et_producturl. Its text must pass URLUtil.isValidUrl before a suggestion is sent.
     */
    private lateinit var firstEditText: EditText

    /**
     * Bound to et_description. Must be non-empty before a suggestion is sent.
     */
    private lateinit var descriptionField: EditText

    /**
     * Bound to et_location_me. Holds the pickup location for the rb_me option, which needs at
     * least 3 characters.
     */
    private var formInput3: EditText? = null
    /**
     * The snackbar's stock text view. setupSnackbar makes it invisible so only the custom view
     * shows.
     */
    private lateinit var snackbarText: TextView

    /**
     * Dismissed by closeDialogs when non-null.
     */
    private var dialog2: Dialog? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    /**
     * Full-image fragment opened from the menu. onBackPressed closes it while it is added.
     */
    private var fullImageFragment: FullImageFragment? = null
    private lateinit var optionsGroup: RadioGroup

    private lateinit var backShimmerButton: ImageView

    /**
     * The share action (menu_share) of the share dialog.
     */
    private var optionsTitleView: TextView? = null
    private lateinit var contactLimitLayout: RelativeLayout

    private lateinit var addBioClose: ImageView
    /**
     * The copy action (menu_copy) of the share dialog.
     */
    private var copyText: TextView? = null
    /**
     * Player page created by openVideoPage. The pager listener, the app bar listener and onResume
     * pause or resume it, and getCardsLoader exposes it.
     */
    private var cardsLoader: GifPlayerFragment? = null
    /**
     * Holds the media width computed in setupVideoLayout. openVideoPage passes it to the player as
     * videoWidth.
     */
    private var startTime = 0L

    /**
     * Holds the media height computed in setupVideoLayout. openVideoPage passes it to the player
     * as videoHeight.
     */
    private var endTime = 0L

    /**
     * Bookmark icon in the header. bindCharm sets it filled or outlined and wires the save tap.
     */
    private var bookmarkButton: ImageView? = null
    /**
     * Message text inside the custom snackbar view (saved_message_text). showMessage writes into
     * it.
     */
    private var titleText: TextView? = null
    /**
     * Movie line of the header (movie_name). Tapping it opens the movie board when the charm has
     * one.
     */
    private lateinit var descriptionText: TextView

    /**
     * Rating badge (tv_rating). It is both the rating display and the entry to the rating dialog.
     */
    private lateinit var ratingButton: TextView

    /**
     * The send action (menu_send) of the share dialog.
     */
    private var artistLabel: TextView? = null
    /**
     * Country picker for the rb_limit phone number (ccp_limit).
     */
    private lateinit var countryCodePicker2: CountryCodePicker

    private var cancelText: TextView? = null
    /**
     * Action label of the custom snackbar, set to View or Undo by showMessage. getTitleView
     * returns it.
     */
    private var actionText: TextView? = null
    /**
     * Id of the charm on screen, taken from the CHARMID extra or set by loadCharm. It is used as
     * the charm id for reloads, comments and several tracking events.
     */
    private var cardPosition: Int = 0
    /**
     * Song line of the header (song_name). It plays or opens the charm's video.
     */
    private lateinit var songNameText: TextView

    /**
     * Submit button of the suggestion form.
     */
    private var actionButton: Button? = null

    /**
     * Horizontal list inside the similar sheet (rvSimilar). showCharms fills it.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Suggestion sheet container (sgstprdct_bottom_sheet). It holds either the form or the product
     * grid.
     */
    private var actionLayout: RelativeLayout? = null
    /**
     * Title of the suggestion sheet. It switches between the suggest and tag-product wordings.
     */
    private var bottomSheetTitle: TextView? = null
    private lateinit var closeSimilarIcon: ImageView

    private lateinit var adapter2: FullCharmDetailAdapter

    /**
     * Main item list (rvItem) whose sections follow the sub-category tabs.
     */
    private var itemRecycler: RecyclerView? = null
    private lateinit var closeBottomSheetIcon: ImageView

    /**
     * Image view of the comment box. setupCommentBox and loadImage set it, and onCharmSelected
     * loads the picked product image into it.
     */
    private var charmImage: SimpleDraweeView? = null
    /**
     * Spinner shown in the similar sheet until showCharms answers.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Scroll container of the suggestion form. Hidden while the sheet shows the product grid.
     */
    private var scrollView: NestedScrollView? = null
    /**
     * Gives the pager a fixed height: the height_400dp dimension plus the height_10dp dimension,
     * both in pixels. requestLayout makes the new height apply at once. setupVideoLayout calls it
     * depending on the media orientation.
     */
    private fun resizeViewPager() {
        val params = cardImagePager!!.layoutParams
        params.height = resources.getDimension(R.dimen.height_400dp).toInt() +
                resources.getDimension(R.dimen.height_10dp).toInt()
        cardImagePager!!.layoutParams = params
        cardImagePager!!.requestLayout()
    }

    /**
     * Runs from showReactionUpdate once a new charm has been stored. It sizes the header pager
     * from the charm's media dimensions and binds the header texts. It then adds the player page
     * and the aux pages to pagerAdapter, and attaches the adapter to the pager and the dots. Pages
     * are appended to whatever pagerAdapter currently holds; loadCharm replaces it before an
     * in-screen switch.
     */
    private fun setupVideoLayout() {
        auxFlags = charm!!.auxFlags ?: ContentFlags()
        findViewById<TextView>(R.id.video_source).apply {
            // Shows the brand keyword taken from the video URL. A missing URL is passed as an
            // empty string.
            text = TorrerenUtils.extractKeywordBrand(charm!!.videoUrl ?: "")
        }
        // "rectangle" when the first size value does not exceed the second,
        // "landscape" when it does, "" when the sizes are missing
        val orientation = try {
            // Recipe charms take their size from gifInfo. For example, width 720 and height 1280
            // give rectangle, while width 1280 and height 720 give landscape.
            if (charm!!.charmType == "recipe") {
                if (charm!!.gifInfo == null) {
                    ""
                } else {
                    // startTime and endTime keep these values after this method returns.
                    // openVideoPage reads them for the player's width and height.
                    startTime = charm!!.gifInfo!!.width!!
                    endTime = charm!!.gifInfo!!.height!!
                    if (startTime <= endTime) {
                        "rectangle"
                    } else {
                        "landscape"
                    }
                }
            } else {
                if (charm!!.boundingBox == null) {
                    ""
                } else {
                    val labels = charm!!.boundingBox!!.labelCodes
                    // labelCodes must have exactly six entries, and entries 4 and 5 are parsed
                    // with toLong. A non-numeric entry throws NumberFormatException, which the
                    // catch below turns into the empty orientation.
                    if (labels.isNullOrEmpty() || labels.size != 6) {
                        ""
                    } else {
                        startTime = labels[4].toLong()
                        endTime = labels[5].toLong()
                        if (startTime <= endTime) {
                            "rectangle"
                        } else {
                            "landscape"
                        }
                    }
                }
            }
        } catch (e: KotlinNullPointerException) {
            ""
        } catch (e: NumberFormatException) {
            ""
        }
        // Empty orientation resizes unless the video URL contains youtube in any letter case.
        // Rectangle always resizes. Landscape resizes only recipe charms without a youtube URL, so
        // other landscape media keep the layout's own pager height.
        when (orientation) {
            "" -> {
                if ((charm!!.videoUrl ?: "").lowercase(Locale.getDefault()).contains("youtube") == false) {
                    resizeViewPager()
                }
            }

            "rectangle" -> {
                resizeViewPager()
            }

            "landscape" -> {
                if (charm!!.charmType == "recipe") {
                    if ((charm!!.videoUrl ?: "").lowercase(Locale.getDefault()).contains("youtube") == false) {
                        resizeViewPager()
                    }
                }
            }
        }


        // This order sets the page order. openVideoPage adds the player first, so it is page 0,
        // which the pause and resume checks test for. setupPages then appends the aux pages after
        // it.
        bindCharm()
        openVideoPage()
        setupPages()


        // The adapter is attached only after all pages exist. setupWithViewPager then gives
        // tabDots one dot per page.
        cardImagePager!!.adapter = pagerAdapter
        tabDots!!.setupWithViewPager(cardImagePager)


        cardImagePager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Stores the current position in pendingLoads through setSelectedIndex. onResume
                // and the app bar listener resume the player only while that value is 0. Any page
                // after the first pauses the player, and page 0 resumes it.
                setSelectedIndex(position)
                if (position > 0) {
                    cardsLoader?.pauseExoPlayer()
                } else {
                    cardsLoader?.resumeExoPlayer()
                }

            }

            override fun onPageSelected(position: Int) {
            }
        })
    }
    /**
     * Sub-categories and the item map per sub-category for the current charm, set by showComments.
     * Tab selection, scroll syncing, updateSelection and the tag grid all index into it.
     */
    private var solution: CategoryData? = null

    private var selectedCategory = ""

    /**
     * Card id from the CARDID extra. When non-empty, setUpCharmView scrolls the list to that card.
     * showTags clears it before switching charms.
     */
    private var cardId2: String = ""
    private var messageText: TextView? = null
    private var detailsHelper: DorroNiaHelper? = null
    private var findViewCache: HashMap<Int, View>? = null


    /**
     * Sub-category index last synced by the scroll listener in setUpCharmView. A change
     * re-features the matching tab.
     */
    private var currentIndex = 0
    /**
     * Runs from showComments after solution is set. It builds the item adapter, requests more
     * items, wires the item list and the horizontal tab strip, picks a starting tab, applies
     * landscape changes and installs the scroll-to-tab sync. The main blocks return on
     * NullPointerException, ArrayIndexOutOfBoundsException or IllegalArgumentException, so a
     * failure in an early block leaves the later wiring undone.
     */
    private fun setUpCharmView() {
        // One layout manager instance serves the item list and the scroll listener below, which
        // asks it for visible positions.
        val layoutManager = CustomLinearLayoutManager(this)
        try {
            container!!.visibility = View.VISIBLE
            // The adapter receives this activity in several listener roles. charm.hasMore must be
            // non-null; otherwise the NullPointerException makes the method return before the list
            // is wired.
            this.adapter = CharmDetailAdapter(
                solution!!, this, charm?.title.toString(), dorroNiaPresenter.buildCharmImageUrl(charm!!),
                charm!!, dorroNiaPresenter.getUserToken(), this, this, widthBucket,
                this, charm!!.hasMore!!, getDeviceInfo(), app!!.version
            )
            // This compares objectId, not charmType, with recipe. Any other value asks the
            // presenter for more items.
            if (charm?.objectId != "recipe") {
                try {
                    // The id falls back to charm.id when charmId is 0. cardItems must hold at
                    // least one card: a null or empty list throws here, and the catch shows the
                    // adapter's loader instead.
                    dorroNiaPresenter.loadCharmDetailMore(
                        if (charm!!.charmId == 0) charm!!.id.toString() else charm!!.charmId.toString(),
                        cardItems!![0].chsketchId.toString(),
                        charm!!.hasMore!!
                    )
                } catch (e: Exception) {
                    try {
                        adapter!!.showLoader()
                    } catch (npe: NullPointerException) {
                        return
                    } catch (npe: ArrayIndexOutOfBoundsException) {
                        return
                    } catch (npe: IllegalArgumentException) {
                        return
                    }
                }
            }
        } catch (npe: NullPointerException) {
            return
        } catch (npe: ArrayIndexOutOfBoundsException) {
            return
        } catch (npe: IllegalArgumentException) {
            return
        }


        try {
            itemRecycler!!.layoutManager = layoutManager
            itemRecycler!!.adapter = adapter
            categoryRecyclerView!!.layoutManager =
                CustomLinearHorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // The tab adapter receives the sub-category list itself. setFeatured calls on
            // solution's sub-categories therefore show up after a notify.
            categoryAdapter = CharmDetailTabAdapter(solution!!.getSubCategories())
            categoryRecyclerView!!.adapter = categoryAdapter
            // The first tab starts featured. The selection block below may move the highlight.
            categoryAdapter?.getItem(0)?.setFeatured(true)
            categoryAdapter!!.listener = this
        } catch (npe: NullPointerException) {
            return
        } catch (npe: ArrayIndexOutOfBoundsException) {
            return
        } catch (npe: IllegalArgumentException) {
            return
        }


        // Picks the starting position. A CARDID extra scrolls straight to that card. Otherwise a
        // boardCategory extra or charm.openWithCategory picks a tab by name, compared trimmed and
        // lower-cased, and the first match wins. Exceptions here are swallowed, leaving the first
        // tab selected.
        try {
            if (cardId2 != "") {
                itemRecycler!!.scrollToPosition(adapter!!.findPosition(cardId2))
            } else if (intent.getStringExtra("boardCategory") != null) {
                val category = intent.getStringExtra("boardCategory")
                // AppConfig's beauty keywords are checked first and jump to the first tab named
                // hair, beauty or grooming. Otherwise jewellery and footwear jump to accessories
                // and travel jumps to location. Any other category keeps the first tab.
                if (AppConfig.getBeautyKeywords().indexOf(category) != -1) {
                    for (index in 0 until solution!!.getSubCategories().size) {
                        if (solution!!.getSubCategories()[index].getName().trim().toLowerCase() == "hair" ||
                            solution!!.getSubCategories()[index].getName().trim().toLowerCase() == "beauty" ||
                            solution!!.getSubCategories()[index].getName().trim().toLowerCase() == "grooming"
                        ) {
                            onTabSelected(index)
                            break
                        }
                    }
                } else {
                    if (category == "jewellery"
                        || category == "footwear"
                    ) {
                        for (index in 0 until solution!!.getSubCategories().size) {
                            if (solution!!.getSubCategories()[index].getName().trim().toLowerCase() == "accessories") {
                                onTabSelected(index)
                                break
                            }
                        }
                    } else {

                        if (category == "travel") {
                            for (index in 0 until solution!!.getSubCategories().size) {
                                if (solution!!.getSubCategories()[index].getName().trim().toLowerCase() == "location") {
                                    onTabSelected(index)
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                // openWithCategory is compared as it stands, so it must already be lower-case and
                // trimmed to match. A null value matches no tab.
                for (index in 0 until solution!!.getSubCategories().size) {
                    if (solution!!.getSubCategories()[index].getName().trim().toLowerCase() == charm?.openWithCategory) {
                        onTabSelected(index)
                        break
                    }
                }

            }
        } catch (e: Exception) {
        }

        try {
            // In landscape both lists stop nested scrolling, the footer container gets a 60dp
            // bottom margin and the toolbar is hidden.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                itemRecycler!!.isNestedScrollingEnabled = false
                categoryRecyclerView!!.isNestedScrollingEnabled = false
                val params = footerLayout2!!.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = Math.round(TorrerenUtils.dpToPx(this, 60F))
                footerLayout2!!.layoutParams = params
                toolbar!!.visibility = View.GONE
            }
            /*
            Track visible items
             */
            itemRecycler!!.clearOnScrollListeners()
            // clearOnScrollListeners just above removes listeners left by earlier calls before
            // tracking and the sync listener are added. false is passed here, while showCharms
            // passes true for the similar list.
            dorroNiaPresenter.trackVisibleItems(itemRecycler!!, false)


            /*
                    Hide "Scroll for more" once the app bar moves
                     */
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (verticalOffset != 0) {
                    // Hides the scroll_for_more hint, which bindCharm shows, on the first non-zero
                    // app bar offset.
                    if ((findViewById<View>(R.id.scroll_for_more) as TextView).visibility == View.VISIBLE) {
                        (findViewById<View>(R.id.scroll_for_more) as TextView).visibility = View.GONE
                    }
                }
            })
            /**
             * this is used to track all the categories inside the charms when user scrolls and syncs the
             * tab respectively
             */
            itemRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Keeps the tab strip in step with the list. Each scroll event records two visible
                // positions, maps the leading one to its sub-category and moves the highlight when
                // the section changes.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // charmPosition is copied into charmId1 when it is not -1 and differs from
                    // selectedIndex.
                    if (charmPosition != -1) {
                        if (selectedIndex != charmPosition) {
                            charmId1 = charmPosition
                        }
                    }
                    // cardPage becomes the first fully visible item, read back through
                    // getCharmPosition. charmId2 follows the leading edge: the last visible item
                    // when scrolling down, the first one otherwise. getCharmId reads it back.
                    cardPage = layoutManager.findFirstCompletelyVisibleItemPosition()
                    charmId2 = if (dy > 0) layoutManager.findLastVisibleItemPosition() else layoutManager.findFirstVisibleItemPosition()
                    // Maps the item position to its sub-category. Example: visible sections of 3
                    // and 4 items with charmId2 = 5 give index 1, because the running count 3 is
                    // not above 5 but 7 is.
                    val diff = findSubCategoryIndex(charmId2)
                    // Only a change of section touches the tabs, so scrolling inside one section
                    // does not redraw the strip.
                    if (currentIndex != diff) {
                        currentIndex = diff
                        for (i in 0 until solution!!.getSubCategories().size) {
                            solution!!.getSubCategories()[i].setFeatured(false)
                        }
                        // Exactly one tab is left featured, and the strip scrolls so that tab is
                        // in view.
                        solution!!.getSubCategories()[diff].setFeatured(true)
                        categoryAdapter!!.notifyDataSetChanged()
                        categoryRecyclerView!!.scrollToPosition(diff)
                    }
                }
            })
        } catch (e: NullPointerException) {
            return
        } catch (e: ArrayIndexOutOfBoundsException) {
            return
        } catch (e: IllegalArgumentException) {
            return
        }


    }
    private var detailLayout: RelativeLayout? = null
    /**
     * Card detail fragment (DorroNiaActivity) added by showCharmCard. onBackPressed removes it
     * while it is added.
     */
    private var charmData: DorroNiaActivity? = null
    private var detailPage: CharmDetailPage? = null
    private var headerText: TextView? = null
    private var productName: String = ""
    private var artist = ""
    /**
     * Opens the card detail fragment over charm_detail_parent. The parameter named charm is a
     * Card; the screen's own Charm goes into the bundle beside it under charm. The image URL is
     * built from a fixed template with a path segment chosen by whether the category is beauty,
     * plus the card id.
     */
    private fun showCharmCard(charm: Card) {
        val transaction = supportFragmentManager.beginTransaction()
        charmData = DorroNiaActivity()
        val type = if (charm.category == "beauty") {
            "be"
        } else {
            "lk"
        }
        val url =
            "https://assets2.torreren.com/images/w_375,ar_0.75,c_fill,c_pad,q_auto:good,f_auto,e_sharpen/im/$type/${charm.cardId}/${charm.cardId}.jpg"
        val bundle = Bundle()
        bundle.putString("product_url", charm.productUrl)
        bundle.putString("image_url", url)
        bundle.putSerializable("charm", this.charm)
        bundle.putParcelable("card", charm)
        charmData?.arguments = bundle
        // replace removes whatever fragment already sits in charm_detail_parent. No back-stack
        // entry is added, so onBackPressed removes the fragment through removeFromParent.
        // commitAllowingStateLoss lets the commit happen even after the state was saved.
        transaction.replace(R.id.charm_detail_parent, charmData!!)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Works on whichever behavior was assigned last. Closing hides the keyboard and all three
     * sheet containers, since any of them may be the one on screen. Example: called while
     * expanded, the sheet becomes hidden; called in any other state, including collapsed, it
     * expands.
     */
    private fun toggleBottomSheet() {
        if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED

        } else {
            TorrerenUtils.hideKeyboard(this)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            overlayLayout?.visibility = View.GONE
            actionLayout?.visibility = View.GONE
            footerLayout?.visibility = View.GONE

        }
    }

    /**
     * Recipe cards open their link directly in a custom tab through updateLikeStatus(true, ...).
     * Other cards pass a URL object to the presenter's doesUrlExist. A malformed link makes the
     * URL constructor throw MalformedURLException, which reaches the caller; showSizeDialog
     * catches it.
     */
    private fun openLink(page: Card, previousUrl: String) {
        return when (page.category) {
            "recipe" -> updateLikeStatus(true, previousUrl)
            else -> dorroNiaPresenter.doesUrlExist(URL(previousUrl))
        }
    }

    /**
     * Builds the video player page from the whole charm, the width and height that
     * setupVideoLayout stored in startTime and endTime, and the original-size crop URL. Any
     * exception, such as a null app, skips the page silently. In that case the pager starts with
     * the aux pages.
     */
    private fun openVideoPage() {
        try {
            // cardsLoader is assigned before the arguments are built. The pager listener, the app
            // bar listener and onResume reach the player through this field.
            cardsLoader = GifPlayerFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "Charm",
                charm
            )
            bundle.putLong(
                "videoWidth",
                startTime
            )
            bundle.putLong(
                "videoHeight",
                endTime
            )

            bundle.putSerializable(
                "Image Url",
                TorrerenUtils.buildCharmCropUrl(
                    charm!!.boundingBox,
                    charm!!.charmId.toString(),
                    "original",
                    charm!!.modifiedOn.toString(),
                    getDeviceInfo(),
                    widthBucket,
                    app!!.getVersion(),
                    charm?.charmType.toString(),
                    charm?.charmSource
                )
            )

            cardsLoader?.arguments = bundle

            if (cardsLoader != null) {
                pagerAdapter.addFragment(
                    cardsLoader!!, ""
                )
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Appends the aux pages. The page for aux number 0 is added on every call and flagged isDummy.
     * Pages 1 and 2 follow only when the matching flag equals the string 1. Example: aux1Flag 1
     * and aux2Flag 0 give the player page plus two aux pages, three dots in all.
     */
    private fun setupPages() {
        var pageCreationStreamer: AuxCharmFragment
        pageCreationStreamer = AuxCharmFragment()
        pageCreationStreamer.arguments = createPageArguments(0)
        pageCreationStreamer.arguments!!.putBoolean("isDummy", true)

        pagerAdapter.addFragment(
            pageCreationStreamer,
            ""
        )
        if (auxFlags.aux1Flag == "1") {
            pageCreationStreamer = AuxCharmFragment()
            pageCreationStreamer.arguments = createPageArguments(1)

            pagerAdapter.addFragment(
                pageCreationStreamer,
                ""
            )
        }
        if (auxFlags.aux2Flag == "1") {
            pageCreationStreamer = AuxCharmFragment()
            pageCreationStreamer.arguments = createPageArguments(2)

            pagerAdapter.addFragment(
                pageCreationStreamer,
                ""
            )
        }
    }

    // Number of items in the visible sub categories before the given one
    private fun countSubItems(currentSc: Int): Int {
        // Example: A visible with 3 items, B hidden with 5, C visible with 2. countSubItems(2) is
        // 3, so onTabSelected(2) puts item 3 at the top. getValue throws if a visible sub-category
        // has no entry in the item map.
        var subItem = 0
        for (i in 0 until currentSc) {
            if (solution!!.getSubCategories()[i].isVisible()) {
                subItem += solution!!.getItemMap().getValue(solution!!.getSubCategories()[i])
                    .size.toInt()
            }

        }
        return subItem
    }

    /**
     * Switches the screen to another charm in place. It stores the id in cardPosition and replaces
     * pagerAdapter, so the next setupVideoLayout starts from an empty page list. It then hides the
     * header and list behind the shimmer, expands the app bar and requests a reload. The
     * Active_Charm event still reads the previous charm, since charm is only replaced when a later
     * callback delivers the new one.
     */
    private fun loadCharm(position: Int) {
        this.cardPosition = position
        val fm = this.supportFragmentManager
        pagerAdapter = FragmentTitlePagerAdapter(fm)
        val collapsingToolbarLayout =
            findViewById<View>(R.id.htab_collapse_toolbar) as CollapsingToolbarLayout
        collapsingToolbarLayout.visibility = View.GONE
        container!!.visibility = View.GONE
        contentLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        appBarLayout?.setExpanded(true)
        try {
            AnalyticsTracker.trackCharmAction(
                app!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.getUserId(),
                "Active_Charm",
                cardPosition.toString(),
                charm!!.title ?: "",
                charm!!.subtitle,
                charm!!.songName
                    ?: "",
                charm!!.movieName ?: "",
                charm!!.boardId.toString(),
                charm!!.videoId ?: "",
                charm!!.videoType,
                charm!!.videoUrl,
                "Click",
                dorroNiaPresenter.getSessionToken()
            )
        } catch (e: NullPointerException) {
        }
        dorroNiaPresenter.reloadCharmDetail(cardPosition)
    }

    /**
     * Arguments for one aux page: the charm image URL, the aux number as setupPages passes it (0,
     * 1 or 2) and the charm. setupPages adds isDummy to the bundle returned for number 0.
     */
    private fun createPageArguments(position: Int): Bundle {
        val arguments = Bundle()
        arguments.putString(
            "Image Url",
            dorroNiaPresenter.buildCharmImageUrl(charm!!)
        )
        arguments.putInt("auxnumber", position)
        arguments.putSerializable(
            "Charm",
            charm
        )
        return arguments;
    }


    /**
     * Creates an empty JPEG file for a watermarked share image. createTempFile adds generated
     * characters between the timestamp prefix and .jpg, so two calls in the same second still get
     * different files. getExternalFilesDir returns null when shared storage is unavailable, and
     * createTempFile then uses the system temporary directory. An IOException reaches
     * uploadCroppedImage, which falls back to a fixed-name file.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )
        return image
    }

    // Index of the sub category that holds the item at the given position
    private fun findSubCategoryIndex(index: Int): Int {
        // Hidden sub-categories add nothing to the running count but still advance arrayIndex.
        // Example: A visible with 3 items, B hidden, C visible with 2. Position 3 returns 2,
        // because the count stays 3 through B and reaches 5 at C. A position past every item
        // returns the last index, and an empty list returns -1.
        var arrayIndex = -1
        var itemCount = 0
        solution!!.getSubCategories().forEach { category ->
            arrayIndex++
            if (category.isVisible()) {
                itemCount += solution!!.getItemMap().getValue(category).size

            }

            if (itemCount > index) {
                return arrayIndex
            }

        }
        return arrayIndex

    }

    /**
     * Dismisses the rating dialog from showRatingDialog. Does nothing before one exists.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * Builds the one snackbar this screen reuses. The stock text is made invisible and
     * custom_snackbar is added inside the snackbar layout, so showMessage only has to set
     * titleText and actionText. The duration 0 is Snackbar.LENGTH_LONG. charm_detail_parent must
     * be a RelativeLayout in the content view, which is why this runs after setContentView at the
     * end of onCreate.
     */
    private fun setupSnackbar() {
        var view: View?
        var params: ViewGroup.MarginLayoutParams?
        snackbar =
            Snackbar.make(findViewById<View>(R.id.charm_detail_parent) as RelativeLayout, "", 0)
        snackbarLayout = snackbar?.getView() as Snackbar.SnackbarLayout

        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)!!
        snackbarText?.visibility = View.INVISIBLE
        val actionSnackView = View.inflate(applicationContext, R.layout.custom_snackbar, null)
        view = snackbar?.view
        params = view?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15, 15, 15, 15)
        view?.layoutParams = params
        // Background color 0 is fully transparent, so the custom view's own background shows. The
        // 15-pixel margins and the 6f elevation set it off from the screen.
        view?.let { it.backgroundColor = 0 }
        ViewCompat.setElevation(view!!, 6.0f)

        titleText = actionSnackView.findViewById(R.id.saved_message_text)
        actionText = actionSnackView.findViewById(R.id.view)
        titleText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(actionSnackView)
    }


    /**
     * Builds the dependency component and lets it fill this activity, then registers and attaches
     * the presenter. dorroNiaPresenter is read right after openDorroNia, so that call must assign
     * it. The shimmer then replaces the header and content, the CHARMID and CARDID extras are
     * read, and a reload is requested.
     */
    private fun initDorroNia() {

        val component = CharmDetailComponent.builder()
                .appModule(AppModule(this))
                .presenterFactory(CharmDetailPresenterFactory())
                .build()
        component.openDorroNia(this)
        setPresenter(dorroNiaPresenter)
        dorroNiaPresenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(app!!,
            dorroNiaPresenter.getUserToken(), UserSession.getTrackingSource(), "Screen_Loaded",
                                                                                                            dorroNiaPresenter.getSessionToken())

        val collapsing = findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)!!

        collapsing.visibility = View.GONE
        contentLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()

        // CHARMID defaults to 0 when the extra is missing, and that value is what
        // reloadCharmDetail receives below.
        cardPosition = intent.getIntExtra("CHARMID", 0)

        // A non-null CARDID makes setUpCharmView scroll the item list to that card once the list
        // is built.
        if (intent.getStringExtra("CARDID") != null) cardId2 = intent.getStringExtra("CARDID") ?: ""

        // A NullPointerException thrown while tracking is swallowed so the reload below still runs; other
        // exceptions propagate.
        try{
            AnalyticsTracker.trackCharmAction(app!!,dorroNiaPresenter.getUserToken(), UserSession.getTrackingSource(), eventName = "Active_Charm",
                charmId = cardPosition.toString(),tag = charm!!.charmId.toString(),
                clickID = dorroNiaPresenter.buildCharmImageUrl(charm!!),
                charmName = charm!!.songName ?: "",
                charmCategory = charm!!.movieName ?: "",
                charmUrl = charm!!.boardId.toString(),
                charmType = charm!!.videoId ?: "",
                cardDesc = charm!!.charmUrl,
                cardName = charm!!.charmType,
                action = "Click", anonymousId = dorroNiaPresenter.getSessionToken())
        }catch(e1: NullPointerException){}

        dorroNiaPresenter.reloadCharmDetail(cardPosition)
    }




    /**
     * Card picked for the comment box by onCharmSelected. setupCommentBox attaches its fields to
     * the comment, and onCommentCancelled clears it.
     */
    private var currentCard: Card? = null
    private var cardUrl: String = ""
    private var viewCache: HashMap<Any, Any>? = null


    // Shows the charm options popup anchored to the given view.
    private fun showMenu(view: View) {
        // The menu layout is inflated with the application context and no parent. The last
        // PopupWindow argument makes the popup focusable.
        val layoutInflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val menuView = layoutInflater.inflate(R.layout.charmdetail_optionmenu, null)

        val menuPopUp = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val share = menuView.findViewById<TextView>(R.id.menu_share)
        val copy = menuView.findViewById<TextView>(R.id.menu_copy)
        val rate = menuView.findViewById<TextView>(R.id.menu_rate)
        val hide = menuView.findViewById<TextView>(R.id.menu_hide)
        val nomore = menuView.findViewById<TextView>(R.id.menu_charm)
        val prefrence = menuView.findViewById<TextView>(R.id.menu_prefrence)
        val image = menuView.findViewById<TextView>(R.id.menu_image)
        val visit = menuView.findViewById<TextView>(R.id.menu_visit)
        val disclaimer = menuView.findViewById<TextView>(R.id.menu_desclaimer)

        share.setOnClickListener {
            var charmShareUrl: String

            // As elsewhere in this class, a charmId of 0 means the id lives in charm.id. vid is
            // preferred over videoId for the share name.
            val id: Int = if (charm!!.charmId != 0) charm!!.charmId else charm!!.id
            val charmName: String = if (charm!!.vid.isNullOrEmpty()) charm!!.videoId ?: "" else charm!!.vid?:""

            charmShareUrl = TorrerenUtils.buildCharmShareUrl(charm!!.title ?: "", charm!!.songName ?: "", charm!!.movieName ?: "", charmName, id.toString(), charm!!.charmType, charm!!.charmUrl)

            val image = TorrerenUtils.buildCharmCropUrl(charm!!.boundingBox, charm!!.charmId.toString(), "original", charm!!.modifiedOn.toString(),
                    deviceInfo, widthBucket, app!!.getVersion(), charm!!.charmType.toString(), charm!!.charmSource)

            // A non-null outfitCount selects the list collage built with that count; otherwise the
            // plain collage is built. A null contentImageCards gives no collage URL.
            val collage = if (charm!!.contentImageCards == null) null else if (charm!!.outfitCount != null) TorrerenUtils.buildCollageUrlForList(charm!!.contentImageCards!!, widthBucket, charm!!.charmType.toString(), charm!!.outfitCount!!, app!!.getVersion()) else TorrerenUtils.buildCollageUrl(charm!!.contentImageCards!!, widthBucket, charm!!.charmType.toString(), app!!.getVersion())

            // The arguments go, in this order, to saveImageWithWatermark: the type label, the
            // share URL, the crop image URL, the collage URL and the content card count as a
            // float. For example, 4 cards give 4.0f.
            uploadCroppedImage("Charm", charmShareUrl, image, collage, (charm!!.contentImageCards?.size ?: 0).toFloat())

            AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(), UserSession.getUserId()
                    , "Charm_Share", id.toString(), charm!!.title
                    ?: "", charm!!.subtitle, charm!!.songName ?: "", charm!!.movieName ?: "", charm!!.topTorreRenId.toString(), charmName, charm!!.videoId ?: "", charm!!.videoUrl, "Click",dorroNiaPresenter.getSessionToken())
            menuPopUp.dismiss()
        }

        copy.setOnClickListener {
            var charmShareUrl: String

            val id: Int = if (charm!!.charmId != 0) charm!!.charmId else charm!!.id
            val charmName: String = if (charm!!.vid.isNullOrEmpty()) charm!!.videoId ?: "" else charm!!.vid?:""

            charmShareUrl = TorrerenUtils.buildCharmShareUrl(charm!!.title?:"", charm!!.songName?:"", charm!!.movieName?:"", charmName, id.toString(), charm!!.charmType,charm!!.charmUrl)

            // Copy builds the same share URL but only hands it to handleShareClick with true, the
            // flag the share dialog's copy action also passes. No image is made.
            dorroNiaPresenter.handleShareClick("Charm",charmShareUrl,true)

            AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(),  UserSession.getUserId()
                    , "Charm_Copy", id.toString(), charm!!.title
                    ?: "", charm!!.subtitle, charm!!.songName ?: "", charm!!.movieName ?: "", charm!!.topTorreRenId.toString(), charmName, charm!!.videoId ?: "", charm!!.videoUrl, "Click",dorroNiaPresenter.getSessionToken())

            menuPopUp.dismiss()


        }

        rate.setOnClickListener {
            menuPopUp.dismiss()

            if (solution!!.getSubCategories() != null) {
                if (charm!!.isRated != null && charm!!.isRated!!) {
                    // Already rated by the user: jump to the last category tab
                    onTabSelected(solution!!.getSubCategories().size - 1)

                }
            }
            // Only a logged-in user can rate. A charm already rated shows a toast; otherwise the
            // rating dialog opens with the effective id. A logged-out user gets the login sheet
            // through onRetry. The tab jump above happens before this check.
            if (dorroNiaPresenter.isUserLoggedIn()) {
                if (charm!!.isRated != null && charm!!.isRated!!) {
                    showToast(getString(R.string.ratring_recorded_already))
                    return@setOnClickListener
                } else {
                    val id: Int = if (charm!!.charmId != 0) charm!!.charmId else charm!!.id
                    showRatingDialog(id.toString())
                }
            } else {
                onRetry()
            }


        }

        // Shows the charm image full screen over charm_detail_parent. onBackPressed closes it
        // through closeFragment while it is added.
        image.setOnClickListener {
            menuPopUp.dismiss()

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fullImageFragment = FullImageFragment()
            val bundle = Bundle()
            bundle.putString("image_url", dorroNiaPresenter.buildCharmImageUrl(charm!!))
            fullImageFragment?.setArguments(bundle)
            fragmentTransaction.replace(R.id.charm_detail_parent, fullImageFragment!!)
            fragmentTransaction.commitAllowingStateLoss()
        }

        hide.setOnClickListener {
            menuPopUp.dismiss()
            if (!dorroNiaPresenter.isUserLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            // After the login check, hide and nomore only show the snackbar in undo mode. The Undo
            // action itself is wired in showMessage.
            showMessage(getString(R.string.hide_charm_snackmsg), "undo")
        }


        nomore.setOnClickListener {
            menuPopUp.dismiss()
            if (!dorroNiaPresenter.isUserLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            val message = getString(R.string.nomore_charm_snackmsg)
            showMessage(message, "undo")
        }

        prefrence.setOnClickListener {
            menuPopUp.dismiss()
            if (!dorroNiaPresenter.isUserLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            startActivity(Intent(this@DorroNiaFragment, ConfigActivity::class.java))
        }

        visit.setOnClickListener {
            menuPopUp.dismiss()
            val video_source = findViewById<TextView>(ViewIds.video_source)
            // Reuses the video_source listener set in bindCharm, which opens the video URL in a
            // custom tab.
            video_source!!.performClick()
        }

        // Drops down below the menu icon that onCreate passes in.
        menuPopUp.showAsDropDown(view)

    }


    private var searchText = ""
    private var snackbarLayout18: Snackbar.SnackbarLayout? = null
    /**
     * Loads an image into the drawee with Fresco. Progressive rendering shows progressive JPEGs in
     * stages. Tap-to-retry lets the user reload after a failure, which shows the refresh icon.
     * Animated images start on their own. A fade of 0 makes the image appear at once.
     * onCharmSelected passes its type string as the path.
     */
    private fun loadImage(path: String, fineArt: SimpleDraweeView) {
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .build()

        fineArt.hierarchy?.setFadeDuration(0)
        fineArt.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        fineArt.hierarchy?.setProgressBarImage(BlurTransformation())
        fineArt.controller = controller
    }

    /**
     * Turns a detail response into section cards and hands them to the presenter's
     * buildCharmSections. Besides the real cards in mods, it appends marker cards that carry only
     * a category and a score: Cast 15, Location 14, Buzz 16 and More 20. Example: 3 cards, a
     * non-empty cast list, location data and blogs, for a charm that is neither recipe nor scene,
     * give 7 entries: the 3 cards, Cast, Location, Buzz and More.
     */
    private fun populateCategories(
        mods: ArrayList<Card>,
        characterDetail: CharacterDetail?,
        charmDetail: ArrayList<AllCast>?,
        locationData: LocationData?
    ) {
        charm?.let {
            if(it.relatedItems!=null && it.relatedItems!!.isNotEmpty()) {
                // The next button, shown when the app bar collapses, clears the stored search
                // query and reloads the first related item.
                findViewById<RadarView>(R.id.next_button)?.setOnClickListener {
                    dorroNiaPresenter.getDataManager().searchQuery = ""
                    dorroNiaPresenter.reloadCharmDetail(getCharm()!!.relatedItems!![0])
                }
            }
        }
        // The shimmer stops and the header appears before the sections are built, so the header is
        // visible even while the list is still being prepared.
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)!!.visibility =
            View.VISIBLE
        contentLayout!!.visibility = View.VISIBLE
        val characterSceneList = CharacterDetail()
        filterItems = ArrayList()
        val cast = ArrayList<Any>()
        val recipe = ArrayList<Any>()
        val locationDetail = ArrayList<Any>()
        filterItems!!.add(
            CategoryTab(
                1,
                "All",
                R.drawable.cb_rounded_corner_default
            )
        )
        val charmCard = Card()
        charmCard.score = 15
        // With characterDetail present the marker is named cast in lower case and is only added
        // further down. Without it, a non-empty cast list adds a marker named Cast right away.
        if (characterDetail != null) {
            charmCard.category = "cast"
        } else {
            if (charmDetail != null && charmDetail.size > 0) {
                charmCard.category = "Cast"
                mods.add(charmCard)
            }
        }
        val locationCard = Card()
        if (locationData != null) {
            locationCard.category = "Location"
            locationCard.score = 14
            mods.add(locationCard)
        }
        val recipeCard = Card()
        if (characterDetail != null) {
            // The lower-case cast marker is added only when charId is non-empty and differs from
            // AppConfig.defaultValue, and not when the first card's category is recipe.
            if (characterDetail.charId != AppConfig.defaultValue && !characterDetail.charId.isNullOrEmpty()) {
                if (mods.size > 0) {
                    if (mods[0].category != "recipe") {
                        mods.add(charmCard)
                    }
                } else {
                    mods.add(charmCard)
                }
            }
        }
        // Recipe and scene charms get neither Buzz nor More. trendingBlogs is set only by
        // showReactionResult, so other callers reuse whatever it last held.
        if (charm?.charmType != "recipe" && charm?.charmType != "scene") {
            if (trendingBlogs != null) {
                recipeCard.category = "Buzz"
                recipeCard.score = 16
                mods.add(recipeCard)
            }
            val buzzCard = Card()
            buzzCard.category = "More"
            buzzCard.score = 20
            mods.add(buzzCard)
        }

        val sceneListToDisplay = ArrayList<Card>()
        dorroNiaPresenter.buildCharmSections(
            mods,
            characterSceneList,
            locationData,
            characterDetail,
            charmDetail,
            sceneListToDisplay,
            trendingBlogs,
            charm?.gender.toString()
        )

    }
    /**
     * Saves a share image with the app logo as watermark through the presenter. Callers pass a
     * type label, a share URL, an image URL, an optional collage URL and a count, and these reach
     * saveImageWithWatermark in that order. A FileUriExposedException shows the some_error
     * message; every other exception is dropped.
     */
    private fun uploadCroppedImage(imgUrl: String?, comment: String?, copyrightEnabled: String?,caption:String?, rate:Float?) {
        try {
            // The permission request is made only when permissions are missing on API 23 or later,
            // and then nothing else happens in this call. On older versions the save goes ahead.
            if (!TorrerenUtils.hasPermissions(
                    this,
                    TorrerenUtils.getPermissionList()
                )
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                this.requestPermissions(
                    TorrerenUtils.getPermissionList(),
                    123
                )
            } else {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Fallback when createTempFile fails: a file named from the timestamp with a
                    // croped_JPEG_ prefix in the root of the app's external files directory. Two
                    // saves in the same second share this name.
                    val timeStamp = SimpleDateFormat(AppConfig.fileTimestampFormat).format(Date())
                    val imageFileName = "croped_JPEG_${timeStamp}"
                    val storageDir = this.getExternalFilesDir(null)
                    photoFile = File(storageDir, "${imageFileName}.jpg")
                }


                ContextCompat.getDrawable(this, R.drawable.ic_logo_white)?.let {
                    // The bitmap takes the logo drawable's intrinsic size. A drawable without one
                    // reports -1, which makes createBitmap throw IllegalArgumentException,
                    // swallowed by the last catch. If the drawable cannot be loaded, let skips the
                    // save entirely.
                    val bitmap = Bitmap.createBitmap(
                        it.intrinsicWidth,
                        it.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    it.setBounds(0, 0, canvas.width, canvas.height)
                    it.draw(canvas)
                    dorroNiaPresenter.saveImageWithWatermark(
                        imgUrl ?: "",
                        comment ?: "",
                        copyrightEnabled ?: "",
                        photoFile,
                        bitmap,
                        caption,
                        null,
                        rate,
                        null
                    )
                }
            }
        } catch (e: NullPointerException) {
        } catch (e: FileUriExposedException) {
            showParseError(R.string.some_error)
        }catch (ex:Exception){

        }


    }

    /**
     * Static accessors that hand out private widgets of a given instance. Several return a field
     * under another name; the comments below give the view each field is bound to in onCreate.
     */
    companion object {
        /**
         * Returns the country picker bound to ccp_me, used for the rb_me phone number.
         */
        fun getCountryCodePicker(fragment: DorroNiaFragment) = fragment.countryCodePicker

        /**
         * Returns the adapter of the horizontal sub-category tab strip.
         */
        fun getDetailsAdapter(fragment: DorroNiaFragment) = fragment.categoryAdapter

        /**
         * Returns dialog, the rating dialog. showRatingDialog dismisses itself through this
         * accessor.
         */
        fun getDialog2(fragment: DorroNiaFragment) = fragment.dialog

        /**
         * Returns formInput3, bound to et_location_me, the location field of the rb_me option.
         */
        fun getNameEditText(fragment: DorroNiaFragment) = fragment.formInput3

        /**
         * Returns commentInput, bound to et_phone_limit, the phone field of the rb_limit option.
         */
        fun getPhoneEditText(fragment: DorroNiaFragment) = fragment.commentInput

        /**
         * Returns emailEditText, bound to et_phone_me, the phone field of the rb_me option.
         */
        fun getEmailEditText(fragment: DorroNiaFragment) = fragment.emailEditText

        /**
         * Returns addressEditText, bound to et_comment, the free-text field of the rb_own option.
         */
        fun getAddressEditText(fragment: DorroNiaFragment) = fragment.addressEditText
    }

    /*
     * Extends BaseActivity, so this@DorroNiaFragment serves as the Context for every intent,
     * custom tab and string lookup below.
     */
    private lateinit var subtitleText: TextView
    private var screenName = ""
    /**
     * Copy of charm.vid taken on each bindCharm, empty when the charm has none.
     */
    private var vid = ""

    private fun bindCharm() {

        vid = charm!!.vid ?: ""
        // Rebuilt on every bind from tags. The list view below reads charm.hashtags through a
        // local of the same name, not this field.
        hashtags = ArrayList()
        charm!!.hashtags?.let { tagList ->
            hashtags?.addAll(tagList)
        }


        val featuringText: String
        // Recipe charms need non-null celebName, contentType and songName here. The collapsed
        // header shows the content type over the song name, both through formatTitle.
        if (charm!!.contentType.equals("recipe")) {
            featuringText = "<b>" + formatTitle(charm!!.celebName!!) + "</b>"
            header_title.text = Html.fromHtml("<b>" + formatTitle(charm!!.contentType!!) + "</b>" + "<br/>" + formatTitle(
                charm!!.songName!!))
        } else {
            // For other charms sourceTitle must not be null; only the empty string selects the
            // title with the celebrity name alone. Example: sourceTitle Show A and celebName Star
            // B give Show A featuring Star B, with the name in bold.
            if (charm!!.sourceTitle == ""){
                featuringText = "<b>" + charm!!.celebName + "</b>"
                header_title.text = Html.fromHtml("<b>" + charm!!.celebName + "</b>")
            }else {
                // Backslashes are removed from sourceTitle before it goes into the HTML.
                featuringText = charm!!.sourceTitle!!.replace("\\","") + " featuring " + "<b>" + charm!!.celebName + "</b>"
                header_title.text = Html.fromHtml("<b>" + charm!!.sourceTitle!!.replace("\\","") + "</b>" + "<br/>" + "featuring  " + charm!!.celebName)

            }
        }

        // headerTitle gets the one-line form, while header_title, the collapsed toolbar title set
        // above, gets the two-line form.
        headerTitle!!.text = Html.fromHtml(featuringText)
        headerTitle!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Without celebBoardId there is no board to open, so a message is shown instead.
                if(charm!!.celebBoardId !=null){
                    val intent = Intent(this@DorroNiaFragment, BoardDetailActivity::class.java)
                    intent.putExtra("boardId", charm!!.celebBoardId!!.toString())
                    startActivity(intent)
                }else{
                    showMessage(getString(R.string.cant_able_board))
                }
            }
        })

        // The song line's start icon tells recipe charms apart from the rest.
        if (charm!!.contentType.equals("recipe")) {
            songNameText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.ic_recipe_blue_24dp),null,null,null)
        } else {
            songNameText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.ic_movie_black_24dp),null,null,null)
        }
        // songName and movieName are rendered as HTML, so any markup in them takes effect.
        songNameText!!.text = Html.fromHtml(charm!!.songName)
        descriptionText!!.text = Html.fromHtml(charm!!.movieName)

        val hashtags: ArrayList<String>? = charm!!.hashtags
        // The hashtag row is hidden for null or empty hashtags and set up otherwise.
        if (!(hashtags != null && !hashtags!!.isEmpty())) {
            val cardTagHolder : ViewGroup = rvHashtags as ViewGroup
            cardTagHolder.visibility  = View.GONE

        }else{ val cardTagHolder : ViewGroup = rvHashtags as ViewGroup
            cardTagHolder.visibility  = View.VISIBLE

            // For a horizontal StaggeredGridLayoutManager the span count is the number of rows, so
            // the tags start in one row.
            rvHashtags!!.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            rvHashtags!!.adapter = HashtagAdapter(charm!!.hashtags!!,object: HashtagEvents {
                override fun onMoreClick(charm: Charm) {

                    // More picks a row count from the tag count: 1 to 3 tags give 1 row, 4 to 7
                    // give 2, 8 to 10 give 3, and any other count, including more than 10, keeps
                    // 4. Example: 9 tags give 3 rows.
                    var columns = 4
                    val size = charm.hashtags!!.size
                    when (size){
                        in 1..3-> columns = 1
                        in 4..7-> columns = 2
                        in 8..10-> columns = 3
                    }
                    rvHashtags!!.layoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.HORIZONTAL)

                    // A fresh layout manager is set and the adapter notified, so the tags reflow
                    // into the new rows.
                    rvHashtags!!.adapter!!.notifyDataSetChanged()

                    AnalyticsTracker.Events.trackCharmAction(
                        this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                        UserSession.getSessionId(),
                        "Charm_Hashtag_More_Click", this@DorroNiaFragment.charmPosition.toString(),
                        charm.celebName ?: "", charm.sourceTitle,
                        charm.songName ?: "",  charm.movieName ?: "", charm.celebBoardId.toString(),  charm.videoId ?: "", charm.videoTitle, charm.videoUrl,
                        "Click", dorroNiaPresenter.getSessionToken()
                    )
                }

                // A tag opens search for the tag with # in front; for example summer becomes
                // #summer.
                override fun onHashtagClick(hashtag: String, charm: Charm) {
                    val intent = Intent(this@DorroNiaFragment, SearchActivity::class.java)
                    intent.putExtra("text", "#$hashtag")
                    startActivity(intent)

                    AnalyticsTracker.Events.trackCharmHashtag(
                        this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                        UserSession.getSessionId(),
                        "Charm_Hashtag_Click", this@DorroNiaFragment.charmPosition.toString(),
                        charm.celebName ?: "", charm.sourceTitle,
                        charm.songName ?: "",  charm.movieName ?: "", charm.celebBoardId.toString(),  charm.videoId ?: "", charm.videoTitle, charm.videoUrl,
                        "Click", hashtag ,dorroNiaPresenter.getSessionToken()
                    )
                }

            }, charm!!, false,true)
        }

          try {
            songNameText!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {

                    // A non-empty videoUrl is required. A videoType containing episode or others
                    // opens the link in a custom tab; anything else opens the in-app player, which
                    // also needs a videoId.
                    if ((this@DorroNiaFragment.charm!!.videoUrl != null) && (this@DorroNiaFragment.charm!!.videoUrl!!.isNotEmpty())){

                        if (((this@DorroNiaFragment.charm!!.videoType ?: "").contains("episode") ) ||
                            ((this@DorroNiaFragment.charm!!.videoType ?: "").contains("others"))
                        ){
                            try {
                                CustomTabsIntent.Builder().build().apply {
                                    // Pins the tab to the package chosen by TorrerenUtils. If no
                                    // activity can handle it, the exception below is swallowed.
                                    intent.setPackage(TorrerenUtils.getBrowserPackage(
                                        this@DorroNiaFragment))
                                    launchUrl(this@DorroNiaFragment, Uri.parse(this@DorroNiaFragment.charm!!.videoUrl))
                                }
                            } catch (e: ActivityNotFoundException) {
                                // Nothing can open the link; the click is ignored.
                            }
                        }else{
                            if (this@DorroNiaFragment.charm?.videoId.isNullOrEmpty()) {
                                showMessage(getString(R.string.cant_play))
                            } else {
                                // FLAG_ACTIVITY_SINGLE_TOP reuses a VideoDetailsActivity already
                                // at the top of the task instead of stacking another one. The
                                // charm's cueId goes along as cue_id.
                                val intent = Intent(this@DorroNiaFragment, VideoDetailsActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                intent.putExtra("videoId", this@DorroNiaFragment.charm?.videoId)
                                intent.putExtra("cue_id", this@DorroNiaFragment.charm?.cueId)
                                intent.putExtra("videoUrl", this@DorroNiaFragment.charm?.videoUrl)
                                intent.putExtra("videoName", "")
                                startActivity(intent)
                            }

                        }

                    } else {
                        showMessage(getString(R.string.cant_play))
                    }
                    // The song click is tracked whether or not anything could be opened.
                    AnalyticsTracker.Events.trackCharmAction(
                        this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                        UserSession.getSessionId(),
                        "Charm_Song_Click",  this@DorroNiaFragment.charm!!.charmId.toString(), this@DorroNiaFragment.charm!!.celebName
                            ?: "", this@DorroNiaFragment.charm!!.sourceTitle, this@DorroNiaFragment.charm!!.songName
                            ?: "",  this@DorroNiaFragment.charm!!.movieName ?: "", this@DorroNiaFragment.charm!!.movieBoardId.toString(),  this@DorroNiaFragment.charm!!.vid ?: "", this@DorroNiaFragment.charm!!.videoId ?: "", this@DorroNiaFragment.charm!!.videoUrl,
                        "Click", dorroNiaPresenter.getSessionToken()
                    )
                }
            })

              // video_source opens the URL in a custom tab for every video type. The menu's visit
              // item triggers this same listener.
              val source: TextView = video_source!!
              source.setOnClickListener (object : View.OnClickListener{
                  override fun onClick(p0: View?) {
                      if ((this@DorroNiaFragment.charm!!.videoUrl != null) && (this@DorroNiaFragment.charm!!.videoUrl!!.isNotEmpty())) {
                          try {
                              CustomTabsIntent.Builder().build().apply {
                                  intent.setPackage(TorrerenUtils.getBrowserPackage(
                                      this@DorroNiaFragment))
                                  launchUrl(this@DorroNiaFragment, Uri.parse(this@DorroNiaFragment.charm!!.videoUrl))
                              }
                          } catch (e: ActivityNotFoundException) {
                              // Nothing can open the link; the click is ignored.
                          }
                      }
                      AnalyticsTracker.Events.trackCharmAction(
                          this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                          UserSession.getSessionId(),
                          "Charm_Video_Click", this@DorroNiaFragment.charm!!.charmId.toString(), this@DorroNiaFragment.charm!!.celebName
                              ?: "", this@DorroNiaFragment.charm!!.sourceTitle, this@DorroNiaFragment.charm!!.songName
                              ?: "",  this@DorroNiaFragment.charm!!.movieName ?: "", this@DorroNiaFragment.charm!!.movieBoardId.toString(),  this@DorroNiaFragment.charm!!.vid ?: "", this@DorroNiaFragment.charm!!.videoId ?: "", this@DorroNiaFragment.charm!!.videoUrl,
                          "Click", dorroNiaPresenter.getSessionToken()
                      )


                  }
              })


              // The movie line gets a listener only when movieBoardId is non-empty. A null
              // movieBoardId throws at this check and, through the outer catch, skips the bookmark
              // and rating wiring below.
              if (charm?.movieBoardId!!.isNotEmpty()) {
                  descriptionText!!.setOnClickListener(object : View.OnClickListener{
                      override fun onClick(p0: View?) {
                          // Rechecked at tap time because charm may have been replaced after
                          // binding.
                          if (this@DorroNiaFragment.charm!!.movieBoardId.isNullOrEmpty()) {
                              showMessage(getString(R.string.cant_able_board))
                          } else {
                              val intent =
                                  Intent(this@DorroNiaFragment, BoardDetailActivity::class.java)
                              intent.putExtra(
                                  "boardId",
                                  this@DorroNiaFragment.charm!!.movieBoardId!!
                              )
                              startActivity(intent)
                          }

                          AnalyticsTracker.Events.trackCharmAction(
                              this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                              UserSession.getSessionId(),
                              "Charm_Movie_Click", this@DorroNiaFragment.charm!!.charmId.toString(), this@DorroNiaFragment.charm!!.celebName
                                  ?: "", this@DorroNiaFragment.charm!!.sourceTitle, this@DorroNiaFragment.charm!!.songName
                                  ?: "",  this@DorroNiaFragment.charm!!.movieName ?: "", this@DorroNiaFragment.charm!!.movieBoardId.toString(),  this@DorroNiaFragment.charm!!.vid ?: "", this@DorroNiaFragment.charm!!.videoId ?: "", this@DorroNiaFragment.charm!!.videoUrl,
                              "Click", dorroNiaPresenter.getSessionToken()
                          )
                      }
                  })
              }


              // isSaved true shows the filled icon; false or null shows the outline.
              if (charm!!.isSaved != null) {
                  if (charm!!.isSaved!!)
                      bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_filled_24dp))
                  else
                      bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_black_24dp))

              } else {
                  bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_black_24dp))

              }
              bookmarkButton!!.setOnClickListener(object : View.OnClickListener{
                  override fun onClick(p0: View?) {
                      if (!dorroNiaPresenter.isUserLoggedIn()){
                          showLogin()
                          return
                      }

                      // Saving only goes one way here: an already saved charm ignores the tap.
                      if (this@DorroNiaFragment.charm!!.isSaved != null && this@DorroNiaFragment.charm!!.isSaved!!){
                      } else {
                          this@DorroNiaFragment.bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_filled_24dp))
                          // The icon and isSaved change before the presenter call, so the screen
                          // shows the saved state at once. The SaveStateEvent on EventBus carries
                          // type charm, the id and true for other subscribers.
                          this@DorroNiaFragment.charm!!.isSaved = true
                          val cardId = if (this@DorroNiaFragment.charm!!.charmId != 0) this@DorroNiaFragment.charm!!.charmId else this@DorroNiaFragment.charm!!.id
                          dorroNiaPresenter.saveCharmToCollection("${cardId}", "charm", "$cardId", this@DorroNiaFragment.charm!!.vid ?: "")
                          EventBus.getDefault().post(SaveStateEvent("charm", "$cardId", true))


                          AnalyticsTracker.Events.trackCharmAction(
                              this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                              UserSession.getSessionId(),
                              "Charm_Saved", cardId.toString(), this@DorroNiaFragment.charm!!.celebName
                                  ?: "", this@DorroNiaFragment.charm!!.sourceTitle, this@DorroNiaFragment.charm!!.songName
                                  ?: "",  this@DorroNiaFragment.charm!!.movieName ?: "", this@DorroNiaFragment.charm!!.movieBoardId.toString(),  this@DorroNiaFragment.charm!!.vid ?: "", this@DorroNiaFragment.charm!!.videoId ?: "", this@DorroNiaFragment.charm!!.videoUrl,
                              "Click", dorroNiaPresenter.getSessionToken())


                      }
                  }
              })

              ratingButton!!.setOnClickListener(object : View.OnClickListener{
                  override fun onClick(p0: View?) {
                      if (!dorroNiaPresenter.isUserLoggedIn()){
                          showLogin()
                          return
                      }

                      // Same rule as the menu's rate item: one rating per charm, checked through
                      // isRated, which showTitle sets to true.
                      if (this@DorroNiaFragment.charm!!.isRated != null &&  this@DorroNiaFragment.charm!!.isRated!!) {
                          showMessage(getString(R.string.ratring_recorded_already))
                      } else {
                          val cardId = if (this@DorroNiaFragment.charm!!.charmId != 0) this@DorroNiaFragment.charm!!.charmId else this@DorroNiaFragment.charm!!.id
                          this@DorroNiaFragment.showRatingDialog("${cardId}")

                          AnalyticsTracker.Events.trackCharmAction(
                              this@DorroNiaFragment.app!!, dorroNiaPresenter.getUserToken(),
                              UserSession.getSessionId(),
                              "Charm_Rating_Click", "${cardId}",
                              this@DorroNiaFragment.charm!!.celebName ?:"",this@DorroNiaFragment.charm!!.sourceTitle,
                              this@DorroNiaFragment.charm!!.songName ?:"",
                              this@DorroNiaFragment.charm!!.movieName ?:"",this@DorroNiaFragment.charm!!.celebBoardId.toString(),
                              this@DorroNiaFragment.charm!!.videoId ?:"",this@DorroNiaFragment.charm!!.videoTitle,this@DorroNiaFragment.charm!!.videoUrl ,"Click", dorroNiaPresenter.getSessionToken()
                          )
                      }
                  }
              })

          } catch (ex: NullPointerException) {
              // A missing view or value skips the remaining listeners; the rating badge is still bound below.
          }

        // Rating badge: shown only when the charm has a rating text
        if(charm!!.rating.isNullOrEmpty()){
            // Charms without a rating text show no badge.
            ratingButton!!.visibility = View.GONE
        }else{
            ratingButton!!.visibility = View.VISIBLE
            // The badge background must be a GradientDrawable so its fill can be recoloured.
            // ratingColor must be a string Color.parseColor accepts, such as #RRGGBB; an empty or
            // null value uses the fixed default color.
            val bgShape = ratingButton!!.background as GradientDrawable
            if(charm!!.ratingColor.isNullOrEmpty()){
                bgShape.setColor(Color.parseColor("#8dd51a"))
            }else{
                bgShape.setColor(Color.parseColor(charm!!.ratingColor))
            }
            ratingButton!!.text = charm!!.rating
        }

        // scroll_for_more is shown on every bind. The app bar listener from setUpCharmView hides
        // it once the app bar moves.
        val viewScroll = scroll_for_more as TextView
        viewScroll.visibility = View.VISIBLE
    }

    var improvementDialog: Dialog? = null
    var description: EditText? = null
    var improvementDialog2: Dialog? = null
    /**
     * Leading visible item position, written by the scroll listener and by setCharmPage.
     * getCharmId returns it.
     */
    private var charmId2: Int = 0
    /**
     * First fully visible item position, written by the scroll listener and by setCardPage.
     * getCharmPosition returns it.
     */
    private var cardPage: Int = 0
    /**
     * Blogs from the last showReactionResult. populateCategories adds a Buzz section when this is
     * non-null.
     */
    private var trendingBlogs: List<TrendingBlog>? = null
    var shareListener: ShareListener? = null
    /**
     * Current header pager position, written by setSelectedIndex and returned by
     * getScrollPosition. 0 means the player page is showing, and only then do onResume and the app
     * bar listener resume the player.
     */
    private var pendingLoads: Int = 0
    private var cardPositions: String = ""
    /**
     * Written by setCharmId and by the scroll listener; -1 until either runs.
     */
    var charmId1: Int = -1

    /**
     * Reuses the snackbar from setupSnackbar, so it needs onCreate to have finished. For any type
     * except undo, the action reads View and opens the profile on a collection tab. A message
     * containing collection, in any case, picks CARDCOLLECTION for type card and CHARMCOLLECTION
     * for other types; any other message picks ARTICLE. Example: a collection message with type
     * charm opens CHARMCOLLECTION.
     */
    override fun showMessage(msg: String, type: String) {
        titleText?.text = msg
        snackbar?.show()
        if (type != "undo") {
            actionText?.text = "View"
            actionText?.setOnClickListener {
                getSnackbar()?.dismiss()
                val intent = Intent(this, UserProfileActivity::class.java)
                when {
                    msg.toLowerCase().contains("collection") -> {
                        if (type == "card")
                            intent.putExtra(
                                "COLLECTION",
                                "CARDCOLLECTION"
                            ) else intent.putExtra(
                            "COLLECTION",
                            "CHARMCOLLECTION"
                        )
                    }
                    else -> intent.putExtra("COLLECTION", "ARTICLE")
                }
                startActivity(intent)
            }
        } else {
            // In undo mode the action hides itself through getTitleView and replaces the title
            // with restore_setting. No presenter call is made from here.
            actionText?.text = "Undo"
            actionText?.setOnClickListener {
                getTitleView()?.visibility = View.GONE
                titleText?.text = resources.getString(R.string.restore_setting)
            }
        }
    }

    /**
     * Writes pendingLoads, the pager position that getScrollPosition returns, not the
     * selectedIndex field.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.pendingLoads = selectedIndex
    }

    /**
     * Opens the product-suggestion screen for the card with an empty selectedId. The description,
     * name, brand and collection arguments are not forwarded.
     */
    override fun showProductInfo(
        productDescription: String?,
        productName: String?,
        productBrand: String?,
        collectionName: String?,
        cardItem: Card?
    ) {
        val intent = Intent(this, AddSuggestTabActivity::class.java)
        intent.putExtra("selectedId", "")
        intent.putExtra("cardItem", cardItem)
        startActivity(intent)
    }

    fun setCardPage(cardPage: Int) {
        this.cardPage = cardPage
    }

    /**
     * Opens productUrl in a custom tab pinned to the browser package the shared utility picks when
     * isAvailable is true, and shows a toast otherwise. openLink passes true for recipe cards.
     */
    override fun updateLikeStatus(isAvailable: Boolean, productUrl: String) {
        try {
            if (isAvailable) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                customTabsIntent.launchUrl(this, Uri.parse(productUrl))
            } else {
                showToast("The product you're looking is not available anymore")
            }
        } catch (e: Exception) {
            // The link could not be opened; nothing else to do
        }
    }

    /**
     * Opens TryOnActivity for the given charm and card, passing the card's product URL and
     * subtitle, then tracks a Try on Click event.
     */
    override fun showLoginPrompt(charmId: String, cardId: String, cardItem: Card) {
        val intent = Intent(this, TryOnActivity::class.java)
        intent.putExtra("charmId", charmId)
        intent.putExtra("cardId", cardId)
        intent.putExtra("productUrl", cardItem.productUrl)
        intent.putExtra("title", cardItem.subTitle)
        startActivity(intent)
        AnalyticsTracker.trackValue(
            app!!,
            dorroNiaPresenter.getUserToken(),
            UserSession.getScreenName(),
            "Try on Click",
            cardId,
            dorroNiaPresenter.getSessionToken()
        )
    }

    /**
     * Handles a detail response that comes with a cast list. A missing charm, or one whose charmId
     * is 0, shows the error layout. Otherwise charm is replaced and bound, and populateCategories
     * gets a copy of the response cards plus the cast list, so a non-empty list adds a Cast
     * section. body.cards must be non-null. Unlike showReactionResult, this leaves cardItems and
     * trendingBlogs as they were and does not rebuild the header pager.
     */
    override fun showRelatedCharms(body: SketchDetail?, respose: ArrayList<AllCast>) {
        castList = respose
        if (body?.charm != null && body.charm!!.charmId != 0) {
            charm = body.charm!!
            bindCharm()
            val allCards = ArrayList<Card>()
            allCards.addAll(body.cards!!)
            cardSource = body.location
            populateCategories(allCards, null, respose, cardSource)
        } else {
            clearInput()
            contentLayout2!!.visibility = View.VISIBLE
        }
    }

    /**
     * Writes charmId1, the same field the scroll listener fills from charmPosition.
     */
    fun setCharmId(selectedIndex: Int) {
        this.charmId1 = selectedIndex
    }

    /**
     * When the flag is true, empties all six inputs of the suggestion form and toggles the current
     * sheet, which closes it if it is expanded. False does nothing.
     */
    override fun setProgressVisible(b: Boolean) {
        if (b) {
            firstEditText!!.setText("")
            descriptionField!!.setText("")
            addressEditText!!.setText("")
            formInput3!!.setText("")
            emailEditText!!.setText("")
            commentInput!!.setText("")
            toggleBottomSheet()
        }
    }

    /**
     * Writes charmId2, the value getCharmId returns.
     */
    fun setCharmPage(charmId1: Int) {
        this.charmId2 = charmId1
    }

    /**
     * Opens the similar-products sheet. It points bottomSheetBehavior at footerLayout, so
     * toggleBottomSheet and onBackPressed act on this sheet, shows the spinner instead of the
     * list, expands the sheet and asks the presenter for cards. showCharms then fills or closes
     * the sheet. A NullPointerException during tracking ends the call after the load was already
     * requested.
     */
    override fun showShareOptions(charmId: String, cardId: String, cardItem: Card) {
        try {
            bottomSheetBehavior = BottomSheetBehavior.from(footerLayout!!)
            // Makes the sheet ignore the system gesture inset at the bottom of the screen.
            bottomSheetBehavior!!.isGestureInsetBottomIgnored = true
            footerLayout?.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
            toggleBottomSheet()
            dorroNiaPresenter.loadCharmCards(charmId, cardId)
            AnalyticsTracker.trackCardClick(
                app!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.getScreenName(),
                "Card_Similar_Click",
                cardId,
                cardItem.productUrl.toString(),
                cardItem.campaignId.toString(),
                cardItem.category ?: "",
                charm!!.charmId.toString(),
                charm!!.videoId ?: "",
                "Click",
                cardItem.title.toString(),
                cardItem.subCategory.toString(),
                cardItem.subsubCategory.toString(),
                cardItem.cardType.toString(),
                charm!!.title ?: "",
                "",
                dorroNiaPresenter.getSessionToken()
            )
        } catch (ne: NullPointerException) {
            return
        }
    }

    /**
     * Opens the list of users who liked the card. userId is the current user's token and
     * isAnotherUser is true.
     */
    override fun showToast4(cardId: String) {
        val intent = Intent(this, UsersActivity::class.java)
        intent.putExtra("type", "likes")
        intent.putExtra(
            "userId", dorroNiaPresenter.getUserToken()
        )
        intent.putExtra("selectedType", "likes")
        intent.putExtra("isAnotherUser", true)
        intent.putExtra("cardId", cardId)
        startActivity(intent)
    }

    override fun showTitle(message: String?) {
        // The charm is marked rated before the toast, so later reads of charm see the rating.
        charm!!.isRated = true
        showToast(message)
    }

    /**
     * Handles a detail response that comes with character details; body and body.charm must be
     * non-null. It replaces charm and binds the header, keeps the response cards in cardItems for
     * setUpCharmView and onCommentAction, stores the blogs for the Buzz section, and builds
     * sections with the character details and no cast list.
     */
    override fun showReactionResult(body: SketchDetail?, response: CharacterDetail) {
        charm = body!!.charm!!
        bindCharm()
        cardItems = ArrayList()
        cardItems!!.addAll(body.cards!!)
        cardSource = body.location
        trendingBlogs = body.blogs
        populateCategories(cardItems!!, response, null, cardSource)
    }

    /**
     * Opens a new feedback dialog on each call and keeps it in improvementDialog2. Submit needs
     * non-empty text, then mails the suggestion through the presenter in an HTML body with the
     * charm position and title. Html.fromHtml turns the br tags into line breaks before the text
     * is sent. The sender is the cached config e-mail, or a fixed anonymous address when none is
     * cached. The close button calls closeDialogs, which hideLoading also calls.
     */
    fun showImprovementDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_improvement, null)
        val btnClose = dialogView.findViewById<View>(R.id.iv_close_dialog) as ImageView
        val improvementInput = dialogView.findViewById<View>(R.id.et_comment_dialog) as TextView
        val btnSubmit = dialogView.findViewById<View>(R.id.btn_sbmit_dialog) as Button
        btnClose.setOnClickListener { closeDialogs() }
        improvementInput.addTextChangedListener(TextLengthWatcher(improvementInput, btnSubmit))
        btnSubmit.setOnClickListener {
            if (improvementInput.text.toString().isEmpty()) {
                showToast("Provide your proper suggestion/comment")
            } else {
                val subject = getString(R.string.actor_information)
                // Feedback without a known e-mail goes out under an anonymous sender
                val senderEmail =
                    if (dorroNiaPresenter.getCachedConfig()?.email.isNullOrEmpty()) "anon@sender.example"
                    else dorroNiaPresenter.getCachedConfig()?.email.toString()
                val emailBody =
                    "CharmId = " + getCardPosition() + "<br>Actor Name = " + getCharm()?.title + "<br>Suggestion = " + improvementInput.text
                dorroNiaPresenter.sendEmail(
                    Html.fromHtml(emailBody).toString(),
                    senderEmail,
                    "feedback@support.example",
                    subject,
                    getCardPosition().toString()
                )
            }
        }
        // No title bar and a transparent window background let the dialog layout supply its own
        // frame.
        improvementDialog2 = Dialog(this)
        improvementDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        improvementDialog2!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        improvementDialog2!!.setContentView(dialogView)
        improvementDialog2!!.show()
    }

    /**
     * Fills the similar sheet opened by showShareOptions. A null or empty list toggles the sheet,
     * which closes it while it is still expanded, and shows an error toast. Otherwise the list
     * replaces charms, which updateSelection reads by index, and a horizontal SimilarLookAdapter
     * shows it. trackVisibleItems is called with true for this list.
     */
    override fun showCharms(charms: ArrayList<Product>?) {
        try {
            progressBar!!.visibility = View.GONE
            if (charms.isNullOrEmpty()) {
                toggleBottomSheet()
                showToast(getString(R.string.some_error))
            } else {
                this.charms.clear()
                this.charms = charms
                recyclerView!!.layoutManager = CustomLinearHorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false)
                recyclerView!!.adapter = SimilarLookAdapter(
                    this.charms,
                    this,
                    false,
                    widthBucket,
                    getDeviceInfo(),
                    app!!.version
                )
                recyclerView!!.visibility = View.VISIBLE
                dorroNiaPresenter.trackVisibleItems(recyclerView!!, true)
            }
        } catch (ne: KotlinNullPointerException) {
        }
    }

    private var textView: TextView? = null
    private var editText: EditText? = null
    private var charmPosition = 0
    private var labelText = ""
    /**
     * Sends the charm to the share dialog, showShareOptions(type, item), as the item.
     */
    override fun onItemSelected2(type: String, charm: Charm) =
        showShareOptions(type, charm)

    /**
     * Switches the screen to the tapped charm through loadCharm, using id when charmId is 0.
     * cardId is cleared so the suggestion form does not keep a card from the old charm.
     */
    override fun onItemLoaded(charm: Charm) {
        val charmId = if (charm.charmId != 0) charm.charmId else charm.id
        var videoId = if (charm.vid.isNullOrEmpty()) charm.videoId ?: "" else charm.vid ?: ""
        cardId = ""
        loadCharm(charmId)

        AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(), UserSession.getMobileNo(),
            "Charm_Click", "$charmId", charm.title ?: "", charm.subtitle,
            charm.songName ?: "", charm.movieName ?: "", "${charm.topTorreRenId}",
            videoId, charm.videoId ?: "", charm.videoUrl, "View", dorroNiaPresenter.getSessionToken())
    }

    /**
     * Handles a refresh for the screen. A valid charm is stored, setupVideoLayout rebinds the
     * header and rebuilds the pager, and sections are built from an empty card list with the
     * character details. A missing charm, or charmId 0, shows the error layout. The index argument
     * is not used.
     */
    override fun showReactionUpdate(category: SketchDetail?, i: Int?, respose: CharacterDetail) {
        if (category?.charm != null && category.charm!!.charmId != 0) {
            this.charm = category.charm!!
            setupVideoLayout()

            cardItems = ArrayList()
            cardSource = category.location
            populateCategories(cardItems!!, respose, null, cardSource)
        } else {
            clearInput()
            contentLayout2!!.visibility = View.VISIBLE
        }
    }


    /**
     * Only posts the string event CharmCollectionChanged on EventBus.
     */
    override fun showEmptyState() {
        EventBus.getDefault().post("CharmCollectionChanged")
    }

    /**
     * Appends the new comment to the item list through the adapter and confirms with a toast.
     */
    override fun showUserProfile(commentItem: Comment) {
        adapter!!.addComment(commentItem)
        showToast(getString(R.string.comment_added))
    }

    /**
     * Opens the single blog view. Only magazine.blogId is used from the arguments.
     */
    override fun onBlogSelected(category: String, blogId: String, position: Int, magazine: TrendingBlog) {
        val intent = Intent(this, BlogDetailActivity::class.java)
        intent.putExtra("type", "single")
        intent.putExtra("blogId", "${magazine.blogId}")
        startActivity(intent)
    }

    /**
     * Plays the charm's video. A charmVideoType containing episode or others opens a custom tab;
     * other types open VideoDetailsActivity when videoId is present. A missing URL or id shows
     * cant_play. This reads charmVideoType, while the song-line listener in bindCharm reads
     * videoType. A null charm throws at the first line, and the outer catch ends the call without
     * tracking.
     */
    override fun onItemAdded(charm: Charm?) {
        try {
            charm!!
            val charmId = if (charm.charmId != 0) charm.charmId else charm.id
            val videoId = if (charm.vid.isNullOrEmpty()) charm.videoId ?: "" else charm.vid ?: ""
            if (!charm.videoUrl.isNullOrEmpty()) {
                // Episodes and other external videos open in a custom tab instead of the in-app player
                if ((charm.charmVideoType ?: "").contains("episode") || (charm.charmVideoType ?: "").contains(
                        "others"
                    )
                ) {
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        // Pins the custom tab to the package chosen by TorrerenUtils instead of
                        // letting the system pick a browser.
                        customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                        customTabsIntent.launchUrl(this, Uri.parse(charm.videoUrl))
                    } catch (e: ActivityNotFoundException) {
                    }
                } else {
                    if (charm.videoId.isNullOrEmpty()) {
                        showToast(getString(R.string.cant_play))
                    } else {
                        val intent = Intent(this, VideoDetailsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("videoId", charm.videoId)
                        intent.putExtra("cue_id", charm.cueId)
                        intent.putExtra("videoUrl", charm.videoUrl)
                        intent.putExtra("videoName", "")
                        startActivity(intent)
                    }
                }
            } else {
                showToast(getString(R.string.cant_play))
            }

            AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(), UserSession.getMobileNo(),
                "Charm_Song_Click", "$charmId", charm.title ?: "", charm.subtitle,
                charm.songName ?: "", charm.movieName ?: "", "${charm.topTorreRenId}",
                videoId, charm.videoId ?: "", charm.videoUrl, "Click", dorroNiaPresenter.getSessionToken())

        } catch (e: Exception) {
        }
    }

    /**
     * Subscribes the user to availability updates for the card through the presenter, then tracks
     * Card_Notify_Click. The subscription request has already been sent if tracking throws.
     */
    override fun openProductLink(charmId: String, cardId: String, cardItem: Card) {
        try {
            dorroNiaPresenter.subscribeCardAvailability("Card", charmId, cardId)

            AnalyticsTracker.trackCardClick(app!!, dorroNiaPresenter.getUserToken(), UserSession.getMobileNo(),
                "Card_Notify_Click", cardId, "${cardItem.productUrl}", cardItem.campaignId.toString(),
                cardItem.category ?: "", charm!!.charmId.toString(), charm!!.videoId ?: "", "Click",
                "${cardItem.title}", cardItem.subCategory.toString(), cardItem.subsubCategory.toString(),
                "${cardItem.cardType}", charm!!.title ?: "", "", dorroNiaPresenter.getSessionToken())
        } catch (e: NullPointerException) {

        }
    }

    /**
     * Thanks the user and closes open dialogs through closeDialogs.
     */
    override fun hideLoading() {
        showToast("Thank you for your response.")
        closeDialogs()
    }

    /**
     * Follows the board through the presenter and posts RefreshFollowBoard on EventBus.
     */
    override fun showRequestRejected(boardId: String, ownerId: String, board: TrendingBoard) {
        dorroNiaPresenter.followBoard(boardId, ownerId)
        EventBus.getDefault().post("RefreshFollowBoard")
    }

    /**
     * Opens the rating dialog for the given charm id and keeps it in dialog. Submit needs at least
     * one star, and a NaN rating is rejected too. A valid rating goes to rateCharm as a float, for
     * example 4 stars as 4.0f. The dialog then dismisses itself through getDialog2, which returns
     * this same dialog field.
     */
    fun showRatingDialog(charmId: String) {
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_rating, null)
        val btnClose = dialogLayout.findViewById<View>(R.id.iv_close_dialog) as ImageView
        val ratingBar = dialogLayout.findViewById<View>(R.id.rating_bar) as RatingBar
        val btnSubmit = dialogLayout.findViewById<View>(R.id.btn_sbmit_rating) as Button

        btnClose.setOnClickListener {
            dismissDialog()
        }

        ratingBar.onRatingBarChangeListener = RatingChangeListener(btnSubmit)

        btnSubmit.setOnClickListener {
            if (ratingBar.rating.isNaN() || ratingBar.rating < 1) {
                Toast.makeText(this, "Provide your ratings min 1 star.", Toast.LENGTH_SHORT).show()
            } else {
                dorroNiaPresenter.rateCharm(charmId, ratingBar.rating)
                getDialog2(this)!!.dismiss()
            }
        }

        dialog = Dialog(this)
        dialog?.let {
            it.setContentView(dialogLayout)
            it.show()
        }
    }


    /**
     * Features only the tapped sub-category, scrolls the tab strip to it, and scrolls the item
     * list so the first item of that section is at the top. Example: visible sections of 3 and 4
     * items and position 1 put item 3 at the top. position must be a valid index into the
     * sub-categories.
     */
    override fun onTabSelected(position: Int) {
        currentPage = position
        // Only the selected sub-category stays featured
        for (category in solution!!.getSubCategories().indices) {
            solution!!.getSubCategories()[category].setFeatured(false)
        }
        solution!!.getSubCategories()[position].setFeatured(true)

        // Both notifications run; the full data-set change redraws every tab's featured state.
        categoryAdapter?.notifyItemChanged(0)
        categoryAdapter?.notifyDataSetChanged()
        categoryRecyclerView!!.smoothScrollToPosition(position)
        (itemRecycler!!.layoutManager as CustomLinearLayoutManager).scrollToPositionWithOffset(
            countSubItems(
                position
            ), 0
        )
    }

    /**
     * Posts the comment typed in the comment box. The text needs at least three non-space
     * characters: a b has two once spaces are removed and is rejected. With a card picked through
     * onCharmSelected, its category, sub-categories, title, id and cardType go along; without one,
     * empty strings and nulls are sent. The image view is kept in charmImage so onCharmSelected
     * can show the picked image there.
     */
    override fun setupCommentBox(etComment: EditText, ivProduct: SimpleDraweeView) {
        try {
            this.charmImage = ivProduct
            val comment = etComment.text.toString()
            if (currentCard != null) {
                val cardId = "${currentCard!!.cardId}"
                if (comment.replace(" ", "").length < 3)
                    showToast("Provide a proper comment!")
                else
                    dorroNiaPresenter.postComment(
                        cardPosition,
                        comment,
                        cardType,
                        currentCard!!.category ?: "",
                        currentCard!!.subCategory,
                        currentCard!!.subsubCategory,
                        currentCard!!.title,
                        cardId)
            } else {
                if (comment.replace(" ", "").length < 3)
                    showToast("Provide a proper comment!")
                else
                    dorroNiaPresenter.postComment(
                        cardPosition,
                        comment,
                        "", "",
                        null, null, null, "")
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Forwards a like or unlike of the comment at position to the presenter.
     */
    override fun updateCount(requestType: String, position: Int) {
        dorroNiaPresenter.likeComment(requestType, position)
    }



    /**
     * Saves the blog through the presenter together with its image URL.
     */
    override fun onCategoryBlogs(blog_id: String, imageUrl: String, magazine: TrendingBlog) {
        dorroNiaPresenter.saveBlog(blog_id, imageUrl)
    }

    /**
     * Shares a link to this charm with the card id in it, through handleShareClick with false,
     * then tracks Card_Share_Click. The charm supplies the title, song, movie, vid and charm id.
     */
    override fun showPriceDialog(charmId: String, cardId: String, cardItem: Card) {
        try {
            val buildCharmUrl = TorrerenUtils.buildCharmUrl(
                    charm!!.title ?: "", charm!!.songName
                    ?: "", charm!!.movieName ?: "", charm!!.vid
                    ?: "", charm!!.charmId.toString(), cardId
            )
            dorroNiaPresenter.handleShareClick("Card", buildCharmUrl, false)
            val instance = AnalyticsTracker
            instance.trackCardClick(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    UserSession.getUserSession(),
                    "Card_Share_Click",
                    cardId,
                    cardItem.productUrl.toString(), cardItem.campaignId.toString(),
                    cardItem.category ?: "", charm!!.charmId.toString(), charm!!.videoId
                    ?: "", "Click", cardItem.title.toString(),
                    cardItem.subCategory.toString(),
                    cardItem.subsubCategory.toString(),
                    cardItem.cardType.toString(),
                    charm!!.title ?: "",
                    "",
                    dorroNiaPresenter.getSessionToken()
            )
        } catch (n: NullPointerException) {

        }
    }

    /**
     * Only reports an error event with the given source, name and message to analytics.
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

    /**
     * Only reports a message event with the comment and index to analytics.
     */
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
     * Ends the loading state by stopping the shimmer and showing the header. showRetry,
     * showRelatedCharms and showReactionUpdate call it before showing the error layout.
     */
    override fun clearInput() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
        contentLayout!!.visibility = View.VISIBLE
    }

    /**
     * Opens the charm behind a location card. charmId must be a decimal string, since toInt throws
     * NumberFormatException otherwise. cardId2 is cleared so setUpCharmView does not scroll the
     * new charm to a card from the launching intent.
     */
    override fun showTags(cardMedia: CardMedia?) {
        var charmId = cardMedia?.charmId
        if (cardMedia != null && !charmId.isNullOrEmpty()) {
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
            showMessage(getString(R.string.cant_open_charm))
        }
    }

    /**
     * Returns the bookmark button.
     */
    fun getImageView() = bookmarkButton

    /**
     * Shares the URL as text through the shared utility. A NullPointerException is ignored.
     */
    override fun showLink(type: String, url: String) {
        try {
            TorrerenUtils.shareText(this, type, url)
        } catch (e: NullPointerException) {

        }
    }

    fun getTitleText() = titleText

    /**
     * Opens another user's profile. The current user's own id does nothing.
     */
    override fun onItemClicked(anotherUserId: String) {
        if (anotherUserId != dorroNiaPresenter.getUserToken()) {
            startActivity(Intent(this, UserProfileActivity::class.java).apply {
                putExtra("userId", anotherUserId)
            })
        }
    }

    /**
     * Copies the URL to the clipboard with the label Content copied and confirms with link_copied.
     */
    override fun showImage(type: String, url: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipboard.setPrimaryClip(clip)
        showMessage(getString(R.string.link_copied))
    }

    fun getCharm() = charm

    /**
     * Returns the presenter's login state, the same value isSubmitting and isLoggedIn return.
     */
    override fun isLoading(): Boolean = dorroNiaPresenter.isUserLoggedIn()

    /**
     * Handles a tap on a similar product: the link is checked through the presenter and the view
     * is tracked. cardPosition fills the charm id slot of the Card_View event.
     */
    override fun fetchDorroNia(cardId: String, productUrl: String, card: Product) {
        try {
            // An empty product URL skips both the URL check and the view event. A malformed URL
            // makes the URL constructor throw, and the catch below ends the tap there.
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
        } catch (e: MalformedURLException) {
        }
    }

    /**
     * Id of the charm on screen, from CHARMID or set by loadCharm.
     */
    fun getCardPosition() = cardPosition

    /**
     * Returns pendingLoads, the header pager position; 0 is the player page.
     */
    fun getScrollPosition() = pendingLoads

    /**
     * Shows the login sheet under the tag auth. The menu's rate, hide, nomore and prefrence items
     * call this for logged-out users.
     */
    override fun onRetry() {
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
    }

    /**
     * Returns cardPage, the first fully visible item of the list.
     */
    fun getCharmPosition() = cardPage

    /**
     * Opens the share dialog for the board.
     */
    override fun showRequestTitle(boardId: String, board: TrendingBoard) {
        showShareOptions("board", board)
    }

    /**
     * Opens the suggestion screen for an uploaded photo with its photo id and card. comment is
     * only dereferenced after startActivity, so a null card still opens the screen and only the
     * tracking is skipped.
     */
    override fun addToCart(item: CardDetails, comment: Card?) {
        try {
            startActivity(
                    Intent(
                            this,
                            AddSuggestTabActivity::class.java
                    ).apply {
                        putExtra("selectedId", item.photoId).apply {
                            putExtra("cardItem", comment)
                        }
                    })
            val instance = AnalyticsTracker
            instance.trackPhotoComment(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
                    "Uploaded_Photo_Click",
                    "Uploaded_Photo_Click",
                    item.photoId.toString(),
                    comment!!.cardId.toString(),
                    item.imageUrl.toString(),
                    item.reason.toString(),
                    comment.charmId.toString(),
                    "Click",
                    dorroNiaPresenter.getSessionToken()
            )
        } catch (n: NullPointerException) {
        }

    }

    /**
     * Returns the horizontal sub-category tab strip, not the item list.
     */
    fun getRecyclerView() = categoryRecyclerView

    /**
     * Opens the board owner's profile unless the owner is the current user, then tracks
     * Board_User_Click. boardName must be non-null for the tracking call.
     */
    override fun showRequestImage(boardUserId: String, board: TrendingBoard, userImage: ImageView, user_name: TextView) {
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
                board.boardId.toString(),
                board.boardCategory,
                board.boardName!!.english.toString(),
                board.cbUserId,
                board.userName,
                "Click", dorroNiaPresenter.getSessionToken()
        )
    }

    fun getSelectedIndex() = selectedIndex

    override fun showCollection(cardMedia: RelatedContent?) {
        // The related content becomes the footer of the last sub-category.
        solution?.apply outer@{

            cardMedia?.apply {
                if (this@outer.getSubCategories().size > 0)
                    this@outer.getSubCategories().get(this@outer.getSubCategories().size - 1)
                            .setFooter(cardMedia)

            }
        }
        // The loader is shown whether or not a footer was set. A null cardMedia or an empty
        // sub-category list leaves the footers unchanged.
        adapter!!.showLoader()

    }

    /**
     * With a file, shares the image file along with the URL. Without one, falls back to
     * handleShareClick with false, so only the link is shared.
     */
    override fun saveImage(type: String, url: String, file: File?) {
        if (file == null) {
            dorroNiaPresenter.handleShareClick(type, url, false)
        } else {
            TorrerenUtils.shareImageFile(this, type, url, file)
        }
    }
    /**
     * Opens a board from a charm field: charm_title opens boardId and charm_movie opens
     * topTorreRenId, each after tracking. Any other type keeps the string 1 and still opens
     * BoardDetailActivity with it.
     */
    override fun onItemFavorited(type: String, charm: Charm) {
        val charmId = if (charm.charmId != 0) charm.charmId else charm.id
        val videoId = if (!charm.vid.isNullOrEmpty()) charm.vid
            ?: "" else charm.videoId ?: ""
        var charmIdString = "1"
        when (type) {
            "charm_title" -> {
                charmIdString = charm.boardId.toString()
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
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
                    dorroNiaPresenter.getSessionToken()
                )

            }
            "charm_movie" -> {
                charmIdString = charm.topTorreRenId.toString()
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    dorroNiaPresenter.getUserToken(),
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
                    dorroNiaPresenter.getSessionToken()
                )

            }
        }
        val intent = Intent(this@DorroNiaFragment, BoardDetailActivity::class.java)
        intent.putExtra("boardId", charmIdString)
        startActivity(intent)
    }

    /**
     * Opens the profile for userId unless it equals the current user's token.
     */
    override fun showMessage(userId: String?) {
        if (userId != dorroNiaPresenter.getUserToken()) {
            val intent = Intent(this@DorroNiaFragment, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)

        }
    }


    /**
     * Saves the charm to the user's collection with the effective id twice, plus its song name and
     * video id. It then posts CharmCollectionChanged and a TypedIdItem marked true on EventBus,
     * and tracks Charm_Saved.
     */
    override fun onItemShared(type: String, charm: Charm) {
        val charmId = if (charm.charmId != 0) charm.charmId else charm.id
        val videoId = if (!charm.vid.isNullOrEmpty()) charm.vid
            ?: "" else charm.videoId ?: ""
        dorroNiaPresenter.saveItemToCollection(
            charmId.toString(),
            type,
            charm.songName ?: "",
            charmId.toString(),
            videoId,
            "",
            ""
        )
        EventBus.getDefault().post("CharmCollectionChanged")
        EventBus.getDefault().post(
            TypedIdItem(
                type, charmId.toString(), true
            )
        )

        AnalyticsTracker.trackCharmAction(
            app!!,
            dorroNiaPresenter.getUserToken(),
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
            dorroNiaPresenter.getSessionToken()
        )
    }

    /**
     * Returns charmId2, the leading visible item from the scroll listener.
     */
    fun getCharmId(): Int {
        return charmId2
    }

    /**
     * Shows a generic try-again toast.
     */
    override fun hideEmptyState() {
        showToast("Something went wrong, Please try Again")
    }

    /**
     * Repeats the loading start of initDorroNia without building the component. It turns the
     * shimmer on, hides header and list, reads CHARMID again and requests a reload. The presenter
     * must already be injected.
     */
    fun setupViews() {
        val appbar = findViewById<View>(ViewIds.htab_collapse_toolbar) as CollapsingToolbarLayout?
        appbar!!.visibility = View.GONE
        container!!.visibility = View.GONE
        contentLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()
        cardPosition = intent.getIntExtra("CHARMID", 0)
        try {
            AnalyticsTracker.trackCharmAction(
                app!!,
                dorroNiaPresenter.getUserToken(),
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
                dorroNiaPresenter.getSessionToken()
            )
        } catch (e: KotlinNullPointerException) {
            // tracking is skipped when the app or the charm is missing
        }

        dorroNiaPresenter.reloadCharmDetail(cardPosition)
    }

    override fun getSnackbar(): Snackbar? {
        return snackbar
    }


    /**
     * Posts RefreshFollowingCount on EventBus. The two counts are not used here.
     */
    override fun updateCounts(firstCount: Int, secondCount: Int) {
        EventBus.getDefault().post("RefreshFollowingCount")

    }

    /**
     * Likes the card through the presenter, passing id both as the card id and again in a later
     * slot. It then tracks Card_Like_Click with the given charm and video ids. A
     * NullPointerException after the like only drops the event.
     */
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
        try {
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
                dorroNiaPresenter.getUserToken(),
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
                dorroNiaPresenter.getSessionToken()

            )
        } catch (e: NullPointerException) {
            // tracking is skipped when the app or the charm is missing
        }
    }


    /**
     * Runs when a product is picked from the tag grid opened by loadImage. It toggles the sheet,
     * closing the expanded grid, and forgets any earlier pick. Only when both a card and the
     * comment image view exist does it load the type string as an image URL into that view and
     * keep the card and type for setupCommentBox.
     */
    override fun onCharmSelected(card: Card?, type: String?) {
        toggleBottomSheet()
        currentCard = null
        cardType = ""
        if (card != null && charmImage != null) {
            loadImage(type.toString(), charmImage!!)
            currentCard = card
            cardType = type.toString()
        }
    }


    /**
     * Returns actionText, the snackbar's action view, which the Undo action hides.
     */
    fun getTitleView(): TextView? {
        return actionText
    }

    /**
     * Back closes the top layer first. An expanded sheet is collapsed, not hidden, and its
     * containers are hidden. Next comes an added card fragment, then an added full-image fragment.
     * Only after that does the default handling run, which also pops the cast list added with
     * addToBackStack. bottomSheetBehavior is set in onCreate, so it is non-null here.
     */
    override fun onBackPressed() {
        TorrerenUtils.hideKeyboard(this)
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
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

    private var presenter30: FullImageFragment? = null
    private var lastText: String = ""
    /**
     * The screen name is set before super.onCreate. Views are bound and listeners installed before
     * initDorroNia, which touches contentLayout and shimmerLayout and starts loading.
     * setupSnackbar comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("CharmDetailActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_item)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(R.color.white))
        }
        actionLayout = findViewById(R.id.sgstprdct_bottom_sheet)
        closeBottomSheetIcon = findViewById(R.id.iv_close_btmsheet)
        bottomSheetTitle = findViewById(R.id.tv_title_btmsheet)
        scrollView = findViewById(R.id.scrlBottomSheet)
        optionsGroup = findViewById(R.id.rg_options)
        firstEditText = findViewById(R.id.et_producturl)
        descriptionField = findViewById(R.id.et_description)
        formInput3 = findViewById(R.id.et_location_me)
        contactMeLayout = findViewById(R.id.rl_contact_me)
        emailEditText = findViewById(R.id.et_phone_me)
        countryCodePicker = findViewById(R.id.ccp_me)
        contactLimitLayout = findViewById(R.id.rl_contact_limit)
        commentInput = findViewById(R.id.et_phone_limit)
        countryCodePicker2 = findViewById(R.id.ccp_limit)
        addressEditText = findViewById(R.id.et_comment)
        actionButton = findViewById(R.id.btn_sbmit_prdct)
        cardsRecycler = findViewById(R.id.rv_products)
        overlayLayout = findViewById(R.id.add_bio_bottom_sheet)
        addBioClose = findViewById(R.id.add_bio_close)
        var addBioTitle = findViewById<TextView>(R.id.add_bio_title_text)
        var followRecyclerView = findViewById<RecyclerView>(R.id.follow_recycler_view)
        var bioScrollView = findViewById<ScrollView>(R.id.add_bio_scrl_bio)
        var updateBioButton = findViewById<Button>(R.id.add_bio_btn_update_bio)
        var shimmerFollowLayout = findViewById<ShimmerFrameLayout>(R.id.shimmer_follow_container)
        var shimmerLayout2 = findViewById<LinearLayout>(R.id.ll_follow_shimmer)

        footerLayout2 = findViewById(R.id.recycler_view_container)
        container = findViewById(R.id.recycler_layout)
        itemRecycler = findViewById(R.id.rvItem)
        cardImagePager = findViewById(R.id.card_image_pager)
        tabDots = findViewById(R.id.tabDots)
        headerTitle = findViewById(R.id.title)
        bookmarkButton = findViewById(R.id.bookmark)
        songNameText = findViewById(R.id.song_name)
        descriptionText = findViewById(R.id.movie_name)
        ratingButton = findViewById(R.id.tv_rating)
        appBarLayout = findViewById(R.id.htab_appbar)
        if (appBarLayout != null) {
            // Follows the header's collapse. At full collapse the absolute offset equals the total
            // scroll range: the title, a white toolbar, dark icons and the animated next button
            // appear, and the player pauses if the pager is on page 0. At offset 0 the gradient
            // toolbar and white icons return, and the player resumes on page 0. In between, the
            // expanded styling applies and the player is left alone. Example: with range 600,
            // offset -600 is collapsed and -300 is in between.
            appBarLayout!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
                if (abs(i) == (appBarLayout?.getTotalScrollRange())) {
                    // Collapsed
                    header_title.visibility = View.VISIBLE
                    toolbar?.setBackgroundColor(Color.WHITE)
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.cb_buy_arrow))
                    iv_menu.setImageDrawable(resources.getDrawable(R.drawable.ic_more_vert_black_24dp))
                    next_button.visibility = View.VISIBLE
                    next_button.startRadar()
                    if (getScrollPosition() == 0) {
                        cardsLoader?.pauseExoPlayer()

                    }
                } else if (i == 0) {
                    // Fully expanded
                    header_title.visibility = View.GONE
                    next_button.visibility = View.GONE
                    toolbar?.setBackgroundDrawable(resources.getDrawable(R.drawable.gradient_light))
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.ic_back_white))
                    iv_menu.setImageDrawable(resources.getDrawable(R.drawable.ic_more_vert_white_24dp))

                    next_button.stopRadar()

                    if (getScrollPosition() == 0) {
                        cardsLoader?.resumeExoPlayer()
                    }
                } else {
                    header_title.visibility = View.GONE
                    next_button.visibility = View.GONE
                    toolbar?.setBackgroundDrawable(resources.getDrawable(R.drawable.gradient_light))
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.ic_back_white))
                    iv_menu.setImageDrawable(resources.getDrawable(R.drawable.ic_more_vert_white_24dp))
                    next_button.stopRadar()

                }
            })
        }
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)
        toolbar = findViewById(R.id.toolbar)
        backButton = findViewById(R.id.iv_back)
        backShimmerButton = findViewById(R.id.iv_back_shimmer)
        shimmerLayout = findViewById(R.id.shimmer_view_container)
        contentLayout = findViewById(R.id.rl_header)
        contentLayout2 = findViewById(R.id.rl_error_layout)
        footerLayout = findViewById(R.id.crdSimilarBtmsheet)
        closeSimilarIcon = findViewById(R.id.ivCloseSimilar)
        progressBar = findViewById(R.id.prgSimilar)
        recyclerView = findViewById(R.id.rvSimilar)
        // Tapping the close icon, or the similar sheet itself, toggles the current sheet.
        closeSimilarIcon!!.setOnClickListener {
            toggleBottomSheet()
        }
        footerLayout!!.setOnClickListener {
            toggleBottomSheet()
        }
        backButton?.setOnClickListener {
            onBackPressed()
        }
        backShimmerButton?.setOnClickListener {
            onBackPressed()
            TorrerenUtils.hideKeyboard(this)
        }

        iv_menu?.setOnClickListener {
            showMenu(iv_menu!!)
        }



        categoryRecyclerView = findViewById(R.id.rvSubCategory)

        // The first pager adapter; loadCharm replaces it on each in-screen switch.
        pagerAdapter = FragmentTitlePagerAdapter(supportFragmentManager)

        // The suggestion sheet's behavior is the first target of toggleBottomSheet and
        // onBackPressed. showShareOptions and showCartItem reassign it later.
        bottomSheetBehavior = BottomSheetBehavior.from(actionLayout!!)
        bottomSheetBehavior!!.setGestureInsetBottomIgnored(true)
        closeBottomSheetIcon!!.setOnClickListener { toggleBottomSheet() }
        addBioClose!!.setOnClickListener { toggleBottomSheet() }
        // Shows the contact inputs that belong to the selected option
        optionsGroup!!.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_me -> {
                    addressEditText!!.visibility = View.GONE
                    contactLimitLayout!!.visibility = View.GONE
                    formInput3!!.visibility = View.VISIBLE
                    contactMeLayout!!.visibility = View.VISIBLE
                }
                R.id.rb_limit -> {
                    addressEditText!!.visibility = View.GONE
                    contactMeLayout!!.visibility = View.GONE
                    formInput3!!.visibility = View.GONE
                    contactLimitLayout!!.visibility = View.VISIBLE
                }
                R.id.rb_own -> {
                    contactLimitLayout!!.visibility = View.GONE
                    contactMeLayout!!.visibility = View.GONE
                    formInput3!!.visibility = View.GONE
                    addressEditText!!.visibility = View.VISIBLE
                }
                else -> {
                    addressEditText!!.visibility = View.GONE
                    contactMeLayout!!.visibility = View.GONE
                    formInput3!!.visibility = View.GONE
                    contactLimitLayout!!.visibility = View.GONE
                }
            }
        }


        // tv_goback on the error layout acts like the back key.
        tv_goback.setOnClickListener({ onBackPressed() })
        // Validates and sends the product suggestion. The product link must pass
        // URLUtil.isValidUrl and the description must be non-empty. Each radio option then adds
        // its own checks and fields, and the first failing check shows a toast and ends the tap.
        actionButton!!.setOnClickListener {
            val url = firstEditText!!.text.toString()
            when (URLUtil.isValidUrl(url)) {
                true -> {
                    if (descriptionField!!.text.length < 1) {
                        val message = getString(R.string.comment_empty)
                        showToast(message)
                    } else {
                        val checkedRadioButtonId = optionsGroup!!.checkedRadioButtonId
                        val ownComment: String
                        val contactMethod: String
                        val pickupLocation: String
                        when (checkedRadioButtonId) {
                            R.id.rb_me -> {
                                // rb_me needs a location of at least 3 characters and a phone of
                                // at least 10. The contact is the picker's code with its plus sign
                                // followed by the typed number, so a 9-character number is
                                // rejected.
                                if (formInput3!!.text.length < 3) {
                                    val message = getString(R.string.valid_location)
                                    showToast(message)
                                    return@setOnClickListener
                                }
                                if (emailEditText!!.text.length < 10) {
                                    val message = getString(R.string.valid_contact)
                                    showToast(message)
                                    return@setOnClickListener
                                }
                                pickupLocation = formInput3!!.text.toString()
                                contactMethod = countryCodePicker!!.selectedCountryCodeWithPlus + emailEditText!!.text.toString()
                                ownComment = ""
                            }
                            R.id.rb_limit -> {
                                // rb_limit needs a phone of at least 10 characters in its own
                                // field and uses the second country picker.
                                if (commentInput!!.text.length < 10) {
                                    val message = getString(R.string.valid_contact)
                                    showToast(message)
                                    return@setOnClickListener
                                }
                                contactMethod = countryCodePicker2!!.selectedCountryCodeWithPlus + commentInput!!.text.toString()
                                ownComment = ""
                                pickupLocation = ""
                            }
                            R.id.rb_own -> {
                                // rb_own needs a non-empty comment and sends no contact or
                                // location.
                                if (addressEditText!!.text.length < 1) {
                                    val message = getString(R.string.comment_empty)
                                    showToast(message)
                                    return@setOnClickListener
                                }
                                ownComment = addressEditText!!.text.toString()
                                contactMethod = ""
                                pickupLocation = ""
                            }
                            else -> {
                                // With no option checked, all three fields are sent empty.
                                ownComment = ""
                                contactMethod = ""
                                pickupLocation = ""
                            }
                        }

                        TorrerenUtils.hideKeyboard(this@DorroNiaFragment)
                        // With no option checked, checkedRadioButtonId is -1, findViewById finds
                        // no view, and selected becomes empty.
                        val optionBtn = findViewById<RadioButton>(checkedRadioButtonId)
                        val selected = optionBtn?.text?.toString() ?: ""
                        val productDescription = firstEditText!!.text.toString()
                        val comment = descriptionField!!.text.toString()
                        // imageUrl, charmId and cardId come from the last showCartItem call.
                        dorroNiaPresenter.submitProductSuggestion(
                            imageUrl,
                            charmId,
                            cardId,
                            productName,
                            productDescription,
                            comment,
                            ownComment,
                            selected,
                            contactMethod,
                            pickupLocation
                        )
                    }
                }
                false -> {
                    val message = getString(R.string.valid_url)
                    showToast(message)
                }
            }

        }

        // Loading starts only after every view above is bound. The snackbar is built afterwards,
        // once charm_detail_parent exists.
        initDorroNia()
        setupSnackbar()
    }




    /**
     * Returns the share information built by the presenter.
     */
    override fun getUserProfile(): UserProfile {

        return dorroNiaPresenter.buildShareInfo()
    }

    /**
     * Reattaches the view on every resume, since onDestroy detaches it. EventBus registration is
     * guarded because registering the same subscriber twice throws. The player resumes only while
     * the pager shows page 0.
     */
    override fun onResume() {
        dorroNiaPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (pendingLoads == 0) {
            cardsLoader?.resumeExoPlayer()
        }
        super.onResume()
    }

    /**
     * Unregisters from EventBus, cancels the presenter's coroutines and detaches the view before
     * the activity goes away.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        dorroNiaPresenter.cancelCoroutines()
        dorroNiaPresenter.detachView()
        super.onDestroy()
    }

    /**
     * In this class, the hideKeyboard callback opens the improvement dialog.
     */
    override fun hideKeyboard() {
        showImprovementDialog()
    }

    override fun showCharmSpec(
            type: String,
            id: String,
            productUrl: String,
            campaign_id: String,
            category: String,
            videoName: String,
            charm_id: String,
            video_id: String, card: Card

    ){
        try {
            // The charm and video ids come from charm, not from the charm_id and video_id
            // parameters. If charm or a field is null, toString() passes the text "null".
            dorroNiaPresenter.saveCardToCollection(
                    type,
                    id,
                    productUrl,
                    campaign_id,
                    category,
                    videoName,
                    charm?.charmId.toString(),
                    charm?.videoId.toString(),
                    id,
                    ""
            )
            // CardCollectionChanged is posted right after the save request and before tracking.
            EventBus.getDefault().post("CardCollectionChanged")

            // The save and the event above have already happened by now. A null app or
            // charm throws a NullPointerException here, which is swallowed, so only tracking
            // is skipped.
            AnalyticsTracker.trackCardClick(
                app!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.id,
                "Card_Save_Click",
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
                charm!!.boundingBox?.toString()?:"",
                "",
                dorroNiaPresenter.getSessionToken()
            )

        } catch (e: NullPointerException) {

        }

    }
    /**
     * Set by showCartItem from charm.videoId.
     */
    private var videoId = ""
    /**
     * Opens the suggestion form sheet for a card. It points bottomSheetBehavior back at
     * actionLayout and stores the title as imageUrl along with the card and charm ids for the
     * submit button. It then switches the sheet from the product grid to the form and expands it.
     */
    override fun showCartItem(title: String, cardId: String, charmId: String, videoId: String,cardItem: Card) {
        bottomSheetBehavior = BottomSheetBehavior.from(actionLayout!!)
        bottomSheetBehavior!!.isGestureInsetBottomIgnored = true
        actionLayout?.visibility = View.VISIBLE
        try {
            imageUrl = title
            this.cardId = cardId
            this.charmId = charmId
            // videoId comes from charm, not from the videoId parameter.
            this.videoId = charm?.videoId.toString()
        } catch (ignored: Exception) {
        }
        bottomSheetTitle!!.text = resources.getString(R.string.suggest_a_product)
        cardsRecycler!!.visibility = View.GONE
        scrollView!!.visibility = View.VISIBLE
        actionButton!!.visibility = View.VISIBLE

        toggleBottomSheet()
    }

    /**
     * Dismisses dialog2 when it exists, then whatever the shared utility's dismissAll closes for
     * this activity.
     */
    fun closeDialogs() {
        if (dialog2 != null) dialog2!!.dismiss()

        TorrerenUtils.dismissAll(this)
    }

    /**
     * Forgets the image view and card picked for the comment, so the next comment posts without a
     * card.
     */
    override fun onCommentCancelled() {
        charmImage = null
        currentCard = null
    }

    /** A comment's product image opens that card, when it is one of this charm's cards. */
    override fun onCommentAction(commentId: String?) {
        // Only cards held in cardItems can match. Each card id is compared as a string with the
        // comment id.
        cardItems?.firstOrNull { it.cardId?.toString() == commentId }?.let { showCharmCard(it) }
    }

    /** The full cast list of the charm's video, as the charm list shows it. */
    override fun openAllCast() {
        val castFragment = AllCastFragment()
        val bundle = Bundle()
        // ArrayList implements Serializable, so the cast only changes the static type for
        // putSerializable.
        bundle.putSerializable("castList", castList as java.io.Serializable)
        bundle.putString("VideoId", charm?.vid)
        castFragment.arguments = bundle
        // Added to the back stack, so the default back handling pops it.
        supportFragmentManager.beginTransaction().replace(R.id.charm_detail_parent, castFragment).addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * Reloads the current charm by id, taking charm.id when charmId is 0.
     */
    override fun retryLoad() =
        dorroNiaPresenter.reloadCharmDetail(if (charm!!.charmId == 0) charm!!.id else charm!!.charmId)

    /**
     * Returns the presenter's login state; isLoggedIn returns the same value.
     */
    override fun isSubmitting(): Boolean = dorroNiaPresenter.isUserLoggedIn()

    override fun isLoggedIn(): Boolean = isSubmitting()

    /**
     * Shows the login sheet under the tag auth, like onRetry. showLogin delegates here.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
    }

    override fun showLogin() = onLoginRequired()

    /**
     * Picks BaseActivity's showProgress explicitly, the form Kotlin requires when more than one
     * supertype provides an implementation.
     */
    override fun showProgress() = super<BaseActivity>.showProgress()

    /**
     * Opens the chat sheet with the prepared message text, such as the link messages the share
     * dialog's send action builds.
     */
    fun showChatBottomSheet(urlMessage: String) {
        val fragment: Fragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        fragment.arguments = bundle
        TorrerenUtils.addFragmentSafely(supportFragmentManager, fragment, "chat")
    }

    /**
     * Tracks a card coming into view; negative indexes are ignored. For the main list, index
     * points into solution's items: the card is tracked as Card_View, and its customer and revive
     * impression URLs, when present, are reported through trackCustomerImpression. For the similar
     * list, index points into charms. An index at or past the end of either list is ignored.
     */
    override fun updateSelection(index: Int, isSimilar: Boolean) {
        if (index < 0) return
        try {

            if (!isSimilar) {
                if (solution == null) return
                val items = solution!!.getItems()
                if (items.isNullOrEmpty()) return

                if (items.size> index) {
                    val card = items[index]
                    AnalyticsTracker.trackCardClick(
                            app!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.id,
                            "Card_View",
                            card.cardId.toString(),
                            card.productUrl.toString(),
                            card.campaignId.toString(),
                            card.category ?: "",
                            card.charmKey,
                            charm!!.videoId ?: "",
                            "View",
                            card.title.toString(),
                            card.subCategory.toString(),
                            card.subsubCategory.toString(),
                            card.cardType.toString(),
                            charm!!.boundingBox?.toString() ?: "",
                            "",
                            dorroNiaPresenter.getSessionToken()
                        )

                    if (!card.customerImpressionUrl.isNullOrEmpty())
                        dorroNiaPresenter.trackCustomerImpression(
                            card.customerImpressionUrl ?: ""
                        )

                    if (!card.reviveImpressionUrl.isNullOrEmpty())
                        dorroNiaPresenter.trackCustomerImpression(
                            card.reviveImpressionUrl ?: ""
                        )
                }


            } else {
                if (!charms.isNullOrEmpty()&& charms.size> index) {
                    val product = charms[index]
                    AnalyticsTracker.trackCardClick(
                            app!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.id,
                            "Card_View",
                            product.getProductId().toString(),
                            product.getSrcUrl() ?: "",
                            "",
                            "",
                            cardPosition.toString(),
                            charm!!.videoId ?: "",
                            "View",
                            product.getTitle().toString(),
                            "",
                            product.getSolrCategory().toString(),
                            "",
                            charm!!.boundingBox?.toString() ?: "",
                            "",
                            dorroNiaPresenter.getSessionToken()
                        )
                }

            }
        } catch (exception: NullPointerException) {

        }

    }

    /**
     * Follows or unfollows the user through the presenter, then posts a TypedIdItem of type user
     * with the new state on EventBus.
     */
    override fun onFollowToggled(id: String, isFollowing: Boolean, position: Int) {
        if (isFollowing)
            dorroNiaPresenter.followUser(dorroNiaPresenter.getUserToken(), id, "follow", false)
        else
            dorroNiaPresenter.followUser(
                dorroNiaPresenter.getUserToken(),
                id,
                "unfollow",
                false
            )

        EventBus.getDefault().post(TypedIdItem("user",id,isFollowing))
    }

    /**
     * solution must be assigned before setUpCharmView, which reads it throughout.
     */
    override fun showComments(
            solution: CategoryData
    ) {
        this.solution = solution
        setUpCharmView()
    }

    /**
     * Routes a card click; an empty product_url does nothing, not even tracking. A non-protip card
     * with interimRedirect true and a category other than recipe opens the card detail fragment,
     * except that hair and beauty cards without a campaign open the link. All other cards open the
     * link unless stock tracking is enabled and stockStatus is 0. For non-protip cards
     * interimRedirect must be non-null: a null value throws, and the outer catch skips both
     * routing and tracking.
     */
    override fun showSizeDialog(product_url: String, cardItem: Card, position: Int, type: String, clickType: String) {
        if (product_url.isNotEmpty())
            try {
                if (type != "protip" && cardItem.interimRedirect!! && cardItem.category!="recipe") {
                    if (cardItem.category == "hair" || cardItem.category == "beauty") {
                        // Hair and beauty cards open directly when campaignId is empty or "0".
                        // For example, "0" opens the link and "105" shows the charm card.
                        if (cardItem.campaignId.isNullOrEmpty() || cardItem.campaignId == "0")
                            openLink(cardItem, product_url)
                        else
                            showCharmCard(cardItem)
                    } else
                        showCharmCard(cardItem)
                } else {
                    if(cardItem.isStockEnabled !=null && cardItem.isStockEnabled == true) {
                        // Out-of-stock cards are not opened, but the click is still tracked
                        if (cardItem.stockStatus == null || cardItem.stockStatus != 0)
                            openLink(cardItem, product_url)
                    }
                    else{
                        openLink(cardItem, product_url)
                    }

                }

                    AnalyticsTracker.trackCardClick(
                            app!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.id,
                            "Card_Click",
                            cardItem.cardId.toString(),
                            cardItem.productUrl.toString(),
                            cardItem.campaignId.toString(),
                            cardItem.category ?: "",
                            charm!!.charmId.toString(),
                            charm!!.videoId ?: "",
                            "Click",
                            cardItem.title.toString(),
                            cardItem.subCategory.toString(),
                            cardItem.subsubCategory.toString(),
                            cardItem.cardType.toString(),
                            charm!!.boundingBox?.toString() ?: "",
                            clickType,
                            dorroNiaPresenter.getSessionToken()
                        )

            } catch (exception: Exception) {

            }
    }


    private var draweeView: SimpleDraweeView? = null
    private var selectedCard: Card? = null
    private var alertDialog: Dialog? = null
    private var cardGroup: CardGroup? = null
    private var cardName: String? = ""
    /**
     * Opens the bottom share dialog with send, share, copy and cancel actions for a charm,
     * article, board or video. The dialog and its four views are created once and reused, and the
     * click listeners are set again on every call so they capture the current type and item. item
     * must match type (Charm, TrendingBlog, TrendingBoard or TrendingVideo), because each branch
     * casts it. An unknown type only dismisses the dialog.
     */
    fun showShareOptions(
        type: String,
        item: Any
    ) {
        if (dialog3 == null) {
            val view = layoutInflater.inflate(
                R.layout.share_option_bottumsheet,
                null
            )
            cancelText = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            artistLabel = view.findViewById<View>(R.id.menu_send) as TextView
            optionsTitleView =
                view.findViewById<View>(R.id.menu_share) as TextView
            copyText =
                view.findViewById<View>(R.id.menu_copy) as TextView
            dialog3 =
                Dialog(this, R.style.MaterialDialogSheet).apply {
                    setContentView(view)
                    setCancelable(true)
                    // Full width, content height and bottom gravity make the dialog sit at the
                    // bottom of the screen like a sheet.
                    window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    window!!.setGravity(Gravity.BOTTOM)
                }
            dialog3?.show()
        } else {
            dialog3?.show()
        }
        // Send opens the chat sheet with a message of the form Here is a ... for you, followed by
        // the link. The article message uses Story and the blog's redirect URL.
        artistLabel?.setOnClickListener {

            when (type) {
                "charm" -> {
                    val item = (item as Charm)
                    val charmId = if (item.charmId != 0) item.charmId else item.id
                    // vid is preferred over videoId, and a charmId of 0 falls back to id, as in
                    // the other share paths.
                    val videoId = if (!item.vid.isNullOrEmpty()) item.vid ?: "" else item.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(
                        item.title ?: "",
                        item.songName ?: "",
                        item.movieName ?: "",
                        videoId,
                        charmId.toString() ,
                        item.charmType,
                        item.charmUrl
                    )
                    showChatBottomSheet("Here is a ${TorrerenUtils.formatTitle(type)} for you $charmUrl")
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Charm_Send",
                        charmId.toString(),
                        item.title ?: "",
                        item.subtitle,
                        item.songName ?: "",
                        item.movieName ?: "",
                        item.topTorreRenId.toString(),
                        videoId,
                        item.videoId ?: "",
                        item.videoUrl,
                        "Click",
                        dorroNiaPresenter.getSessionToken()
                    )

                }

                "article" -> {
                    val item = (item as Magazine)

                    showChatBottomSheet(
                        "Here is a Story for you ${item.redirectUrl
                        }"
                    )

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Article_Share",
                        item.blogId.toString(),
                        item.category,
                        item.categoryId.toString(),
                        item.subCategory,
                        item.subcategoryId.toString(),
                        item.title,
                        item.redirectUrl,
                        "Click",
                        dorroNiaPresenter.getSessionToken())
                }

                "board" -> {
                    val item = (item as BoardDetailData)
                    val boardUrl =  TorrerenUtils.buildBoardUrl(
                        item.boardId.toString(),
                        item.cbUserId.toString(),
                        item.userName.toString(),
                        item.boardName!!.english.toString(),
                        item.boardDescription!!.english.toString()
                    )
                    showChatBottomSheet("Here is a ${TorrerenUtils.formatTitle(type)} for you $boardUrl")


                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Board_Send",
                        item.boardId.toString(),
                        item.boardCategory,
                        item.boardName!!.english.toString(),
                        item.cbUserId,
                        item.userName,
                        "Click",
                        dorroNiaPresenter.getSessionToken()
                    )

                }

                "video" -> {
                    val item = (item as VideoData)
                    // The video's video field wins over videoId. Both movie and song names are
                    // needed to build the link; a missing one shows not_share_video instead.
                    val videoId = if (!item.video.isNullOrEmpty()) item.video.toString() else { item.videoId.toString() }
                   val movieName = item.movieName
                    val songName = item.songName
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()) {

                        val videoUrl =  TorrerenUtils.buildVideoUrl(
                            videoId,
                            movieName,
                            songName
                        )
                        showChatBottomSheet("Here is a ${TorrerenUtils.formatTitle(type)} for you $videoUrl")

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.getScreenName(),
                            "Video_Send",
                            videoId,
                            item.videoName,
                            item.videoUrl,
                            songName.toString(),
                            "Click",
                            dorroNiaPresenter.getSessionToken())
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
            }

            dialog3?.dismiss()
        }

        // Share renders a watermarked image through uploadCroppedImage. Charms pass crop and
        // collage URLs and the content card count. Articles, boards and videos pass their image or
        // thumbnail URL with no collage and no count.
        optionsTitleView?.setOnClickListener {

            when (type) {
                "charm" -> {
                    val item = (item as Charm)
                    val charmId = if (item.charmId != 0) item.charmId else item.id
                    val videoId = if (!item.vid.isNullOrEmpty()) item.vid ?: "" else item.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(
                        item.title ?: "",
                        item.songName ?: "",
                        item.movieName ?: "",
                        videoId,
                        charmId.toString(),
                        item.charmType,
                        item.charmUrl
                    )
                    val imageUrl = TorrerenUtils.buildCharmCropUrl(
                        item.boundingBox,
                        item.charmId.toString(),
                        "original",
                        item.modifiedOn.toString(),
                        deviceInfo,
                        widthBucket,
                        app!!.getVersion(),
                        item.charmType.toString(),
                        item.charmSource
                        )
                    // A non-null outfitCount selects the list collage variant. A null
                    // contentImageCards gives no collage URL.
                    val thumbUrl = if (item.contentImageCards == null) null else if (item.outfitCount != null) {
                         TorrerenUtils.buildCollageUrlForList(
                            item.contentImageCards!!, widthBucket, item.charmType.toString(),
                            item.outfitCount!!, app!!.getVersion()
                        )
                    } else {
                        TorrerenUtils.buildCollageUrl(
                            item.contentImageCards!!,
                            widthBucket, item.charmType.toString(), app!!.getVersion()
                        )
                    }


                    uploadCroppedImage(
                        "Charm",
                        charmUrl,
                        imageUrl,
                        thumbUrl,
                        (item.contentImageCards?.size ?: 0).toFloat()
                    )


                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Charm_Share",
                        charmId.toString(),
                        item.title ?: "",
                        item.subtitle,
                        item.songName ?: "",
                        item.movieName ?: "",
                        item.topTorreRenId.toString(),
                        videoId,
                        item.videoId ?: "",
                        item.videoUrl,
                        "Click",
                        dorroNiaPresenter.getSessionToken()
                    )

                }

                "article" -> {
                    val item = (item as Magazine)

                    val url = TorrerenUtils.buildArticleImageUrl(
                        item.imageUrl.toString(),
                        "original",
                        deviceInfo,
                        app!!.getVersion(),
                        widthBucket
                    )
                    uploadCroppedImage(
                        "Story",
                        item.redirectUrl.toString(),
                        url,
                        null,
                        null
                    )

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Article_Share",
                        item.blogId.toString(),
                        item.category,
                        item.categoryId.toString(),
                        item.subCategory,
                        item.subcategoryId.toString(),
                        item.title,
                        item.redirectUrl,
                        "Click",
                        dorroNiaPresenter.getSessionToken()
                    )
                }

                "board" -> {
                    val item = (item as BoardDetailData)
                    val boardUrl = TorrerenUtils.buildBoardUrl(
                        item.boardId.toString(),
                        item.cbUserId.toString(),
                        item.userName.toString(),
                        item.boardName!!.english.toString(),
                        item.boardDescription!!.english.toString()
                    )
                    val imageUrl = TorrerenUtils.buildBoardImageUrl(
                        item.boardImageUrl ?: "",
                        item.boardId,
                        "original",
                        item.modifiedOn,
                        deviceInfo,
                        app!!.getVersion(),
                        widthBucket
                    )
                    uploadCroppedImage(
                        "Board",
                        boardUrl,
                        imageUrl,
                        null,
                        null
                    )

                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Board_Share",
                        item.boardId.toString(),
                        item.boardCategory,
                        item.boardName!!.english.toString(),
                        item.cbUserId,
                        item.userName, "Click",
                        dorroNiaPresenter.getSessionToken()
                    )
                }

                "video" -> {
                    val item = (item as VideoData)
                    val videoId = if (!item.video.isNullOrEmpty()) item.video.toString() else { item.videoId.toString() }
                    val movieName = item.movieName
                    val songName = item.songName
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()) {
                        val videoUrl = TorrerenUtils.buildVideoUrl(
                            videoId,
                            movieName,
                            songName
                        )
                        val thumbUrl = TorrerenUtils.buildVideoThumbUrl(
                            videoId,
                            "original",
                            deviceInfo,
                            app!!.getVersion(),
                            item.modifiedOn,
                            widthBucket
                        )
                        uploadCroppedImage(
                        "Video",
                            videoUrl,
                            thumbUrl,
                            null,
                            null
                        )

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.getScreenName(),
                            "Video_Share",
                            videoId,
                            item.videoName,
                            item.videoUrl,
                            songName.toString(),
                            "Click",
                            dorroNiaPresenter.getSessionToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }

                }
            }

            dialog3?.dismiss()
        }

        // Copy hands the built link to handleShareClick with true, labelled Charm, Story, Board or
        // Video. No image is made.
        copyText?.setOnClickListener {

            when (type) {

                "charm" -> {
                    val item = (item as Charm)
                    val charmId = if (item.charmId != 0) item.charmId else item.id
                    val videoId = if (!item.vid.isNullOrEmpty()) item.vid ?: "" else item.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(
                        item.title ?: "",
                        item.songName ?: "",
                        item.movieName ?: "",
                        videoId,
                        charmId.toString() ,
                        item.charmType,
                        item.charmUrl
                    )
                    dorroNiaPresenter.handleShareClick(
                        "Charm",
                        charmUrl,
                        true
                    )

                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Charm_Copy",
                        charmId.toString(),
                        item.title ?: "",
                        item.subtitle,
                        item.songName ?: "",
                        item.movieName ?: "",
                        item.topTorreRenId.toString(),
                        videoId,
                        item.videoId ?: "",
                        item.videoUrl,
                        "Click",
                        dorroNiaPresenter.getSessionToken()
                    )
                }

                "article" -> {
                    val item = (item as Magazine)
                    dorroNiaPresenter.handleShareClick(
                        "Story",
                        item.redirectUrl.toString(),
                        true
                    )

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Article_Copy",
                        item.blogId.toString(),
                        item.category,
                        item.categoryId.toString(),
                        item.subCategory,
                        item.subcategoryId.toString(),
                        item.title,
                        item.redirectUrl,
                        "Click",
                        dorroNiaPresenter.getSessionToken()
                    )
                }

                "board" -> {
                    val item = (item as BoardDetailData)
                    val boardUrl = TorrerenUtils.buildBoardUrl(
                        item.boardId.toString(),
                        item.cbUserId.toString(),
                        item.userName.toString(),
                        item.boardName!!.english.toString(),
                        item.boardDescription!!.english.toString()
                    )
                    dorroNiaPresenter.handleShareClick(
                        "Board",
                        boardUrl,
                        true
                    )
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        dorroNiaPresenter.getUserToken(),
                        UserSession.getScreenName(),
                        "Board_Copy",
                        item.boardId.toString(),
                        item.boardCategory,
                        item.boardName!!.english.toString(),
                        item.cbUserId,
                        item.userName,
                        "Click"
                        , dorroNiaPresenter.getSessionToken()
                    )
                }

                "video" -> {
                    val item = (item as VideoData)
                    // Same preference as send and share, written the other way round: an empty
                    // video field falls back to videoId.
                    val videoId = if (item.video.isNullOrEmpty()) item.videoId.toString() else item.video.toString()
                    val movieName = item.movieName
                    val songName = item.songName
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()) {

                        val videoUrl = TorrerenUtils.buildVideoUrl(
                            videoId,
                            movieName,
                            songName
                        )
                        dorroNiaPresenter.handleShareClick(
                            "Video",
                            videoUrl,
                            true
                        )

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.getScreenName(),
                            "Video_Copy",
                            videoId,
                            item.videoName,
                            item.videoUrl,
                            songName.toString(),
                            "Click",
                            dorroNiaPresenter.getSessionToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
            }
            dialog3?.dismiss()
        }

        // Cancel only dismisses the dialog; it keeps the dialog and views for the next call.
        cancelText?.setOnClickListener {
            dialog3?.dismiss()
        }
    }

    private var videoListAdapter: VideoListAdapter? = null
    private var cardImage: ImageView? = null
    private var cardList: ArrayList<Card> = ArrayList()
    private var feedItem: FeedItem? = null

    /**
     * Ends loading and shows the error layout, whose tv_goback acts as back.
     */
    override fun showRetry() {
        clearInput()
        contentLayout2!!.visibility = View.VISIBLE
    }

    /**
     * Opens search for the hashtag with # in front, then tracks a hashtag click keyed by charm.id.
     */
    override fun onItemDeleted(hashtag: String, charm: Charm) {
        startActivity(Intent(this, SearchActivity::class.java).apply {
            putExtra("text", "#$hashtag")
        })
        AnalyticsTracker.trackCharmHashtag(app!!,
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

    /**
     * Scrolls the item list to the card whose id matches text. Nothing happens for a null text or
     * before the list exists.
     */
    override fun showSnackbar(text: String?) {
        if (itemRecycler != null && adapter != null && text != null) {
            itemRecycler!!.scrollToPosition(adapter!!.findPosition(text))
        }
    }

    /**
     * Plays a location's video: a non-empty videoUrl is needed, then charmVideoType chooses the
     * in-app player or a custom tab. The cue_id extra comes from the screen's charm, not from
     * videos. Every path that does not throw ends in a Location_Song_Click event, and a null
     * videos gives the text null as its id.
     */
    override fun showDetails(videos: CharmVideo?) {
        try {
            if (videos?.videoUrl != null) {
                if (videos.videoUrl!!.length > 0) {
                    // Episodes and other external videos open in a custom tab, the rest in the app player
                    if (!(videos.charmVideoType ?: "").contains("episode") &&
                        !(videos.charmVideoType ?: "").contains("others")
                    ) {
                        if (videos.videoId.isNullOrEmpty()) {
                            showMessage(getString(R.string.cant_play))
                        } else {
                            startActivity(Intent(this, VideoDetailsActivity::class.java).apply {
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
                            customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                            customTabsIntent.launchUrl(this, Uri.parse(videos.videoUrl))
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

            AnalyticsTracker.trackSongPlay(app!!,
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

    /**
     * Opens the product grid in the suggestion sheet so the user can tag a product in a comment.
     * Cards are collected only while the list is empty, so later calls reuse the first collection.
     * Example: one outfit card with 2 slider items plus one accessory card give 4 grid entries.
     */
    override fun loadImage(ivtagProduct: SimpleDraweeView) {
        TorrerenUtils.hideKeyboard(this)
        // Collect outfit and accessory products together with their slider items
        if (cards.size == 0) {
            if (solution != null && solution!!.getItems() != null && solution!!.getItems().size > 0) {
                for (i in 0 until solution!!.getItems().size) {
                    if (solution!!.getItems()[i].category == "outfit" || solution!!.getItems()[i].category == "accessories") {
                        cards.add(solution!!.getItems()[i])
                        if (solution!!.getItems()[i].slider != null && solution!!.getItems()[i].slider!!.size > 0) {
                            for (item in solution!!.getItems()[i].slider!!) {
                                cards.add(item)
                            }
                        }
                    }
                }
            }
        }
        charmImage = ivtagProduct
        bottomSheetTitle!!.text = resources.getString(R.string.select_product_which_you_want_to_tag)
        scrollView!!.visibility = View.GONE
        actionButton!!.visibility = View.GONE

        // getRealSize measures the whole display, including the system bars. Its width is passed
        // to CollectionAdapter.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        val screenWidth = size.x

        if (solution != null) {
            // The grid adapter is set only when solution exists, but the grid is shown and the
            // sheet toggled either way.
            val collectionAdapter = CollectionAdapter(cards, screenWidth, this)
            cardsRecycler!!.layoutManager = GridLayoutManager(this, 3)
            cardsRecycler!!.adapter = collectionAdapter
        }
        cardsRecycler!!.visibility = View.VISIBLE

        toggleBottomSheet()
    }

    /**
     * Opens the board detail screen in search mode, then tracks Board_Click. boardName must be
     * non-null for the tracking call.
     */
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
        AnalyticsTracker.trackBoardAction(
            app!!,
            dorroNiaPresenter.getUserToken(),
            UserSession.getDeviceId(),
            "Board_Click",
            board.boardId.toString(), board.boardCategory, board.boardName!!.english.toString(),
            board.cbUserId, board.userName, "Click", dorroNiaPresenter.getSessionToken()
        )
    }

    /**
     * Only tracks Charm_Hashtag_More_Click for the charm; charm must be non-null.
     */
    override fun onItemClicked(charm: Charm?) {
        AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(),
            UserSession.getDeviceId(),
            "Charm_Hashtag_More_Click",
            charm!!.id.toString(),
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

    /**
     * Checks feedback as a name and mails it. A null feedback throws NullPointerException at once.
     * The text is rejected if it matches the pattern below, contains any digit or is blank; for
     * example Name2 is rejected for its digit. Otherwise sendEmail gets the text, the cached
     * config e-mail or a fixed fallback, a fixed recipient, an empty subject and charm.id.
     * imageUrl and rating are not sent.
     */
    override fun showRating(feedback: String?, imageUrl: String?, rating: Int) {
        val toMail: String =
            if (dorroNiaPresenter.getCachedConfig()?.email.isNullOrEmpty()) {
                "anon@app.example"
            } else {
                "${dorroNiaPresenter.getCachedConfig()!!.email}"
            }

        val string = feedback ?: throw NullPointerException()
        // Rejects emoji and symbol characters
        val p = Pattern.compile(
            "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
        val m = p.matcher(string)
        // region(0, length) searches the whole string. The digit regex has .* on both sides, so a
        // digit anywhere makes it match.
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

    /**
     * From here on, every callback except getLayoutResId has an empty body and does nothing on
     * this screen.
     */
    override fun showImage(type: String) {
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

    override fun onItemUpdated(type: String, index: Int, charm: Charm) {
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
        charm: Charm?,
        list: ArrayList<Charm>?,
    ) {
    }

    override fun showRequestCount(count: Int, index: Int, board: TrendingBoard, tv_edit: TextView) {
    }

    /**
     * The same layout that onCreate passes to setContentView.
     */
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
