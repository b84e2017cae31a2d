package com.torreren.android.ui.charms.charmdetail.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.FragmentTitlePagerAdapter
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ccp.CountryCodePicker
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_item.*
import kotlin.math.abs

/**
 * Despite its name this is an activity: it extends BaseActivity, sets its own content view, and
 * serves as the listener for its adapters, presenters and follow and request callbacks.
 */
class DorroNiaFragment constructor() : BaseActivity(),
    CharmDetailTabAdapter.OnTabClickListener,
    DorroNiaView,
    FollowClickListener,
    ModelListView,
    RequestActionsView,
    CharmDetailView,
    CharmActionListener,
    CategoryListener,
    CharmDetailLoader {

    private var contentLayout2: RelativeLayout? = null
    private var footerLayout: RelativeLayout? = null
    private var closeSimilarIcon: ImageView? = null
    private var itemRecycler: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var categoryRecyclerView: RecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var cardImagePager: ViewPager? = null
    private var pagerAdapter: FragmentTitlePagerAdapter? = null
    private var headerTitle: TextView? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var presenter30: FullImageFragment? = null
    private var actionLayout: RelativeLayout? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var closeBottomSheetIcon: ImageView? = null
    private var bottomSheetTitle: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var optionsGroup: RadioGroup? = null
    private var firstEditText: EditText? = null
    private var lastText: String = ""
    private var descriptionField: EditText? = null
    private var formInput3: EditText? = null
    private var contactMeLayout: RelativeLayout? = null
    private var emailEditText: EditText? = null
    private var countryCodePicker: CountryCodePicker? = null
    private var contactLimitLayout: RelativeLayout? = null
    private var commentInput: EditText? = null
    private var countryCodePicker2: CountryCodePicker? = null
    private var addressEditText: EditText? = null
    private var actionButton: Button? = null

    private var bookmarkButton: ImageView? = null
    private var songNameText: TextView? = null
    private var descriptionText: TextView? = null
    private var backShimmerButton: ImageView? = null
    private var backButton: ImageView? = null
    private var footerLayout2: LinearLayout? = null
    private var container: LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var appBarLayout: AppBarLayout? = null
    private var ratingButton: TextView? = null

    private var cardsRecycler: RecyclerView? = null
    private var overlayLayout: RelativeLayout? = null
    private var addBioClose: ImageView? = null
    private var tabDots: TabLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        setExtraText("CharmDetailActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_item)
        // Setting the status bar colour needs API 21, and the colour only takes effect once the
        // window draws its own system bar backgrounds.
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
            // The offset is 0 when fully expanded and negative while collapsing. For example, with
            // a scroll range of 600, an offset of -600 means fully collapsed. If appBarLayout
            // becomes null the comparison never matches, so the collapsed branch is skipped.
            appBarLayout!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
                if (abs(i) == (appBarLayout?.getTotalScrollRange())) {
                    // Collapsed
                    header_title.visibility = View.VISIBLE
                    toolbar?.setBackgroundColor(Color.WHITE)
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.cb_buy_arrow))
                    iv_menu.setImageDrawable(resources.getDrawable(R.drawable.ic_more_vert_black_24dp))
                    next_button.visibility = View.VISIBLE
                    next_button.startRadar()
                    // The player is paused here and resumed on full expansion, but only while
                    // getScrollPosition() is 0. At any other position it is left alone.
                    if (getScrollPosition() == 0) {
                        getPresenter()?.pauseExoPlayer()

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
                        getPresenter()?.resumeExoPlayer()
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
        // These views must exist in fragment_item; a missing id throws here. Tapping the card
        // itself or its close icon both toggle the sheet.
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

        // iv_menu, iv_back, header_title, next_button and tv_goback come from the synthetic import
        // for fragment_item, not from the fields above.
        iv_menu?.setOnClickListener {
            showMenu(iv_menu!!)
        }



        categoryRecyclerView = findViewById(R.id.rvSubCategory)

        pagerAdapter = FragmentTitlePagerAdapter(supportFragmentManager)

        // Throws unless actionLayout sits in a CoordinatorLayout with a BottomSheetBehavior
        // attached.
        bottomSheetBehavior = BottomSheetBehavior.from(actionLayout!!)
        // The sheet's peek height does not add the system gesture inset at the bottom.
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


        tv_goback.setOnClickListener({ onBackPressed() })
        // Checks run in this order: URL, then description, then the inputs for the selected
        // option. The first failure shows a toast and stops, so only one message appears per tap.
        actionButton!!.setOnClickListener {
            val url = firstEditText!!.text.toString()
            // Returns false for an empty field, so a blank URL shows the invalid-URL message
            // rather than the empty-comment one.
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
                                // Location needs at least 3 characters and the number at least 10.
                                // Only the length is checked, not the content.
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
                                // The picker's code and the typed number are joined with no
                                // separator.
                                contactMethod = countryCodePicker!!.selectedCountryCodeWithPlus + emailEditText!!.text.toString()
                                ownComment = ""
                            }
                            R.id.rb_limit -> {
                                // commentInput is the phone field for this option
                                // (et_phone_limit), held to the same 10-character minimum.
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
                                // addressEditText is the comment field (et_comment), and it only
                                // needs to be non-empty.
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
                                ownComment = ""
                                contactMethod = ""
                                pickupLocation = ""
                            }
                        }

                        // Hidden only after every check passes, so a failed check leaves the
                        // keyboard up for correction.
                        TorrerenUtils.hideKeyboard(this@DorroNiaFragment)
                        val optionBtn = findViewById<RadioButton>(checkedRadioButtonId)
                        val selected = optionBtn.text.toString()
                        // productDescription holds the text of the URL field validated above.
                        val productDescription = firstEditText!!.text.toString()
                        val comment = descriptionField!!.text.toString()
                        // Arguments are positional. ownComment, contactMethod and pickupLocation
                        // are empty strings whenever the selected option does not use them.
                        getDorroNiaPresenter().submitProductSuggestion3(
                            imageUrl,
                            shareUrl,
                            productUrl,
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

        // Runs last, after every view lookup and listener above has been set up.
        initDorroNia()
        setupSnackbar17()
    }


}
