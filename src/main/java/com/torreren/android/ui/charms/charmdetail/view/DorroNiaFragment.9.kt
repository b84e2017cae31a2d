package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.model.charm.Charm
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.SketchDetail
import com.torreren.android.card.model.LocationData
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.network.comments.Comment
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.ccp.CountryCodePicker
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

class DorroNiaFragment : BaseActivity(),
    CharmDetailTabAdapter.OnTabClickListener,
    DorroNiaView, FollowClickListener,
    ModelListView, RequestActionsView, CharmDetailView, CharmActionListener, CategoryListener,
    CharmDetailLoader {

    private var dialog: Dialog? = null
    private var charmImage: SimpleDraweeView? = null
    private var currentCard: Card? = null
    private var textView: TextView? = null
    private var countryCodePicker: CountryCodePicker? = null
    private var editText: EditText? = null
    private var currentPage = 0
    private var contentLayout: RelativeLayout? = null
    private var solution: CategoryData? = null
    private var contentLayout2: RelativeLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var categoryAdapter: CharmDetailTabAdapter? = null
    private var adapter: CharmDetailAdapter? = null
    private var itemRecycler: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var categoryRecyclerView: RecyclerView? = null
    private var charmPosition = 0
    private var cardItems: ArrayList<Card>? = null
    private var cardSource: LocationData? = null
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    private var cardType = ""
    private var labelText = ""
    private var cardId = ""
    private var charm: Charm? = Charm()

    override fun onItemSelected2(type: String, charm: Charm) =
        showShareOptions(type, charm)

    override fun onItemLoaded(charm: Charm) {
        // A charm id of 0 means it is unset, so the id falls back to getId(). For example, charm
        // id 0 with id 42 loads and tracks 42.
        val charmId = if (charm.getCharmId() != 0) charm.getCharmId() else charm.getId()
        // Prefers getVid(); when that is null or empty it uses getVideoId(), and an empty string
        // when both are missing, so the tracker never receives null here.
        var videoId = if (charm.getVid().isNullOrEmpty()) charm.getVideoId() ?: "" else charm.getVid() ?: ""
        // The stored card id is cleared before the new charm loads.
        cardId = ""
        loadCharm(charmId)

        AnalyticsTracker.trackCharmAction(getApp()!!, dorroNiaPresenter.getUserToken(), UserSession.getMobileNo(),
            "Charm_Click", "$charmId", charm.getTitle() ?: "", charm.getSubtitle(),
            charm.getSongName() ?: "", charm.getMovieName() ?: "", "${charm.getTopTorreRenId()}",
            videoId, charm.getVideoId() ?: "", charm.getVideoUrl(), "View", dorroNiaPresenter.getSessionToken())
    }

    override fun showReactionUpdate(category: SketchDetail?, i: Int?, respose: CharacterDetail) {
        // Only a charm with a non-zero charm id is shown. Otherwise the input is cleared and the
        // alternate layout is made visible.
        if (category?.getCharm() != null && category.getCharm()!!.getCharmId() != 0) {
            this.charm = category.getCharm()!!
            setupVideoLayout()

            // A fresh empty list replaces any cards from the previous charm before the categories
            // are populated.
            cardItems = ArrayList()
            cardSource = category.getLocation()
            populateCategories(cardItems, respose, null, cardSource)
        } else {
            clearInput()
            contentLayout2!!.visibility = View.VISIBLE
        }
    }


    override fun showEmptyState() {
        // Posts a plain String event, so subscribers must match on String and compare its value.
        EventBus.getDefault().post("CharmCollectionChanged")
    }

    override fun showUserProfile(commentItem: Comment) {
        adapter!!.addComment(commentItem)
        showToast(getString(R.string.comment_added))
    }

    override fun onBlogSelected(category: String, blogId: String, position: Int, magazine: TrendingBlog) {
        val intent = Intent(this, BlogDetailActivity::class.java)
        intent.putExtra("type", "single")
        // The extra is taken from magazine's own blog id.
        intent.putExtra("blogId", "${magazine.getBlogId()}")
        startActivity(intent)
    }

    override fun onItemAdded(charm: Charm) {
        try {
            val charmId = if (charm.getCharmId() != 0) charm.getCharmId() else charm.getId()
            val videoId = if (charm.getVid().isNullOrEmpty()) charm.getVideoId() ?: "" else charm.getVid() ?: ""
            // Without a video URL neither player can start, so only the toast is shown. The
            // analytics event below still fires.
            if (!charm.getVideoUrl().isNullOrEmpty()) {
                // Episodes and other external videos open in a custom tab instead of the in-app player
                if ((charm.getCharmVideoType() ?: "").contains("episode") || (charm.getCharmVideoType() ?: "").contains(
                        "others"
                    )
                ) {
                    // If no activity can open the URL, the exception is swallowed and nothing is
                    // shown to the user.
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        // Pins the custom tab to the package chosen by TorrerenUtils instead of
                        // letting the system pick a browser.
                        customTabsIntent.intent.setPackage(TorrerenUtils.getPackageNameToUse(this))
                        customTabsIntent.launchUrl(this, Uri.parse(charm.getVideoUrl()))
                    } catch (e: ActivityNotFoundException) {
                    }
                } else {
                    // The in-app player needs a video id, so a URL alone is not enough here.
                    if (charm.getVideoId().isNullOrEmpty()) {
                        showToast(getString(R.string.cant_play))
                    } else {
                        val intent = Intent(this, VideoDetailsActivity::class.java)
                        // If VideoDetailsActivity is already on top, it is reused instead of
                        // stacking a second instance.
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("videoId", charm.getVideoId())
                        intent.putExtra("cue_id", charm.getCueId())
                        intent.putExtra("videoUrl", charm.getVideoUrl())
                        intent.putExtra("videoName", "")
                        startActivity(intent)
                    }
                }
            } else {
                showToast(getString(R.string.cant_play))
            }

            // Runs after every branch above, including the "can't play" cases, unless an earlier
            // exception skipped it.
            AnalyticsTracker.trackCharmAction(getApp()!!, dorroNiaPresenter.getUserToken(), UserSession.getMobileNo(),
                "Charm_Song_Click", "$charmId", charm.getTitle() ?: "", charm.getSubtitle(),
                charm.getSongName() ?: "", charm.getMovieName() ?: "", "${charm.getTopTorreRenId()}",
                videoId, charm.getVideoId() ?: "", charm.getVideoUrl(), "Click", dorroNiaPresenter.getSessionToken())

        } catch (e: Exception) {
        }
    }

    override fun openProductLink(charmId: String, cardId: String, cardItem: Card) {
        try {
            // The subscription is sent before tracking, so a NullPointerException from charm in
            // the tracking call still leaves the subscription in place.
            dorroNiaPresenter.subscribeCardAvailability("Card", charmId, cardId)

            AnalyticsTracker.trackCardClick(getApp()!!, dorroNiaPresenter.getUserToken(), UserSession.getMobileNo(),
                "Card_Notify_Click", cardId, "${cardItem.getProductUrl()}", cardItem.getCampaignId().toString(),
                cardItem.getCategory() ?: "", charm!!.getCharmId().toString(), charm!!.getVideoId() ?: "", "Click",
                "${cardItem.getTitle()}", cardItem.getSubCategory().toString(), cardItem.getSubsubCategory().toString(),
                "${cardItem.getCardType()}", charm!!.getTitle() ?: "", "", dorroNiaPresenter.getSessionToken())
        } catch (e: NullPointerException) {

        }
    }

    override fun hideLoading() {
        showToast("Thank you for your response.")
        closeDialogs()
    }

    override fun showRequestRejected(boardId: String, ownerId: String, board: TrendingBoard) {
        dorroNiaPresenter.followBoard(boardId, ownerId)
        // The refresh event is posted as soon as followBoard returns.
        EventBus.getDefault().post("RefreshFollowBoard")
    }

    fun showRatingDialog(charmId: String) {
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_rating, null)
        val btnClose = dialogLayout.findViewById<View>(R.id.iv_close_dialog) as ImageView
        val ratingBar = dialogLayout.findViewById<View>(R.id.rating_bar) as RatingBar
        val btnSubmit = dialogLayout.findViewById<View>(R.id.btn_sbmit_rating) as Button

        btnClose.setOnClickListener {
            callDismissDialog(this)
        }

        ratingBar.onRatingBarChangeListener = RatingChangeListener(btnSubmit)

        btnSubmit.setOnClickListener {
            // A rating below one star, including NaN, is rejected and the dialog stays open.
            if (ratingBar.rating.isNaN() || ratingBar.rating < 1) {
                Toast.makeText(this, "Provide your ratings min 1 star.", Toast.LENGTH_SHORT).show()
            } else {
                dorroNiaPresenter.rateCharm(charmId, ratingBar.rating)
                getDialog2(this)!!.dismiss()
            }
        }

        // A new dialog replaces the stored one on every call.
        dialog = Dialog(this)
        dialog?.let {
            it.setContentView(dialogLayout)
            it.show()
        }
    }


    override fun onTabSelected(position: Int) {
        currentPage = position
        // Only the selected sub-category stays featured
        for (category in solution!!.getSubCategories().indices) {
            solution!!.getSubCategories()[category].setFeatured(false)
        }
        solution!!.getSubCategories()[position].setFeatured(true)

        categoryAdapter?.notifyItemChanged(0)
        categoryAdapter?.notifyDataSetChanged()
        categoryRecyclerView!!.smoothScrollToPosition(position)
        (itemRecycler!!.layoutManager as CustomLinearLayoutManager).scrollToPositionWithOffset(
            countSubItems(
                position
            ), 0
        )
    }

    override fun setupCommentBox(etComment: EditText, ivProduct: SimpleDraweeView) {
        try {
            // The image is stored even when the comment is rejected below.
            this.charmImage = ivProduct
            val comment = etComment.text.toString()
            if (currentCard != null) {
                val cardId = "${currentCard!!.getCardId()}"
                // Only spaces are stripped before the length check. "a b" becomes "ab" (length 2)
                // and is rejected, while "ab c" (length 3) is posted.
                if (comment.replace(" ", "").length < 3)
                    showToast("Provide a proper comment!")
                else
                    dorroNiaPresenter.postComment(
                        charmPosition,
                        comment,
                        cardType,
                        currentCard!!.getCategory() ?: "",
                        currentCard!!.getSubCategory(),
                        currentCard!!.getSubsubCategory(),
                        currentCard!!.getTitle(),
                        cardId)
            } else {
                // Without a current card, the comment is posted with empty card fields and null
                // categories.
                if (comment.replace(" ", "").length < 3)
                    showToast("Provide a proper comment!")
                else
                    dorroNiaPresenter.postComment(
                        charmPosition,
                        comment,
                        "", "",
                        null, null, null, "")
            }
        } catch (e: Exception) {
        }
    }


    override fun updateCount(requestType: String, position: Int) {
        dorroNiaPresenter.likeComment(requestType, position)
    }


}
