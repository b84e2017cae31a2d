package app.plugin.control

/**
 * Player view contract covering playback, visibility, title, loading and mute state.
 */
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
}
