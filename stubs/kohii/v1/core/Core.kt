// Stand-in for Kohii (not served): Manager (buckets of a host), MemoryMode, Scope, Playback (with its Controller) and
// Binder (options, bind).
package kohii.v1.core

import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.UriMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kohii.v1.media.MediaItem
import kohii.v1.media.VolumeInfo
import kohii.v1.exoplayer.Kohii

enum class MemoryMode { AUTO, LOW, NORMAL, BALANCED, HIGH, INFINITE }

enum class Scope { PLAYBACK, BUCKET, MANAGER, ACTIVITY, GLOBAL }

class Manager(val kohii: Kohii, val host: Any, val memoryMode: MemoryMode) {
    val buckets = mutableListOf<View>()
    var volumeInfo = VolumeInfo(false)

    fun addBucket(view: View) = apply { if (view !in buckets) buckets.add(view) }

    fun holds(view: View): Boolean {
        var p: Any? = view
        while (p is View) { if (p in buckets) return true; p = p.parent }
        return false
    }
}

/** Playback of one media on one container. */
class Playback(val manager: Manager, val container: PlayerView, val player: SimpleExoPlayer, val tag: Any?) {
    val volumeInfo get() = manager.volumeInfo

    /** setupRenderer is called when the playback becomes active, teardownRenderer when it ends. */
    interface Controller {
        fun kohiiCanStart(): Boolean = true
        fun kohiiCanPause(): Boolean = true
        fun teardownRenderer(playback: Playback, renderer: Any?) {}
        fun setupRenderer(playback: Playback, renderer: Any?) {}
    }
}

class Binder(val kohii: Kohii, val media: MediaItem) {
    class Options {
        var tag: Any? = null
        var preload = false
        var delay = false
        var repeatMode = 0
        var controller: Playback.Controller? = null
        fun j() = apply { delay = true }
    }

    val options = Options()

    /** Binds the media to the view: a new player is prepared there and starts when the controller allows it. */
    fun bind(container: PlayerView) {
        kohii.unbind(container)
        val player = SimpleExoPlayer(container.context, null, null)
        val playback = Playback(kohii.managerFor(container), container, player, options.tag)
        container.player = player
        kohii.playbacks[container] = playback to options
        options.controller?.setupRenderer(playback, container)
        player.repeatMode = options.repeatMode
        player.volume = if (playback.manager.volumeInfo.mute) 0f else playback.manager.volumeInfo.volume
        player.prepare(UriMediaSource(media.uri, DefaultDataSourceFactory(container.context, "kohii")))
        player.playWhenReady = options.controller?.kohiiCanStart() ?: true
    }
}

