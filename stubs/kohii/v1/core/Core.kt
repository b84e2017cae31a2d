// Stand-in for Kohii (not served): Manager (buckets of a host), MemoryMode, and the obfuscated Scope (d0), Playback (s,
// with s.j_2 = Controller) and Binder (d_2: c() = options, b(view) = bind).
package kohii.v1.core

import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.UriMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kohii.v1.media.MediaItem
import kohii.v1.media.VolumeInfo
import kohii.v1.exoplayer.j_2

enum class MemoryMode { AUTO, LOW, NORMAL, BALANCED, HIGH, INFINITE }

/** Scope */
enum class d0 { PLAYBACK, BUCKET, MANAGER, ACTIVITY, GLOBAL }

class Manager(val kohii: j_2, val host: Any, val memoryMode: MemoryMode) {
    val buckets = mutableListOf<View>()
    var volumeInfo = VolumeInfo(false)

    fun addBucket(view: View) = apply { if (view !in buckets) buckets.add(view) }

    fun holds(view: View): Boolean {
        var p: Any? = view
        while (p is View) { if (p in buckets) return true; p = p.parent }
        return false
    }
}

/** Playback of one media on one container. z = manager, A = volume info. */
class s(val manager: Manager, val container: PlayerView, val player: SimpleExoPlayer, val tag: Any?) {
    fun z() = manager
    fun A() = manager.volumeInfo

    /** Controller: a = kohiiCanStart, b = kohiiCanPause; d is called when the playback becomes active, c when it ends. */
    interface j_2 {
        fun a(): Boolean = true
        fun b(): Boolean = true
        fun c(playback: s, tag: Any?) {}
        fun d(playback: s, tag: Any?) {}
    }
}

/** Binder */
class d_2(val kohii: j_2, val media: MediaItem) {
    class Options {
        var tag: Any? = null
        var preload = false
        var delay = false
        var repeatMode = 0
        var controller: s.j_2? = null
        fun q(tag: Any?) = apply { this.tag = tag }
        fun o(preload: Boolean) = apply { this.preload = preload }
        fun j() = apply { delay = true }
        fun p(repeatMode: Int) = apply { this.repeatMode = repeatMode }
        fun m(controller: s.j_2?) = apply { this.controller = controller }
    }

    private val options = Options()

    fun c() = options

    /** Binds the media to the view: a new player is prepared there and starts when the controller allows it. */
    fun b(container: PlayerView) {
        kohii.unbind(container)
        val player = SimpleExoPlayer(container.context, null, null)
        val playback = s(kohii.managerFor(container), container, player, options.tag)
        container.player = player
        kohii.playbacks[container] = playback to options
        options.controller?.d(playback, options.tag)
        player.repeatMode = options.repeatMode
        player.volume = if (playback.manager.volumeInfo.mute) 0f else playback.manager.volumeInfo.volume
        player.prepare(UriMediaSource(media.uri, DefaultDataSourceFactory(container.context, "kohii")))
        player.playWhenReady = options.controller?.a() ?: true
    }
}

