package com.torreren.charmboardsdk.core.view

import android.app.Activity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.InflateException
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.viewpager.widget.ViewPager
import app.plugin.control.PlayerControls
import app.plugin.control.PlayerPlugin
import app.plugin.control.VisibilityListener
import app.plugin.factory.PresenterComponent
import app.plugin.factory.PresenterFactory
import app.charm.presenter.CharmPresenter
import app.charm.list.BelvaLorContainerFragment
import app.sdk.core.utils.device.DeviceUtils
import app.sdk.core.utils.sensor.orientation.VideoOrientationListener
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.charmboardsdk.controlplayer.BasePlayerController
import com.torreren.charmboardsdk.utils.SpotlightView.SpotlightListener
import com.torreren.charmboardsdk.utils.SpotlightView.SpotlightView
import com.torreren.charmboardsdk.view.CharmPlayer
import com.torreren.charmboardsdk.view.RippleView
import com.torreren.charmboardsdk.view.SheetVisibilityListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Abstract overlay that sits over the video surface, drives the charm bottom sheet and plugin
 * button, and reacts to controller, touch and EventBus string events.
 */
abstract class CharmOverlayView : ViewPager.SimpleOnPageChangeListener, View.OnTouchListener, PlayerPlugin, PlayerControls, VisibilityListener, BasePlayerController.ControlEventListener {
    lateinit var torreRenPresenter: CharmPresenter

    private var videoId: String = ""

    private var rippleView: RippleView? = null

    /**
     * Order matters: mContext must be assigned before initDensity and attachTo, and initPresenter
     * must run last because it injects torreRenPresenter, which is lateinit. rootLayout must be
     * non-null in practice, since mRootLayout is lateinit and is read by attachTo.
     */
    constructor(
        videoId: String,
        context: Context,
        rootLayout: ViewGroup?,
        surfaceView: View,
        clientId: String?,
        showPlayIcon: Boolean,
        showPauseIcon: Boolean,
        charmPlayerView: CharmPlayer?,
        clientControlVisibilityListener: SheetVisibilityListener
    ) : super() {
        this.mContext = context
        this.videoId = videoId
        this.clientControlVisibilityListener = clientControlVisibilityListener
        rootLayout?.let {
            this.mRootLayout = rootLayout
        }

        this.surfaceView = surfaceView

        clientId?.let {
            this.clientId = clientId
        }
        // showPlayIcon and showPauseIcon are stored as controlsEnabled and allowFullscreen and
        // later passed to the controller in setupControlPlayer.
        this.controlsEnabled = showPlayIcon
        this.allowFullscreen = showPauseIcon
        initDensity()

        charmPlayerView?.let {
            this.charmControlListener = charmPlayerView
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatResources.getDrawable(this.mContext, R.drawable.cb_charm_icon)
        } else {
            VectorDrawableCompat.create(this.mContext.resources, R.drawable.cb_charm_icon, null)
        }
        fadeOutAnimation = AnimationUtils.loadAnimation(
            this.mContext,
            android.R.anim.fade_out
        )

        this.mContext = context
        attachTo(context, this.mRootLayout, videoId)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initPresenter()
    }

    var charmCount = 0
        private set
    var charmsAdded = 0
        private set
    var screenLongSide: Int = 0
        private set
    var screenShortSide: Int = 0
        private set

    private fun initDensity() {
        val metrics = mContext.resources.displayMetrics
        val density = metrics.density
    }

    /**
     * inject fills torreRenPresenter; the view and videoId are set before the loads so their
     * results reach this overlay. A null clientId arrives here as "".
     */
    private fun initPresenter() {
        val builder = PresenterComponent.builder()
        builder.appModule(AppModule(mContext))
        builder.presenterFactory(PresenterFactory())
        builder.build().onViewAttached(this)
        initPresenterListeners()
        torreRenPresenter.view = this
        torreRenPresenter.setVideoId(videoId)
        torreRenPresenter.onVideoUrlChanged(clientId)
        torreRenPresenter.loadTouchData(videoId)
        torreRenPresenter.loadTopCharms(videoId)
    }

    var spotlightView: SpotlightView? = null
        private set
    private var discoverImage: ImageView? = null
    private var pluginView: View? = null
    private var pluginContainer: RelativeLayout? = null
    var bottomSheetBehavior: ViewPagerBottomSheetBehavior<*>? = null
        private set
    private var charmParentLayout: RelativeLayout? = null
    private var charmFrame: CoordinatorLayout? = null
    private var pluginReady = false
    private var charmEnabled = true
    private var timerExpired = false
    var controlPlayer: BasePlayerController? = null
    private var charmLoaded = false
    private var active = false

    private fun isCharmEnabled(): Boolean = charmEnabled

    private fun hasCharmPlugin(): Boolean = pluginReady

    /**
     * active gates onTouch and the surface layout listener; nothing in this class ever sets it
     * back to false.
     */
    private fun markActive() {
        active = true
    }

    private lateinit var clientControlVisibilityListener: SheetVisibilityListener

    private fun showDiscoverSpotlight() {
        // The safe cast makes this false for a non-Activity context, so the Activity cast below is
        // only reached when it holds.
        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            pluginLayout?.clearAnimation()
            // Playback stays paused while the spotlight is up; the listener resumes it and turns
            // off presenter autoplay.
            pause()

            spotlightView = SpotlightView.Builder(mContext as Activity)
                .enableRevealAnimation(true).performClick(true)
                .headingTvColor(Color.parseColor("#eb273f")).headingTvSize(32)
                .headingTvText("Discover").subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16).subHeadingTvText("As the video plays, tap here to save Charms")
                .maskColor(Color.parseColor("#dc000000")).target(discoverImage)
                .setListener(object : SpotlightListener {
                    override fun onUserClicked(s: String?) {
                        play()

                        torreRenPresenter.setAutoPlay(false)
                    }
                }).lineAndArcColor(Color.parseColor("#eb273f")).dismissOnTouch(true)
                .dismissOnBackPress(true).enableDismissAfterShown(true)
                .usageId("tap_to_discover") //UNIQUE ID
                .show()
            // Stops the 5 s spotlight task in the first-layout listener from being posted again.
            autoShowEnabled = false
            uiHandler?.postDelayed({ spotlightView?.setLayerType(View.LAYER_TYPE_NONE, null) }, 1000)
        }
    }

    private fun onSheetReset() {
    }

    open fun onCollapseSheet() {
    }

    open fun onPluginInitialized() {
    }

    /** Turns the host activity to landscape (fullscreen) or back to portrait. */
    open fun setFullScreen(fullScreen: Boolean) {
        fullscreenMode = fullScreen
        orientation = if (fullScreen) "LANDSCAPE" else "PORTRAIT"
        (mContext as? Activity)?.requestedOrientation =
            if (fullScreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private lateinit var mRootLayout: ViewGroup

    private var expandedFlag = false

    /**
     * x and y are in a 320x180 reference grid, not pixels. Each touch point is an int array:
     * entries 0 to 3 form a box and entry 4 is the object id, so non-empty arrays need at least
     * five entries.
     */
    private fun showCharmMarkers(
        x: Float,
        y: Float,
        timestamp: Int
    ) {
        clearMarkers()
        val touchPoints = torreRenPresenter.getTouchCharms(x, y, timestamp)

        currentObjectId = 0
        charmsAdded = 0

        if (touchPoints.size > 0) {
            for (charmInfo in touchPoints) {
                var idPrefix = "obj"
                currentObjectId = 0

                if (charmInfo.size > 0) {
                    // An all-zero box marks a scene-level charm ("scn" prefix); any other box
                    // gives an "obj" id.
                    if (charmInfo[0] == 0 && charmInfo[1] == 0 && charmInfo[2] == 0 && charmInfo[3] == 0) {
                        idPrefix = "scn"
                    }
                    // For an empty array currentObjectId stays 0.
                    currentObjectId = charmInfo[4]
                }

                val objectID = "$idPrefix$currentObjectId"

                if (currentObjectId != 0 && torreRenPresenter.hasCharm(objectID)) {
                    charmsAdded++

                    val x = (charmInfo[0] * width.toFloat()) / 320f + (charmInfo[2] * width.toFloat()) / 320f
                    val y = (charmInfo[1] * height.toFloat()) / 180f + (charmInfo[3] * height.toFloat()) / 180f
                    showRipple(x / 2, y / 2)
                    torreRenPresenter.selectCharm(objectID)
                    continue
                }

                // A lone touch point with no matching charm still shows the fallback ripple at
                // (100, 100), selects "0" and counts as added.
                if (touchPoints.size == 1) {
                    showRipple(100f, 100f)
                    torreRenPresenter.selectCharm("0")
                    charmsAdded++
                }
            }
            //user clicked on empty area
        } else {
            // No touch points: same fallback ripple and selection, but charmsAdded stays 0.
            showRipple(100f, 100f)
            torreRenPresenter.selectCharm("0")
        }

        startTimer()
    }

    /**
     * 30 s timeout with one-second ticks; timerExpired is set only after onTimeoutExpired returns.
     */
    private val timeoutTimer = object : CountDownTimer(30000, 1000) {
        override fun onFinish() {
            onTimeoutExpired()
            timerExpired = true
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    private fun startTimer() {
        prepareTimer()
        timeoutTimer.start()
    }

    private fun prepareTimer() {
    }

    private fun onTimeoutExpired() {
    }

    var charmTouchEnabled = false

    private var lastClickTime = 0L
    var autoShowEnabled = true
        private set

    /**
     * Both dialog buttons end here: the flag is stored, the presenter logs in with clientId and
     * playback resumes.
     */
    private fun retainCharm(
        status: Boolean
    ) {
        charmLoaded = status
        torreRenPresenter.login(clientId)

        play()
    }

    /**
     * EventBus string protocol. "Charm Delete-<count>-<index>", e.g. "Charm Delete-3-1", sets
     * charmCount to 3 and removes item 1.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        when {
            msg == "Collapse" -> collapseIfExpanded()
            msg == "CollapseSheet" -> collapseSheetIfExpanded()
            msg.startsWith("Charm Delete-") -> {
                // This parse is outside the try, so a non-numeric count throws out of the
                // subscriber; a bad or out-of-range index is swallowed below.
                charmCount = msg.split("-")[1].toInt()
                try {
                    torreRenPresenter.savedCharms.removeAt(msg.split("-")[2].toInt())
                    if (charmCount == 0) {
                        torreRenPresenter.savedCharms.clear()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private var orientationListener: VideoOrientationListener? = null
    var mainHandler: Handler? = null
        private set
    var spotlightTask: Runnable? = null
        private set
    private var charmAddedTask: Runnable? = null
    private var collapseTask: Runnable? = null

    var dummyLayout: LinearLayout? = null
        private set
    var viewMoreText: TextView? = null
        private set
    var bottomSheetParent: LinearLayout? = null
        private set
    private var bottomSheetContent: FrameLayout? = null
    private var touchIcon: ImageButton? = null
    var collapsedByUser = false
    private var sheetFixed = false
    var landscapeLock = false
    var landscapeMode = false

    private var pluginRootView: View? = null
    private var fadeOutAnimation: Animation? = null

    private var mContext: Context
    private var clientId: String = ""
    private var surfaceView: View
    private var charmControlListener: CharmPlayer? = null
    private var controlsEnabled = false
    private var allowFullscreen = false
    private var pluginLayout: RelativeLayout? = null
    var pluginArea: LinearLayout? = null
        private set
    var pluginAreaLandscape: LinearLayout? = null
        private set
    var portraitPeekHeight = 200
    var defaultPeekHeight = 150
        private set
    var orientation = "PORTRAIT"
    private var fullscreenMode = false
    private var currentObjectId: Int = 0

    private var pendingResume = false

    /**
     * Returns true when nothing was collapsed (no behavior or not expanded) and false after moving
     * the sheet from expanded (3) to collapsed (4). onCollapseSheet runs either way.
     */
    fun collapseSheetIfExpanded(): Boolean {
        onCollapseSheet()

        bottomSheetBehavior?.takeIf {
            it.state == BottomSheetBehavior.STATE_EXPANDED
        }?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            ?: return true
        return false
    }

    fun collapseIfExpanded(): Boolean {
        bottomSheetBehavior?.takeIf {
            it.state == BottomSheetBehavior.STATE_EXPANDED
        }
            ?.setState(BottomSheetBehavior.STATE_COLLAPSED) ?: return true
        return false
    }

    /**
     * Landscape shows a short peek, portrait opens the sheet at the portrait peek; an undefined
     * orientation changes nothing.
     */
    fun updateOrientation() {
        if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showBottomSheetPeek()
        } else if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            expandSheet()
        }

    }

    /**
     * Landscape peek: sheet shown at the default peek, then collapseTask is queued to hide it 1.5
     * s later.
     */
    private fun showBottomSheetPeek() {
        if (bottomSheetParent != null) {
            if (bottomSheetBehavior?.state != 4 && bottomSheetBehavior?.peekHeight != defaultPeekHeight - 1) {
                bottomSheetBehavior?.setHideable(true)
                setPeekHeight(defaultPeekHeight)
                bottomSheetParent?.visibility = View.VISIBLE
                schedulePeekCollapse()
            }
        }
    }

    private fun schedulePeekCollapse() {
        // Hides the peeking sheet again after 1.5 seconds if it is still only peeking.
        collapseTask?.let {
            uiHandler?.postDelayed(it, 1500)
        }
    }

    private fun hideSheet() {
        if (bottomSheetParent != null) {
            bottomSheetBehavior?.setHideable(true)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            setPeekHeight(defaultPeekHeight)
        }
    }

    private fun closeSheet() {
        if (bottomSheetBehavior != null && bottomSheetParent != null) {
            bottomSheetBehavior?.setHideable(true)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            setPeekHeight(defaultPeekHeight)
        }
    }

    /**
     * The ripple layout is inflated against mRootLayout and then added to it. rippleView is found in
     * initViews, so this throws if initViews has not run.
     */
    open fun showRipple(x: Float, y: Float) {
        val inflater = LayoutInflater.from(this.mContext)
        val rootView = inflater.inflate(R.layout.layout_ripple, mRootLayout, false)
        mRootLayout.addView(rootView)
        val layer = rootView.findViewById<RippleView>(R.id.charmAnimImage)
        layer?.id = x.toInt()

        val centerX = x - (rippleView!!.width / 2)
        val centerY = y - (rippleView!!.height / 2)
        layer!!.x = centerX
        layer.y = centerY

        layer.startRipple()

        // The ripple is stopped, hidden and removed after 400 ms.
        Handler().postDelayed(Runnable {
            layer?.stopRipple()
            layer?.visibility = View.INVISIBLE
            mRootLayout.removeView(rootView)
        }, 400)
    }

    /**
     * Called at the start of showCharmMarkers so each tap replaces the previous markers.
     */
    fun clearMarkers() {
        torreRenPresenter.selectCharm("-100")
    }

    /**
     * The sheet is always shown collapsed and a peek collapse queued; the save flow runs only
     * while the sheet is fixed (set on play, cleared on pause) and at most once per 1000 ms.
     */
    private fun onPluginClicked(overlay: CharmOverlayView) {
        overlay.bottomSheetParent?.visibility = View.VISIBLE
        overlay.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        overlay.schedulePeekCollapse()
        // elapsedRealtime is monotonic, so wall-clock changes cannot break the debounce.
        if (overlay.isSheetFixed() && SystemClock.elapsedRealtime() - overlay.lastClickTime > 1000) {
            overlay.lastClickTime = SystemClock.elapsedRealtime()
            AnalyticsTracker.trackVideoOrientation(
                (overlay.mContext as Activity).application as App,
                overlay.torreRenPresenter.getUserId(),
                "VideoDetailsActivity",
                "PLUGIN_CLICK",
                overlay.videoId,
                overlay.torreRenPresenter.getCurrentCharm()?.movieName.toString(),
                overlay.torreRenPresenter.getCurrentCharm()?.videoUrl.toString(),
                overlay.torreRenPresenter.getCurrentCharm()?.songName.toString(),
                "PluginClickToSaveCharm",
                overlay.orientation
            )
            overlay.torreRenPresenter.updateTouchCount(0)
            // Sends the touch both in the 320x180 grid and in raw pixels: with width 1080, x = 540
            // becomes 160.
            overlay.torreRenPresenter.reportVideoEvent(
                overlay.videoId,
                overlay.touchIcon?.x!! * 320f / overlay.width,
                overlay.touchIcon?.y!! * 180f / overlay.height,
                overlay.touchIcon!!.x,
                overlay.touchIcon!!.y,
                overlay.currentPosition.toInt(),
                25,
                DeviceUtils.getDeviceInfo(overlay.mContext)
            )
            overlay.showCharmMarkers(
                overlay.touchIcon?.x!! * 320f / overlay.width,
                overlay.touchIcon?.y!! * 180f / overlay.height,
                overlay.currentPosition.toInt()
            )
            // When new charms were found, "Charm Added-<count>-<added>" is broadcast 500 ms later
            // via charmAddedTask; otherwise the count is reset to 0.
            if (overlay.torreRenPresenter.newCharmCount() > 0) {
                overlay.torreRenPresenter.updateCharmCount(overlay.torreRenPresenter.newCharmCount())
                overlay.torreRenPresenter.updateTouchCount(0)
                overlay.charmAddedTask?.let {
                    overlay.mainHandler?.postDelayed(it, 500)
                }
            } else {
                overlay.torreRenPresenter.updateCharmCount(0)
            }
        }
    }

    /**
     * Needs an Activity context. cb_charm_plugin is inflated into the root first so the
     * findViewById calls below can find its views.
     */
    private fun initViews() {
        val activity = mContext as Activity
        val inflater = LayoutInflater.from(mContext)
        pluginRootView = inflater.inflate(R.layout.cb_charm_plugin, mRootLayout, false)
        mRootLayout.addView(pluginRootView)

        // EventBus throws if this object is already registered, so a repeat call is ignored.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }


        uiHandler = Handler()
        secondaryHandler = Handler()
        noOp = EmptyRunnable

        charmParentLayout = activity.findViewById<View>(R.id.cb_charm_parent_layout) as RelativeLayout
        charmFrame = activity.findViewById<View>(R.id.cb_charm_frame) as CoordinatorLayout
        pluginLayout = activity.findViewById<RelativeLayout>(R.id.plugin_layout)
        pluginArea = activity.findViewById<LinearLayout>(R.id.plugin_area)
        val productText = activity.findViewById<TextView>(R.id.product_text)
        pluginAreaLandscape = activity.findViewById<LinearLayout>(R.id.plugin_area_landscape)
        val productTextLandscape = activity.findViewById<TextView>(R.id.product_text_landscape)
        rippleView = activity.findViewById<RippleView>(R.id.charmAnimImage)

        dummyLayout = (mContext as Activity).findViewById<LinearLayout>(R.id.dummy_ll)
        viewMoreText = (mContext as Activity).findViewById<TextView>(R.id.view_more_text)

        // Runs only after the first play (active) and outside fullscreen. A shrink of more than
        // 100 px gives the sheet the space under the surface: long side 2160, bottom 700 gives a
        // peek of 1460, stored as 1450. Any other change hides it at the default peek.
        surfaceView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (active && !isFullscreen() && bottom != oldBottom) {
                // the video surface got shorter, so the sheet takes the free space below it
                if (bottom < oldBottom - 100) {
                    bottomSheetParent?.visibility = LinearLayout.INVISIBLE
                    //get new currentSheetHeight
                    portraitPeekHeight = screenLongSide - surfaceView.bottom
                    bottomSheetBehavior?.setHideable(false)
                    setPeekHeight(portraitPeekHeight)
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    pluginAreaLandscape?.visibility = LinearLayout.INVISIBLE
                    pluginArea?.visibility = LinearLayout.VISIBLE
                    bottomSheetParent?.visibility = LinearLayout.VISIBLE
                } else {
                    bottomSheetBehavior?.setHideable(true)
                    setPeekHeight(defaultPeekHeight)
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

                    pluginArea?.visibility = LinearLayout.VISIBLE

                }
            }
        }
        viewMoreText?.visibility = View.VISIBLE
        // Reads charmCount and charmsAdded when it runs, not when posted.
        charmAddedTask = Runnable {
            EventBus.getDefault().post("Charm Added-$charmCount-$charmsAdded")
        }
        mainHandler = Handler()

        spotlightTask = Runnable {
            showDiscoverSpotlight()
        }

        touchIcon = (mContext as Activity).findViewById<ImageButton>(R.id.touch_icon)

        bottomSheetParent = activity.findViewById(R.id.cb_bottom_sheet_parent)
        bottomSheetContent = activity.findViewById(R.id.cb_bottom_sheet_main_content)

        bottomSheetBehavior =
            ViewPagerBottomSheetBehavior.from(bottomSheetParent)
        // Hides the sheet only if it is still collapsed at the default peek (stored as
        // defaultPeekHeight - 10, e.g. 150 becomes 140); a dragged or portrait peek is left alone.
        collapseTask = Runnable {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED && bottomSheetBehavior?.peekHeight == defaultPeekHeight - 10) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        // Long and short sides are sorted, so they match whatever the current rotation: 1080x2160
        // and 2160x1080 both give 2160 and 1080.
        val display =
            (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        screenLongSide = screenHeight
        screenShortSide = screenWidth

        if (screenWidth > screenHeight) {
            screenLongSide = screenWidth
            screenShortSide = screenHeight
        }

        //listen to view load
        dummyLayout?.let { layout ->
            val vto = layout.viewTreeObserver
            if (vto != null) {
                // One-shot: the listener removes itself first, so the sizing below runs on the
                // first layout only.
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        dummyLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                        if (bottomSheetParent != null) {
                            val param = bottomSheetParent!!.layoutParams
                            if (param != null) {
                                // The sheet width is pinned to the short side, so it keeps the
                                // same width in both orientations.
                                param.width = screenShortSide
                            }
                        }
                        // Portrait peek is the gap between the top of dummy_ll and the bottom of
                        // plugin_area; both views must exist or the !! throws.
                        portraitPeekHeight = dummyLayout!!.top - pluginArea!!.bottom
                        if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setPeekHeight(dummyLayout!!.top - pluginArea!!.bottom)
                        } else {
                            setPeekHeight(defaultPeekHeight)
                        }

                        // The discover spotlight is shown 5 s after first layout, only for a
                        // logged-in user and only while autoShowEnabled is still true.
                        if (autoShowEnabled && torreRenPresenter.isLoggedIn() && spotlightTask != null) {
                            mainHandler?.postDelayed(spotlightTask!!, 5000)
                        }
                    }
                })
            }
        }

        pluginArea?.visibility = LinearLayout.VISIBLE


        viewMoreText?.setOnClickListener {

            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        bottomSheetBehavior?.setBottomSheetCallback(object :
            ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            // Expanding pauses and resets collapsedByUser; collapsing resumes unless onVideoPaused
            // did the collapse; hiding resumes and posts "REMOVEDETAIL".
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        pause()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setAutoplay(false)
                        viewMoreText?.visibility = View.INVISIBLE
                        pause()
                        collapsedByUser = false
                        setSheetHidden(true)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if (!collapsedByUser) {
                            play()
                        }
                        setSheetHidden(false)

                        viewMoreText?.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        play()
                        EventBus.getDefault().post("REMOVEDETAIL")
                    }

                }
            }

        })

        clearMarkers()
        showCharmFragment()

        charmFrame?.setOnTouchListener(this)

        charmControlListener?.startPlayback()

        if (isCharmEnabled()) {
            setupControlPlayer(true)
        }

        pluginView = LayoutInflater.from(mContext).inflate(R.layout.view_plugin_layout, null)

        discoverImage = pluginView?.findViewById(R.id.discover_image)
        pluginContainer = pluginView?.findViewById(R.id.plugin)

        // Index 0 puts the plugin first in child order, so the other controls draw over it.
        controlPlayer?.ctrlView?.addView(
            pluginView,
            0
        )

        // The cast needs pluginContainer's params to be RelativeLayout params; a null
        // pluginContainer throws here. Margins are in pixels, not dp.
        val params =
            pluginContainer?.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.setMargins(5, 0, 5, 60)
        pluginContainer?.setLayoutParams(params)

        pluginContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onPluginClicked(this@CharmOverlayView)
            }
        })

        // Returning false leaves the long press unconsumed, so the click listener also runs when
        // the finger lifts.
        pluginContainer?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {

                if (charmCount > 0) {
                    AnalyticsTracker.trackVideoOrientation(
                        (mContext as Activity).application as App,
                        torreRenPresenter.getUserId(),
                        "VideoDetailsActivity",
                        "LONGPRESS_CLICK",
                        videoId,
                        torreRenPresenter.getCurrentCharm()?.movieName.toString(),
                        torreRenPresenter.getCurrentCharm()?.videoUrl.toString(),
                        torreRenPresenter.getCurrentCharm()?.songName.toString(),
                        "PluginLayout",
                        orientation
                    )
                    expandForOrientation()
                    return false
                } else {
                    return false
                }

            }
        })
        timeoutTimer.start()
    }

    fun isSheetExpanded(): Boolean {
        return bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Portrait opens the sheet fully; landscape clicks the controller's fullscreen button instead
     * of expanding.
     */
    fun expandForOrientation() {
        if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsTracker.trackVideoOrientation(
                (mContext as Activity).application as App,
                torreRenPresenter.getUserId(),
                "VideoDetailsActivity",
                "IFRAME_OPENED",
                videoId,
                torreRenPresenter.getCurrentCharm()?.movieName.toString(),
                torreRenPresenter.getCurrentCharm()?.videoUrl.toString(),
                torreRenPresenter.getCurrentCharm()?.songName.toString(),
                "IframeExpanded",
                "PORTRAIT"
            )
            expandSheet()
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            controlPlayer?.ctrlView?.getMImgFullScreen()?.performClick()
            AnalyticsTracker.trackVideoOrientation(
                (mContext as Activity).application as App,
                torreRenPresenter.getUserId(),
                "VideoDetailsActivity",
                "IFRAME_OPENED",
                videoId,
                torreRenPresenter.getCurrentCharm()?.movieName.toString(),
                torreRenPresenter.getCurrentCharm()?.videoUrl.toString(),
                torreRenPresenter.getCurrentCharm()?.songName.toString(),
                "IframeExpanded",
                "LANDSCAPE"
            )
        }
    }

    open fun isSheetFixed(): Boolean {
        return sheetFixed
    }

    open fun setSheetFixed(fixed: Boolean) {
        sheetFixed = fixed
    }

    /**
     * A hidden sheet is brought to collapsed with collapsedByUser set, so the state-4 callback
     * does not restart playback.
     */
    open fun onVideoPaused() {
        setSheetFixed(false)

        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            collapsedByUser = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        hide()
        cancelTick()
        AnalyticsTracker.trackVideoOrientation(
            (mContext as Activity).application as App,
            torreRenPresenter.getUserId(),
            "VideoDetailsActivity",
            "VIDEO_PAUSE",
            videoId,
            torreRenPresenter.getCurrentCharm()?.movieName.toString(),
            torreRenPresenter.getCurrentCharm()?.videoUrl.toString(),
            torreRenPresenter.getCurrentCharm()?.songName.toString(),
            "VideoPause",
            orientation
        )
    }

    /**
     * Reposts itself every second until cancelTick removes it.
     */
    private val tickTask = object : Runnable {
        override fun run() {
            uiHandler?.postDelayed(this, 1000)
        }
    }

    private fun cancelTick() {
        uiHandler?.removeCallbacks(tickTask)
    }



    /**
     * pendingResume is cleared on every call, so it affects only the next play.
     */
    open fun onVideoPlayed() {
        setSheetFixed(true)

        resumeIfShown()
        if (!pendingResume) {
            hide()
        }
        pendingResume = false
        markActive()
        resumePresenter()

        AnalyticsTracker.trackVideoOrientation(
            (mContext as Activity).application as App,
            torreRenPresenter.getUserId(),
            "VideoDetailsActivity",
            "VIDEO_PLAY",
            videoId,
            torreRenPresenter.getCurrentCharm()?.movieName.toString(),
            torreRenPresenter.getCurrentCharm()?.videoUrl.toString(),
            torreRenPresenter.getCurrentCharm()?.songName.toString(),
            "VideoPlay",
            orientation
        )
        // A sheet only peeking at the default height is hidden while the video plays.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED && bottomSheetBehavior?.peekHeight == defaultPeekHeight - 10) {
            collapsedByUser = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    open fun resumePresenter() {
        if (hasCharmPlugin()) {
            torreRenPresenter.loadCharms()
        }
    }

    fun dismissCharm() {
        charmControlListener?.startPlayback()
        expandForOrientation()
    }

    fun resetLayout() {
        closeSheet()
        onSheetReset()
    }

    /**
     * Touch and plugin readiness are cleared until the presenter reports ready again through
     * setPluginReady.
     */
    open fun loadVideo(
        videoid: String,
        videoName: String
    ) {
        charmTouchEnabled = false
        pluginReady = false
        this.videoId = videoid
        torreRenPresenter.setVideoId(videoid)
        torreRenPresenter.loadTopCharms(videoid)
        reset()
        controlPlayer?.let {
            it.setMovieName(videoName)
        }
        EventBus.getDefault().post(VideoIdHolder(videoid))
    }

    fun removePluginView() {
        orientationListener?.disable()
        mRootLayout.removeView(pluginRootView)
    }

    open fun resumeIfShown() {
        if (pluginReady && !isFullscreen()) {
            markActive()
            updateOrientation()
        }
    }

    /**
     * Stores height - 10 (200 becomes 190); zero or negative heights are ignored. Checks against
     * defaultPeekHeight - 10 rely on this offset.
     */
    fun setPeekHeight(height: Int) {
        if (height > 0) {
            bottomSheetBehavior?.peekHeight = height - 10
        }
    }

    fun expandSheet() {
        if (bottomSheetParent != null) {
            bottomSheetBehavior?.setHideable(false)
            setPeekHeight(portraitPeekHeight)
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            bottomSheetParent?.visibility = View.VISIBLE
        }
    }

    private fun showCharmFragment() {
        val bundle = Bundle()
        bundle.putString("VideoId", videoId)
        bundle.putInt("MYCHARMCOUNT", charmCount)

        val fragment = BelvaLorContainerFragment()
        fragment.arguments = bundle

        val fragmentManager = (mContext as FragmentActivity).supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved.
        transaction.replace(bottomSheetContent!!.id, fragment).commitAllowingStateLoss()
    }

    fun setSheetHidden(hidden: Boolean) {
    }

    fun setAutoplay(autoPlay: Boolean) {
    }

    fun setAutoRotate(enabled: Boolean) {
    }

    private fun initPresenterListeners() {
    }

    /**
     * Only ACTION_DOWN with charm touch enabled is filtered: not ready, inactive or paused (a tap
     * resumes play) returns false, and visible controls are hidden first. Every other event is
     * consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && charmTouchEnabled) {
            if (!pluginReady) {
                return false
            }
            if (!active) {
                return false
            }
            if (!isSheetFixed()) {
                play()
                return false
            }
            if (isSheetFixed()) {
                if (controlPlayer != null && controlPlayer!!.controlsShown) {
                    controlPlayer?.hideControlsQuick()
                    return false
                }
            }
            hide()
        }
        return true
    }

    override fun isCharmLoaded(): Boolean = charmLoaded

    override fun onControlsHidden() {
        clientControlVisibilityListener.onHidden()
    }

    override fun onCharmCountChanged(count: Int) {
        charmCount = count
        EventBus.getDefault().post("RELOADCOUNT-$charmCount")

    }

    override fun onControlsShown() {
        clientControlVisibilityListener.onShown()
    }

    open fun isFullscreen(): Boolean {
        return fullscreenMode
    }

    /**
     * True when expanded; otherwise reports expandedFlag.
     */
    fun isSheetVisible(): Boolean {
        var result = true
        try {
            if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                return result
            }
            if (!expandedFlag) {
                result = false
            }
        } catch (e: NullPointerException) {
        }
        return result
    }

    open fun setupControlPlayer(enabled: Boolean) {
        if (controlPlayer != null) {
            charmControlListener?.setPlayerItem(controlPlayer!!)
            controlPlayer?.isLocked = false
            if (enabled) {
                controlPlayer?.showControls()
                controlPlayer?.setEnabled(true)
            } else {
                controlPlayer?.setEnabled(false)
            }
            controlPlayer?.setPlayVisible(controlsEnabled)
            controlPlayer?.setPauseVisible(allowFullscreen)
        }
        controlPlayer?.setControlListener(this)
    }

    /**
     * charmParentLayout is set inside initViews, so views are built once; if initViews throws
     * before that, the next call retries. onPluginInitialized runs either way.
     */
    override fun initPlugin() {
        if (charmParentLayout == null) {
            try {
                initViews()
                orientationListener = object : VideoOrientationListener(mContext) {
                    override fun onOrientationChange(lastOrientation: Int, newOrientation: Int) {
                        // Only a 90-degree step counts: 0 to 90 passes, 0 to 270 is ignored.
                        if (Math.abs(lastOrientation - newOrientation) == 90) {
                            // "accelerometer_rotation" is the system auto-rotate setting; 1 means
                            // on. Fullscreen is entered unless landscape is locked, the sheet is
                            // expanded or landscapeMode is set; with auto-rotate off, fullscreen
                            // is left.
                            if (Settings.System.getInt(
                                    (mContext as Activity).contentResolver,
                                    "accelerometer_rotation",
                                    0
                                ) == 1 && !landscapeLock && !isSheetExpanded()
                            ) {
                                if (!landscapeMode) {
                                    setFullScreen(true)
                                }
                            } else if (Settings.System.getInt(
                                    (mContext as Activity).contentResolver,
                                    "accelerometer_rotation",
                                    0
                                ) != 1
                            ) {
                                setAutoRotate(false)
                                setFullScreen(false)
                            }
                        }
                    }
                }
                orientationListener?.enable()
            } catch (e: NullPointerException) {
            } catch (e: InflateException) {
            } catch (e: TypeCastException) {
            }
        }
        onPluginInitialized()
    }

    override fun hideCharmSheet() {
        bottomSheetParent?.visibility = View.INVISIBLE
        hideSheet()
    }

    override fun setCharmLoaded(status: Boolean) {
        charmLoaded = status
    }

    override fun showRetainCharmDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(mContext.getString(R.string.torreren))
        builder.setMessage(mContext.getString(R.string.retain_charm_msg))

        builder.setPositiveButton(
            mContext.getString(R.string.save),
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    retainCharm(true)
                }

            })

        builder.setNegativeButton(
            mContext.getString(R.string.clear),
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    retainCharm(false)
                }

            })

        builder.show()
    }

    override fun onVideoIdChanged(videoId: String) {
        this.videoId = videoId
    }

    override fun showPlugin() {
        pluginContainer?.visibility = View.VISIBLE
    }

    override fun hidePlugin() {
        pluginContainer?.visibility = View.GONE
    }

    override fun setPluginReady(status: Boolean) {
        pluginReady = status
    }

    override fun onRefresh() {
    }

    var uiHandler: Handler? = null
        private set
    var secondaryHandler: Handler? = null
        private set
    var noOp: Runnable? = null
        private set
}
