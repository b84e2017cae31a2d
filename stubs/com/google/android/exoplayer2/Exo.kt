// Stand-in for ExoPlayer (not served at 2.11): constants, renderers factories and the player factory; the player is
// SimpleExoPlayer.java.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.TrackSelector

object C {
    const val TIME_UNSET = Long.MIN_VALUE + 1
    const val USAGE_MEDIA = 1
    const val CONTENT_TYPE_SPEECH = 1
    const val CONTENT_TYPE_MUSIC = 2
    const val CONTENT_TYPE_MOVIE = 3
    const val VIDEO_SCALING_MODE_SCALE_TO_FIT = 1
    const val VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2
}

/**
 * Unlike ExoPlayer's interface, this one declares no createRenderers method, so nothing is
 * rendered.
 */
interface RenderersFactory

open class DefaultRenderersFactory(val context: Context) : RenderersFactory {
    var extensionRendererMode = EXTENSION_RENDERER_MODE_OFF
    fun setExtensionRendererMode(mode: Int) = apply { extensionRendererMode = mode }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ExtensionRendererMode

    companion object {
        const val EXTENSION_RENDERER_MODE_OFF = 0
        const val EXTENSION_RENDERER_MODE_ON = 1
        const val EXTENSION_RENDERER_MODE_PREFER = 2
    }
}

open class DefaultLoadControl

object ExoPlayerFactory {
    /**
     * The load control is ignored here, whereas ExoPlayer builds the player with it.
     */
    @JvmStatic fun newSimpleInstance(context: Context, renderersFactory: RenderersFactory, trackSelector: TrackSelector, loadControl: DefaultLoadControl) =
        SimpleExoPlayer(context, renderersFactory, trackSelector)
}
