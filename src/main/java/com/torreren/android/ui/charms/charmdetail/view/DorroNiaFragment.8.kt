package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.LocationData
import com.torreren.android.card.model.SketchDetail
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.feature.charm.detail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.SimilarLookAdapter
import com.torreren.android.ui.charms.tryon.view.TryOnActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.users.activity.UsersActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.UserSession
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import java.util.ArrayList

class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener, DorroNiaView,
    FollowClickListener, ModelListView, RequestActionsView, CharmDetailView, CharmActionListener,
    CategoryListener, CharmDetailLoader {
    var optionsTitleView: TextView? = null
    var improvementDialog: Dialog? = null
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var currentCard: Card? = null
    var snackbar18: Snackbar? = null
    var description: EditText? = null
    var actionText: TextView? = null
    private var commentInput: EditText? = null
    var snackbarLayout18: Snackbar.SnackbarLayout? = null
    var firstEditText: EditText? = null
    var formInput3: EditText? = null
    var emailEditText: EditText? = null
    var addressEditText: EditText? = null
    var titleText: TextView? = null
    var improvementDialog2: Dialog? = null
    private var contentLayout2: RelativeLayout? = null
    private var footerLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var charmId2: Int = 0
    private var cardPage: Int = 0
    private var cardItems: ArrayList<Card>? = null
    private var cardSource: LocationData? = null
    private var trendingBlogs: List<TrendingBlog>? = null
    var shareListener: ShareListener? = null
    private var fullImageFragment: FullImageFragment? = null
    /**
     * Must be assigned before any presenter callback runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    private var pendingLoads: Int = 0
    private var charms: ArrayList<Product> = ArrayList()
    private val cards: ArrayList<Card> = arrayListOf()
    private var cardPositions: String = ""
    private var cardType: String = ""
    /**
     * Starts as an empty Charm rather than null, so the non-null assertions on it hold before any
     * details arrive.
     */
    var charm1: Charm? = Charm()
    var charmId1: Int = -1

    override fun showMessage(msg: String, type: String) {
        titleText?.text = msg
        snackbar18?.show()
        // Only "undo" gets the Undo action; every other type gets "View", which opens the profile
        // on the card collection for type "card", the charm collection for other collection
        // messages, and ARTICLE when the message does not mention a collection.
        if (type != "undo") {
            actionText?.text = "View"
            actionText?.setOnClickListener {
                getSnackbar14()?.dismiss()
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
            actionText?.text = "Undo"
            actionText?.setOnClickListener {
                titleView?.visibility = View.GONE
                titleText?.text = resources.getString(R.string.restore_setting)
            }
        }
    }

    /**
     * This setter writes pendingLoads; setCharmId writes charmId1 and setCharmPage writes
     * charmId2.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.pendingLoads = selectedIndex
    }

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

    override fun updateLikeStatus(isAvailable: Boolean, productUrl: String) {
        // Any failure to launch the tab is swallowed; an unavailable product only shows a toast.
        try {
            if (isAvailable) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent.setPackage(TorrerenUtils.getCustomTabsPackage(this))
                customTabsIntent.launchUrl(this, Uri.parse(productUrl))
            } else {
                showToast("The product you're looking is not available anymore")
            }
        } catch (e: Exception) {
            // The link could not be opened; nothing else to do
        }
    }

    override fun showLoginPrompt(charmId: String, cardId: String, cardItem: Card) {
        val intent = Intent(this, TryOnActivity::class.java)
        intent.putExtra("charmId", charmId)
        intent.putExtra("cardId", cardId)
        intent.putExtra("productUrl", cardItem.productUrl)
        intent.putExtra("title", cardItem.subTitle)
        startActivity(intent)
        // The try-on event is tracked after the activity is started; a null app instance throws
        // here.
        AnalyticsTracker.trackValue(
            getApp()!!,
            dorroNiaPresenter.getUserToken(),
            UserSession.getScreenName(),
            "Try on Click",
            cardId,
            dorroNiaPresenter.getSessionToken()
        )
    }

    override fun showRelatedCharms(body: SketchDetail?, respose: ArrayList<AllCast>) {
        // A charmId of 0 counts as no charm, so the empty layout is shown instead of the cards.
        if (body?.charm != null && body.charm!!.charmId != 0) {
            charm1 = body.charm!!
            showShareOptionsFlow()
            val allCards = ArrayList<Card>()
            // The cards are copied into a fresh list before being handed on; a null cards field
            // throws here.
            allCards.addAll(body.cards!!)
            cardSource = body.location
            populateCategories(allCards, null, respose, cardSource)
        } else {
            clearInput()
            contentLayout2!!.visibility = View.VISIBLE
        }
    }

    fun setCharmId(selectedIndex: Int) {
        this.charmId1 = selectedIndex
    }

    override fun setProgressVisible(b: Boolean) {
        // Only true has an effect: all six form fields are cleared and the sheet is toggled; false
        // does nothing.
        if (b) {
            firstEditText!!.setText("")
            description!!.setText("")
            addressEditText!!.setText("")
            formInput3!!.setText("")
            emailEditText!!.setText("")
            commentInput!!.setText("")
            toggleBottomSheet()
        }
    }

    fun setCharmPage(charmId1: Int) {
        this.charmId2 = charmId1
    }

    override fun showShareOptions(charmId: String, cardId: String, cardItem: Card) {
        try {
            // Order matters: the sheet behaviour is bound to the footer, the list is hidden and
            // the spinner shown before loading starts, and showCharms later hides the spinner and
            // reveals the list.
            bottomSheetBehavior = BottomSheetBehavior.from(footerLayout!!)
            bottomSheetBehavior!!.isGestureInsetBottomIgnored = true
            footerLayout?.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
            progressBar!!.visibility = View.VISIBLE
            toggleBottomSheet()
            dorroNiaPresenter.loadCharmCards(charmId, cardId)
            AnalyticsTracker.trackCardClick(
                getApp()!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.getScreenName(),
                "Card_Similar_Click",
                cardId,
                cardItem.productUrl.toString(),
                cardItem.campaignId.toString(),
                cardItem.category ?: "",
                charm1!!.charmId.toString(),
                charm1!!.videoId ?: "",
                "Click",
                cardItem.title.toString(),
                cardItem.subCategory.toString(),
                cardItem.subsubCategory.toString(),
                cardItem.cardType.toString(),
                charm1!!.title ?: "",
                "",
                dorroNiaPresenter.getSessionToken()
            )
        } catch (ne: NullPointerException) {
            // A null anywhere above, even after loadCharmCards has been called, ends the method
            // quietly and the click event is not tracked.
            return
        }
    }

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
        // The charm is marked rated before the toast, so later reads of charm1 see the rating.
        charm1!!.isRated = true
        showToast(message)
    }

    override fun showDorroNia(body: SketchDetail?, response: CharacterDetail) {
        // Both the body and its charm are required; either being null throws.
        charm1 = body!!.charm!!
        showShareOptionsFlow()
        cardItems = ArrayList()
        cardItems!!.addAll(body.cards!!)
        cardSource = body.location
        trendingBlogs = body.trendingBlogs
        populateCategories(cardItems!!, response, null, cardSource)
    }

    fun showImprovementDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_improvement, null)
        val btnClose = dialogView.findViewById<View>(R.id.iv_close_dialog) as ImageView
        val improvementInput = dialogView.findViewById<View>(R.id.et_comment_dialog) as TextView
        val btnSubmit = dialogView.findViewById<View>(R.id.btn_sbmit_dialog) as Button
        btnClose.setOnClickListener { closeDialogs() }
        improvementInput.addTextChangedListener(TextLengthWatcher(improvementInput, btnSubmit))
        btnSubmit.setOnClickListener {
            // Only a fully empty comment is rejected; whitespace-only text is sent.
            if (improvementInput.text.toString().isEmpty()) {
                showToast("Provide your proper suggestion/comment")
            } else {
                val subject = getString(R.string.actor_information)
                // Feedback without a known e-mail goes out under an anonymous sender
                val senderEmail =
                    if (dorroNiaPresenter.getConfig()?.email.isNullOrEmpty()) "anon@sender.example"
                    else dorroNiaPresenter.getConfig()?.email.toString()
                // The body is built as HTML and flattened by Html.fromHtml, which turns each <br>
                // into a line break, so "CharmId = 12<br>Actor Name = X" arrives as two lines;
                // markup typed into the suggestion is parsed the same way.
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
        // A new dialog replaces the previous reference on every call; the title bar is removed and
        // the window background made transparent so only the inflated layout's own background
        // shows.
        improvementDialog2 = Dialog(this)
        improvementDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        improvementDialog2!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        improvementDialog2!!.setContentView(dialogView)
        improvementDialog2!!.show()
    }

    override fun showCharms(charms: ArrayList<Product>?) {
        try {
            progressBar!!.visibility = View.GONE
            // Null and empty results are treated alike: the sheet is toggled back and a generic
            // error toast is shown.
            if (charms.isNullOrEmpty()) {
                toggleBottomSheet()
                showToast(getString(R.string.some_error))
            } else {
                // The old list is emptied before the field is repointed, and the field then holds
                // the caller's list itself, not a copy, so the adapter below shares it with the
                // caller.
                this.charms.clear()
                this.charms = charms
                // The layout manager and adapter are rebuilt for every result rather than updated.
                recyclerView!!.layoutManager = CustomLinearHorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false)
                recyclerView!!.adapter = SimilarLookAdapter(
                    this.charms,
                    this,
                    false,
                    getWidthBucket(),
                    getDeviceInfo(),
                    getApp()!!.version
                )
                recyclerView!!.visibility = View.VISIBLE
                // Tracking runs only after the list is visible.
                dorroNiaPresenter.trackVisibleItems(recyclerView!!, true)
            }
        } catch (ne: KotlinNullPointerException) {
        }
    }

}
