/*
 * Shows a fullscreen activity whose content is a bottom sheet holding a BelvaLorContainerFragment.
 * onCreate reads three counts from the intent. setupViews then finds the views, reads the video
 * id, expands the sheet, sets its peek height and installs a state callback. showCharmFragment
 * packs the id and the counts into the fragment's arguments. The close button and the back key
 * both collapse the sheet, and the callback finishes the activity with no transition once the
 * sheet reaches the collapsed or hidden state.
 */
package com.torreren.charmboardsdk.core.view

import android.content.pm.ActivityInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.charm.list.BelvaLorContainerFragment
import app.util.ScreenTracker
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.ui.base.BaseActivity
import com.torreren.charmboardsdk.view.CharmPlayer
import org.greenrobot.eventbus.EventBus

class TransparentActivity : BaseActivity() {
    private var charmView: CharmPlayer? = null
    private var charmFrame: CoordinatorLayout? = null
    /**
     * The counts are read from the intent in onCreate and passed on to the fragment unchanged.
     */
    private var myCharmCount =0
    private var handler: Handler? = null
    /**
     * After setupViews this is never null, because a missing extra is replaced with an empty
     * string.
     */
    private var videoId: String? = ""
    private var bottomSheetParent: LinearLayout? = null
    private var mainContent: FrameLayout? = null
    private var count =0
    private var newCharmCount =0

    private var bottomSheetBehavior: ViewPagerBottomSheetBehavior<*>? = null

    override fun getLayoutResId(): Int
        = R.layout.activty_transparent;

    fun setSheetCollapsed(hidden: Boolean) {
    }

    private fun setupViews() {
        // Any exception from registering is ignored so that the rest of the view setup still runs.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }

        handler = Handler()
        Handler()
        val mRunnable = EmptyRunnable
        val main = findViewById<View>(R.id.cb_charm_parent_layout) as RelativeLayout
        charmFrame = findViewById<View>(R.id.cb_charm_frame) as CoordinatorLayout
        bottomSheetParent = findViewById(R.id.cb_bottom_sheet_parent)
        videoId = intent.getStringExtra("VideoId")
        if (videoId == null) videoId = ""
        mainContent = findViewById(R.id.cb_bottom_sheet_main_content)
        // Both the close button and the callback below rely on this behavior, and every use is
        // null-checked.
        bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(bottomSheetParent)
        if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Collapsing leads to state 4 in the callback, so tapping close ends the activity.
        findViewById<ImageView>(ViewIds.close_button).setOnClickListener { if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED) }
        val closeView = findViewById<ImageView>(ViewIds.close_button)
        closeView.visibility = View.VISIBLE
        // The raw states 3, 4 and 5 match BottomSheetBehavior's expanded, collapsed and hidden
        // constants.
        if (bottomSheetBehavior != null) bottomSheetBehavior!!.setBottomSheetCallback(object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    3 -> {
                        EventBus.getDefault().post("CollapseSheet")
                        setSheetCollapsed(hidden = true)
                    }
                    // Collapsed counts as dismissed, so the activity finishes, and passing 0 to
                    // overridePendingTransition turns off the exit animation.
                    4 -> {
                        EventBus.getDefault().post("CollapseSheet")
                        setSheetCollapsed(hidden = false)
                        this@TransparentActivity.finish()
                        this@TransparentActivity.overridePendingTransition(0, 0)
                    }
                    5 -> {
                        this@TransparentActivity.finish()
                        this@TransparentActivity.overridePendingTransition(0, 0)
                    }
                }
            }

            // This posts the same event on every slide update, so subscribers may receive it many
            // times during one drag.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                EventBus.getDefault().post("CollapseSheet")
            }
        })

        // Example: heightPixels 1920 and convertDp returning 690 give a peek of 1920 - 690 = 1230,
        // whatever the density.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dpiScale = resources.displayMetrics.density
        val hPx = displayMetrics.heightPixels
        val space = hPx - ScreenTracker.convertDp(this, 230f)
        if (bottomSheetBehavior != null) bottomSheetBehavior!!.setPeekHeight(space.toInt())
        if (charmView != null) charmView!!.startPlayback()

    }

    /**
     * This must run after setupViews, because mainContent is dereferenced with !! and would throw
     * if it were still null.
     */
    private fun showCharmFragment() {
        val bundle = Bundle()
        bundle.putString("VideoId", videoId)
        bundle.putInt("COUNT", count)
        bundle.putInt("NEWCHARM", newCharmCount)
        bundle.putInt("MYCHARMCOUNT", myCharmCount)
        bundle.putInt("INTERIM",1)

        val charmFragment = BelvaLorContainerFragment()
        charmFragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the replace go through even when the state has already been
        // saved.
        transaction.replace(mainContent!!.id, charmFragment).commitAllowingStateLoss()

    }


    override fun onBackPressed() {
        // The sheet is collapsed first, and through the callback that already finishes the
        // activity before super handles the key.
        if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
        super.onBackPressed()

    }

    /**
     * The window flags are set before super.onCreate, and the counts are read before setupViews
     * and showCharmFragment because the fragment bundle uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        myCharmCount =  intent.getIntExtra("MYCHARMCOUNT", 0)
        count = intent.getIntExtra("COUNT", 0)
        newCharmCount = intent.getIntExtra("NEWCHARM", 0)
        setupViews()
        showCharmFragment()
    }

    override fun onDestroy() {
        if (charmFrame != null) charmFrame!!.visibility = View.GONE
        super.onDestroy()
    }


    /**
     * Portrait is requested on every resume, and an IllegalStateException from the request is
     * ignored so the resume still completes.
     */
    override fun onResume() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: IllegalStateException) {
        }

        super.onResume()
    }

    /**
     * Its run does nothing.
     */
    internal object EmptyRunnable : Runnable {
        override fun run() {

        }
    }

}
