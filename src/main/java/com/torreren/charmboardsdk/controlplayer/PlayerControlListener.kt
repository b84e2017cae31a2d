/*
 * Play, pause and seek button callbacks that setCustomControlListener passes to the control view.
 */
package com.torreren.charmboardsdk.controlplayer

interface PlayerControlListener {
    fun onPlayClicked()
    fun onPauseClicked()
    fun onSeekForward()
    fun onSeekBackward()
}
