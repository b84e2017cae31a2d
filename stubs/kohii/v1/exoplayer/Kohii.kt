// Stand-in for Kohii (not served): the engine under its obfuscated names j_2 (Kohii: register, a = applyVolumeInfo),
// l_2 (a = createKohii) and g_2 (ExoPlayerConfig).
package kohii.v1.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ui.PlayerView
import kohii.v1.media.VolumeInfo
import kohii.v1.core.Manager
import kohii.v1.core.MemoryMode
import kohii.v1.core.d0
import kohii.v1.core.d_2
import kohii.v1.core.s

data class g_2(
    val minBufferMs: Int = 15000,
    val maxBufferMs: Int = 50000,
    val bufferForPlaybackMs: Int = 2500,
    val bufferForPlaybackAfterRebufferMs: Int = 5000
)

class j_2(val context: Context, val config: g_2) {
    val managers = mutableListOf<Manager>()
    val playbacks = LinkedHashMap<PlayerView, Pair<s, d_2.Options>>()

    fun register(host: Any, memoryMode: MemoryMode = MemoryMode.AUTO): Manager =
        managers.firstOrNull { it.host === host } ?: Manager(this, host, memoryMode).also { managers.add(it) }

    fun managerFor(view: PlayerView): Manager =
        managers.lastOrNull { it.holds(view) } ?: managers.lastOrNull() ?: register(view.context, MemoryMode.AUTO)

    /** Releases the playback bound to the view, if any. */
    fun unbind(view: PlayerView) {
        val (playback, options) = playbacks.remove(view) ?: return
        options.controller?.c(playback, options.tag)
        playback.player.release()
        if (view.player === playback.player) view.player = null
    }

    /** applyVolumeInfo: sets the volume of the manager (or of every manager for GLOBAL) and of its playbacks. */
    fun a(volumeInfo: VolumeInfo, manager: Manager, scope: d0) {
        val targets = if (scope == d0.GLOBAL) managers.toList() + manager else listOf(manager)
        targets.forEach { it.volumeInfo = volumeInfo }
        playbacks.values.filter { it.first.manager in targets }
            .forEach { it.first.player.volume = if (volumeInfo.mute) 0f else volumeInfo.volume }
    }
}

object l_2 {
    @JvmStatic fun a(context: Context, config: g_2) = j_2(context, config)
}
