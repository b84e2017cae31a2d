package com.torreren.android.ui.charms.charmdetail.view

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
import com.torreren.android.screens.charm.detail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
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

/**
 * Charm detail screen. It sizes and fills the card image pager from the current charm, and pauses
 * or resumes video playback as the pager is swiped.
 */
class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener,
    DorroNiaView, FollowClickListener, ModelListView,
    RequestActionsView, CharmDetailView, CharmActionListener,
    CategoryListener, CharmDetailLoader {

    lateinit var dorroNiaPresenter: DorroNiaPresenter
    private var charms = arrayListOf<Product>()
    private var categoryAdapter: CharmDetailTabAdapter? = null
    private var cardType: String = ""
    private var imageUrl: String = ""

    private var charmId: String = ""
    private var cardSubtitle: String = ""
    private var categorySlug: String = ""
    private var charm: Charm? = Charm()
    private var selectedIndex = -1
    private var auxFlags: ContentFlags = ContentFlags()

    private lateinit var adapter: CharmDetailAdapter

    private lateinit var card: Card

    private lateinit var cardItems: ArrayList<Card>

    private lateinit var categoryRecyclerView: RecyclerView

    private lateinit var cardSource: LocationData

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    private var containerHeight = 0

    private var descriptionHeight = 0

    private var cardImagePager: ViewPager? = null

    private lateinit var headerTitle: TextView

    private lateinit var countryCodePicker: CountryCodePicker

    private lateinit var toolbar: Toolbar

    private var tabDots: TabLayout? = null

    private var selectedPosition = 0

    private lateinit var filterItems: ArrayList<CategoryTab>

    private lateinit var commentInput: EditText
    private lateinit var addressEditText: EditText
    private lateinit var categoryData: CategoryData
    private lateinit var snackbar: Snackbar


    private lateinit var footerLayout2: LinearLayout
    private lateinit var container: LinearLayout

    private lateinit var pagerAdapter: FragmentTitlePagerAdapter

    private lateinit var dialog: Dialog

    private lateinit var cardsRecycler: RecyclerView

    private var cardId: String = ""

    private val cards = arrayListOf<Card>()

    private lateinit var dialog3: Dialog

    private lateinit var overlayLayout: RelativeLayout

    private lateinit var contentLayout: RelativeLayout
    private lateinit var contentLayout2: RelativeLayout

    private lateinit var backButton: ImageView



    private lateinit var appBarLayout: AppBarLayout
    private var currentPage = 0

    private lateinit var shimmerLayout: ShimmerFrameLayout


    private lateinit var contactMeLayout: RelativeLayout
    private lateinit var hashtags: ArrayList<String>
    private lateinit var articles: List<TrendingBlog>

    private lateinit var footerLayout: RelativeLayout

    private lateinit var emailEditText: EditText

    private lateinit var firstEditText: EditText

    private lateinit var descriptionField: EditText

    private lateinit var formInput3: EditText

    private lateinit var snackbarText: TextView

    private lateinit var dialog2: Dialog
    private lateinit var snackbarLayout: Snackbar.SnackbarLayout

    private lateinit var fullImageFragment: FullImageFragment

    private lateinit var optionsGroup: RadioGroup

    private lateinit var backShimmerButton: ImageView

    private lateinit var optionsTitleView: TextView

    private lateinit var contactLimitLayout: RelativeLayout

    private lateinit var addBioClose: ImageView
    private lateinit var copyText: TextView

    private lateinit var cardsLoader: GifPlayerFragment

    private var startTime = 0L

    private var endTime = 0L

    private lateinit var bookmarkButton: ImageView

    private lateinit var titleText: TextView

    private lateinit var descriptionText: TextView

    private lateinit var ratingButton: TextView

    private lateinit var artistLabel: TextView

    private lateinit var countryCodePicker2: CountryCodePicker

    private lateinit var cancelText: TextView

    private lateinit var actionText: TextView

    private var cardPosition = 0

    private lateinit var songNameText: TextView

    private lateinit var actionButton: Button

    private lateinit var recyclerView: RecyclerView

    private lateinit var actionLayout: RelativeLayout

    private lateinit var bottomSheetTitle: TextView

    private lateinit var closeSimilarIcon: ImageView

    private lateinit var adapter2: FullCharmDetailAdapter

    private lateinit var itemRecycler: RecyclerView

    private lateinit var closeBottomSheetIcon: ImageView

    private lateinit var charmImage: SimpleDraweeView

    private lateinit var progressBar: ProgressBar

    private lateinit var scrollView: NestedScrollView


    /**
     * Sets the pager height to the sum of two dimension resources. Each is cut to whole pixels
     * before adding, so the total can be up to one pixel less than the exact sum.
     */
    private fun resizeViewPager() {
        val params = cardImagePager!!.layoutParams
        params.height = resources.getDimension(R.dimen.height_400dp).toInt() +
                resources.getDimension(R.dimen.height_10dp).toInt()
        cardImagePager!!.layoutParams = params
        // The new layout params only take effect once a layout pass runs, and this call asks for
        // one.
        cardImagePager!!.requestLayout()
    }

    private fun setupVideoLayout() {
        // The screen falls back to default flags when the charm carries none.
        auxFlags = charm!!.auxFlags ?: ContentFlags()
        requireView().findViewById<TextView>(R.id.video_source).apply {
            // A missing video URL is passed as an empty string rather than null.
            text = TorrerenUtils.extractKeywordBrand(charm!!.videoUrl ?: "")
        }
        // "rectangle" when the first size value does not exceed the second,
        // "landscape" when it does, "" when the sizes are missing
        val orientation = try {
            if (charm!!.charmType == "recipe") {
                if (charm!!.gifInfo == null) {
                    ""
                } else {
                    // startTime and endTime are reused here to hold the two size values. Their
                    // earlier contents are overwritten.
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
                    // Only a list of exactly six entries is read, and only entries 4 and 5 are
                    // compared. For example, 300 and 500 give "rectangle", while 500 and 300 give
                    // "landscape".
                    if (labels.isNullOrEmpty() || labels.size != 6) {
                        ""
                    } else {
                        // If an entry cannot be read as a whole number, the catch below turns the
                        // result into "".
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
        // "" and "landscape" resize the pager only when the URL does not contain "youtube", and
        // "landscape" does so only for recipe charms. "rectangle" always resizes. In every other
        // case the pager keeps its current height.
        when (orientation) {
            "" -> {
                // The match is case-insensitive because the URL is lowercased first.
                if (charm!!.videoUrl!!.lowercase(Locale.getDefault()).contains("youtube") == false) {
                    resizeViewPager()
                }
            }

            "rectangle" -> {
                resizeViewPager()
            }

            "landscape" -> {
                if (charm!!.charmType == "recipe") {
                    if (charm!!.videoUrl!!.lowercase(Locale.getDefault()).contains("youtube") == false) {
                        resizeViewPager()
                    }
                }
            }
        }


        bindCharm()
        openVideoPage()
        setupPages()


        // pagerAdapter is lateinit, so it must already be assigned by the calls above. Reading it
        // earlier throws UninitializedPropertyAccessException.
        cardImagePager!!.adapter = pagerAdapter
        // TabLayout builds its dots from the pager's adapter. That is why the adapter is set on
        // the line before.
        tabDots!!.setupWithViewPager(cardImagePager)


        cardImagePager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // This callback fires on every scroll frame, so the presenter's pause and resume
                // calls run many times during one swipe. When the presenter is null, both calls
                // are skipped.
                setSelectedIndex(position)
                // ViewPager reports the leftmost visible page. When swiping forward from page 0,
                // the player keeps running until page 0 has fully left the screen. When swiping
                // back, it resumes as soon as page 0 starts to show.
                if (position > 0) {
                    getPresenter()?.pauseExoPlayer()
                } else {
                    getPresenter()?.resumeExoPlayer()
                }

            }

            override fun onPageSelected(position: Int) {
            }
        })
    }
}
