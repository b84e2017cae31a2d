/*
 * Contract for a plugin that attaches to an overlay host view, reports its size and position, and
 * follows play, pause, show and hide.
 */
package app.plugin.control

import android.content.Context
import android.view.ViewGroup

interface PlayerPlugin {
    val height: Float
    val width: Float
    val currentPosition: Long
    fun show()
    fun hide()
    fun release()
    fun reset()
    fun attachTo(context: Context, overlayHost: ViewGroup, s: String)
    fun play()
    fun pause()
}
