package com.torreren.charmboardsdk.controlplugin

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import app.player.control.CharmPlayerController
import app.player.control.PluginController
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.torreren.android.R
import com.torreren.charmboardsdk.core.view.CharmOverlayView
import com.torreren.charmboardsdk.view.CharmPlayer
import com.torreren.charmboardsdk.view.SheetVisibilityListener
import org.greenrobot.eventbus.EventBus

/**
 * The charm overlay over a YouTube player, built by the video details screen with Builder.
 * Playback calls go to the player; the overlay is inflated into the page's plugin_area, below the player.
 */
class TorrerenPlugin private constructor(
    private val activity: Activity,
    player: YouTubePlayer?,
    private val playerView: View,
    videoId: String,
    contactEmail: String?,
    showControls: Boolean,
    private val charmPlayer: CharmPlayer?,
    sheetVisibilityListener: SheetVisibilityListener
) : CharmOverlayView(
    videoId, activity, activity.findViewById(R.id.plugin_area) ?: activity.findViewById(android.R.id.content),
    playerView, contactEmail, showControls, showControls, charmPlayer, sheetVisibilityListener
), PluginController {
    private var player: YouTubePlayer? = player
    private var playing = false

    override val height: Float
        get() = playerView.height.toFloat()
    override val width: Float
        get() = playerView.width.toFloat()
    override val currentPosition: Long
        get() = player?.getCurrentTimeMillis()?.toLong() ?: 0L

    // Called from the overlay's constructor, before its presenter is injected: the overlay views are
    // built by initPlugin, which the presenter calls once the video's charms have loaded.
    override fun attachTo(context: Context, overlayHost: ViewGroup, s: String) {
    }

    override fun show() = showPlugin()

    override fun hide() = hidePlugin()

    override fun play() {
        player?.play()
        playing = true
    }

    override fun pause() {
        player?.pause()
        playing = false
    }

    override fun isPlaying(): Boolean = playing

    override fun reset() {
        player?.seekToMillis(0)
    }

    override fun release() {
        playing = false
        removePluginView()
    }

    override fun setTitle(string: String) {
        controlPlayer?.setMovieName(string)
    }

    override fun setLoading(b: Boolean) = setCharmLoaded(!b)

    override fun showControls() {
        controlPlayer?.showControls()
    }

    override fun hideControls() {
        controlPlayer?.hideControlsQuick()
    }

    // The presenter reports the number of saved charms here.
    override fun setProgress(progress: Int) = onCharmCountChanged(progress)

    override fun togglePlayback() = if (playing) pause() else play()

    override fun setMuted(boolean: Boolean) {}

    override fun onVisibilityChanged(isVisible: Boolean) = if (isVisible) showPlugin() else hidePlugin()

    override fun onPlay() = onControlsShown()

    override fun onHide() = onControlsHidden()

    // The player controls tell the end of the video here: the host player goes on to its next video.
    override fun onDismissed() {
        charmPlayer?.release()
    }

    // The overlay is up (initViews has put the plugin button into the controls): the controls follow the player,
    // once per loaded video.
    override fun onPluginInitialized() {
        controlPlayer?.stopProgressUpdates()
        controlPlayer?.startPlayback()
    }

    fun isSheetOpen(): Boolean = isSheetExpanded()

    /** True when no open sheet had to be collapsed first. */
    fun canGoBack(): Boolean = collapseSheetIfExpanded()

    fun updateLayout() = updateOrientation()

    fun updateVideo(videoId: String, name: String) = loadVideo(videoId, name)

    fun detachPlayer() {
        player = null
    }

    fun destroy() {
        release()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    fun getAutoHideHandler(): Handler? = uiHandler

    fun getAutoHideRunnable(): Runnable? = noOp

    class Builder(
        private val activity: Activity,
        private val player: YouTubePlayer,
        private val playerView: YouTubePlayerView?,
        private val videoId: String,
        private val name: String
    ) {
        private var contactEmail: String? = null
        private var sheetVisibilityListener: SheetVisibilityListener? = null
        private var charmPlayer: CharmPlayer? = null
        private var autoHide = true
        private var showControls = true

        fun setContactEmail(email: String) = apply { contactEmail = email }
        fun setSheetVisibilityListener(listener: SheetVisibilityListener) = apply { sheetVisibilityListener = listener }
        fun setCharmPlayer(player: CharmPlayer) = apply { charmPlayer = player }
        fun setAutoHide(autoHide: Boolean) = apply { this.autoHide = autoHide }
        fun setShowControls(show: Boolean) = apply { showControls = show }

        fun build(): TorrerenPlugin {
            val listener = sheetVisibilityListener ?: object : SheetVisibilityListener {
                override fun onShown() {}
                override fun onHidden() {}
            }
            val plugin = TorrerenPlugin(
                activity, player, playerView ?: activity.findViewById(android.R.id.content),
                videoId, contactEmail, showControls, charmPlayer, listener
            )
            // The player controls over the player view; initViews adds the plugin button to them.
            plugin.controlPlayer = CharmPlayerController(activity, player, plugin.playerView as? ViewGroup ?: activity.findViewById(android.R.id.content), plugin)
            // Without auto-hide the sheet stays where the user left it.
            plugin.setSheetFixed(!autoHide)
            plugin.setTitle(name)
            return plugin
        }
    }
}
