/*
 * A player contract with three calls: set a BasePlayerController item, start playback, and
 * release.
 */
package com.torreren.charmboardsdk.view

import com.torreren.charmboardsdk.controlplayer.BasePlayerController

interface CharmPlayer {

    fun setPlayerItem(basePlayerController: BasePlayerController)

    fun startPlayback()

    fun release()
}
