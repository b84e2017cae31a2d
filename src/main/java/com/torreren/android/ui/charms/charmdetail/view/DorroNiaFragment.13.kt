package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.card.model.Card
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.ui.charms.charmdetail.view.CharmActionListener
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.EventBus

/**
 * Activity-based screen for one charm, acting as the view for several presenter contracts and
 * listeners. The presenter is attached in onResume and detached in onDestroy.
 */
class DorroNiaFragment : BaseActivity(),CharmDetailTabAdapter.OnTabClickListener, DorroNiaView,
        FollowClickListener, ModelListView, RequestActionsView, CharmDetailView,CategoryListener, CharmActionListener , CharmDetailLoader {

    override fun getCharmRepository(): UserProfile {

        return dorroNiaPresenter.buildShareInfo()
    }

    override fun onResume() {
        dorroNiaPresenter.attachView(this)
        // onResume runs on every return to this screen, and EventBus throws if the same subscriber
        // registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // The player resumes only when pendingLoads is 0. While it is above zero, resuming the
        // screen leaves the player paused.
        if (pendingLoads == 0) {
            cardsLoader?.resumeExoPlayer()
        }
        super.onResume()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Presenter coroutines are cancelled before the view is detached, so work started for this
        // screen stops while the view is still attached.
        dorroNiaPresenter.cancelCoroutines()
        dorroNiaPresenter.detachView()
        super.onDestroy()
    }

    override fun hideKeyboard() {
        showImprovementDialog()
    }

    private var pendingLoads = 0
    private var bottomSheetTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var actionButton: Button? = null
    private var actionLayout: RelativeLayout? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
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
            // The charm and video ids come from charmData, not from the charm_id and video_id
            // parameters. If charmData or a field is null, toString() passes the text "null".
            dorroNiaPresenter.saveCardToCollection(
                    type,
                    id,
                    productUrl,
                    campaign_id,
                    category,
                    videoName,
                    charmData?.charmId.toString(),
                    charmData?.videoId.toString(),
                    id,
                    ""
            )
            EventBus.getDefault().post("CardCollectionChanged")

            // The save and the event above have already happened by now. A null getApp() or
            // charmData throws a NullPointerException here, which is swallowed, so only tracking
            // is skipped.
            AnalyticsTracker.trackCardClick(
                getApp()!!,
                dorroNiaPresenter.getUserToken(),
                UserSession.instance.id,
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
                charmData!!.boundingBox?:"",
                "",
                dorroNiaPresenter.getSessionToken()
            )

        } catch (e: NullPointerException) {

        }

    }
    private var scrollView: NestedScrollView? = null
    private var currentCard: Card? = null
    private var imageUrl = ""
    private var cardId = ""
    private var charmId = ""
    private var videoId = ""
    private var cardsRecycler: RecyclerView? = null

    override fun showCartItem(title: String, cardId: String, charmId: String, videoId: String,cardItem: Card) {
        // This throws if actionLayout is unset, or if it has no BottomSheetBehavior inside a
        // CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(actionLayout!!)
        // Stops the sheet from adding the gesture-navigation bottom inset to its peek height.
        bottomSheetBehavior!!.isGestureInsetBottomIgnored = true
        actionLayout?.visibility = View.VISIBLE
        try {
            // The title argument is stored in imageUrl.
            imageUrl = title
            this.cardId = cardId
            this.charmId = charmId
            // videoId comes from charmData, not from the videoId parameter.
            this.videoId = charmData?.videoId.toString()
        } catch (ignored: Exception) {
        }
        bottomSheetTitle!!.text = resources.getString(R.string.suggest_a_product)
        cardsRecycler!!.visibility = View.GONE
        scrollView!!.visibility = View.VISIBLE
        actionButton!!.visibility = View.VISIBLE

        toggleBottomSheet()
    }

    fun closeDialogs() {
        if (dialog2 != null) dialog2!!.dismiss()

        TorrerenUtils.dismissAll(this)
    }

    override fun clearSelectedCard() {
        charmImage = null
        currentCard = null
    }

    fun showChatBottomSheet(urlMessage: String) {
        val fragment: Fragment = ChatBottomFragment()
        val bundle = Bundle()
        bundle.putString("urlMessage", urlMessage)
        fragment.arguments = bundle
        TorrerenUtils.showBottomSheetFragment(supportFragmentManager, fragment, "chat")
    }

    override fun updateSelection(index: Int, isSimilar: Boolean) {
        // Negative indexes are ignored. An index past the end of either list is ignored too.
        if (index < 0) return
        try {

            // isSimilar picks the charms product list; otherwise the cards in solution are used.
            if (!isSimilar) {
                if (solution == null) return
                val items = solution!!.items
                if (items.isNullOrEmpty()) return

                if (items.size> index) {
                    val card = items[index]
                    AnalyticsTracker.trackCardClick(
                            getApp()!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.instance.id,
                            "Card_View",
                            card.cardId.toString(),
                            card.productUrl.toString(),
                            card.campaignId.toString(),
                            card.category ?: "",
                            card.charmKey,
                            charmData!!.videoId ?: "",
                            "View",
                            card.title.toString(),
                            card.subCategory.toString(),
                            card.subsubCategory.toString(),
                            card.cardType.toString(),
                            charmData!!.boundingBox ?: "",
                            "",
                            dorroNiaPresenter.getSessionToken()
                        )

                    // A card can carry both impression URLs, and each non-empty one is sent
                    // separately.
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
                // For similar products, cardPosition is passed where a card would pass its
                // charmKey.
                if (!charms.isNullOrEmpty()&& charms.size> index) {
                    val product = charms[index]
                    AnalyticsTracker.trackCardClick(
                            getApp()!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.instance.id,
                            "Card_View",
                            product.productId.toString(),
                            product.srcUrl ?: "",
                            "",
                            "",
                            cardPosition.toString(),
                            charmData!!.videoId ?: "",
                            "View",
                            product.title.toString(),
                            "",
                            product.solrCategory.toString(),
                            "",
                            charmData!!.boundingBox ?: "",
                            "",
                            dorroNiaPresenter.getSessionToken()
                        )
                }

            }
        } catch (exception: NullPointerException) {

        }

    }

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

        // Other subscribers learn the new follow state through a "user" TypedIdItem, posted
        // whichever way the toggle went.
        EventBus.getDefault().post(TypedIdItem("user",id,isFollowing))
    }

    private var charms: ArrayList<Product> = ArrayList<Product>()
    lateinit var dorroNiaPresenter: DorroNiaPresenter

    override fun showComments(
            solution: CategoryData
    ) {
        // Stored before setUpCharmView runs.
        this.solution = solution
        setUpCharmView()
    }

    private var solution: CategoryData? = null
    override fun showSizeDialog(product_url: String, cardItem: Card, position: Int, type: String, clickType: String) {
        // With an empty URL nothing is opened or tracked.
        if (product_url.isNotEmpty())
            try {
                // A null isInterimRedirect throws here, and the catch below then skips both
                // opening and tracking.
                if (type != "protip" && cardItem.isInterimRedirect!! && cardItem.category!="recipe") {
                    if (cardItem.category == "hair" || cardItem.category == "beauty") {
                        // Hair and beauty cards open directly when campaignId is empty or contains
                        // the digit 0. For example, "105" opens the link and "12" shows the charm
                        // card.
                        if (cardItem.campaignId.isNullOrEmpty() || cardItem.campaignId.toString()
                                .contains("0")
                        )
                            openLink(cardItem, product_url)
                        else
                            showCharmCard(cardItem)
                    } else
                        showCharmCard(cardItem)
                } else {
                    // Stock is checked only when isStockEnabled is true. Otherwise the link always
                    // opens.
                    if(cardItem.isStockEnabled !=null && cardItem.isStockEnabled == true) {
                        // Out-of-stock cards are not opened, but the click is still tracked
                        if (cardItem.stockStatus == null || cardItem.stockStatus != 0)
                            openLink(cardItem, product_url)
                    }
                    else{
                        openLink(cardItem, product_url)
                    }

                }

                    // Tracking runs for every branch above, even when no link was opened. Any
                    // exception before this point skips it.
                    AnalyticsTracker.trackCardClick(
                            getApp()!!,
                            dorroNiaPresenter.getUserToken(),
                            UserSession.instance.id,
                            "Card_Click",
                            cardItem.cardId.toString(),
                            cardItem.productUrl.toString(),
                            cardItem.campaignId.toString(),
                            cardItem.category ?: "",
                            charmData!!.charmId.toString(),
                            charmData!!.videoId ?: "",
                            "Click",
                            cardItem.title.toString(),
                            cardItem.subCategory.toString(),
                            cardItem.subsubCategory.toString(),
                            cardItem.cardType.toString(),
                            charmData!!.boundingBox ?: "",
                            clickType,
                            dorroNiaPresenter.getSessionToken()
                        )

            } catch (exception: Exception) {

            }
    }

    private var cardsLoader: GifPlayerFragment? = null
    private var toolbar: Toolbar? = null
    /**
     * charmData starts as an empty Charm rather than null, so ?. reads on it yield null fields,
     * not a null object.
     */
    private var charmData: Charm? = Charm()
    private var charmImage: SimpleDraweeView? = null
    private var progressBar: ProgressBar? = null
    private var dialog2: Dialog? = null
    private var cardPosition: Int = 0

}
