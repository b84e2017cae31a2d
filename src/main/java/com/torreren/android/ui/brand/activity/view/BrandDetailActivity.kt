/*
 * Shows one brand's profile page. On create it builds its presenter, asks it for the brand named
 * by the "brandId" intent extra, and binds the returned profile into a collapsing header and a
 * list of sections taken from the first page. The activity is both the presenter's view and the
 * listener for the cards the brand adapter and follow adapter render. Most overrides turn a tap
 * into a presenter call, a new screen or a Custom Tab, then log an analytics event. A bottom sheet
 * shared by the follower and following rows shows a shimmer until showFollowList delivers the
 * list, and a snackbar built once in onCreate announces saves from onItemSaved.
 */
package com.torreren.android.ui.brand.activity.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.ViewCompat
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.brand.model.BrandProfile
import com.torreren.android.brand.model.ContentItem
import com.torreren.android.brand.model.Section
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.product.Product
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.list.BlogsEventListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.brand.detail.contract.BrandDetailModule
import com.torreren.android.brand.detail.contract.BrandDetailView
import com.torreren.android.brand.detail.contract.DaggerBrandPresenterComponent
import com.torreren.android.brand.detail.presenter.BrandDetailPresenter
import com.torreren.android.cards.adapter.CharmFeedView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.follow.adapter.FollowAdapter
import com.torreren.android.header.ui.VideoListView
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_brand_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * setupBrandRecycler passes this activity seven times as listener arguments to BrandAdapter, and
 * the follow-list handlers pass it to FollowAdapter. Events from all of those adapters therefore
 * arrive at the overrides below.
 */
class BrandDetailActivity : BaseActivity(), BrandDetailView, BrandItemListener,
    ModelListView, RequestActionsView, BlogsEventListener, CharmFeedView, VideoListView, FollowClickListener {


    /**
     * Filled by the Dagger component in initBrandDetail. Like any lateinit property, reading it
     * earlier throws UninitializedPropertyAccessException, so each handler that uses it depends on
     * onCreate having finished.
     */
    @Inject
    lateinit var brandDetailPresenter: BrandDetailPresenter

    /**
     * A new empty adapter is created on every tap of the followers or following row, and again
     * when showFollowList receives data. Only the adapter built in showFollowList is attached to
     * follow_recycler_view.
     */
    private var followAdapter: FollowAdapter? = null
    /**
     * Obtained in onCreate from add_bio_bottom_sheet. toggleBottomSheet dereferences it with !!,
     * so that method depends on onCreate having run.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Assigned only in showBrandDetails. The header click handlers read it at tap time, so they
     * depend on the presenter having delivered a profile first.
     */
    lateinit var brandDetails: BrandProfile
    /**
     * The same instance is handed to BrandAdapter in setupBrandRecycler. updateBrandList changes
     * its contents in place instead of replacing it, so the adapter keeps reading the list it was
     * given.
     */
    lateinit var brandList: ArrayList<Section>
    lateinit var brandAdapter: BrandAdapter
    /**
     * BaseActivity gets the layout id from here, and onCreate also sets the same layout directly
     * with setContentView.
     */
    override fun getLayoutResId() =  R.layout.activity_brand_detail

    private fun loadImage(
        imageUrl: String, imageView: SimpleDraweeView?, shimmer: ShimmerFrameLayout?) {
        if(imageUrl != "") {
            // The scheme is added here, so the stored coverImage and logoImage values are expected
            // without one. A value that already has a scheme would get a second one.
            val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse("http://$imageUrl"))
                .setProgressiveRenderingEnabled(true).build()
            val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()
            // Both callers in this activity pass null, so the header images load without any
            // shimmer listener.
            if (shimmer != null) controller.addControllerListener(ShimmerControllerListener(shimmer))

            // A fade of 0 ms swaps the placeholder for the image at once.
            imageView?.hierarchy?.setFadeDuration(0)
            // The BlurTransformation drawable stands in as the progress image while the request
            // loads.
            imageView?.hierarchy?.setProgressBarImage(BlurTransformation())
            // On failure a refresh icon is drawn centered without scaling. Together with
            // setTapToRetryEnabled above, a tap on it retries the request.
            imageView?.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
            // The hierarchy is configured before the controller is set, so the first frame already
            // uses these placeholders.
            imageView?.setController(controller)
        }
    }

    /**
     * Opens the url in a Custom Tab that is pinned to the browser package from
     * TorrerenUtils.getBrowserPackage. An empty url does nothing. ActivityNotFoundException is
     * caught and ignored, so a missing handler leaves the tap without any visible effect.
     */
    private fun launchCustomTab(url: String) {
        try {
            if (url.isNotEmpty()) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                // setPackage limits which app may handle the intent to the package returned by the
                // helper.
                customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                customTabsIntent.launchUrl(this, Uri.parse(url))
            }
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Called from initBrandDetail before any profile has arrived. The handlers read brandDetails
     * only when tapped, not when they are set up.
     */
    private fun setupClickListeners() {
        // Brand external URL row
        tvBrandUrl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens whatever text the row shows, which bindBrandDetails fills from
                // brandDetails.webUrl. An empty text opens nothing but is still logged.
                launchCustomTab(tvBrandUrl.text.toString())
                AnalyticsTracker.trackItemClick(
                    app!!,
                    brandDetailPresenter.getAccessToken(),
                    UserSession.currentUserId,
                    "Brand_url_click_ANapp",
                    tvBrandUrl.text.toString(),
                    "link",
                    brandDetails.retailerName,
                    "Click",
                    brandDetailPresenter.getSavedToken()
                )
            }
        })

        // A tap flips brandDetails.followed, so the next tap sends the opposite action. Example:
        // followed=false, so the tap sends "follow" and shows "Following"; the next tap sends
        // "unfollow".
        follow!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logged-out users get the auth sheet through onLoginRequired, and nothing is sent
                // or logged.
                if (!brandDetailPresenter.isLoggedIn()) {
                    onLoginRequired()
                    return
                } else {
                    val followType: String
                    // brandUserId!! throws if the profile has no brand user id. Nothing in this
                    // handler catches it.
                    if (!brandDetails.followed) {
                        brandDetailPresenter.followBrand(brandDetails.brandUserId!!, "follow")
                        // The button changes right after followBrand is called, without waiting
                        // for any result from it. The styling matches the followed branch in
                        // bindBrandDetails, but the text here is a literal, not a string resource.
                        follow!!.background = resources.getDrawable(R.drawable.following_background)
                        follow!!.setTextColor(resources.getColor(R.color.feed_gray_dark))
                        follow!!.text = "Following"
                        follow!!.gravity = Gravity.CENTER
                        followType = "follow"
                        brandDetails.followed = true
                    } else {
                        brandDetailPresenter.followBrand(brandDetails.brandUserId!!, "unfollow")
                        follow!!.background = resources.getDrawable(R.drawable.rect_rounded_corner)
                        follow!!.setTextColor(resources.getColor(R.color.white))
                        follow!!.text = "Follow"
                        follow!!.gravity = Gravity.CENTER
                        followType = "unfollow"
                        brandDetails.followed = false
                    }
                    // followType is passed in two argument positions. A null retailerName is sent
                    // as "".
                    AnalyticsTracker.trackItemClick(
                        app!!,
                        brandDetailPresenter.getAccessToken(),
                        UserSession.currentUserId,
                        "Brand_follow_click_ANapp",
                        brandDetails.retailerName?:"",
                        followType,
                        followType,
                        "Click",
                        brandDetailPresenter.getSavedToken()
                    )
                }

            }
        })

        // Facebook Click Listener
        ivFacebook!!.setOnClickListener(object : View.OnClickListener {
            // social!! throws when the profile has no social block. The catch below swallows it,
            // so the tap then opens nothing and logs nothing. bindBrandDetails only shows this
            // icon when a non-empty Facebook link exists.
            override fun onClick(v: View?) {
                try {
                    val url = brandDetails.social!!.facebook?:""
                    launchCustomTab(url)
                    AnalyticsTracker.trackItemClick(
                        app!!,
                        brandDetailPresenter.getAccessToken(),
                        UserSession.currentUserId,
                        "Brand_facebook_click_ANapp",
                        url,
                        brandDetails.retailerName.toString(),
                        "",
                        "Click",
                        brandDetailPresenter.getSavedToken()
                    )
                } catch (e: Exception) {
                }

            }
        })
        ivInsta!!.setOnClickListener(object : View.OnClickListener {
            // Same flow as the Facebook icon, using the Instagram link and its own event name. The
            // icon is only visible when that link is non-empty.
            override fun onClick(v: View?) {
                try {
                    val url = brandDetails.social!!.instagram?:""
                    launchCustomTab(url)
                    AnalyticsTracker.trackItemClick(
                        app!!,
                        brandDetailPresenter.getAccessToken(),
                        UserSession.currentUserId,
                        "Brand_insta_click_ANapp",
                        url,
                        brandDetails.retailerName.toString(),
                        "",
                        "Click",
                        brandDetailPresenter.getSavedToken()
                    )
                } catch (e: Exception) {
                }

            }
        })
        ivTwitter!!.setOnClickListener(object : View.OnClickListener {
            // Same flow again for the Twitter link. A missing social block is swallowed by the
            // catch, so the tap does nothing.
            override fun onClick(v: View?) {
                try {
                    val url = brandDetails.social!!.twitter?:""
                    launchCustomTab(url)
                    AnalyticsTracker.trackItemClick(
                        app!!,
                        brandDetailPresenter.getAccessToken(),
                        UserSession.currentUserId,
                        "Brand_twitter_click_ANapp",
                        url,
                        brandDetails.retailerName.toString(),
                        "",
                        "Click",
                        brandDetailPresenter.getSavedToken()
                    )
                } catch (e: Exception) {
                }

            }
        })

        // The row's count text comes from followerCount in bindBrandDetails. A value of exactly
        // "0" makes the tap do nothing. Any other text, including an empty one, opens the sheet.
        ll_followers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (tv_followers!!.text.toString() == "0") return
                // The sheet is shared with the bio editor and the following list, so each opener
                // sets the title and hides every other panel before showing the follow shimmer.
                add_bio_title_text!!.text = "Followers"
                ll_nodata_btmSheet!!.visibility = View.GONE
                add_bio_scrl_bio!!.visibility = View.GONE
                add_bio_btn_update_bio!!.visibility = View.GONE
                follow_recycler_view!!.visibility = View.GONE
                ll_collab_shimmer!!.visibility = View.GONE
                ll_follow_shimmer!!.visibility = View.VISIBLE
                shimmer_follow_container!!.visibility = View.VISIBLE
                shimmer_follow_container!!.startShimmer()

                // A placeholder with an empty list. It is not attached to follow_recycler_view, so
                // the recycler keeps whatever adapter it had until showFollowList replaces it.
                followAdapter =
                    FollowAdapter(
                        ArrayList<UserProfile>(),
                        "followers", this@BrandDetailActivity, true,
                        brandDetailPresenter.getAccessToken(), getDeviceInfo(), app!!.getVersion(), false
                    )
                followAdapter!!.notifyDataSetChanged()
                // toggleBottomSheet expands the sheet only if it is not already expanded. If it is
                // already open, this tap hides it, and the delayed load below still runs.
                toggleBottomSheet()
                // Handler() with no looper argument binds to the calling thread's looper, here the
                // main thread. After 2000 ms it asks for the "followers" list, which comes back
                // through showFollowList and hideListLoading.
                Handler().postDelayed({
                    brandDetailPresenter.loadFollowList(brandDetails.brandUserId.toString(), "followers")
                }, 2000)
            }
        })

        // Mirrors the followers row with the title "Following" and list type "following". A
        // tv_following text of "0" makes the tap do nothing.
        ll_followings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (tv_following!!.text.toString() == "0") return
                add_bio_title_text!!.text = "Following"
                ll_nodata_btmSheet!!.visibility = View.GONE
                add_bio_scrl_bio!!.visibility = View.GONE
                add_bio_btn_update_bio!!.visibility = View.GONE
                follow_recycler_view!!.visibility = View.GONE
                ll_collab_shimmer!!.visibility = View.GONE
                ll_follow_shimmer!!.visibility = View.VISIBLE
                shimmer_follow_container!!.visibility = View.VISIBLE
                shimmer_follow_container!!.startShimmer()

                followAdapter =
                    FollowAdapter(
                        ArrayList<UserProfile>(),
                        "following", this@BrandDetailActivity, true,
                        brandDetailPresenter.getAccessToken(), getDeviceInfo(), app!!.getVersion(), false
                    )
                followAdapter!!.notifyDataSetChanged()
                toggleBottomSheet()
                // Same deferred request as the followers row, but with a delay of 200 ms and the
                // "following" type.
                Handler().postDelayed({
                    brandDetailPresenter.loadFollowList(brandDetails.brandUserId.toString(), "following")
                }, 200)
            }
        })
    }

    /**
     * Copies the profile into the header views. Only KotlinNullPointerException is caught, and it
     * is answered with showErrorDetail(""). Any other exception from binding propagates to
     * showBrandDetails.
     */
    private fun bindBrandDetails() {
        try {
            // The app bar is made visible here, so the header stays hidden until the first profile
            // is bound.
            appBar.visibility = View.VISIBLE
            loadImage(brandDetails.coverImage ?: "", ivHeader, null)
            loadImage(brandDetails.logoImage ?: "", ivLogo, null)
            tvTitle.text = brandDetails.retailerName
            header_title.text = brandDetails.retailerName

            // When followActive is false, the follow button and both count rows are hidden. Their
            // click listeners from setupClickListeners then cannot be reached.
            if (brandDetails.followActive) {

                // The button's starting look comes from the server's followed flag. After that,
                // the follow click handler keeps the flag and the look in step locally.
                if (brandDetails.followed) {
                    follow!!.background = resources.getDrawable(R.drawable.following_background)
                    follow!!.setTextColor(resources.getColor(R.color.feed_gray_dark))
                    follow!!.text = resources.getString(R.string.following)
                    follow!!.gravity = Gravity.CENTER
                } else {
                    follow!!.background = resources.getDrawable(R.drawable.rect_rounded_corner)
                    follow!!.setTextColor(resources.getColor(R.color.white))
                    follow!!.text = resources.getString(R.string.follow)
                    follow!!.gravity = Gravity.CENTER
                }

                // The counts are shown exactly as delivered. The row click handlers compare this
                // text with "0" to decide whether to open the sheet.
                tv_followers.text = brandDetails.followerCount
                tv_following.text = brandDetails.followingCount
            } else {
                follow.visibility = View.GONE
                ll_followers.visibility = View.GONE
                ll_followings.visibility = View.GONE
            }

            tvContent.text = brandDetails.quotes
            // The URL row's click handler opens whatever text is set here.
            tvBrandUrl.text = brandDetails.webUrl

            // All three icons are hidden first, then only those with a non-empty link are shown. A
            // rebind after onRetry therefore also hides links the new profile no longer has.
            ivFacebook.visibility = View.GONE
            ivInsta.visibility = View.GONE
            ivTwitter.visibility = View.GONE
            if (brandDetails.social != null) {
                val socialLinks = brandDetails.social!!
                if (socialLinks.facebook.isNullOrEmpty().not()) {
                    ivFacebook.visibility = View.VISIBLE
                }
                if (socialLinks.instagram.isNullOrEmpty().not()) {
                    ivInsta.visibility = View.VISIBLE
                }
                if (socialLinks.twitter.isNullOrEmpty().not()) {
                    ivTwitter.visibility = View.VISIBLE
                }
            }
        } catch (e: KotlinNullPointerException) {
            showErrorDetail("")
        }
    }

    /**
     * Replaces the list's contents in place and redraws the whole list. An empty input clears the
     * screen's sections.
     */
    private fun updateBrandList(list: ArrayList<Section>) {
        brandList.clear()
        brandList.addAll(list)
        brandAdapter.notifyDataSetChanged()
    }




    /**
     * The list is created before the adapter so both share one instance, and updateBrandList
     * relies on that. setHasFixedSize tells RecyclerView that changes to its contents do not
     * change its own size.
     */
    private fun setupBrandRecycler() {
        brandList = arrayListOf<Section>()
        brandAdapter = BrandAdapter(
            brandList, brandDetailPresenter.getAccessToken(), this, this, this,
            this, this, this, this, widthBucket,getDeviceInfo(), app!!.getVersion()
        )
        rvBrandDetail?.layoutManager = CustomLinearLayoutManager(this)
        rvBrandDetail?.adapter = brandAdapter
        rvBrandDetail?.setHasFixedSize(true)
    }

    /**
     * Any state other than expanded, including collapsed, hidden or mid-drag, leads to expanding.
     * The view is made VISIBLE before expanding and set to GONE only after the state is set to
     * hidden.
     */
    private fun toggleBottomSheet() {

        if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            add_bio_bottom_sheet!!.visibility = View.VISIBLE
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            add_bio_bottom_sheet!!.visibility = View.GONE
        }

    }


    /**
     * Order matters here. The bottom-sheet behavior must exist before any toggle, the EventBus
     * registration must come before events are posted, and initBrandDetail injects the presenter
     * that the later setup steps use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_detail)

        // BottomSheetBehavior.from requires the view's layout params to carry a
        // BottomSheetBehavior, otherwise it throws.
        bottomSheetBehavior = BottomSheetBehavior.from(add_bio_bottom_sheet!!)
        // With gesture insets ignored, the sheet does not add the system gesture-navigation inset
        // to its bottom.
        bottomSheetBehavior!!.setGestureInsetBottomIgnored(true);
        add_bio_close!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleBottomSheet()
            }
        })
        // greenrobot EventBus throws if an already registered subscriber registers again, hence
        // the check. Registration also needs at least one @Subscribe method, which onMessageEvent
        // provides.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        iv_back.setOnClickListener {
            onBackPressed()
        }
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. Example: with a scroll range of 300, offsets -300 and -120 both show the
        // title and the dark arrow, and only offset 0 hides the title and uses the white back
        // icon.
        appBar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val offset: Int = abs(verticalOffset)
                // The null check covers the synthetic appBar reference being null.
                if (appBar != null && offset == appBar.getTotalScrollRange()) {
                    header_title.visibility = View.VISIBLE
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.cb_buy_arrow))
                } else if (verticalOffset == 0) {
                    header_title.visibility = View.GONE
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.ic_back_white))
                } else {
                    header_title.visibility = View.VISIBLE
                    iv_back.setImageDrawable(resources.getDrawable(R.drawable.cb_buy_arrow))
                }
            }
        })

        initBrandDetail()
        setupSnackbar()

    }


    /**
     * Injection comes first because every later line uses the presenter. The screen event is
     * logged before any data arrives. Recycler and listeners are set up before the request, so a
     * fast response finds brandAdapter ready.
     */
    private fun initBrandDetail() {
        DaggerBrandPresenterComponent.builder().appComponent(AppModule(this))
            .module(BrandDetailModule())
            .build().inject(this)
        // attachView is called here and again in onResume, and detachView in onDestroy.
        brandDetailPresenter.attachView(this)
        setPresenter(brandDetailPresenter)
        AnalyticsTracker.trackScreenEvent(app!!,
            brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            "Screen_Loaded",
            brandDetailPresenter.getSavedToken())
        setupBrandRecycler()
        setupClickListeners()

        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()
        // getString("brandId")!! throws if the extra is missing or the intent has no extras. The
        // result comes back through showBrandDetails, or through showEmptyState and the error
        // callbacks.
        brandDetailPresenter.getBrandDetails(intent.extras?.getString("brandId")!!)
    }

    /**
     * The view is attached again before super.onResume, so presenter callbacks during resume find
     * a view.
     */
    override fun onResume() {
        brandDetailPresenter.attachView(this)
        super.onResume()
    }

    /**
     * Stores the profile, binds the header and ends the page shimmer. Only the sections of
     * pages[0] fill the list, and other pages are ignored. If pages or their sections are null or
     * empty, the list keeps its earlier contents: empty on first load, the previous sections after
     * a retry.
     */
    override fun showBrandDetails(data: BrandProfile, brandId: String) {
        brandDetails = data
        bindBrandDetails()
        shimmer_view_container!!.stopShimmer()
        shimmer_view_container!!.visibility = View.GONE

        if (!data.pages.isNullOrEmpty()) {
            if (!data.pages!!.get(0).sections.isNullOrEmpty()) {
                updateBrandList(data.pages!!.get(0).sections!!)
            }
        }

    }

    override fun hideLoading() {
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        brandDetailPresenter.detachView()
        super.onDestroy()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Presenter errors are only sent to analytics with the fatal flag false. Nothing is shown on
     * screen for them here.
     */
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            eventName, from, localizedMessage, false,
            brandDetailPresenter.getSavedToken()
        )
    }

    /**
     * Presenter responses are likewise only logged, carrying the charm id and code as given.
     */
    override fun showResponse(from: String, eventName: String, charmID: String?, code: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            eventName, from, charmID, code, false,
            brandDetailPresenter.getSavedToken()
        )
    }


    override fun showImage(type: String) {
    }

    /**
     * Adds AuthBottomSheet under the tag "auth" through TorrerenUtils.addFragmentSafely. The
     * follow click handler calls this for logged-out users.
     */
    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")

}

    /**
     * Stops and hides the full-page shimmer that initBrandDetail and onRetry start.
     */
    override fun hideProgress5() {
        shimmer_view_container!!.stopShimmer()
        shimmer_view_container!!.visibility = View.GONE
    }

    /**
     * Ends the page shimmer and reveals rl_error_layout. The header and list are left as they are.
     */
    override fun showEmptyState() {
        hideProgress5()
        rl_error_layout.visibility = View.VISIBLE
    }

    override fun onItemUpdated(type: String, position: Int, charm: Charm) {
    }

    /**
     * A charmId of 0 means "use id". Example: charmId=0, id=57 gives 57, and charmId=12 gives 12.
     * The share link built from the charm's text fields, type, id and url is handed to the
     * presenter with the label "Charm".
     */
    override fun onItemSelected2(type: String, charm: Charm) {
        val charmID = if (charm.charmId != 0) charm.charmId else charm.id
        // vid wins when non-empty. Otherwise videoId is used, or "" when that is null too.
        val charm_type = if (charm.vid.isNullOrEmpty().not()) (charm.vid?:"") else (charm.videoId?:"")
        // Null title, song and movie names become "" before building the link, while charmType and
        // charmUrl are passed as they are.
        val charm_url = TorrerenUtils.buildCharmShareUrl(
            charm.title?:"",
            charm.songName?:"",
            charm.movieName?:"",
            charm_type,
            charmID.toString(),
            charm.charmType,
            charm.charmUrl
        )
        brandDetailPresenter.openUrl("Charm", charm_url)
        AnalyticsTracker.trackCharmAction(
            app!!, brandDetailPresenter.getAccessToken(),"TopCharms",
            "Charm_Share",
            charmID.toString(),
            charm.title?:"",
            charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.topTorreRenId.toString(),
            charm_type,
            charm.videoId,
            charm.videoUrl,
            "Click",
            brandDetailPresenter.getSavedToken()
        )
    }

    /**
     * Starts DorroNiaFragment with the resolved id as the Int extra "CHARMID".
     * FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is already on top instead of stacking a
     * new one. charm_type is computed only for the analytics call.
     */
    override fun onItemLoaded(charm: Charm) {
        val intent = Intent(this, DorroNiaFragment::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        val charmID = if (charm.charmId != 0) charm.charmId else charm.id
        val charm_type = if (charm.vid.isNullOrEmpty().not()) (charm.vid?:"") else (charm.videoId?:"")
        intent.putExtra("CHARMID",charmID)
        startActivity(intent)
        AnalyticsTracker.trackCharmAction(
            app!!, brandDetailPresenter.getAccessToken(),"TopCharms",
            "Charm_Click",
            charmID.toString(),
            charm.title?:"",
           charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.topTorreRenId.toString(),
            charm_type,
            charm.videoId,
            charm.videoUrl,
            "Click",
            brandDetailPresenter.getSavedToken()
        )
    }

    /**
     * Saves the card through the presenter, then posts "CardCollectionChanged" on EventBus so
     * subscribed lists can refresh. card.charm!! is read first, so a card without a charm throws
     * before the save, and the catch then drops the whole action silently.
     */
    override fun onCharmLiked(type: String, card: Product) {
        try {
            // vid is used when non-empty, otherwise videoId, otherwise "". Example: vid=null,
            // videoId=null gives "".
            val product_type =
                if (card.charm!!.vid.isNullOrEmpty()
                        .not()
                ) card.charm!!.vid?:"" else card.charm!!.videoId?:""
            // The sixth argument is sent as "". The cardId, URL, title and category go through
            // toString, so nulls arrive as "null".
            brandDetailPresenter.saveCard(
                type,
                card.cardId.toString(),
                card.productUrl.toString(),
                card.title.toString(),
                card.category.toString(),
                "",
                card.charm!!.charmId.toString(),
                product_type
            )
            // The event is a plain String, so every String subscriber receives it, including
            // onMessageEvent in this activity while it is registered.
            EventBus.getDefault().post("CardCollectionChanged")
            AnalyticsTracker.trackCardClick(app!!, brandDetailPresenter.getAccessToken(),
                UserSession.currentUserId,
                "Card_Save_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.title.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                product_type,
                "Click",card.title.toString(),card.subCategory.toString(),card.subSubCategory.toString(),
                card.category.toString(),
                "","",
                brandDetailPresenter.getSavedToken())
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a share link from the card's charm title, song and movie names plus the given ids,
     * and hands it to the presenter with the label "Card". Only NullPointerException is caught, so
     * other exceptions propagate to the adapter. The link uses the charmId and cardId parameters,
     * not the card's own fields.
     */
    override fun onCharmSaved(charmId: String, cardId: String, card: Product) {
        try {
            var product_type =
                if (card.charm!!.vid.isNullOrEmpty()
                        .not()
                ) card.charm!!.vid?:"" else card.charm!!.videoId?:""
            val charm_url = TorrerenUtils.buildCharmUrl(
                card.charm!!.title?:"",
                card.charm!!.songName?:"",
                card.charm!!.movieName?:"",
                product_type,
                charmId,
                cardId
            )


            brandDetailPresenter.openUrl("Card", charm_url)
            AnalyticsTracker.trackCardClick(app!!, brandDetailPresenter.getAccessToken(),
                UserSession.currentUserId,
                "Card_Share_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.title.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                product_type,
                "Click",
                card.title.toString(),
                card.subCategory.toString(),
                card.subSubCategory.toString(),
                card.category.toString(),
                "",
                "",
                brandDetailPresenter.getSavedToken())
        } catch (e: NullPointerException){

        }
    }

    /**
     * The subscribe request is sent before anything that can throw. A card without a charm
     * therefore still gets the subscription, and only the analytics call is skipped by the catch.
     */
    override fun onCharmShared(charmId: String, cardId: String, card: Product) {
        try{
            brandDetailPresenter.subscribeToCard("Card",  charmId, cardId)
            val product_type =
                if (card.charm!!.vid.isNullOrEmpty()
                        .not()
                ) card.charm!!.vid?:"" else card.charm!!.videoId?:""
            AnalyticsTracker.trackCardClick(app!!, brandDetailPresenter.getAccessToken(),
                UserSession.currentUserId,
                "Card_Notify_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.title.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                product_type,
                "Click",card.title.toString(),card.subCategory.toString(),card.subSubCategory.toString(),
                card.category.toString(),
                "","",
                brandDetailPresenter.getSavedToken())
        }catch (e:Exception){

        }
    }

    override fun onCharmDownloaded(id: String, type: String, position: Int, card: Product) {
    }

    /**
     * Logs a "Card_Click" event tagged "Arrow" in its own try, so a null failure there does not
     * stop the link step. Then any type other than "image" opens productUrl in a Custom Tab, and
     * an empty productUrl opens nothing.
     */
    override fun onCharmTagged(id: String, productUrl: String, card: Product, type: String) {
        try{
            val product_type =
                if (card.charm!!.vid.isNullOrEmpty()
                        .not()
                ) card.charm!!.vid?:"" else card.charm!!.videoId?:""
            AnalyticsTracker.trackCardClick(app!!, brandDetailPresenter.getAccessToken(),
                UserSession.currentUserId,
                "Card_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.title.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                product_type,
                "Click",card.title.toString(),card.subCategory.toString(),card.subSubCategory.toString(),
                card.category.toString(),"","Arrow",
                brandDetailPresenter.getSavedToken())
        }catch (e:NullPointerException){

        }

        // onCharmAdded's fallback passes "arrow", which reaches this branch.
        if (type != "image") {
            try {
                if (productUrl.isNotEmpty()) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                    customTabsIntent.launchUrl(this, Uri.parse(productUrl))
                }
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    /**
     * Opens DorroNiaFragment with the charm and card ids. product_type is computed first, so a
     * card without a charm throws before any screen starts and lands in the fallback catches
     * below. A charmId of 0 falls back to charm.id. If charm is null, caharmID stays null and that
     * is what goes into the "CHARMID" extra.
     */
    override fun onCharmAdded(charm: Charm?, cardId: String, card: Product) {
        try {
            val product_type =
                if (card.charm!!.vid.isNullOrEmpty()
                        .not()
                ) card.charm!!.vid?:"" else card.charm!!.videoId?:""
            val intent = Intent(this, DorroNiaFragment::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            var caharmID: Int? = charm?.charmId
            if (caharmID != null && caharmID == 0) {
                caharmID = charm?.id
            }
            intent.putExtra("CHARMID",caharmID)
            intent.putExtra("CARDID",cardId)
            // startActivity runs before the analytics call, so a failure during logging still
            // reaches a catch after the screen has been started.
            startActivity(intent)
            AnalyticsTracker.trackCardClick(app!!, brandDetailPresenter.getAccessToken(),
                UserSession.currentUserId,
                "Card_Charm_Click",
                card.cardId.toString(),
                card.productUrl.toString(),
                card.title.toString(),
                card.category.toString(),
                card.charm!!.charmId.toString(),
                product_type,
                "Click",card.title.toString(),card.subCategory.toString(),card.subSubCategory.toString(),
                card.category.toString(),"","Image",
                brandDetailPresenter.getSavedToken())
        } catch (knpe: KotlinNullPointerException) {
            // Without the card's charm, fall back to opening the product link
            onCharmTagged(card.cardId.toString(), card.productUrl!!, card, "arrow")
        } catch (npe: NullPointerException) {
            // Other null failures take the same fallback. "arrow" is not "image", so
            // onCharmTagged opens the product link.
            onCharmTagged(card.cardId.toString(), card.productUrl!!, card, "arrow")
        }
    }

    /**
     * Hands the blog's redirect URL to the presenter with the label "Story". toString turns a null
     * URL into the text "null". In the analytics call, a null URL becomes "".
     */
    override fun openComments(magazine: TrendingBlog) {
        brandDetailPresenter.openUrl("Story", magazine.redirectUrl.toString())
        AnalyticsTracker.trackBlogCardClick(app!!, brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            "Article_Share",
            magazine.blogId.toString(),
            magazine.title?:"",
            magazine.categoryId.toString(),
            magazine.category?:"",
            magazine.subcategoryId.toString(),
            magazine.subCategory?:"",
            magazine.redirectUrl?:"",
            "Click",
            brandDetailPresenter.getSavedToken())
    }

    override fun trackCardRemoval(id: String, type: String, position: Int, magazine: TrendingBlog) {
    }

    /**
     * Saves the video to a collection, then posts "VideoCollectionChanged" and a TypedIdItem
     * marked true so other lists can show it as saved. Example: video=null, videoId=42 gives cueId
     * "42". If both are null, cueId is the text "null".
     */
    override fun highlightVideo(type: String, video: TrendingVideo) {
        // A null or empty video id falls back to videoId. The chosen value is passed both as the item
        // id and as the cue id.
        val cueId = if (video.video.isNullOrEmpty()) video.videoId
            .toString() else video.video.toString()
        brandDetailPresenter.saveItemToCollection(cueId, type, video.videoName.toString(), "", cueId,
            "", "")
        EventBus.getDefault().post("VideoCollectionChanged")
        EventBus.getDefault().post(TypedIdItem(type, cueId, true))
        AnalyticsTracker.trackSongPlay(app!!,
            brandDetailPresenter.getAccessToken(),
            "TopVideos",
            "Video_Save",
            cueId,
            video.videoName,
            video.videoUrl,
            video.songName.toString(),
            "Click",
            brandDetailPresenter.getSavedToken())
    }

    /**
     * Both videoId and videoUrl must be non-empty to build the link handed to the presenter with
     * the label "Video". Otherwise the not_share_video message is shown and nothing is logged.
     */
    override fun showVideoItem(id: String, videoId: String?, videoUrl: String?, video: TrendingVideo) {
        if (!videoId.isNullOrEmpty() && !videoUrl.isNullOrEmpty()) {
            val videoDetailUrl =
                TorrerenUtils.buildVideoUrl(
                    id,
                    videoId,
                    videoUrl
                )
            brandDetailPresenter.openUrl("Video", videoDetailUrl)
            AnalyticsTracker.trackSongPlay(
                app!!,
                brandDetailPresenter.getAccessToken(),
                "TopVideos",
                "Video_Share",
                video.videoId.toString(),
                video.videoName,
                video.videoUrl,
                video.songName.toString(),
                "Click",
                brandDetailPresenter.getSavedToken()
            )
        } else {
            showErrorResource(R.string.not_share_video)
        }
    }

    /**
     * Branches in order: no videoUrl on the video shows cant_play. A charmVideoType containing
     * "episode" or "others" opens the video URL in a Custom Tab. A blank id shows cant_play.
     * Anything else starts VideoDetailsActivity. The Video_Click event is logged after every
     * branch, and the outer catch swallows any failure.
     */
    override fun showRelated(id: String, videoUrl: String?, videoName: String, video: TrendingVideo) {
        try{
            if (video.videoUrl.isNullOrEmpty()) {
                showToast(getString(R.string.cant_play))
            } else {
                // contains matches anywhere in the text, so a value such as "full_episode" also
                // goes to the browser. A null type becomes "" and matches neither word.
                if ((video.charmVideoType?:"").contains("episode") || (video.charmVideoType?:"").contains("others")) {
                    try {
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent = builder.build()
                        customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                        customTabsIntent.launchUrl(this, Uri.parse(video.videoUrl))
                    } catch (e: ActivityNotFoundException) {
                    }
                } else {
                    if (id.isEmpty()) {
                        showToast(getString(R.string.cant_play))
                    } else {
                        val intentMusicPlayActivity =
                            Intent(this, VideoDetailsActivity::class.java)
                        intentMusicPlayActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentMusicPlayActivity.putExtra("videoId", id)
                        // The extras use the videoUrl and videoName parameters, while the checks
                        // above read video.videoUrl. The two sources can differ.
                        intentMusicPlayActivity.putExtra("videoUrl", videoUrl)
                        intentMusicPlayActivity.putExtra("videoName", videoName)
                        startActivity(intentMusicPlayActivity)
                    }
                }
            }


            AnalyticsTracker.trackSongPlay(
                app!!,
                brandDetailPresenter.getAccessToken(),
                "TopVideos",
                "Video_Click",
                video.videoId.toString(),
                video.videoName,
                video.videoUrl,
                video.songName.toString(),
                "Click",
                brandDetailPresenter.getSavedToken()
            )
        }catch (e:Exception){

        }
    }

    /**
     * Opens BlogDetailActivity in "single" mode with the blog id as a String. A null id becomes
     * the text "null".
     */
    override fun openBlog(magazine: TrendingBlog) {
        val intent = Intent(this, BlogDetailActivity::class.java)
        intent.putExtra("type", "single")
        intent.putExtra("blogId", magazine.blogId.toString())
        startActivity(intent)

        AnalyticsTracker.trackBlogCardClick(app!!,
            brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            "Article_Click",
            magazine.blogId.toString(),
            magazine.title?:"",
            magazine.categoryId.toString(),
            magazine.category?:"",
            magazine.subcategoryId.toString(),
            magazine.subCategory?:"",
            magazine.redirectUrl?:"",
            "Click",
            brandDetailPresenter.getSavedToken())
    }

    /**
     * Saves through the presenter with the given id and image URL, then posts "ArticleAdded" for
     * other screens.
     */
    override fun saveBlog(blog_id: String, imageUrl: String, magazine: TrendingBlog) {
        brandDetailPresenter.saveBlog(blog_id, imageUrl)
        EventBus.getDefault().post("ArticleAdded")
        AnalyticsTracker.trackBlogCardClick(app!!,
            brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            "Article_Save",
            magazine.blogId.toString(),
            magazine.title?:"",
            magazine.categoryId.toString(),
            magazine.category?:"",
            magazine.subcategoryId.toString(),
            magazine.subCategory?:"",
            magazine.redirectUrl?:"",
            "Click",
            brandDetailPresenter.getSavedToken())
    }

    /**
     * A deep link is opened only for a non-empty redirectUrl, but the click is logged either way.
     * Any exception, including one from openDeepLink, is swallowed, and the log is skipped if the
     * failure comes first.
     */
    override fun onItemClicked(type: String?, redirectUrl: String, item: ContentItem) {
        try {
            if (redirectUrl.isNotEmpty()) {
                TorrerenUtils.openDeepLink(redirectUrl, this)
            }
            AnalyticsTracker.trackItemClick(
                app!!, brandDetailPresenter.getAccessToken(),
                UserSession.currentUserId,
                "Brand_custom_banners_click_ANapp",
                redirectUrl, type?:"",
                item.title,
                "Click",
                brandDetailPresenter.getSavedToken()
            )
        } catch (e: Exception) {

        }
    }

    override fun showVideoAt(id: String, type: String, position: Int, video: TrendingVideo) {
    }

    override fun showVideoPage(i1: Int, i2: Int, prevId: String, nextId: String, video: TrendingVideo,
                                   list: ArrayList<TrendingVideo>) {
    }

    override fun onCardSwapped(position: Int, highlightType: Int, prevId: String, nextId: String, card: Product,
                                  list: ArrayList<Product>) {
    }

    override fun retryLoad() {
    }

    /**
     * item!! sits outside the try, so a null item throws to the adapter. Branches: a null or empty
     * videoUrl shows cant_play. An "episode" or "others" type opens the URL in a Custom Tab. An
     * empty videoId shows cant_play. Otherwise VideoDetailsActivity starts with an empty name and
     * the charm's cue_id. The Charm_Song_Click event is logged after any branch.
     */
    override fun onItemAdded(item: Charm?) {
        val charm = item!!
        try {
            val charm_type =
                if (charm.vid.isNullOrEmpty()
                        .not()
                ) charm.vid?:"" else charm.videoId?:""

            // charmId 0 falls back to id, as in the other charm handlers.
            val charmID = if (charm.charmId != 0) charm.charmId else charm.id
            val song_url = charm.videoUrl
            if (song_url != null) {
                if (song_url.isEmpty()) {
                    showToast(getString(R.string.cant_play))
                } else {
                    if ((charm.charmVideoType?:"").contains("episode") || (charm.charmVideoType?:"").contains("others")) {
                        try {
                            val builder = CustomTabsIntent.Builder()
                            val customTabsIntent = builder.build()
                            customTabsIntent.intent.setPackage(TorrerenUtils.getBrowserPackage(this))
                            customTabsIntent.launchUrl(this, Uri.parse(charm.videoUrl))
                        } catch (e: ActivityNotFoundException) {
                        }
                    } else {
                        if (charm.videoId.isNullOrEmpty()) {
                            showToast(getString(R.string.cant_play))
                        } else {
                            val intentMusicPlayActivity =
                                Intent(this, VideoDetailsActivity::class.java)
                            intentMusicPlayActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentMusicPlayActivity.putExtra("videoId", charm.videoId)
                            intentMusicPlayActivity.putExtra("videoUrl", charm.videoUrl)
                            intentMusicPlayActivity.putExtra("videoName", "")
                            intentMusicPlayActivity.putExtra("cue_id", charm.cueId)
                            startActivity(intentMusicPlayActivity)
                        }
                    }
                }
            } else {
                showToast(getString(R.string.cant_play))
            }
            AnalyticsTracker.trackCharmAction(
                app!!, brandDetailPresenter.getAccessToken(),
                "TopCharms",
                "Charm_Song_Click",
            charmID.toString(),
            charm.title?:"",
            charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.topTorreRenId.toString(),
            charm_type,
            charm.videoId,
            charm.videoUrl,

            "Click",
            brandDetailPresenter.getSavedToken()
        )
        } catch (e: Exception) {
        }
 }

    override fun showResult(i1: Int, i2: Int, prevId: String, nextId: String, charm: Charm?, list: ArrayList<Charm>?) {
    }

    /**
     * "charm_title" opens the board from charm.boardId, and "charm_movie" opens the one from
     * topTorreRenId, each after its own analytics event. Any other type uses the fixed id "1" and
     * logs nothing. BoardDetailActivity is started in every case.
     */
    override fun onItemFavorited(type: String, charm: Charm) {
        val charmID = if (charm.charmId != 0) charm.charmId else charm.id
        val charm_type = if (charm.vid.isNullOrEmpty().not()) (charm.vid?:"") else (charm.videoId?:"")
        val boardId: String
        when (type) {
            "charm_title" -> {
                boardId = charm.boardId.toString()
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    brandDetailPresenter.getAccessToken(),"Top Item Activity",
                    "Charm_Title_Click",
                    charmID.toString(),
                    charm.title?:"",
                    charm.subtitle,
                    charm.songName?:"",
                    charm.movieName?:"",
                    charm.topTorreRenId.toString(),
                    charm_type,
                    charm.videoId,
                    charm.videoUrl,"Click",
                    brandDetailPresenter.getSavedToken()
                )
            }
            "charm_movie" -> {
                boardId = charm.topTorreRenId.toString()
                AnalyticsTracker.trackCharmAction(
                    app!!,
                    brandDetailPresenter.getAccessToken(),"Top Item Activity",
                    "Charm_Movie_Click",
                    charmID.toString(),
                    charm.title?:"",
                    charm.subtitle,
                    charm.songName?:"",
                    charm.movieName?:"",
                    charm.topTorreRenId.toString(),
                    charm_type,
                    charm.videoId,
                    charm.videoUrl,"Click",
                    brandDetailPresenter.getSavedToken()
                )
            }
            else -> boardId = "1"
        }
        val intent = Intent(this, BoardDetailActivity::class.java)
        intent.putExtra("boardId", boardId)
        startActivity(intent)
    }

    /**
     * Stores the charm in a collection through the presenter. The resolved id is passed both as
     * the item id and as the fourth argument, and a null song name becomes "". Two events are
     * posted afterwards: "CharmCollectionChanged" and a TypedIdItem marked true, so other lists
     * can mark the charm as saved.
     */
    override fun onItemShared(type: String, charm: Charm) {
        val charm_type_id = if (charm.charmId != 0) charm.charmId else charm.id
        val charm_type = if (charm.vid.isNullOrEmpty().not()) (charm.vid?:"") else (charm.videoId?:"")
        brandDetailPresenter.saveItemToCollection(charm_type_id.toString(), type, charm.songName ?: "",
            charm_type_id.toString(), charm_type, "", "")
        EventBus.getDefault().post("CharmCollectionChanged")
        EventBus.getDefault().post(TypedIdItem(type, charm_type_id.toString(), true))
        AnalyticsTracker.trackCharmAction(
            app!!,
            brandDetailPresenter.getAccessToken(),"TopCharms",
            "Charm_Saved",
            charm_type_id.toString(),
            charm.title?:"",
            charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.topTorreRenId.toString(),
            charm_type,
            charm.videoId,
            charm.videoUrl,"Click",
            brandDetailPresenter.getSavedToken()
        )
    }

    override fun showRequestUser(
        boardId: String,
        board: TrendingBoard,
        title: TextView,
        userImage: ImageView
    ) {
        // A blank boardId shows a toast instead of opening the board, but the click is still
        // logged. board.boardName!! throws when the board has no name.
        if (!boardId.isBlank()) {
            val intent = Intent(this, BoardDetailActivity::class.java)
            intent.putExtra("boardId", boardId)
            // "selectedType" is set to "search" for BoardDetailActivity here. onItemFavorited
            // opens the same screen without it.
            intent.putExtra("selectedType", "search")
            startActivity(intent)
        } else {
            showToast(getString(R.string.cant_able_board))
        }
        AnalyticsTracker.trackBoardAction(
            app!!, brandDetailPresenter.getAccessToken(),
            "TopBoards",
            "Board_Click",
            board.boardId.toString(),
            board.boardCategory,
            board.boardName!!.english.toString(),
            board.cbUserId,
            board.userName,
            "Click",
            brandDetailPresenter.getSavedToken()
        )
    }

    /**
     * Asks the presenter to follow the board for the given owner, then posts "RefreshFollowBoard"
     * and a TypedIdItem("board", boardId, true) so other screens can update their follow state.
     */
    override fun showRequestRejected(boardId: String, ownerId: String, board: TrendingBoard) {
        brandDetailPresenter.followBoard(boardId, ownerId)
        EventBus.getDefault().post("RefreshFollowBoard")
        EventBus.getDefault().post(TypedIdItem("board", boardId, true))
    }
    /**
     * boardName!! and boardDescription!! throw when the board lacks them, and nothing here catches
     * it. Other null fields become "null" through toString before the link is handed to the
     * presenter with the label "Board".
     */
    override fun showRequestTitle(boardId: String, board: TrendingBoard) {
        val boardUrl = TorrerenUtils.buildBoardUrl(
            boardId,
            board.cbUserId.toString(),
            board.displayName.toString(),
            board.boardName!!.english.toString(),
            board.boardDescription!!.english.toString()
        )
        brandDetailPresenter.openUrl("Board", boardUrl)
        AnalyticsTracker.trackBoardAction(
            app!!,
            brandDetailPresenter.getAccessToken(),
            "TopBoards",
            "Board_Share",
            board.boardId.toString(),
            board.boardCategory,
        board.boardName!!.english.toString(),
        board.cbUserId,
        board.userName,
        "Click",
        brandDetailPresenter.getSavedToken())
    }

    override fun showRequestImage(boardUserId: String, board: TrendingBoard, userImage: ImageView, user_name: TextView) {
        // The profile opens only when boardUserId differs from the presenter's access token. The
        // click is logged either way.
        if (boardUserId != brandDetailPresenter.getAccessToken()) {
            val intent = Intent(this@BrandDetailActivity, UserProfileActivity::class.java)
            intent.putExtra("userId", boardUserId)
            startActivity(intent)
        }
        AnalyticsTracker.trackBoardAction(app!!,
            brandDetailPresenter.getAccessToken(),
            "TopBoards",
            "Board_User_Click",
            board.boardId.toString(),
            board.boardCategory,
            board.boardName!!.english.toString(),
            board.cbUserId,
            board.userName,
            "Click",
            brandDetailPresenter.getSavedToken())
    }

    override fun showRequestCount(i1: Int, prodAdapterPos: Int, board: TrendingBoard, tv_edit: TextView) {
    }

    override fun showRequestAccepted(z: Boolean, boardId: String, board: TrendingBoard) {
    }

    override fun showRequestCounted(boardId: String, type: String, position: Int, board: TrendingBoard) {
    }

    /**
     * Opens SearchActivity with the hashtag prefixed by "#". Example: "summer" becomes "#summer".
     * The analytics call passes videoId in two argument positions.
     */
    override fun onItemDeleted(hashtag: String, charm: Charm) {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("text", "#$hashtag")
        startActivity(intent)
        AnalyticsTracker.trackCharmHashtag(
            app!!, brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            "Charm_Hashtag_Click",
            charm.id.toString(),
            charm.title?:"",
            charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.boardId.toString(),
            charm.videoId,
            charm.videoId,
            charm.videoUrl,
            "Click",
            hashtag,
            brandDetailPresenter.getSavedToken()
        )
    }

    /**
     * Only logs the click and opens nothing. item!! throws when the adapter passes null.
     */
    override fun onItemClicked(item: Charm?) {
        val charm = item!!
        AnalyticsTracker.trackCharmAction(
            app!!,
            brandDetailPresenter.getAccessToken(),
            UserSession.currentUserId,
            "Charm_Hashtag_More_Click",
            charm.id.toString(),
            charm.title?:"",
            charm.subtitle,
            charm.songName?:"",
            charm.movieName?:"",
            charm.boardId.toString(),
            charm.videoId,
            charm.videoId,
            charm.videoUrl,
            "Click",
            brandDetailPresenter.getSavedToken()
        )

    }

    /**
     * Both views live inside the custom_snackbar layout added in setupSnackbar. They stay null
     * until setupSnackbar runs, and onItemSaved's safe calls then skip them.
     */
    private var savedMessageText8: TextView? = null
    private var snackbarViewAction: TextView? = null

    /**
     * A single Snackbar instance, built in setupSnackbar and shown again by each onItemSaved call.
     */
    var snackbar10: Snackbar? = null
        private set
    private var snackbarLayout10: Snackbar.SnackbarLayout? = null
    private var snackbarText10: TextView? = null
    /**
     * Builds one long-duration Snackbar on android.R.id.content and hides its default text.
     * INVISIBLE rather than GONE keeps that text's space in the layout. The custom view is then
     * placed into the snackbar's layout. The cast to SnackbarLayout is unchecked and throws if the
     * snackbar view is of another type.
     */
    private fun setupSnackbar() {
        val view = findViewById<View>(android.R.id.content)
        snackbar10 = Snackbar.make(view!!, "", Snackbar.LENGTH_LONG)
        snackbarLayout10 = snackbar10?.getView() as Snackbar.SnackbarLayout
        snackbarText10 = snackbarLayout10?.findViewById(R.id.snackbar_text)

        snackbarText10?.run {
            visibility = View.INVISIBLE
        }

        val child =
            View.inflate(applicationContext, R.layout.custom_snackbar, null)
        val layout = snackbar10?.getView()
        // as? yields null when the params are not MarginLayoutParams. The 15 px margins are then
        // skipped, and null is assigned back as the layout params.
        val params = layout?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15, 15, 15, 15)
        layout?.layoutParams = params

        // The transparent background lets the custom child supply the visible look, and the
        // elevation of 6 keeps a shadow under it.
        layout?.setBackgroundColor(Color.TRANSPARENT)
        ViewCompat.setElevation(layout!!, 6f)


        savedMessageText8 = child.findViewById(R.id.saved_message_text)
        snackbarViewAction = child.findViewById(R.id.view)

        savedMessageText8?.run {setTextColor(Color.WHITE)}


        // The child is added after the default text is hidden, so only the custom message and
        // action view are visible.
        snackbarLayout10?.addView(child)

    }


    /**
     * Shows the message, and the action view opens UserProfileActivity on the collection that
     * matches the type. Types outside the four listed add no "COLLECTION" extra. The click
     * listener is replaced on each call, so the action follows the most recent save.
     */
    override fun onItemSaved(type: String, message: String) {
        savedMessageText8?.text = message
        snackbar10?.show()
        snackbarViewAction?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                snackbar10?.dismiss()
                // The intent is built with applicationContext but started through this activity's
                // startActivity, so no new-task flag is needed.
                val intent = Intent(applicationContext, UserProfileActivity::class.java)
                when (type) {
                    "card" -> intent.putExtra("COLLECTION", "CARDCOLLECTION")
                    "charm" -> intent.putExtra("COLLECTION", "CHARMCOLLECTION")
                    "video" -> intent.putExtra("COLLECTION", "VIDEOCOLLECTION")
                    "look_cards" -> intent.putExtra("COLLECTION", "ARTICLE")

                }
                startActivity(intent)

            }
        })
    }

    /**
     * Repeats the initial request with the same "brandId" extra and restarts the page shimmer. The
     * result goes through showBrandDetails again, which rebinds the header and, if sections
     * arrive, replaces the list.
     */
    override fun onRetry() {
        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()
        brandDetailPresenter.getBrandDetails(intent.extras?.getString("brandId")!!)
    }


    fun setSnackView(view: View?) {
    }

    fun setSbView(view: View?) {
    }


    @Subscribe
    fun onMessageEvent(msg: String) {

    }

    /**
     * Called from follow-list rows. The profile opens only when the id differs from the
     * presenter's access token.
     */
    override fun onItemClicked(anotherUserId: String) {
        if (anotherUserId != brandDetailPresenter.getAccessToken())  {
            val intent = Intent(this@BrandDetailActivity, UserProfileActivity::class.java)
            intent.putExtra("userId", anotherUserId)
            startActivity(intent)
        }
    }

    /**
     * Passes the type and URL to TorrerenUtils.shareText.
     */
    override fun openLink(type: String, url: String) {
        TorrerenUtils.shareText(this, type, url)
    }

    /**
     * Ends the follow-list shimmer started by the row click handlers. The list itself appears
     * through showFollowList.
     */
    override fun hideListLoading() {
        shimmer_follow_container!!.stopShimmer()
        shimmer_follow_container!!.visibility = View.GONE
    }

    /**
     * Answers the adapter with the presenter's login state.
     */
    override fun isSubmitting(): Boolean {
        return brandDetailPresenter.isLoggedIn()
    }
    /**
     * Sends a follow or unfollow request for the user and then posts a TypedIdItem("user", id,
     * status) so other screens can update. When unfollowing at index 0, the list is hidden and the
     * no-following message is shown. Example: unfollowing at index 3 only sends the request and
     * the event.
     */
    override fun onFollowToggled(id: String, followStatusBool: Boolean, currentIndex: Int) {

        if(followStatusBool) {
            brandDetailPresenter.followUser(id, "follow",true)
        }
        else {
            if(currentIndex == 0) {
                follow_recycler_view!!.visibility = View.GONE
                tv_nodata_btmSheet?.text = resources.getString(R.string.no_following_data)
                ll_nodata_btmSheet!!.visibility = View.VISIBLE
            }
            brandDetailPresenter.followUser(id, "unfollow",true)
        }

        EventBus.getDefault().post(TypedIdItem("user", id, followStatusBool))
    }
    /**
     * A null or empty list hides the recycler and shows the no-data text. "followers" gets the
     * followers message, and any other type gets the following message. Otherwise a FollowAdapter
     * is built for the list and attached with a new layout manager. The two adapter branches build
     * identical adapters.
     */
    override fun showFollowList(followList: ArrayList<UserProfile>? , type: String) {
        if (followList.isNullOrEmpty()) {
            follow_recycler_view!!.visibility = View.GONE
            if(type == "followers") {
                tv_nodata_btmSheet?.text =
                    resources.getString(R.string.no_followers_data)

            }
            else {
                tv_nodata_btmSheet?.text =
                    resources.getString(R.string.no_following_data)
            }

            ll_nodata_btmSheet?.visibility = View.VISIBLE
        }
        else {

            ll_nodata_btmSheet?.visibility = View.GONE
            if (type == "followers") {
                followAdapter =
                    FollowAdapter(
                        followList, type, this, true,
                        brandDetailPresenter.getAccessToken(), getDeviceInfo(), app!!.getVersion(), false
                    )
            } else {
                followAdapter =
                    FollowAdapter(
                        followList, type, this, true,
                        brandDetailPresenter.getAccessToken(), getDeviceInfo(), app!!.getVersion(), false
                    )
            }
            // A new layout manager is set on each delivery, so reopening the sheet starts the list
            // from the top.
            follow_recycler_view!!.layoutManager = CustomLinearLayoutManager(this)
            follow_recycler_view!!.adapter = followAdapter
            follow_recycler_view!!.visibility = View.VISIBLE
        }
    }

}
