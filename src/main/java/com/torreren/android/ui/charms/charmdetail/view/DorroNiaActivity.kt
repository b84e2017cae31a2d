/*
 * Shows one product card in a fragment, with its image, title, site, stock state and a list of
 * similar cards. The card and charm come from the fragment arguments in onCreateView.
 * onActivityCreated then wires the app-bar scroll listener, the recycler layout manager, the
 * custom snackbar and the click listeners, and only after that calls loadDorroNia, which injects
 * and attaches the presenter. The presenter's callbacks (showCharmInfo, showMessage,
 * updateLikeStatus, clearInput) then fill the views. The shared state is card, charm and the
 * scrolling flag, which several handlers read and change.
 */
package com.torreren.android.ui.charms.charmdetail.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.CardsPayload
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.card.model.SketchDetail
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.comments.Comment
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.ui.brand.activity.view.BrandDetailActivity
import com.torreren.android.charmdetail.contract.CharmDetailComponent
import com.torreren.android.charmdetail.contract.CharmDetailPresenterFactory
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.ui.charms.charmdetail.view.adapter.InterimCardAdapter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.net.URL
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * Implements both CharmDetailView interfaces (the contract one and the one in this package) and
 * InterimCardListener. Many of their callbacks have empty bodies here.
 */
class DorroNiaActivity : BaseFragment(), CharmDetailView, com.torreren.android.ui.charms.charmdetail.view.CharmDetailView, InterimCardListener {
    /**
     * Set by openDorroNiaSheet inside loadDorroNia. As a lateinit property, any read before that
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    /**
     * Read from the "card" argument. Almost every handler force-unwraps it, so it must be non-null
     * once onCreateView has run.
     */
    var card: Card? = null
    private var similarAdapter: InterimCardAdapter? = null
    /**
     * Read from the "charm" argument and may be null. showDorroNia reads it with safe calls, while
     * showCharmItem force-unwraps it.
     */
    private var charm: Charm? = null
    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var viewLink: TextView? = null
    private var similarRecycler: RecyclerView? = null
    private var productImage: SimpleDraweeView? = null
    private var siteButton: TextView? = null
    private var siteName: TextView? = null
    var backButton: ImageView? = null
    private var productDesc: TextView? = null
    private var saveButton: TextView? = null
    private var unavailableLabel: TextView? = null
    var notifyButton: TextView? = null
    private var shimmerBackButton: ImageView? = null
    var appBar: AppBarLayout? = null
    /**
     * The app-bar listener sets this to true only while the bar is partly collapsed. The back
     * button and removeFromParent do nothing while it is true.
     */
    var scrolling: Boolean = false
    var toolbar: Toolbar? = null
    var headerTitle: TextView? = null
    /**
     * Starts as "lk" and is set to "be" only in showCharmInfo for beauty or hair cards. Nothing
     * resets it afterwards.
     */
    private var imageType: String = "lk"
    /**
     * Built at construction from getScreenWidth() and used as the default params argument for the
     * product image URL.
     */
    private var imageParams = "?tr=w-" + getScreenWidth() + ",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
    private var imageParamsAlt = "?tr=w-" + getScreenWidth() + ",ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
    /**
     * Fixed-height variant, chosen in showCharmInfo for beauty and hair cards.
     */
    private var imageParamsTall = "?tr=h-450,ar-7-10,cm-pad_resize,q_auto:good,pr-true"
    private var imageParamsPortrait =
        "?tr=w-" + getScreenWidth() + ",ar-7-10,cm-pad_resize,q_auto:good,pr-true"
    private var shimmerContainer: ShimmerFrameLayout? = null

    override fun getLayoutResId(): Int {
        return R.layout.cb_fragment_dialog_interim
    }

    /**
     * Left empty; the presenter is attached through setPresenter in loadDorroNia instead.
     */
    override fun attachPresenter(presenter: BasePresenter<*>) {}

    /**
     * Builds one long-duration snackbar on the activity's content view and reuses it for every
     * showMessage call. The fragment must be attached, because the content view is
     * force-unwrapped.
     */
    private fun createSnackbar() {
        val mainView = activity?.findViewById<View>(android.R.id.content)
        snackbar = Snackbar.make(mainView!!, "", Snackbar.LENGTH_LONG)
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarText =
            snackbarLayout?.findViewById(R.id.snackbar_text)
        // The stock text is hidden so that only the inflated custom_snackbar content is visible.
        snackbarText?.visibility = View.INVISIBLE

        val snackView = View.inflate(
            activity?.applicationContext,
            R.layout.custom_snackbar, null
        )
        val snackbarView = snackbar?.view
        val params = snackbarView?.layoutParams as? ViewGroup.MarginLayoutParams
        // setMargins takes pixels. Colour 0 is fully transparent in ARGB, so the custom view
        // supplies the whole look.
        params?.setMargins(15, 15, 15, 15)
        snackbarView?.layoutParams = params
        snackbarView?.let { it.backgroundColor = 0 }
        ViewCompat.setElevation(snackbarView!!, 6f)

        // showMessage writes to these two views later, so they must be set before any message
        // arrives.
        savedMessageText = snackView.findViewById(R.id.saved_message_text)
        viewLink = snackView.findViewById(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(snackView)
    }

    val isScrolling: Boolean
        get() = scrolling

    val activeSnackbar: Snackbar?
        get() = snackbar

    /**
     * Injects the presenter, attaches this view, starts the shimmer and requests the card details.
     * cardId, subsubCategory, subCategory and campaignId must be non-null; a null mainCategory or
     * category is sent as "". clearInput stops the shimmer.
     */
    private fun loadDorroNia() {
        CharmDetailComponent.builder()
            .appModule(AppModule(context!!))
            .presenterFactory(CharmDetailPresenterFactory())
            .build().openDorroNiaSheet(this)
        setPresenter(dorroNiaPresenter)
        dorroNiaPresenter.attachView(this)
        shimmerContainer!!.visibility = View.VISIBLE
        shimmerContainer!!.startShimmer()
        dorroNiaPresenter.loadProductDetails(
            card!!.cardId!!,
            card!!.subsubCategory!!,
            card!!.mainCategory ?: "",
            card!!.category ?: "",
            card!!.subCategory!!,
            card!!.campaignId!!
        )
    }

    /**
     * Progressive rendering with tap-to-retry. A failed load shows the refresh icon, centred
     * inside the view, and the fade duration of 0 makes the image appear without animation.
     */
    private fun loadProductImage(imageUri: Uri, simpleDraweeView: SimpleDraweeView) {
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
            .setProgressiveRenderingEnabled(true).build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(request)
            .setAutoPlayAnimations(true)
            .build()

        val hierarchy = simpleDraweeView.hierarchy
        hierarchy?.setFadeDuration(0)
        simpleDraweeView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        simpleDraweeView.controller = controller
    }

    private fun setupClickListeners() {
        // Taps are ignored mid-scroll, so closing only happens when the bar is fully expanded or
        // fully collapsed.
        backButton?.setOnClickListener {
            if (!isScrolling) {
                closeInterim()
            }
        }
        // Delegates to the real back button so that the same scrolling check applies during
        // loading.
        shimmerBackButton?.setOnClickListener {
            backButton?.performClick()
        }
        // The URL check runs when stock tracking is off or null. When tracking is on, it runs only
        // for sponsored cards or when stockStatus is not 0. Example: isStockEnabled=true,
        // sponsored=0, stockStatus=0 does nothing.
        productImage?.setOnClickListener {
            if (card!!.isStockEnabled != null && card!!.isStockEnabled!!) {
                if (card!!.sponsored == 1) {
                    showError(card!!.productUrl!!)
                } else if (card!!.stockStatus != 0) {
                    showError(card!!.productUrl!!)
                }
            } else {
                showError(card!!.productUrl!!)
            }
        }
        // Follows the same rules as a tap on the product image; showError hands the URL to the
        // presenter's doesUrlExist.
        siteButton?.setOnClickListener {
            if (card!!.isStockEnabled != null && card!!.isStockEnabled!!) {
                if (card!!.sponsored == 1) {
                    showError(card!!.productUrl!!)
                } else if (card!!.stockStatus != 0) {
                    showError(card!!.productUrl!!)
                }
            } else {
                showError(card!!.productUrl!!)
            }
        }

        // isLoading returns the presenter's login state. When it is false, the auth bottom sheet
        // opens and nothing is saved.
        saveButton?.setOnClickListener { view ->
            if (!isLoading()) {
                hideLoading()
                return@setOnClickListener
            }
            showDorroNia(
                "card",
                card!!.cardId.toString(),
                card!!.productUrl.toString(),
                card!!.campaignId.toString(),
                card!!.category ?: "",
                card!!.isSaved
            )
            // Set after showDorroNia reads the old value. A second tap therefore sees true and
            // only shows the already_exist_charm message.
            card!!.isSaved = true
        }
    }

    /**
     * Sets the text and shows the shared snackbar. Its View link opens UserProfileActivity with a
     * COLLECTION extra chosen from msg and type.
     */
    override fun showMessage(msg: String, type: String) {
        try {
            savedMessageText?.text = msg
            snackbar?.show()
            // The listener is replaced on every call, so it always captures the latest msg and
            // type.
            viewLink?.setOnClickListener { view2: View? ->
                activeSnackbar?.dismiss()
                val openProfileOnCollection =
                    Intent(context, UserProfileActivity::class.java)
                // The match ignores case through toLowerCase. Example: "Saved to Collection" with
                // type "card" gives CARDCOLLECTION, while a message without the word gives
                // ARTICLE.
                if (msg.toLowerCase().contains("collection")) {
                    if (type == "charm") {
                        openProfileOnCollection.putExtra("COLLECTION", "CHARMCOLLECTION")
                    } else {
                        openProfileOnCollection.putExtra("COLLECTION", "CARDCOLLECTION")
                    }
                } else {
                    openProfileOnCollection.putExtra("COLLECTION", "ARTICLE")
                }
                startActivity(openProfileOnCollection)
            }
        } catch (ne: KotlinNullPointerException) {
            showToast(resources.getString(R.string.some_error))
        } catch (ex: Exception) {
            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * A b1 of true only shows a message. A false or null b1 saves through the presenter and then
     * posts "CardCollectionChanged" on the default EventBus.
     */
    override fun showDorroNia(
        type: String,
        id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        b1: Boolean?
    ) {
        if (b1 == true) {
            try {
                showMessage(getString(R.string.already_exist_charm), "card")
            } catch (ex: Exception) {
            }
        } else {
            var charmId: Int? = charm?.charmId
            // A charmId of 0 falls back to charm.id. With a null charm, toString() sends the text
            // "null" for the movie name, charm id and video id.
            if (charmId == 0) {
                charmId = charm?.id
            }

            dorroNiaPresenter.saveCardToCollection(
                type,
                id,
                productUrl,
                campaign_id,
                category,
                charm?.movieName.toString(),
                charmId.toString(),
                charm?.videoId.toString(),
                id,
                ""
            )
            EventBus.getDefault()
                .post("CardCollectionChanged")
        }
    }

    /**
     * When available is false, a toast is shown. Otherwise the product URL opens in a Custom Tab,
     * pinned to the package from getBrowserPackage. The launch is skipped when the fragment is
     * detached.
     */
    override fun updateLikeStatus(available: Boolean, productUrl: String) {
        try {
            if (!available) {
                showToast("The product you're looking is not available anymore")
                return
            }
            val weburi = Uri.parse(productUrl)
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            if (context != null) customTabsIntent.intent.setPackage(
                TorrerenUtils.getBrowserPackage(
                    context!!
                )
            )

            if (activity != null) customTabsIntent.launchUrl(activity!!, weburi)
        } catch (e: Exception) {
            context?.let { showToast(it.getString(R.string.some_error)) }
        }
    }

    /**
     * Called with the similar cards once details load. It fills the header, the stock controls and
     * the image, then installs the similar-card adapter.
     */
    override fun showCharmInfo(similarCards: CardsPayload) {
        try {
            appBar?.visibility = View.VISIBLE
            var charmImage = ""
            // The site name comes from the product URL. It and the description are hidden for
            // sponsored cards, where sponsored == 1.
            siteName?.text = TorrerenUtils.extractKeywordBrand(card!!.productUrl!!)
            if (card!!.sponsored != 1) {
                productDesc?.visibility = View.VISIBLE
                siteName?.visibility = View.VISIBLE
            } else {
                productDesc?.visibility = View.GONE
                siteName?.visibility = View.GONE
            }
            // Html.fromHtml strips markup from the title, and the plain text is title-cased for
            // both the description and the header.
            productDesc?.text =
                TorrerenUtils.titleCaseEachWord(Html.fromHtml(card!!.title!!).toString())
            headerTitle?.text =
                TorrerenUtils.titleCaseEachWord(Html.fromHtml(card!!.title!!).toString())
            // Out of stock means stock tracking is on and stockStatus is 0. Such a card shows the
            // unavailable label; non-sponsored cards swap the site button for the notify button,
            // while sponsored cards keep the site button.
            if (card!!.isStockEnabled != null && card!!.isStockEnabled!!) {
                if (card!!.stockStatus == 0) {
                    unavailableLabel?.visibility = View.VISIBLE
                    if (card!!.sponsored != 1) {
                        siteButton?.visibility = View.GONE
                        notifyButton?.visibility = View.VISIBLE
                    } else {
                        siteButton?.visibility = View.VISIBLE
                        notifyButton?.visibility = View.GONE
                    }
                    // The light colour marks an existing subscription and the dark colour an open
                    // one.
                    if (card!!.isSubscribed != null && card!!.isSubscribed!!) {
                        if (activity != null) {
                            notifyButton?.let { button ->
                                button.textColor =
                                    ContextCompat.getColor(activity!!, R.color.feed_gray_light)
                            }
                        }
                    } else {
                        if (activity != null) {
                            notifyButton?.let { button ->
                                button.textColor =
                                    ContextCompat.getColor(activity!!, R.color.feed_gray_dark)
                            }
                        }
                    }
                    // Uses the same login gate as save. An existing subscription ignores the tap.
                    // Otherwise the local flag and colour change first, then
                    // subscribeForAvailability is called with charmKey and cardId.
                    notifyButton?.setOnClickListener { view ->
                        if (!isLoading()) {
                            hideLoading()
                            return@setOnClickListener
                        }
                        if (card!!.isSubscribed != null && card!!.isSubscribed!!) {
                            return@setOnClickListener
                        } else {
                            card!!.isSubscribed = true
                            if (activity != null) {
                                notifyButton?.let { button ->
                                    button.textColor =
                                        ContextCompat.getColor(activity!!, R.color.feed_gray_light)
                                }
                            }
                            subscribeForAvailability(card!!.charmKey, card!!.cardId.toString())
                        }
                    }
                } else {
                    unavailableLabel?.visibility = View.GONE
                    notifyButton?.visibility = View.GONE
                    siteButton?.visibility = View.VISIBLE
                }
            } else {
                unavailableLabel?.visibility = View.GONE
                notifyButton?.visibility = View.GONE
                siteButton?.visibility = View.VISIBLE
            }
            var imageParamsNew = imageParams
            // The category is compared through toString(), so a null category becomes "null" and
            // keeps the default params and imageType.
            if (card?.category.toString() == "beauty") {
                imageType = "be"
                imageParamsNew = imageParamsTall
            } else if (card?.category.toString() == "hair") {
                imageType = "be"
                imageParamsNew = imageParamsTall
            }
            val finalImageParamsNew = imageParamsNew
            // The URL is assembled from the image type, the params, the card id, "original", the
            // campaign id, the device id and the app version.
            charmImage = TorrerenUtils.buildImageUrlForLocation(
                imageType,
                finalImageParamsNew,
                card!!.cardId!!,
                "original",
                card!!.campaignId.toString(),
                getDeviceId(),
                app!!.version
            )
            // This runs after the card fields are read. A missing title, productUrl, cardId or app
            // goes to the NullPointerException catch, and the image and similar list stay
            // unset.
            loadProductImage(Uri.parse(charmImage), productImage!!)
            // This fragment is passed as the adapter's listener. The recycler already has its
            // layout manager from onActivityCreated.
            similarAdapter = InterimCardAdapter(
                this,
                similarCards,
                card!!,
                "save",
                card?.campaignId.toString(), getScreenWidth(), getDeviceId(),
                app!!.version, card?.category.toString()
            )
            similarRecycler!!.adapter = similarAdapter
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Subscribes the user to availability updates of a card.
     */
    override fun subscribeForAvailability(charmId: String, cardId: String) {
        // Always sends the literal type "Card". A NullPointerException thrown here is dropped.
        try {
            dorroNiaPresenter.subscribeCardAvailability("Card", charmId, cardId)
        } catch (ne: NullPointerException) {
        }
    }

    override fun showCharms(relatedContent: ArrayList<Product>?) {

    }

    /**
     * BrandDetailActivity opens only for a non-empty brandId, but analytics are tracked even
     * without one. A null charm throws inside the tracking call, so that event is skipped.
     */
    override fun showCharmItem(brandId: String?, cardItem: Card) {
        try {
            if (brandId != null && brandId.isNotEmpty()) {
                val brandDetailPage = Intent(activity, BrandDetailActivity::class.java)
                brandDetailPage.putExtra("brandId", brandId)
                startActivity(brandDetailPage)
            }
            AnalyticsTracker.trackCardClick(
                app!!,
                dorroNiaPresenter.getUserToken(),
                "InterimFragment",
                "Brand_Click",
                brandId.toString(),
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
        }
    }

    /**
     * Ends the loading shimmer that loadDorroNia started.
     */
    override fun clearInput() {
        shimmerContainer!!.stopShimmer()
        shimmerContainer!!.visibility = View.GONE
    }

    /**
     * An empty URL is ignored. A malformed URL makes the URL constructor throw, and that is caught
     * silently. Otherwise the presenter checks whether the URL exists.
     */
    override fun showError(productUrl: String) {
        try {
            if (productUrl.isEmpty()) return
            dorroNiaPresenter.doesUrlExist(URL(productUrl))
        } catch (ex: Exception) {
        }
    }

    /**
     * Shares only while attached to a context.
     */
    override fun showLink(type: String, url: String) {
        context?.let {
            TorrerenUtils.shareText(it, type, url)
        }
    }

    /**
     * Callers treat false as "must sign in" and then call hideLoading.
     */
    override fun isLoading(): Boolean {
        return dorroNiaPresenter.isUserLoggedIn()
    }

    /**
     * Adds AuthBottomSheet under the tag "auth" through addFragmentSafely.
     */
    override fun hideLoading() {
        TorrerenUtils.addFragmentSafely(
            this.activity?.supportFragmentManager,
            AuthBottomSheet(),
            "auth"
        )
    }

    override fun saveImage(type: String, url: String, file: File?) {
        // Without a file, the presenter's handleShareClick runs with false. With a file, the image
        // is shared directly.
        if (file == null) dorroNiaPresenter.handleShareClick(type, url, false) else context?.let {
            TorrerenUtils.shareImageFile(
                it,
                type,
                url,
                file
            )
        }
    }

    /**
     * Undoes the onResume registration and cancels the presenter's coroutines before the base
     * teardown.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        dorroNiaPresenter.cancelCoroutines()
        super.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Full collapse means |verticalOffset| equals totalScrollRange. Example: with a range
            // of 300, an offset of -300 shows the header, a white toolbar and the dark arrow. An
            // offset of 0 restores the gradient and the white back icon. Any offset in between,
            // such as -120, sets scrolling to true.
            appBar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (Math.abs(verticalOffset) == appBar?.totalScrollRange) {
                    headerTitle?.visibility = View.VISIBLE
                    toolbar?.setBackgroundColor(Color.WHITE)
                    backButton?.setImageDrawable(
                        context?.getDrawable(R.drawable.cb_buy_arrow)
                    )
                    scrolling = false
                } else if (verticalOffset == 0) {
                    headerTitle?.visibility = View.GONE
                    val background = context?.getDrawable(R.drawable.gradient_light)
                    toolbar?.background = background
                    backButton?.setImageDrawable(
                        context?.getDrawable(R.drawable.ic_back_white)
                    )
                    scrolling = false
                } else {
                    scrolling = true
                    headerTitle?.visibility = View.GONE
                    val background = context?.getDrawable(R.drawable.gradient_light)
                    toolbar?.background = background
                    backButton?.setImageDrawable(
                        context?.getDrawable(R.drawable.ic_back_white)
                    )
                }
            })
        } catch (e: Exception) {
        }
        if (context != null) {
            // The layout manager must exist before showCharmInfo assigns the adapter.
            similarRecycler?.layoutManager = CustomLinearLayoutManager(context!!)
        }
        // Order matters. The snackbar and click listeners must exist before loadDorroNia
        // starts the presenter, whose callbacks show messages and rely on these views.
        createSnackbar()
        setupClickListeners()
        loadDorroNia()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.cb_fragment_dialog_interim, container, false)
        rootView = getView()

        // The arguments must be present. "card" is read as a Parcelable and "charm" as a
        // Serializable that may be null.
        card = arguments!!.getParcelable("card")
        charm = arguments!!.getSerializable("charm") as Charm?

        val collectionAddedView = view.findViewById<CardView>(R.id.collection_added_view)
        val collectionViewLink = view.findViewById<TextView>(R.id.view)
        val collectionSavedMessage = view.findViewById<TextView>(R.id.saved_message_text)
        val similarRecyclerProduct = view.findViewById<RecyclerView>(R.id.similar_recycler_product)
        similarRecycler = similarRecyclerProduct
        val interimParent = view.findViewById<RelativeLayout>(R.id.interim_parent)
        productImage = view.findViewById(R.id.product_image)
        siteButton = view.findViewById(R.id.site_button)
        siteName = view.findViewById(R.id.site_name)
        backButton = view.findViewById(R.id.iv_back)
        productDesc = view.findViewById(R.id.prod_desc)
        saveButton = view.findViewById(R.id.save_button)
        unavailableLabel = view.findViewById(R.id.tvUnavailable)
        notifyButton = view.findViewById(R.id.tvNotify)
        shimmerBackButton = view.findViewById(R.id.iv_back_shimmer)
        shimmerContainer = view.findViewById(R.id.shimmer_view_container)
        appBar = view.findViewById(R.id.htab_appbar)
        toolbar = view.findViewById(R.id.toolbar)
        headerTitle = view.findViewById(R.id.header_title)
        return view
    }

    /**
     * Left empty; views are bound in onCreateView.
     */
    override fun setupViews() {}


    override fun showComments(solution: CategoryData) {

    }

    override fun updateCounts(updateType: Int, count: Int) {
    }

    override fun showTitle(title: String?) {

    }

    override fun showEmptyState() {

    }

    override fun hideEmptyState() {
    }

    override fun setProgressVisible(isVisible: Boolean) {

    }

    override fun showRelatedCharms(relatedCharms: SketchDetail?, respose: ArrayList<AllCast>) {
    }

    override fun showCommentAdded(
        from: String,
        eventName: String,
        videoId: String?,
        totalComments: Int?
    ) {
    }

    override fun showRetry() {

    }

    override fun hideRetry() {
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
    }

    override fun showReactionResult(sketchDetail: SketchDetail?, response: CharacterDetail) {
    }

    override fun showReactionUpdate(
        sketchDetail: SketchDetail?,
        updateCount: Int?,
        respose: CharacterDetail
    ) {
    }

    override fun showUserProfile(commentItem: Comment) {
    }

    override fun showShareDialog(from: String, eventName: String, localizedMessage: String) {

    }

    override fun showCollection(relatedCard: RelatedContent?) {

    }

    override fun updateSelection(adapterPosition: Int, isSelected: Boolean) {
    }

    override fun showImage(type: String, url: String) {
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered guard prevents a second register, which EventBus rejects, after
        // repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (similarAdapter != null) {
            // Resumes playback in the similar-card adapter; onPause pauses it.
            similarAdapter!!.play()
        }
    }

    override fun onDestroyView() {
        if (similarAdapter != null) {
            // Releases the adapter's player when the view goes away. closeInterim may already have
            // released it.
            similarAdapter!!.releasePlayer()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        if (similarAdapter != null) {
            similarAdapter!!.pause()
        }
        super.onPause()
    }

    /**
     * Releases the player before removal. The removal itself is skipped while scrolling, but the
     * player has still been released.
     */
    fun closeInterim() {

        if (similarAdapter != null) {
            similarAdapter!!.releasePlayer()
        }
        removeFromParent()
    }

    fun removeFromParent() {
        if (!scrolling) {
            val ft = parentFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            ft.remove(this).commitAllowingStateLoss()
        }
    }

}
