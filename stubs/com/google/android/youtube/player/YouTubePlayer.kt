// Stand-in for the YouTube Android Player API (vendor jar, not served): a player that keeps the loaded video, its
// position and play state; the fragment hands one to initialize's listener.
package com.google.android.youtube.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Here no video is streamed or shown, players keep only a clock-driven position, and
 * initialization always succeeds.
 */
enum class YouTubeInitializationResult { SUCCESS, INTERNAL_ERROR, UNKNOWN_ERROR, SERVICE_MISSING, SERVICE_DISABLED, NETWORK_ERROR }

interface YouTubePlayer {
    interface Provider
    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider, result: YouTubeInitializationResult)
    }
    interface OnFullscreenListener {
        fun onFullscreen(fullscreen: Boolean)
    }
    enum class PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    val isPlaying: Boolean
    fun play()
    fun pause()
    fun release()
    fun setPlayerStyle(style: PlayerStyle)
    fun setOnFullscreenListener(listener: OnFullscreenListener?)

    fun getCurrentTimeMillis(): Int
    fun getDurationMillis(): Int
    fun seekToMillis(ms: Int)
    fun setFullscreen(fullscreen: Boolean)
    fun loadVideo(videoId: String, startMs: Int)
    fun loadVideo(videoId: String)
    fun setFullscreenControlFlags(flags: Int)
}

/** The stand-in player; a loaded video is given a stand-in length of DURATION_MS. */
class StandInYouTubePlayer : YouTubePlayer, YouTubePlayer.Provider {
    var videoId: String? = null
    var style = YouTubePlayer.PlayerStyle.DEFAULT
    var fullscreen = false
        private set
    var fullscreenControlFlags = 0
        private set
    var released = false
    private var fullscreenListener: YouTubePlayer.OnFullscreenListener? = null
    private var base = 0
    private var startedAt = 0L
    override var isPlaying = false
        private set

    private fun check() { if (released) throw IllegalStateException("This YouTubePlayer has been released") }

    override fun play() { check(); if (!isPlaying && videoId != null) { startedAt = SystemClock.elapsedRealtime(); isPlaying = true } }
    override fun pause() { check(); base = getCurrentTimeMillis(); isPlaying = false }
    override fun release() { isPlaying = false; released = true }
    override fun setPlayerStyle(style: YouTubePlayer.PlayerStyle) { check(); this.style = style }
    override fun setOnFullscreenListener(listener: YouTubePlayer.OnFullscreenListener?) { fullscreenListener = listener }
    /**
     * At the fixed length the position stops growing, but isPlaying stays true and no end of video
     * is reported.
     */
    override fun getCurrentTimeMillis(): Int {
        check()
        val pos = base + if (isPlaying) (SystemClock.elapsedRealtime() - startedAt).toInt() else 0
        return if (videoId == null) 0 else pos.coerceAtMost(DURATION_MS)
    }
    override fun getDurationMillis(): Int { check(); return if (videoId == null) 0 else DURATION_MS }
    override fun seekToMillis(ms: Int) { check(); base = ms.coerceIn(0, DURATION_MS); startedAt = SystemClock.elapsedRealtime() }
    override fun setFullscreen(fullscreen: Boolean) {
        check()
        if (this.fullscreen == fullscreen) return
        this.fullscreen = fullscreen
        fullscreenListener?.onFullscreen(fullscreen)
    }
    override fun loadVideo(videoId: String, startMs: Int) { check(); this.videoId = videoId; isPlaying = false; seekToMillis(startMs); play() }
    override fun loadVideo(videoId: String) = loadVideo(videoId, 0)
    override fun setFullscreenControlFlags(flags: Int) { check(); fullscreenControlFlags = flags }

    companion object {
        /**
         * Every loaded video gets this length here, whatever its id.
         */
        const val DURATION_MS = 60_000
    }
}

open class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

open class YouTubePlayerSupportFragment : Fragment() {
    var player: StandInYouTubePlayer? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        YouTubePlayerView(inflater.context)

    /** Hands a ready player to the listener on the main thread. */
    fun initialize(developerKey: String?, listener: YouTubePlayer.OnInitializedListener) {
        // The developer key is ignored here and success is always reported, whereas the YouTube
        // API checks the key and its service and can report a failure.
        Handler(Looper.getMainLooper()).post {
            val p = StandInYouTubePlayer().also { player = it }
            listener.onInitializationSuccess(p, p, false)
        }
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic fun newInstance() = YouTubePlayerSupportFragment()
    }
}
