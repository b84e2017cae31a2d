/*
 * Previous and next callbacks, which BasePlayerController implements and registers on its control
 * view.
 */
package com.torreren.charmboardsdk.controlplayer

interface PlayListListener {
    fun onPreviousClicked()
    fun onNextClicked()
}
