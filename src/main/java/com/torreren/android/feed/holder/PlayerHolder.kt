/*
 * Hands out a Kohii instance through a Capsule, built from the application context rather than the
 * caller's, with ExoPlayer buffers of 1.5 to 5 seconds, starting playback after 250 ms buffered
 * and after 500 ms following a rebuffer.
 */
package com.torreren.android.feed.holder

import android.content.Context
import kohii.v1.utils.Capsule
import kohii.v1.exoplayer.ExoPlayerConfig
import kohii.v1.exoplayer.Kohii
import kohii.v1.exoplayer.createKohii

object PlayerHolder {
    private val playerCache =
        Capsule<Kohii, Context>({ context ->
            createKohii(context.applicationContext, ExoPlayerConfig(
                minBufferMs = 1500,
                maxBufferMs = 5000,
                bufferForPlaybackMs = 250,
                bufferForPlaybackAfterRebufferMs = 500
            ))
        })

    fun getPlayer(context: Context) = playerCache.get(context)
}
