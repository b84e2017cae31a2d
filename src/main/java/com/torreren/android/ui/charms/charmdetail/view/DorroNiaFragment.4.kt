package com.torreren.android.ui.charms.charmdetail.view

import android.view.View
import android.widget.RelativeLayout
import com.torreren.android.R
import com.torreren.android.charmdetail.contract.CharmDetailComponent
import com.torreren.android.charmdetail.contract.CharmDetailPresenterFactory
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.di.module.AppModule
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import javax.inject.Inject

class DorroNiaFragment : BaseActivity(),
                             CharmDetailTabAdapter.OnTabClickListener,
                             DorroNiaView,
                                     FollowClickListener,
                                     ModelListView,
                                     RequestActionsView,
                                     CharmDetailView,
                                     CharmActionListener,
                                     CategoryListener,
                                     CharmDetailLoader{


    /**
     * Field injection; stays uninitialized until component.inject(this) runs in initDorroNia,
     * and reading it earlier throws.
     */
    @Inject
    lateinit var dorroNiaPresenter: DorroNiaPresenter

    private var cardPosition = 0
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var cardId2: String = ""
    /**
     * Starts as an empty Charm rather than null, so the charm!! reads below do not throw.
     */
    private var charm: Charm? = Charm()

    private fun initDorroNia() {

        val component = CharmDetailComponent.builder()
                .appModule(AppModule(this))
                .presenterFactory(CharmDetailPresenterFactory())
                .build()
        // Injection must precede setPresenter and attachView, which both read the lateinit
        // presenter.
        component.inject(this)
        setPresenter(dorroNiaPresenter)
        dorroNiaPresenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(app!!,
            dorroNiaPresenter.getUserToken(), UserSession.getTrackingSource(), "Screen_Loaded",
                                                                                                            dorroNiaPresenter.getSessionToken())

        val collapsing = findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)!!

        collapsing.visibility = View.GONE
        // contentLayout and shimmerLayout must already be assigned, or these !! calls throw
        // NullPointerException.
        contentLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.c()

        // Falls back to 0 when the CHARMID extra is absent; this value is both the tracked
        // position and the reload argument.
        cardPosition = intent.getIntExtra("CHARMID", 0)

        // cardId2 keeps "" when the CARDID extra is missing.
        if (intent.getStringExtra("CARDID") != null) cardId2 = intent.getStringExtra("CARDID") ?: ""

        // A j.e_2 thrown while tracking is swallowed so the reload below still runs; other
        // exceptions propagate.
        try{
            AnalyticsTracker.trackCharmAction(app!!,dorroNiaPresenter.getUserToken(), UserSession.getTrackingSource(), component = "Active_Charm",
                position = cardPosition.toString(),charm_id = charm!!.charm_id ?: "",
                charm_image_url = charm!!.image_url,
                artist_name = charm!!.artist_name ?: "",
                movie_name = charm!!.movie_name ?: "",
                board_title = charm!!.board_name.toString(),
                video_id = charm!!.video_id ?: "",
                utmLink = charm!!.charmUrl,
                tag = charm!!.tag,
                ctaType = "Click", sessionId = dorroNiaPresenter.getSessionToken())
        }catch(e1: j.e_2){}

        // Runs last, after the shimmer loading state is visible.
        dorroNiaPresenter.reloadCharmDetail(cardPosition)
    }



}
