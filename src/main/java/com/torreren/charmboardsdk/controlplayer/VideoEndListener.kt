/*
 * Signal that BasePlayerController raises when playback is within two seconds of the end.
 */
package com.torreren.charmboardsdk.controlplayer

interface VideoEndListener {
    fun onVideoEnded()
}
