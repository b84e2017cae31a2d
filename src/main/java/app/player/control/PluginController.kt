package app.player.control

/**
 * Told by the player controller when the viewer dismisses the player controls.
 */
interface PluginController {
    fun onDismissed()
}
