/*
 * Hosts two BelvaLorFragment pages in a pager with custom badge tabs, each showing a title and a
 * count, and keeps those counts current from EventBus messages. onCreate reads the starting count
 * and video id from arguments. onCreateView inflates the layout, registers on the bus, binds the
 * injected presenter, builds the pager and, when asked, sizes the bottom sheet for landscape.
 * String events change myCharmCount or topCharmCount and restyle tab 0 or tab 1 through
 * updateTabContent, while a VideoIdHolder event asks the presenter for top charms. Presenter
 * callbacks store lists and sizes but do not redraw the badges themselves.
 */
package app.charm.list

import android.app.Activity
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager.widget.ViewPager

import charms.result.di.CharmResultPresenterModule
import charms.result.di.CharmResultView
import charms.result.di.BelvaLorComponent

import app.base.BaseFragment
import app.charm.feed.CharmPresenter

import com.torreren.android.R
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.utils.TorrerenUtils
import com.torreren.charmboardsdk.core.view.VideoIdHolder
import com.torreren.charmboardsdk.view.NonSwipeableViewPager
import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements CharmResultView so the presenter can push results back; only showCharms and
 * showSearchResults act on them.
 */
class BelvaLorContainerFragment : BaseFragment(), CharmResultView {

    private var viewPager: NonSwipeableViewPager? = null

    /**
     * Null until onCreateView runs; tab 0 is always my charms and tab 1 top charms, and every
     * handler below relies on that order.
     */
    var tabLayout: TabLayout? = null
        private set

    /**
     * Set from a positive NEWCHARM argument or a "Charm Added-" event; nothing in this class
     * clears it, so pulseTabCount's end step keeps showing the indicator once it is true.
     */
    var hasNewCharm : Boolean = false
        private set

    @Inject
    lateinit var belvaLorPresenter: CharmPresenter

    private var responseList: List<Charm>? = null

    /**
     * Badge number for tab 1, taken from TOPCHARMCOUNT events or the size of a showCharms list.
     */
    private var topCharmCount: Int = 0

    /**
     * Badge number for tab 0; starts from the MYCHARMCOUNT argument and is replaced by the number
     * carried in later events.
     */
    private var myCharmCount: Int = 0

    /**
     * Assigned in setupViewPager, so it can only be read after onCreateView.
     */
    private lateinit var myCharmsFragment: BelvaLorFragment

    private lateinit var topCharmsFragment: BelvaLorFragment

    private var bottomSheetContent: LinearLayout? = null

    /**
     * Copied into both child fragments' arguments and replaced by each VideoIdHolder event.
     */
    private var videoId: String? = ""

    /**
     * Filled by showCharms; each call replaces the whole content.
     */
    private val loadedCharms: MutableList<Charm> = mutableListOf()

    /**
     * Filled by showSearchResults; each call replaces the whole content.
     */
    private val loadedTopCharms: MutableList<Charm> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // Read once per instance, so a recreated view keeps the count and video that events have
        // changed.
        // getInt yields 0 for a missing key.
        if (arguments != null && arguments!!.getInt("MYCHARMCOUNT") != null) {
            myCharmCount = arguments!!.getInt("MYCHARMCOUNT")
        }
        // Read before onCreateView's setupViewPager, which copies videoId into both child
        // fragments' arguments.
        if (arguments != null) {
            videoId = arguments!!.getString("VideoId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.cb_fragment_charm_list_container, container, false)
        rootView = view
        viewPager = view.findViewById(R.id.viewpager)
        tabLayout = view.findViewById(R.id.tabs)
        // Before the view is attached, rootView is the inflated view itself, so only an id inside
        // this layout is found; if it is missing, applyLandscapeLayout posts "RemoveDrawer"
        // instead of resizing.
        bottomSheetContent = view?.rootView?.findViewById(R.id.cb_bottom_sheet_main_content)
        // The instance is retained and only onDestroy unregisters, so a second onCreateView must
        // not register again; EventBus rejects a subscriber registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        setupPresenter()


        val dialogue = view.findViewById<ConstraintLayout>(R.id.notifier)
        val charmText = view.findViewById<EditText>(R.id.editText)
        val emailText = view.findViewById<EditText>(R.id.email)
        val submitProgress = view.findViewById<ProgressBar>(R.id.submitProgressBar)
        val unknownActorImage = view.findViewById<ImageView>(R.id.unknown_actor_image)
        val unknownCharmSubmitBtn = view.findViewById<Button>(R.id.submit_unknow_actor_name)
        val unknownCharmCloseBtn = view.findViewById<ImageButton>(R.id.close_dialogue)
        // Uses the videoId and myCharmCount read in onCreate.
        setupViewPager()
        applyLandscapeLayout()

        // getInt gives 0 for a missing key, so the flag is set only for a positive NEWCHARM value.
        if (arguments != null && arguments?.getInt("NEWCHARM") != null) {
            if (arguments!!.getInt("NEWCHARM") > 0) {
                hasNewCharm = true
            }
        }
        return view
    }


    /**
     * Runs on every onCreateView, so a recreated view builds a new component and rebinds the
     * presenter.
     */
    private fun setupPresenter() {
        BelvaLorComponent
            .builder()
            .appModule(AppModule(context!!))
            .charmResultPresenterModule(CharmResultPresenterModule())
            .build()
            .setDataSource(this@BelvaLorContainerFragment)
        // Injection must come first: belvaLorPresenter is lateinit and throws if read before it
        // is set.
        belvaLorPresenter.setView(this)
        this.setPresenter(belvaLorPresenter)
    }



    /**
     * Fragments are added in tab order; onPageSelected and onMessageEvent address tabs by index 0
     * and 1 to match.
     */
    private fun setupViewPager() {
        val adapter = CharmTabsAdapter(childFragmentManager)

        myCharmsFragment = BelvaLorFragment()
        myCharmsFragment.arguments = buildFragmentArgs("MYCHARMS")
        adapter.addFragment(myCharmsFragment, getString(R.string.mycharms))

        topCharmsFragment = BelvaLorFragment()
        topCharmsFragment.arguments = buildFragmentArgs("TOPCHARMS")
        adapter.addFragment(topCharmsFragment, getString(R.string.topcharms))

        viewPager!!.adapter = adapter
        tabLayout!!.setupWithViewPager(viewPager)
        
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter titles.
        tabLayout!!.getTabAt(0)!!.customView = createTabView(R.string.mycharms ,myCharmCount, true )
        tabLayout!!.getTabAt(1)!!.customView = createTabView(R.string.topcharms, topCharmCount, false)

        viewPager!!.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Restyles both tabs on each page change so exactly one looks selected, rereading the
            // count fields so any count changed by events is shown.
            override fun onPageSelected(position: Int) {
                if(position == 0) {
                    updateTabContent(tabLayout!!.getTabAt(0)!!,R.string.mycharms, myCharmCount, true)
                    updateTabContent(tabLayout!!.getTabAt(1)!!,R.string.topcharms, topCharmCount, false)
                } else {
                    updateTabContent(tabLayout!!.getTabAt(0)!!,R.string.mycharms, myCharmCount,false)
                    updateTabContent(tabLayout!!.getTabAt(1)!!,R.string.topcharms, topCharmCount, true)
                }
            }

        })

    }

    /**
     * Each child gets VideoId and its belvaLorType ("MYCHARMS" or "TOPCHARMS"), INTERIM only when
     * it equals 1, and COUNT, which is 0 when absent.
     */
    private fun buildFragmentArgs(type: String): Bundle {
        val args = Bundle()
        args.putString("VideoId", videoId)
        args.putString("belvaLorType", type)
        if(arguments != null) {
            arguments?.getInt("INTERIM")
            if (arguments?.getInt("INTERIM") == 1) {
                args.putInt("INTERIM", 1)
            }
        }
        if(arguments != null) args.putInt("COUNT", arguments!!.getInt("COUNT"))
        return args
    }


    /**
     * Builds the first version of a tab badge; later changes go through updateTabContent, which
     * edits the same views in place.
     */
    private fun createTabView(titleRes: Int, numberTxt: Int, selected: Boolean): View {
        val customTabView = LayoutInflater.from(context).inflate(R.layout.cb_view_badge, null)

        val title =
            customTabView.findViewById<AppCompatTextView>(R.id.tabTitleTxt)

        val number =
            customTabView.findViewById<AppCompatTextView>(R.id.numberTxt)

        title.text = getString(titleRes)

        // For example 150 shows "99+" and 99 shows "99".
        if(numberTxt > 99) number.text = "99+" else number.text = numberTxt.toString()

        if(selected) {
            title.setTextColor(resources.getColor(R.color.date_time_color))
            title.setTypeface(title.typeface, Typeface.BOLD)
            number.setTextColor(resources.getColor(R.color.white))
            val p = number.background
            DrawableCompat.setTintList(p, ContextCompat.getColorStateList(context!!, R.color.count_color))
        } else {
            title.setTextColor(resources.getColor(R.color.black))
            number.setTextColor(resources.getColor(R.color.white))
            title.setTypeface(null, Typeface.NORMAL)
            val p = number.background
            DrawableCompat.setTintList(p, ContextCompat.getColorStateList(context!!, R.color.date_time_color))
        }


        return customTabView
    }

    /**
     * With hasNewCharm set, the indicator is left to pulseTabCount, which shows it only after the
     * pulse ends and always works on tab 0; otherwise the indicator of the given tab is hidden at
     * once.
     */
    private fun updateNewCharmIndicator(tab: TabLayout.Tab, selected: Boolean) {
        if(hasNewCharm) {
            pulseTabCount()
        } else {
            tab.customView?.findViewById<AppCompatTextView>(R.id.newCharmIndicator)?.visibility = View.GONE
        }
    }

    // A null selection state only refreshes the title and count, not the styling
    private fun updateTabContent(tab: TabLayout.Tab, stringRes: Int, number: Int, selected: Boolean?) {
        tab.customView?.findViewById<AppCompatTextView>(R.id.tabTitleTxt)?.text = getString(stringRes)
        // Every call hides the indicator, so a later tab switch or count event clears it until the
        // next pulse shows it again.
        tab.customView?.findViewById<AppCompatTextView>(R.id.newCharmIndicator)?.visibility = View.GONE
        // Same cutoff as createTabView: 99 prints as is, while 100 and above use the max_count_txt
        // string.
        if (number < 100) {
            tab.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)?.text = number.toString()
        } else {
            tab.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)?.text = getString(R.string.max_count_txt)
        }
        if (selected != null) {
            if (selected) {
                tab.customView?.findViewById<AppCompatTextView>(R.id.tabTitleTxt)?.setTypeface(
                    tab.customView?.findViewById<AppCompatTextView>(R.id.tabTitleTxt)?.typeface, Typeface.BOLD)
                tab.customView?.findViewById<AppCompatTextView>(R.id.tabTitleTxt)?.setTextColor(resources.getColor(R.color.black))
                tab.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)?.setTextColor(resources.getColor(R.color.white))
                val p = tab.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)!!.background
                DrawableCompat.setTintList(p, ContextCompat.getColorStateList(context!!, R.color.count_color))
            } else {
                tab.customView?.findViewById<AppCompatTextView>(R.id.tabTitleTxt)?.setTypeface(null, Typeface.NORMAL)
                tab.customView?.findViewById<AppCompatTextView>(R.id.tabTitleTxt)?.setTextColor(resources.getColor(R.color.date_time_color))
                tab.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)?.setTextColor(resources.getColor(R.color.white))
                val p = tab.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)!!.background
                DrawableCompat.setTintList(p, ContextCompat.getColorStateList(context!!, R.color.date_time_color))
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the guarded register in onCreateView, so the fragment keeps getting events
        // for as long as the retained instance lives.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Branches are tested in order and the first match wins. The count is the text after the first
     * '-', so "Charm Added-12" gives 12, and text that is not a number throws
     * NumberFormatException.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        if(msg.contains("charm_deleted")){
            myCharmCount = msg.split("-")[1].toInt()
            // Styles tab 0 as selected without selecting it.
            updateTabContent(tabLayout!!.getTabAt(0)!!, R.string.mycharms, myCharmCount,true)
        } else if (msg.contains("RELOADCOUNT-")) {
            // Takes the count only while it is still 0, so a count already known from arguments or
            // earlier events is kept.
            if(myCharmCount == 0) {
                myCharmCount = msg.split("-")[1].toInt()
                tabLayout?.getTabAt(0)?.select()
                updateTabContent(tabLayout!!.getTabAt(0)!!, R.string.mycharms, myCharmCount, true)
            }
        } else if (msg == "Open Top Charm"){
            tabLayout?.getTabAt(1)?.select()
        } else if (msg.contains("Charm Added-")){
             myCharmCount = msg.split("-")[1].toInt()
            tabLayout?.getTabAt(0)?.select()
            hasNewCharm = true

            updateTabContent(tabLayout!!.getTabAt(0)!!, R.string.mycharms, myCharmCount, true)
            // Runs after the restyle, which hides the indicator, so the pulse's end step decides
            // whether it shows.
            updateNewCharmIndicator(tabLayout!!.getTabAt(0)!!, true)

        } else if (msg.contains("TOPCHARMCOUNT")){
            // The text after the marker, for example "TOPCHARMCOUNT37" gives 37; passing null
            // leaves tab 1's styling unchanged.
            topCharmCount =  msg.split("TOPCHARMCOUNT")[1].toInt()
            updateTabContent(tabLayout!!.getTabAt(1)!!, R.string.topcharms, topCharmCount, null)
        } else if (msg.contains("Charm Delete-")) {
            myCharmCount = msg.split("-")[1].toInt()
            tabLayout?.getTabAt(0)?.select()
            updateTabContent(tabLayout!!.getTabAt(0)!!, R.string.mycharms, myCharmCount, true)
        }
    }

    /**
     * Same layout that onCreateView inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.cb_fragment_charm_list_container
    }

    override fun initViews() {
    }

    override fun showRelated(list: List<AllCast>) {
    }

    override fun showCount(count: Int) {
    }

    override fun showCharms(response: List<Charm>) {
        loadedCharms.clear()
        loadedCharms.addAll(response)
        responseList = response
        // invalidate only redraws; the badge text changes at the next updateTabContent, such as a
        // page change.
        topCharmCount = response.size
        tabLayout!!.invalidate()

    }

    override fun showSearchResults(response: List<Charm>) {
        loadedTopCharms.clear()
        loadedTopCharms.addAll(response)
        // As with showCharms, the tab 0 badge keeps its old text until the next updateTabContent.
        myCharmCount = response.size

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onMessageEvent(msg: VideoIdHolder) {
        // Stored so children created later get it; a null id throws at the non-null assertion in
        // sendBelvaLorType.
        videoId = msg.getVideoId()
        this.sendBelvaLorType(msg.getVideoId())
    }

    private fun sendBelvaLorType(videoId: String?) {
        belvaLorPresenter.loadTopCharms(videoId!!)
    }

    /**
     * Scales the tab 0 count from 1 to 1.25 in 100 ms, then ScaleChainListener runs the shrink
     * back to 1 in another 100 ms, 200 ms in all. The four-argument ScaleAnimation pivots at the
     * top-left corner. When the shrink ends, the indicator is shown or hidden from hasNewCharm.
     */
    fun pulseTabCount() {
        val grow = ScaleAnimation(
            1f, 1.25f, 1f, 1.25f
        )

        val shrink = ScaleAnimation(
            1.25f, 1.0f, 1.25f, 1.0f
        )

        grow.setDuration(100L)
        shrink.setDuration(100L)

        val tabTxt =
            tabLayout?.getTabAt(0)?.customView?.findViewById<AppCompatTextView>(R.id.numberTxt)
        // Stops a pulse still running from an earlier call.
        tabTxt?.clearAnimation()
        tabTxt?.animation = grow

        // start only marks the animation to begin on the next drawn frame, so the listener
        // attached just after still receives its end.
        grow.start()

        grow.setAnimationListener(ScaleChainListener(tabTxt, shrink))

        shrink.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if(hasNewCharm) {
                    tabLayout?.getTabAt(0)?.customView?.findViewById<AppCompatTextView>(R.id.newCharmIndicator)?.visibility = View.VISIBLE
                } else {
                    tabLayout?.getTabAt(0)?.customView?.findViewById<AppCompatTextView>(R.id.newCharmIndicator)?.visibility = View.GONE
                }
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        } )
    }

    /**
     * Acts only when the landscape argument is true; getBoolean gives false for a missing key and
     * never null. The sheet is rotated -90 degrees and sized from the real display size with the
     * short side as width. For example, 1080x2340 and 2340x1080 both give width 1080 and height
     * 2340 minus the status bar height.
     */
    private fun applyLandscapeLayout() {
        try {
            if (arguments?.getBoolean("landscape") == null) return
            if (arguments!!.getBoolean("landscape")) {
                val linearParams =
                    bottomSheetContent?.layoutParams as? FrameLayout.LayoutParams
                bottomSheetContent?.rotation = -90f
                val metrics = DisplayMetrics()
                (context as Activity).windowManager
                    .defaultDisplay.getMetrics(metrics)
                // 23 dp fallback, replaced by the system status_bar_height dimension when that
                // resource exists.
                var statusBarHeight = TorrerenUtils.dpToPx(context!!, 23f).toInt()
                val resourceId: Int =
                    resources.getIdentifier(
                        "status_bar_height",
                        "dimen",
                        "android"
                    )
                if (resourceId > 0) {
                    statusBarHeight = resources.getDimensionPixelSize(resourceId)
                }
                val display = (context!! as Activity).windowManager.defaultDisplay
                val size = Point()
                display.getRealSize(size)
                val wi = size.x
                val he = size.y
                if (linearParams != null) {
                    if (wi < he) {
                        linearParams.width = wi
                        linearParams.height = he - statusBarHeight
                        bottomSheetContent?.layoutParams = linearParams
                    } else {
                        linearParams.width = he
                        linearParams.height = wi - statusBarHeight
                        bottomSheetContent?.layoutParams = linearParams
                    }
                } else {
                    // Posted when the sheet is not found or its layout params are not FrameLayout
                    // params.
                    EventBus.getDefault().post("RemoveDrawer")
                }
            }
        } catch (e: NullPointerException) {
            // layout is left unchanged
        } catch (e: TypeCastException) {
            // layout is left unchanged
        }
    }

}
