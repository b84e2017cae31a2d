/*
 * Hosts two tabs, adding media and suggesting a product, in a ViewPager, and shows a likes bottom
 * sheet when a matching event arrives on the default EventBus. The intent supplies an optional
 * card and a selected id, kept in properties with private setters. The bottom sheet behavior is
 * created only by the first OpenPostLikesBottomSheet event, so before that every state check sees
 * null and treats the sheet as not expanded. Registration with EventBus happens in onCreate, is
 * retried in onResume if needed, and is undone in onDestroy.
 */
package com.torreren.android.ui.addphoto.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.torreren.android.R
import com.torreren.android.addphoto.view.AddPhotoFragment
import com.torreren.android.suggestproduct.ui.SuggestProductFragment
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.card.model.Card
import com.torreren.android.ui.boards.activity.view.TabPagerAdapter
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.utils.TorrerenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_suggest.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe

class AddSuggestTabActivity : BaseActivity() {

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var pagerAdapter: TabPagerAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_suggest
    }
    private fun setupViewPager() {

        pagerAdapter!!.addFragment(AddPhotoFragment(), "Add media")
        pagerAdapter!!.addFragment(SuggestProductFragment(), "Suggest a product")

        viewPager.adapter = pagerAdapter
        // With two pages, a limit of 2 keeps both fragments in memory when switching tabs.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
    }
    var backButton : ImageView?= null
        private set
    var cardItem: Card?=null
        private set
    var selectedId = ""
        private set
    /**
     * Flips between expanded and hidden; hiding also closes the keyboard and sets the sheet view
     * to GONE so it drops out of layout.
     */
    private fun toggleBottomSheet() {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            TorrerenUtils.hideKeyboard(this)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            add_bio_bottom_sheet?.visibility = View.GONE
        }else {
            add_bio_bottom_sheet?.visibility = View.VISIBLE
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onBackPressed() {
        // An expanded sheet takes the back press and is only collapsed, leaving the activity open.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }else {
            val view = pagerAdapter!!.getItem(viewPager.currentItem)
            // On the first tab with a visible fragment, back leaves only if that fragment is a
            // FlagProvider whose flag is unset; a set flag or a fragment that is not a
            // FlagProvider swallows the press. Other tabs always fall through to the default back
            // handling.
            if (viewPager.currentItem == 0 && view != null && view.isVisible) {
                if (view is FlagProvider && !view.isFlagSet())
                    super.onBackPressed()
            }else super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_suggest)
        backButton = findViewById(R.id.ivBack)

        // as? yields null when the extra is absent or not a Card; a missing selectedId becomes an
        // empty string.
        cardItem = intent?.getParcelableExtra("cardItem") as? Card
        selectedId = intent.getStringExtra("selectedId")?:""

        pagerAdapter = TabPagerAdapter(supportFragmentManager)

        setupViewPager()

        // Exceptions from registration are ignored, and onResume registers again whenever the
        // activity is not registered.
        try {
            EventBus.getDefault().register(this)
        } catch (e: EventBusException) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(itemEvent: TypedIdItem) {
        when (itemEvent.itemType) {
            "OpenPostLikesBottomSheet" -> {
                bottomSheetBehavior = BottomSheetBehavior.from(add_bio_bottom_sheet)
                bottomSheetBehavior!!.isGestureInsetBottomIgnored = true

                // Reconfigures the shared sheet for likes: the bio input and update button are
                // hidden, and a shimmer placeholder runs in place of the follow list.
                add_bio_title_text.text = getString(R.string.likes)
                add_bio_scrl_bio.visibility = View.GONE
                add_bio_btn_update_bio.visibility = View.GONE
                follow_recycler_view.visibility = View.GONE
                ll_follow_shimmer.visibility = View.VISIBLE
                shimmer_follow_container.visibility = View.VISIBLE
                shimmer_follow_container.startShimmer()
                add_bio_close.setOnClickListener {
                    toggleBottomSheet()
                }
                // Toggling an already expanded sheet would hide it, so the toggle runs only when
                // the sheet is not expanded.
                if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_EXPANDED)
                    toggleBottomSheet()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Checked first because EventBus throws when a subscriber that is already registered is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }
}
