package com.torreren.android.feed.holder

import android.content.Context
import kohii.v1.utils.Capsule
import kohii.v1.exoplayer.g_2
import kohii.v1.exoplayer.j_2
import kohii.v1.exoplayer.l_2

object PlayerHolder {
    /**
     * Built from the application context, so the result never keeps an Activity alive. Buffering
     * starts playback after 250 ms of media, or 500 ms after a rebuffer, and keeps between 1.5 s
     * and 5 s buffered.
     */
    private val playerCache =
        Capsule<j_2, Context>({ context ->
            l_2.a(context.applicationContext, g_2(
                minBufferMs = 1500,
                maxBufferMs = 5000,
                bufferForPlaybackMs = 250,
                bufferForPlaybackAfterRebufferMs = 500
            ))
        })

    fun getPlayer(context: Context) = playerCache.get(context)
}
