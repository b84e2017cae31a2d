/*
 * Builds a video player's overlay controls by inflating cb_controls_view into this RelativeLayout
 * and looking up each child view once at construction. It routes taps and seek changes to listener
 * interfaces that the host sets later. The views live in nullable fields read with !!, so every
 * public method assumes initViews has run, which the init block ensures. controlState tracks
 * visibility: showControls restores the buttons and slides the seek area up (MAXIMISE), while the
 * minimise path hides labels, slides it down and ends in DISABLED. Icon setters tint resource
 * drawables, store them and mostly push them into their ImageViews, and the full-screen icon
 * follows the screen orientation.
 */
package com.torreren.charmboardsdk.controlplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.torreren.android.R

/**
 * Needs an AttributeSet, so it is built from XML. Its context is later cast to Activity for
 * orientation checks, so it must be an Activity context.
 */
class CBPlayerCtrlView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Stays null until the first showControls or minimise. It becomes MAXIMISE after showControls
     * and DISABLED after any minimise or hideAllControls, because disableControls overwrites
     * MINIMISE.
     */
    private var controlState: ControlState? = null
    /**
     * Shadows View.getContext(). It is assigned in initViews and used for orientation checks and
     * resource lookups.
     */
    private lateinit var context: Context
    private var infoLayout: RelativeLayout? = null
    private var backIcon: ImageView? = null
    private var videoTitle: TextView? = null
    private var chromeCastIcon: ImageView? = null
    private var shareIcon: ImageView? = null
    private var moreOptionsIcon: ImageView? = null
    private var seekBar: AppCompatSeekBar? = null
    private var playPauseIcon: ImageView? = null
    private var fullScreenIcon: ImageView? = null
    private var currentTimeText: AppCompatTextView? = null
    private var actualTimeText: AppCompatTextView? = null
    private var nextIcon: ImageView? = null
    private var previousIcon: ImageView? = null
    private var leftOptionIcon: ImageView? = null
    private var rightOptionIcon: ImageView? = null
    private var seekLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * Shown on fullScreenIcon while the screen is in portrait or reverse portrait;
     * exitFullScreenDrawable is shown in any other orientation.
     */
    private var fullScreenDrawable: Drawable? = null
    private var exitFullScreenDrawable: Drawable? = null
    private var rewindDrawable: Drawable? = null
    private var forwardDrawable: Drawable? = null
    /**
     * Once set through the setm* setters, the previous, next, left and right drawables match what
     * their ImageViews show.
     */
    private var previousDrawable: Drawable? = null
    private var nextDrawable: Drawable? = null
    private var leftOptionDrawable: Drawable? = null
    private var rightOptionDrawable: Drawable? = null
    /**
     * Handlers installed at construction check these for null at tap time. Handlers that call with
     * !! are only installed by the setter that assigns the matching listener.
     */
    private var fullScreenListener: FullScreenListener? = null
    private var customControlListener: PlayerControlListener? = null
    private var coreControlListener: CoreControlListener? = null
    private var leftOptionClickListener: LeftOptionClickListener? =
        null
    private var rightOptionClickListener: RightOptionClickListener? =
        null
    private var nextClickListener: PlayListListener? = null
    /**
     * Read from the display metrics in initDimensions; it is 1 until then.
     */
    private var density: Float = 1.toFloat()
    private var bottomParent: RelativeLayout? = null
    /**
     * Remembered per button, so showControls can restore each icon after minimise or
     * hideAllControls made it invisible.
     */
    private var nextVisible: Boolean = true
    private var previousVisible: Boolean = true
    private var rightOptionVisible: Boolean = true
    private var leftOptionVisible: Boolean = true
    private var canShowOptions: Boolean = false

    enum class ControlState {
        MAXIMISE, MINIMISE, DISABLED
    }

    /**
     * Inflation and view lookup must run here, before any method dereferences the view fields with
     * !!.
     */
    init {
        initViews(context)
    }

    /**
     * Called only by hideOptionsAndMinimise; showControls turns these back on through
     * enablePlayControls.
     */
    private fun disablePlayControls() {
        playPauseIcon!!.isEnabled = false
        fullScreenIcon!!.isEnabled = false
    }

    private fun enablePlayControls() {
        playPauseIcon!!.isEnabled = true
        seekBar!!.isEnabled = true
        fullScreenIcon!!.isEnabled = true
    }


    /**
     * Also records the choice so that later showControls calls keep the button shown or removed.
     * GONE frees its layout space.
     */
    fun setNextVisible(visible: Boolean) {
        if (visible) {
            nextIcon!!.visibility = View.VISIBLE
            nextVisible = true
        } else {
            nextIcon!!.visibility = View.GONE
            nextVisible = false
        }
    }

    fun setPreviousVisible(visible: Boolean) {
        if (visible) {
            previousIcon!!.visibility = View.VISIBLE
            previousVisible = true
        } else {
            previousIcon!!.visibility = View.GONE
            previousVisible = false
        }
    }


    /**
     * Converts the display rotation into an ActivityInfo orientation by first working out whether
     * the device is naturally portrait. Example: a phone at rotation 90 with 2340x1080 pixels
     * takes the first branch and yields LANDSCAPE. A naturally landscape tablet at rotation 0 with
     * 1920x1200 takes the second branch and also yields LANDSCAPE. The cast throws
     * ClassCastException unless the context is an Activity.
     */
    private fun getScreenOrientation(context: Context): Int {
        val display = (context as Activity).windowManager.defaultDisplay
        val rotation = display.rotation

        // if the device's natural orientation is portrait:
        // if the device's natural orientation is landscape or if the device
        // is square:
        val dm = DisplayMetrics()
        context.getWindowManager().defaultDisplay.getMetrics(dm)
        val widthEq = dm.widthPixels
        val heightEq = dm.heightPixels
        // A square display, where width equals height, fails both tests and falls into the second
        // branch.
        return if ((rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_180) && heightEq > widthEq || (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && widthEq > heightEq
        ) {
            when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    /**
     * Refreshes the full-screen button after either of its drawables changes, choosing between
     * them the same way showControls does.
     */
    private fun updateFullScreenIcon() {
        val orientation = getScreenOrientation(context)
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            fullScreenIcon!!.setImageDrawable(fullScreenDrawable)
        } else {
            fullScreenIcon!!.setImageDrawable(exitFullScreenDrawable)
        }
    }

    /**
     * Reached from a full-screen tap while a core listener is set. It first notifies the
     * full-screen listener, then removes both option icons and runs the minimise path on the seek
     * layout.
     */
    private fun minimiseControls() {
        if (fullScreenListener != null) {
            fullScreenListener!!.onFullScreenToggle()
        }
        rightOptionIcon!!.visibility = View.GONE
        leftOptionIcon!!.visibility = View.GONE
        minimiseView(seekLayout!!, true)
    }

    /**
     * mutate() gives the thumb its own drawable state, so the alpha change does not reach other
     * users of the same resource. Alpha 0 hides the thumb but keeps its size.
     */
    private fun hideSeekThumb() {
        seekBar!!.thumb.mutate().alpha = 0
    }

    /**
     * Order matters: inflate must come before every findViewById, and setSeekBarListeners needs
     * the view fields already assigned. The casts throw if the layout lacks an id or uses a
     * different view type there.
     */
    private fun initViews(context: Context) {
        this.context = context
        // Turned on process-wide before inflation, so vector drawables referenced by the layout
        // can load on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        View.inflate(context, R.layout.cb_controls_view, this)
        infoLayout = findViewById(R.id.info_control)
        backIcon = findViewById(R.id.back)
        videoTitle = findViewById(R.id.video_title)
        chromeCastIcon = findViewById(R.id.chrome_cast)
        shareIcon = findViewById(R.id.share)
        moreOptionsIcon = findViewById(R.id.more_options)
        seekBar = findViewById<View>(R.id.customSeekBar) as AppCompatSeekBar
        playPauseIcon = findViewById<View>(R.id.imgPlayPause) as ImageView
        fullScreenIcon = findViewById<View>(R.id.imgFullScreen) as ImageView
        currentTimeText = findViewById<View>(R.id.currentTimeTxt) as AppCompatTextView
        actualTimeText = findViewById<View>(R.id.actualTimeTxt) as AppCompatTextView
        nextIcon = findViewById<View>(R.id.imgNextOption) as ImageView
        previousIcon = findViewById<View>(R.id.imgPreviousOption) as ImageView
        leftOptionIcon = findViewById<View>(R.id.imgLeftOption) as ImageView
        rightOptionIcon = findViewById<View>(R.id.imgRightOption) as ImageView
        seekLayout = findViewById<View>(R.id.seekLayout) as RelativeLayout
        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        // Default full-screen drawables; the color setters replace them with tinted copies.
        fullScreenDrawable =
            resources.getDrawable(R.drawable.ic_fullscreen_white_24dp)
        exitFullScreenDrawable =
            resources.getDrawable(R.drawable.ic_fullscreen_exit_white_24dp)
        bottomParent = findViewById(R.id.bottom_parent)
        initDimensions()
        setSeekBarListeners()
    }

    private fun initDimensions() {
        density = resources.displayMetrics.density
        val THUMB_SIZE = resources.getDimension(R.dimen.cb_seek_thumb)
        val MAX_HEIGHT = resources.getDimension(R.dimen.seek_max_height)
        val MIN_HEIGHT = resources.getDimension(R.dimen.seek_min_height)
    }

    /**
     * Installed only by setCBCustomControlListener after it stores a non-null listener, so the !!
     * calls find it set. Each of the four top-bar icons is wired to one custom callback.
     */
    private fun setOptionClickListeners() {
        backIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customControlListener!!.onSeekBackward()
            }
        })
        shareIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customControlListener!!.onPauseClicked()
            }
        })
        chromeCastIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customControlListener!!.onPlayClicked()
            }
        })
        moreOptionsIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customControlListener!!.onSeekForward()
            }
        })
    }

    /**
     * A View keeps a single OnClickListener, so this replaces the handler set in
     * setSeekBarListeners. After setFullScreenLister runs, a tap calls onFullScreenToggle directly
     * instead of minimiseControls.
     */
    private fun setFullScreenClickListener() {
        fullScreenIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                fullScreenListener!!.onFullScreenToggle()
            }
        })
    }

    private fun setmForwardDrawable(drawable: Drawable) {
        forwardDrawable = drawable
    }

    private fun setmRewindDrawable(drawable: Drawable) {
        rewindDrawable = drawable
    }


    /**
     * Wires the seek bar and every bottom button once at construction. Each handler reads its
     * listener at tap time, so listeners can be attached or swapped later without rewiring.
     */
    private fun setSeekBarListeners() {
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // SeekBar also reports programmatic changes such as setSeekBarProgress, with fromUser
            // false. The listener needs that flag to tell playback updates apart from user drags.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                if (coreControlListener != null) {
                    coreControlListener!!.onSeekProgressChanged(progress, fromUser)
                }
            }

            // Restores the thumb when a drag starts, because the minimise path hides it.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                showSeekThumb()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        playPauseIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (coreControlListener != null) {
                    coreControlListener!!.onPlayPause()
                }
            }
        })
        // Does nothing until a core control listener has been set.
        fullScreenIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (coreControlListener != null) {
                    minimiseControls()
                }
            }
        })
        previousIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (nextClickListener != null) {
                    nextClickListener!!.onPreviousClicked()
                }
            }
        })
        nextIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (nextClickListener != null) {
                    nextClickListener!!.onNextClicked()
                }
            }
        })
        leftOptionIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (leftOptionClickListener != null) {
                    leftOptionClickListener!!.onLeftOptionClick()
                }
            }
        })
        rightOptionIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (rightOptionClickListener != null) {
                    rightOptionClickListener!!.onRightOptionClick()
                }
            }
        })
    }

    /**
     * Undoes hideSeekThumb by restoring full opacity on the thumb's own mutated copy.
     */
    private fun showSeekThumb() {
        seekBar!!.thumb.mutate().alpha = 255
    }


    /**
     * Cancels any running animation, hides the time labels, full-screen button and info bar, and
     * strips the seek bar's padding and thumb. It then slides the view down by its own height over
     * 500 ms; for example, a 96 px tall seek layout ends at translationY 96.
     */
    private fun minimiseView(view: View, fadeOut: Boolean) {
        if (view.animation != null) {
            view.animation.cancel()
        }
        currentTimeText!!.visibility = View.GONE
        actualTimeText!!.visibility = View.GONE
        fullScreenIcon!!.visibility = View.GONE
        infoLayout!!.visibility = View.GONE

        seekBar!!.setPadding(0, 0, 0, 0)
        hideSeekThumb()
        view.animate().setDuration(500).translationY(view.height.toFloat())
        // MINIMISE lasts only briefly: the forced disableControls call below sets DISABLED and
        // makes the seek layout invisible.
        controlState = ControlState.MINIMISE
        disableControls(true)
    }

    /**
     * translationY 0 returns the view to its laid-out position, undoing the slide from
     * minimiseView.
     */
    private fun maximiseView(view: View) {
        if (view.animation != null) {
            view.animation.cancel()
        }

        currentTimeText!!.visibility = View.VISIBLE
        actualTimeText!!.visibility = View.VISIBLE
        fullScreenIcon!!.visibility = View.VISIBLE
        infoLayout!!.visibility = View.VISIBLE

        controlState = ControlState.MAXIMISE
        view.animate().setDuration(500).translationY(0f)
    }

    /**
     * With force false it acts only from MINIMISE. INVISIBLE keeps the views' layout space, so
     * showing them again does not reflow the bar.
     */
    private fun disableControls(force: Boolean) {
        if (force || controlState == ControlState.MINIMISE) {
            hideSeekThumb()
            controlState = ControlState.DISABLED
            seekLayout!!.visibility = View.INVISIBLE
            playPauseIcon?.visibility = View.INVISIBLE
            previousIcon?.visibility = View.INVISIBLE
            nextIcon?.visibility = View.INVISIBLE
        }
    }

    /**
     * Exposes the bottom container so the host can position or animate it.
     */
    val bottomView: RelativeLayout?
        get() = bottomParent


    /**
     * The hiding work runs only when hide is false; with true the call does nothing. Here the
     * option icons become INVISIBLE, whereas minimiseControls makes them GONE.
     */
    fun hideOptionsAndMinimise(hide: Boolean, animated: Boolean) {
        if (!hide) {
            rightOptionIcon!!.visibility = View.INVISIBLE
            leftOptionIcon!!.visibility = View.INVISIBLE
            disablePlayControls()
            minimiseView(seekLayout!!, animated)
        }
    }


    /**
     * Hides everything at once, with no slide animation and no listener notified; controlState
     * ends as DISABLED.
     */
    fun hideAllControls() {
        rightOptionIcon!!.visibility = View.GONE
        leftOptionIcon!!.visibility = View.GONE
        actualTimeText!!.visibility = View.GONE
        currentTimeText!!.visibility = View.GONE
        fullScreenIcon!!.visibility = View.GONE
        infoLayout!!.visibility = View.GONE
        disableControls(true)
    }

    fun hideProgressBar() {
        progressBar!!.visibility = View.GONE
    }

    fun setActualTimeTxt(actualTime: String) {
        actualTimeText!!.text = actualTime
    }

    fun getActualTimeTxt(): String {
        return actualTimeText!!.text.toString()
    }

    /**
     * Stores the listener before wiring the four top-bar icons, so their !! calls find it set.
     * Calling again rewires them to the new listener.
     */
    fun setCBCustomControlListener(customControlListener: PlayerControlListener) {
        this.customControlListener = customControlListener
        setOptionClickListeners()
    }

    fun getCoreControlListeners(): CoreControlListener? {
        return coreControlListener
    }

    /**
     * Nullable variant; passing null makes the seek and play/pause handlers do nothing.
     */
    fun setCoreControlListeners(coreControlListeners: CoreControlListener?) {
        this.coreControlListener = coreControlListeners
    }

    fun setCoreControlListener(coreControlListeners: CoreControlListener) {
        this.coreControlListener = coreControlListeners
    }

    fun setCurrentTime(currentTime: String) {
        currentTimeText!!.text = currentTime
    }

    fun getCurrentTime(): String {
        return currentTimeText!!.text.toString()
    }

    /**
     * Replacing the view changes only which view later calls update. The click handlers installed
     * at construction stay on the inflated view.
     */
    fun getMImgFullScreen(): ImageView? {
        return fullScreenIcon
    }

    fun setMImgFullScreen(mImgFullScreen: ImageView?) {
        this.fullScreenIcon = mImgFullScreen
    }

    /**
     * color is a color resource id resolved through ContextCompat.getColor, not an ARGB value. The
     * tinted drawable is stored and, if the screen is not in portrait, shown at once.
     */
    fun setExitFullScreenIconColor(color: Int) {
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_exit_white_24dp)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.exitFullScreenDrawable = drawable
        setExitScreenIcon(drawable)

    }

    fun setExitScreenIcon(drawable: Drawable) {
        this.exitFullScreenDrawable = drawable
        updateFullScreenIcon()
    }

    fun setForwardIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_forward_10)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.forwardDrawable = drawable
        setmForwardDrawable(drawable)
    }

    /**
     * Shown immediately only in portrait or reverse portrait; in other orientations it waits for
     * the next orientation check.
     */
    fun setFullScreenIcon(drawable: Drawable) {
        fullScreenDrawable = drawable
        updateFullScreenIcon()
    }

    fun setFullScreenIconColor(color: Int) {
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_white_24dp)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.fullScreenDrawable = drawable
        setFullScreenIcon(drawable)
    }

    /**
     * Also replaces the full-screen button's click handler, as described at
     * setFullScreenClickListener.
     */
    fun setFullScreenLister(fullscreenListener: FullScreenListener) {
        this.fullScreenListener = fullscreenListener
        setFullScreenClickListener()
    }

    /**
     * GONE removes the button from the layout; showControls makes it VISIBLE again whatever this
     * call set.
     */
    fun setFullScreenVisibility(visible: Boolean) {
        fullScreenIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Uses the ic_back resource as the left option icon; the tinted copy is both stored and shown.
     */
    fun setLeftIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_back)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.leftOptionDrawable = drawable
        setmLeftOptionDrawable(drawable)
    }


    fun setMovieName(videoName: String) {
        videoTitle!!.text = videoName
    }

    fun getNextClickListener(): PlayListListener? {
        return nextClickListener
    }

    fun setNextClickListener(nextClickListener: PlayListListener?) {
        this.nextClickListener = nextClickListener
    }


    fun setNextIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_skip_next)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.nextDrawable = drawable
        setmNextDrawable(drawable)
    }

    fun setPauseIcon(drawable: Drawable) {

    }

    fun setPauseIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_pause_white_48dp)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))

    }

    fun setPlayIcon(drawable: Drawable) {

    }

    fun setPlayIconColor(color: Int) {
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_black_48dp)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
    }

    fun setPreviousIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_skip_previous)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.previousDrawable = drawable
        setmPreviousDrawable(drawable)
    }

    fun setRewindIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_replay_10)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.rewindDrawable = drawable
        setmRewindDrawable(drawable)
    }

    fun setRightIconColor(color: Int) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_settings)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        this.rightOptionDrawable = drawable
        setmRightOptionDrawable(drawable)
    }


    /**
     * Makes the whole view visible and restores the option and playlist buttons from their
     * remembered flags. It picks the full-screen drawable for the current orientation, re-enables
     * the buttons and slides the seek layout back up, ending in MAXIMISE.
     */
    fun showControls() {
        visibility = View.VISIBLE
        if (nextVisible && canShowOptions) {
            nextIcon!!.visibility = View.VISIBLE
        }
        if (previousVisible && canShowOptions) {
            previousIcon!!.visibility = View.VISIBLE
        }
        if (rightOptionVisible) {
            rightOptionIcon!!.visibility = View.VISIBLE
        }
        if (leftOptionVisible) {
            leftOptionIcon!!.visibility = View.VISIBLE
        }
        playPauseIcon?.visibility = View.VISIBLE
        // These run after the canShowOptions checks above, so previous and next end up visible
        // exactly when their own flags are set.
        previousIcon?.visibility = if (previousVisible) View.VISIBLE else View.GONE
        nextIcon?.visibility = if (nextVisible) View.VISIBLE else View.GONE
        seekLayout!!.visibility = View.VISIBLE

        val orientation = getScreenOrientation(context)
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            fullScreenIcon!!.setImageDrawable(fullScreenDrawable)
        } else {
            fullScreenIcon!!.setImageDrawable(exitFullScreenDrawable)
        }
        enablePlayControls()
        maximiseView(seekLayout!!)
    }

    fun getLeftOptionClickListener(): LeftOptionClickListener? {
        return leftOptionClickListener
    }

    fun setLeftOptionClickListener(leftOptionClickListener: LeftOptionClickListener?) {
        this.leftOptionClickListener = leftOptionClickListener
    }

    /**
     * Shows pause while playing and play while paused, using fixed resources.
     */
    fun setPlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            playPauseIcon!!.setImageResource(R.drawable.ic_pause_white_48dp)
        } else {
            playPauseIcon!!.setImageResource(R.drawable.ic_play_arrow_black_48dp)
        }
    }

    fun getRightOptionClickListener(): RightOptionClickListener? {
        return rightOptionClickListener
    }

    fun setRightOptionClickListener(rightOptionClickListener: RightOptionClickListener?) {
        this.rightOptionClickListener = rightOptionClickListener
    }

    /**
     * Unlike most color setters here, color is an ARGB int wrapped in a ColorStateList, and the
     * tint list needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun setSeekBarBufferColor(color: Int) {
        seekBar!!.secondaryProgressTintList = ColorStateList.valueOf(color)
    }

    /**
     * Secondary progress uses the same range as progress, up to the seek bar's max.
     */
    fun setSeekBarBufferProgress(progress: Int) {
        seekBar!!.secondaryProgress = progress
    }

    /**
     * SRC_IN keeps the shapes of the progress drawable but replaces their pixels with the given
     * ARGB color.
     */
    fun setSeekBarColor(color: Int) {
        seekBar!!.progressDrawable.setColorFilter(
            PorterDuffColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )
        )
    }

    fun setSeekBarProgress(progress: Int) {
        seekBar!!.progress = progress
    }

    /**
     * color is a resource id, and both time labels share it.
     */
    fun setTimeTextColor(color: Int) {
        currentTimeText!!.setTextColor(
            ContextCompat.getColor(
                context,
                color
            )
        )
        actualTimeText!!.setTextColor(
            ContextCompat.getColor(
                context,
                color
            )
        )
    }

    fun getmForwardDrawable(): Drawable? {
        return forwardDrawable
    }

    fun getmLeftOptionDrawable(): Drawable? {
        return leftOptionDrawable
    }

    /**
     * Stores the drawable and shows it at once; the setm* setters for next, previous and right
     * work the same way.
     */
    fun setmLeftOptionDrawable(mLeftOptionDrawable: Drawable) {
        this.leftOptionDrawable = mLeftOptionDrawable
        leftOptionIcon!!.setImageDrawable(mLeftOptionDrawable)
    }

    fun getmNextDrawable(): Drawable? {
        return nextDrawable
    }

    fun setmNextDrawable(mNextDrawable: Drawable) {
        this.nextDrawable = mNextDrawable
        nextIcon!!.setImageDrawable(mNextDrawable)
    }

    fun getmPreviousDrawable(): Drawable? {
        return previousDrawable
    }

    fun setmPreviousDrawable(mPreviousDrawable: Drawable) {
        this.previousDrawable = mPreviousDrawable
        previousIcon!!.setImageDrawable(mPreviousDrawable)
    }


    fun getmRewindDrawable(): Drawable? {
        return this.rewindDrawable
    }

    fun getmRightOptionDrawable(): Drawable? {
        return rightOptionDrawable
    }

    fun setmRightOptionDrawable(mRightOptionDrawable: Drawable) {
        this.rightOptionDrawable = mRightOptionDrawable
        rightOptionIcon!!.setImageDrawable(mRightOptionDrawable)
    }

    /**
     * Exposes the seek layout, which is the view the minimise and maximise paths slide.
     */
    fun getmSeekBarLayout(): RelativeLayout? {
        return seekLayout
    }


    /**
     * Receives seek changes and play/pause taps from the bottom bar. The full-screen button's
     * default handler also reacts only when an instance is set.
     */
    interface CoreControlListener {

        fun onSeekProgressChanged(progress: Int, fromUser: Boolean)

        fun onPlayPause()

    }

    interface LeftOptionClickListener {
        fun onLeftOptionClick()
    }

    interface RightOptionClickListener {
        fun onRightOptionClick()
    }

}
