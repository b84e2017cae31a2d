/*
 * Abstract control overlay for a video player. It inflates the control layout into anchorView,
 * finds the control view through the Activity, and wires the view's play/pause and seek callbacks
 * to the abstract PlayerControl methods that a subclass supplies. Controls auto-hide through a
 * two-second CountDownTimer, which showControls restarts. startPlayback posts a runnable that
 * updates the time labels and seek bar every 100 ms and raises onVideoEnded near the end;
 * stopPlayback and stopProgressUpdates remove that runnable. Subclasses also implement
 * VideoEndListener and PlayListListener.
 */
package com.torreren.charmboardsdk.controlplayer

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import com.torreren.android.R

abstract class BasePlayerController(
        private val context: Context,
        private val anchorView: ViewGroup
) : PlayerControl, VideoEndListener, PlayListListener {

    interface ControlEventListener {
        fun onPlay()
        fun onHide()
    }

    private var controlListener: ControlEventListener? = null
    /**
     * The context must be an Activity; this cast runs at construction and throws
     * ClassCastException for any other Context.
     */
    private var activity: Activity =context as Activity
    /**
     * Looked up by id through the Activity after inflation, so it is the first playerCtrlView that
     * the activity's hierarchy returns.
     */
    var ctrlView: CBPlayerCtrlView? = null
        private set
    private var paused: Boolean = false
    private var suppressed: Boolean = false
    private var enabled: Boolean = false
    var controlsShown: Boolean = false
        private set
    private var controlsLocked: Boolean = false
    private var progress: Int = 0
    /**
     * Handler() binds to the Looper of the constructing thread, so progressUpdater runs on that
     * thread.
     */
    var handler: Handler? = Handler()
        private set

    open val isSuppressed: Boolean
        get() = suppressed

    /**
     * True between startPlayback and stopPlayback, and the play/pause button calls play when this
     * is false and pause when it is true.
     */
    open var isLocked: Boolean
        get() = this.controlsLocked
        set(locked) {
            this.controlsLocked = locked
        }
    /**
     * Records whether the hide timer has been started, so that showControls cancels a running
     * countdown before restarting it.
     */
    private var hideScheduled: Boolean = false

    /**
     * Hides the controls two seconds after the last start, and its one-second ticks do nothing.
     */
    private val hideTimer = object : CountDownTimer((2 * 1000).toLong(), 1000) {

        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            hideControls(false)
        }
    }

    /**
     * Order matters here: initViews inflates the layout and sets ctrlView, which setupListeners
     * then dereferences.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initViews()
        setupListeners()
        progress = 0
    }

    /**
     * Runs on every tick of progressUpdater. The duration label is filled on the first tick that
     * finds it still reading 00:00. The seek bar gets the position as a percentage of the
     * duration; for example, 15000 of 60000 ms gives 25.
     */
    private fun updateProgress() {
        setCurrentTime((getCurrentPosition() / 1000).toInt())
        if (getActualTimeTxt() == "00:00") {
            setActualTime((getDuration() / 1000).toInt())
        }
        // The end is signalled when under 2 s remain but over 2 s have played, for example at
        // 58500 of 60000 ms. A position of 0 with a duration of 0 fails the second clause, so it
        // does not count as the end.
        if (getDuration() - getCurrentPosition() < 2000 && getCurrentPosition() > 2000) {
            onVideoEnded()
        }
        val progressT = (getCurrentPosition().toFloat() / getDuration().toFloat() * 100).toInt()
        if (progress != progressT)
            progress = progressT
        view!!.setSeekBarProgress(progress)
    }

    /**
     * Acts only when enabled and not suppressed, and each call restarts the two-second hide
     * countdown.
     */
    fun showControls() {
        if (enabled && !isSuppressed) {
            controlListener?.onPlay()
            view!!.showControls()
            controlsShown = true
            if (hideScheduled)
                hideTimer.cancel()
            hideScheduled = true
            hideTimer.start()
        }
    }

    /**
     * The timer calls this with isFromUser false. The view is told to minimise only when unlocked
     * and not suppressed. When locked, the hide flag is cleared so the next showControls does not
     * cancel the timer first.
     */
    fun hideControls(isFromUser: Boolean) {
        controlListener?.onHide()
        view!!.hideOptionsAndMinimise(!isLocked && !isSuppressed, isFromUser)
        controlsShown = false
        if (isLocked)
            hideScheduled = false
    }

    /**
     * Hides every control at once without touching the timer, the lock or the hide flag.
     */
    fun hideControlsQuick() {
        controlListener?.onHide()
        view?.hideAllControls()
        controlsShown = false
    }

    private fun showControlsAutoHide(singleTime: Boolean) {
        if (enabled && !isSuppressed) {
            showControls()
            if (singleTime)
                hideTimer.start()
        }
    }

    /**
     * Seek events carry a percentage that is converted to milliseconds; for example, 25 percent of
     * 60000 gives 15000. Multiplying before dividing keeps the precision of the Long.
     */
    private fun setupListeners() {
        view!!.setOnClickListener { v -> showControls() }
        view!!.setCoreControlListener(object : CBPlayerCtrlView.CoreControlListener {
            override fun onPlayPause() {
                if (!isLocked)
                    play()
                else
                    pause()
            }

            override fun onSeekProgressChanged(percent: Int, fromUser: Boolean) {
                if (fromUser) {

                    seekTo(percent * getDuration() / 100)
                }
            }
        })

    }

    /**
     * Shows the controls, unlocks, resets the play/pause icon unless paused, hides the progress
     * bar and removes the 100 ms updater. Finally, paused is cleared for the next cycle.
     */
    fun stopPlayback() {
        showControlsAutoHide(true)
        isLocked = false
        if (!paused) {
            setBuffering(false)
        }

        resetView()

        handler!!.removeCallbacks(progressUpdater)
        paused = false
        stopProgressUpdates()
    }

    private fun resetView() {
        view!!.hideProgressBar()
    }

    /**
     * Re-posts itself every 100 ms until stopPlayback or stopProgressUpdates removes it.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {

            updateProgress()
            handler!!.postDelayed(this, 100)
        }
    }

    // Buffer progress is always reported as zero.
    private val bufferProgress: Int
        get() = 0

    /**
     * Refreshes both time labels and the buffer bar in one step, whereas updateProgress sets the
     * duration only while it still reads 00:00.
     */
    fun updateTimeDisplay() {
        setCurrentTime((getCurrentPosition() / 1000).toInt())
        setActualTime(getDuration().toInt() / 1000)
        setBufferProgress(bufferProgress)
    }

    private fun setCurrentTime(position: Int) {
        val formattedTime = formatTime(position)
        view!!.setCurrentTime(formattedTime)
    }

    private fun setActualTime(time: Int) {
        view!!.setActualTimeTxt("" + formatTime(time))
    }

    private fun getActualTimeTxt(): String {
        return view!!.getActualTimeTxt()
    }


    /**
     * Scratch fields that each formatTime call overwrites; they hold only the parts of the last
     * formatted value.
     */
    private var totalMinutes: Int = 0

    private var seconds: Int = 0
    private var minutes: Int = 0
    private var hours: Int = 0
    private val MINUTES_PER_HOUR = 60
    private val SECONDS_PER_MINUTE = 60

    /**
     * Converts seconds to clock text with hours left unpadded: 75 gives 01:15 and 3725 gives
     * 1:02:05. The parameter shadows the seconds field, which is why the field is written as
     * this.seconds.
     */
    private fun formatTime(seconds: Int): String {
        var time = ""
        this.seconds = seconds % SECONDS_PER_MINUTE
        totalMinutes = seconds.div(SECONDS_PER_MINUTE)
        minutes = totalMinutes % MINUTES_PER_HOUR
        hours = totalMinutes.div(MINUTES_PER_HOUR)
        if (hours > 0) {
            time += hours.toString() + ":"
            if (minutes > 9) {
                time += minutes.toString() + ":"
            } else {
                time += "0" + minutes.toString() + ":"
            }
            if (this.seconds > 9) {
                time += this.seconds
            } else {
                time += "0" + this.seconds
            }

        } else {
            if (minutes > 9) {
                time += minutes.toString() + ":"
            } else {
                time += "0" + minutes.toString() + ":"
            }
            if (this.seconds > 9) {
                time += this.seconds
            } else {
                time += "0" + this.seconds
            }
        }
        return time
    }

    private fun setBufferProgress(bufferPercent: Int) {
        view!!.setSeekBarBufferProgress(bufferPercent)
    }

    /**
     * Uses the same setPlayPauseIcon flag as setPauseVisible, passing it through unchanged.
     */
    private fun setBuffering(showLoading: Boolean) {
        view!!.setPlayPauseIcon(showLoading)
    }

    fun stopProgressUpdates() {
        handler!!.removeCallbacks(progressUpdater)
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.torreren_ctrl_view, anchorView)
        ctrlView = activity.findViewById<View>(R.id.playerCtrlView) as CBPlayerCtrlView
        setPlayListListener(this)
    }

    /**
     * Starts a playing cycle: it locks so the button pauses next, fills both time labels and
     * schedules the first progress tick 100 ms later.
     */
    fun startPlayback() {
        showControlsAutoHide(true)
        setBuffering(true)
        isLocked = true
        updateTimeDisplay()
        resetView()
        handler!!.postDelayed(progressUpdater, 100)
    }

    fun disableClick() {
        view!!.isClickable = false
    }


    /**
     * Alias for ctrlView, used by every view call; it is null until initViews runs.
     */
    private val view: CBPlayerCtrlView?
        get() = ctrlView

    /**
     * showControls and showControlsAutoHide do nothing until this is set to true.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setControlListener(controlListener: ControlEventListener) {
        this.controlListener = controlListener
    }

    // Intentionally does nothing.
    fun onVisibilityChanged(visible: Boolean) {
    }

    fun setCustomControlListener(cbCustomControlListener: PlayerControlListener) {
        view!!.setCBCustomControlListener(cbCustomControlListener)
    }

    fun setCoreControlListener(listener: CBPlayerCtrlView.CoreControlListener) {
        view?.setCoreControlListener(listener)
    }

    /**
     * The inverse of setPauseVisible: making play visible passes false to setPlayPauseIcon.
     */
    fun setPlayVisible(visibility: Boolean) {
        view!!.setPlayPauseIcon(!visibility)
    }

    fun setPauseVisible(visibility: Boolean) {
        view!!.setPlayPauseIcon(visibility)

    }

    fun setMovieName(videoName: String) {
        view?.setMovieName(videoName)
    }

    fun setFullScreenVisibility(visibility: Boolean) {
        view?.setFullScreenVisibility(visibility)
    }

    /**
     * initViews passes this controller itself as the argument.
     */
    fun setPlayListListener(playListListeners: PlayListListener) {
        view!!.setNextClickListener(playListListeners)
    }

    fun setFullScreenListener(fullScreenListener: FullScreenListener) {
        this.view!!.setFullScreenLister(fullScreenListener)
    }

}
