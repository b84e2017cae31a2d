/*
 * Playback operations the controller drives; it treats positions and durations as milliseconds.
 */
package com.torreren.charmboardsdk.controlplayer

interface PlayerControl {
    fun play()
    fun pause()
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun seekTo(pos: Long)
}
