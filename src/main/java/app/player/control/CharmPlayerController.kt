/*
 * Adapts a YouTubePlayer to BasePlayerController's on-screen controls. It registers itself as the
 * core control listener while being constructed. It reports position and duration, and turns
 * play/pause taps, seek bar moves and previous/next taps into player calls. Every player call is
 * wrapped in a catch, so a rejected call yields 0 for time or does nothing. When the video ends,
 * it rewinds to the start and then calls pluginListener.onDismissed.
 */
package app.player.control

import android.content.Context
import android.view.ViewGroup
import com.torreren.charmboardsdk.controlplayer.BasePlayerController
import com.torreren.charmboardsdk.controlplayer.CBPlayerCtrlView
import com.google.android.youtube.player.YouTubePlayer

class CharmPlayerController(
    context: Context,
    private val player: YouTubePlayer,
    viewGroup: ViewGroup,
    private val pluginListener: PluginController
) : BasePlayerController(context, viewGroup), CBPlayerCtrlView.CoreControlListener {
    /**
     * setup runs from init, so the listener is registered and the time display updated before the
     * constructor returns.
     */
    init {
        onPreInit()
        setup()
    }


    private fun onPreInit() {

    }

    fun setup() {
        setCoreControlListener(this)
        updateTimeDisplay()
    }

    override fun getCurrentPosition(): Long {
        var time = 0L
        try {
            time = player.getCurrentTimeMillis().toLong()
        } catch (e: IllegalStateException) {

        }
        return time
    }

    override fun getDuration(): Long {
        var time = 0L
        try {
            time = player.getDurationMillis().toLong()
        } catch (e: IllegalStateException) {
        }
        return time
    }

    /**
     * A seek to exactly the duration lands 3000 ms earlier: with duration 60000, seekTo(60000)
     * calls seekToMillis(57000).
     */
    override fun seekTo(progress: Long) {
        try {
            if (progress == getDuration()) {
                player.seekToMillis(progress.toInt() - 3000)
            } else {
                player.seekToMillis(progress.toInt())
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * isLocked follows play and pause (startPlayback sets it too), so onPlayPause pauses a playing
     * video and plays a paused one.
     */
    override fun play() {
        isLocked = true
        try {
            player.play()
        } catch (e: IllegalStateException) {
        }
    }

    override fun pause() {
        isLocked = false
        try {
            player.pause()
        } catch (e: IllegalStateException) {
        }
    }

    private fun seekBack() {
        // Steps back 10 s only if the result stays at or above 0: at 4000 ms nothing happens, and
        // at 25000 ms it seeks to 15000.
        if (getCurrentPosition() - 10 * 1000 >= 0)
            seekTo(getCurrentPosition() - 10 * 1000)

    }

    private fun seekForward() {
        // Steps forward 10 s only if the result stays below the duration: at 55000 of 60000
        // nothing happens.
        if (getCurrentPosition() + 10 * 1000 < getDuration())
            seekTo(getCurrentPosition() + 10 * 1000)
    }

    override fun onPlayPause() {
        if (!isLocked) {
            play()
        } else {
            pause()
        }
    }

    override fun onSeekProgressChanged(progress: Int, fromUser: Boolean) {

        if (fromUser) {
            setPaused(true)

            // progress is a percentage of the duration: 25 on a 200000 ms video seeks to 50000 ms.
            // The product is a Long, because getDuration returns Long.
            seekTo((progress * getDuration()) / 100)
            stopProgressUpdates()
        }
        // play runs on every progress change, whether the user moved the seek bar or not.
        play()

    }

    override fun onVideoEnded() {
        // A failed rewind is swallowed, so onDismissed is still reached.
        try {
            player.seekToMillis(0)
        } catch (e: Exception) {
        }
        pluginListener.onDismissed()
    }

    override fun onPreviousClicked() {
        seekBack()
    }

    override fun onNextClicked() {
        seekForward()
    }

}
