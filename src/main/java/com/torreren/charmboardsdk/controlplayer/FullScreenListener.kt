/*
 * Callback handed to the control view through setFullScreenListener to report full-screen toggles.
 */
package com.torreren.charmboardsdk.controlplayer

interface FullScreenListener {
    fun onFullScreenToggle()
}
