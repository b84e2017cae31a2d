/*
 * Declares the operations a player UI exposes: play, pause and mute control, title, loading and
 * progress display, and showing or hiding controls and the plugin. It also covers charm-loaded
 * state and count, and hooks for video id changes and refresh.
 */
package app.plugin.control

interface PlayerControls {
    fun play()
    fun pause()
    fun reset()

    fun isPlaying(): Boolean
    fun release()
    fun setTitle(string: String)
    fun setLoading(b: Boolean)
    fun showControls()
    fun setProgress(progress: Int)
    fun togglePlayback()
    fun setMuted(boolean: Boolean)
    fun hideControls()
    fun isCharmLoaded(): Boolean
    fun setCharmLoaded(status: Boolean)
    fun onControlsHidden()
    fun onControlsShown()
    fun onCharmCountChanged(count: Int)
    fun initPlugin()
    fun hideCharmSheet()
    fun showRetainCharmDialog()
    fun onVideoIdChanged(videoId: String)
    fun showPlugin()
    fun hidePlugin()
    fun setPluginReady(status: Boolean)
    fun onRefresh()
}
