// Stand-in for Kohii (not served): the engine Kohii (register, applyVolumeInfo), createKohii and ExoPlayerConfig.
package kohii.v1.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ui.PlayerView
import kohii.v1.media.VolumeInfo
import kohii.v1.core.Manager
import kohii.v1.core.MemoryMode
import kohii.v1.core.Scope
import kohii.v1.core.Binder
import kohii.v1.core.Playback

data class ExoPlayerConfig(
    val minBufferMs: Int = 15000,
    val maxBufferMs: Int = 50000,
    val bufferForPlaybackMs: Int = 2500,
    val bufferForPlaybackAfterRebufferMs: Int = 5000
)

class Kohii(val context: Context, val config: ExoPlayerConfig) {
    val managers = mutableListOf<Manager>()
    val playbacks = LinkedHashMap<PlayerView, Pair<Playback, Binder.Options>>()

    fun register(host: Any, memoryMode: MemoryMode = MemoryMode.AUTO): Manager =
        managers.firstOrNull { it.host === host } ?: Manager(this, host, memoryMode).also { managers.add(it) }

    fun managerFor(view: PlayerView): Manager =
        managers.lastOrNull { it.holds(view) } ?: managers.lastOrNull() ?: register(view.context, MemoryMode.AUTO)

    /** Releases the playback bound to the view, if any. */
    fun unbind(view: PlayerView) {
        val (playback, options) = playbacks.remove(view) ?: return
        options.controller?.teardownRenderer(playback, view)
        playback.player.release()
        if (view.player === playback.player) view.player = null
    }

    /** applyVolumeInfo: sets the volume of the manager (or of every manager for GLOBAL) and of its playbacks. */
    fun applyVolumeInfo(volumeInfo: VolumeInfo, manager: Manager, scope: Scope) {
        val targets = if (scope == Scope.GLOBAL) managers.toList() + manager else listOf(manager)
        targets.forEach { it.volumeInfo = volumeInfo }
        playbacks.values.filter { it.first.manager in targets }
            .forEach { it.first.player.volume = if (volumeInfo.mute) 0f else volumeInfo.volume }
    }
}

fun createKohii(context: Context, config: ExoPlayerConfig) = Kohii(context, config)
