// Stand-in for the YouTube Android Player API (vendor jar, not served): a player that keeps the loaded video, its
// position and play state; the fragment hands one to initialize's listener. c_2 is the obfuscated YouTubePlayer.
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

    /** getCurrentTimeMillis */
    fun a(): Int
    /** getDurationMillis */
    fun l(): Int
    /** seekToMillis */
    fun f(ms: Int)
    /** setFullscreen */
    fun d(fullscreen: Boolean)
    /** loadVideo(id, startMs) */
    fun k(videoId: String, startMs: Int)
    /** loadVideo(id) */
    fun b(videoId: String)
    /** setFullscreenControlFlags */
    fun j(flags: Int)
}

typealias c_2 = YouTubePlayer

/** The stand-in player; a loaded video is given a stand-in length of DURATION_MS. */
class StandInYouTubePlayer : YouTubePlayer, YouTubePlayer.Provider {
    var videoId: String? = null
    var style = YouTubePlayer.PlayerStyle.DEFAULT
    var fullscreen = false
    var fullscreenControlFlags = 0
    var released = false
    private var fullscreenListener: YouTubePlayer.OnFullscreenListener? = null
    private var base = 0
    private var startedAt = 0L
    override var isPlaying = false
        private set

    private fun check() { if (released) throw IllegalStateException("This YouTubePlayer has been released") }

    override fun play() { check(); if (!isPlaying && videoId != null) { startedAt = SystemClock.elapsedRealtime(); isPlaying = true } }
    override fun pause() { check(); base = a(); isPlaying = false }
    override fun release() { isPlaying = false; released = true }
    override fun setPlayerStyle(style: YouTubePlayer.PlayerStyle) { check(); this.style = style }
    override fun setOnFullscreenListener(listener: YouTubePlayer.OnFullscreenListener?) { fullscreenListener = listener }
    override fun a(): Int {
        check()
        val pos = base + if (isPlaying) (SystemClock.elapsedRealtime() - startedAt).toInt() else 0
        return if (videoId == null) 0 else pos.coerceAtMost(DURATION_MS)
    }
    override fun l(): Int { check(); return if (videoId == null) 0 else DURATION_MS }
    override fun f(ms: Int) { check(); base = ms.coerceIn(0, DURATION_MS); startedAt = SystemClock.elapsedRealtime() }
    override fun d(fullscreen: Boolean) {
        check()
        if (this.fullscreen == fullscreen) return
        this.fullscreen = fullscreen
        fullscreenListener?.onFullscreen(fullscreen)
    }
    override fun k(videoId: String, startMs: Int) { check(); this.videoId = videoId; isPlaying = false; f(startMs); play() }
    override fun b(videoId: String) = k(videoId, 0)
    override fun j(flags: Int) { check(); fullscreenControlFlags = flags }

    companion object {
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
