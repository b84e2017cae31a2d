/*
 * Shows a swipeable help guide of eight cards in a ViewPager, with tab indicators and a back
 * button. onCreate builds the cards from string resources, hands them to HelpPagerAdapter and
 * links the TabLayout to the pager. It then injects and attaches the AuthPresenter and logs a
 * screen-loaded event. The presenter is attached again in onResume and detached in onDestroy, so
 * initPresenter must have run in onCreate before either of them reads the lateinit field.
 */
package com.torreren.android.ui.help.view

import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.feed.card.FeedCard
import com.torreren.android.di.module.AppModule
import com.torreren.android.auth.di.AuthPresenterModule
import com.torreren.android.auth.di.DaggerHelpComponent
import com.torreren.android.auth.presenter.AuthPresenter
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.MvpView
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

class HelpActivity : BaseActivity(), MvpView {


    /**
     * Cards in pager order, filled once in onCreate; HelpPagerAdapter keeps this same list.
     */
    private val helpItems = arrayListOf<FeedCard>()
    @Inject
    lateinit var helpPresenter: AuthPresenter

    override fun getLayoutResId(): Int {
        return R.layout.activity_help
    }

    /**
     * Dagger builds the help component and injects helpPresenter, which must be set before
     * setPresenter and attachView use it.
     */
    private fun initPresenter() {
        DaggerHelpComponent.builder()
            .appModule(AppModule(this))
            .helpModule(AuthPresenterModule())
            .build().inject(this)
        setPresenter(helpPresenter)
        helpPresenter.attachView(this)
        // The screen event carries the presenter's session id and saved token along with the
        // current screen name.
        AnalyticsTracker.trackScreenEvent(
            app!!, helpPresenter.getSessionId(), UserSession.getScreenName(), "Screen_Loaded",
            helpPresenter.getSavedToken()
        )
    }

    private fun setupBackButton() {
        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // Without a network connection the user only gets a notice, and the cards are still built.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showInfo(getString(R.string.no_internet_connection))
        }
        // Each card gets a name string plus title and content resources; feedIfo is reused and
        // only holds the current title.
        var feedIfo = resources.getString(R.string.help_one_title)
        val helpOneContent = resources.getString(R.string.help_one_content)
        helpItems.add(FeedCard("help_01", feedIfo, helpOneContent))

        feedIfo = resources.getString(R.string.help_two_title)
        val helpTwoContent = resources.getString(R.string.help_two_content)
        helpItems.add(FeedCard("help_02", feedIfo, helpTwoContent))

        feedIfo = resources.getString(R.string.help_three_title)
        val helpThreeContent = resources.getString(R.string.help_three_content)
        helpItems.add(FeedCard("help_03", feedIfo, helpThreeContent))

        feedIfo = resources.getString(R.string.help_four_title)
        val helpFourContent = resources.getString(R.string.help_four_content)
        helpItems.add(FeedCard("img_help_04", feedIfo, helpFourContent))

        feedIfo = resources.getString(R.string.help_five_title)
        val helpFiveContent = resources.getString(R.string.help_five_content)
        helpItems.add(FeedCard("help_05", feedIfo, helpFiveContent))

        feedIfo = resources.getString(R.string.help_six_title)
        val helpSixContent = resources.getString(R.string.help_six_content)
        helpItems.add(FeedCard("help_06", feedIfo, helpSixContent))

        feedIfo = resources.getString(R.string.help_seven_title)
        val helpSevenContent = resources.getString(R.string.help_seven_content)
        helpItems.add(FeedCard("img-help-app_08", feedIfo, helpSevenContent))

        feedIfo = resources.getString(R.string.help_eighth_title)
        val helpEighthContent = resources.getString(R.string.help_eighth_content)
        helpItems.add(FeedCard("help_10", feedIfo, helpEighthContent))

        findViewById<ViewPager>(ViewIds.images_pager).adapter =
            HelpPagerAdapter(supportFragmentManager, helpItems)
        findViewById<ViewPager>(ViewIds.images_pager)
            .addOnPageChangeListener(PageChangeListener())
        // setupWithViewPager creates tabs from the pager's pages and keeps them in step with
        // swipes.
        findViewById<TabLayout>(ViewIds.tabIndicators)
            .setupWithViewPager(findViewById<ViewPager>(ViewIds.images_pager))
        setupBackButton()
        // Runs after the pager is set up; helpPresenter stays uninitialized until this call.
        initPresenter()
    }

    override fun onDestroy() {
        // Detaches the presenter before the activity's own teardown.
        helpPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches on every resume, including the first one, which comes right after onCreate
        // has already attached it.
        helpPresenter.attachView(this)
    }

    /**
     * All page-change callbacks are empty, so swiping does nothing beyond what the pager and tabs
     * do themselves.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }


        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }
    }

}
