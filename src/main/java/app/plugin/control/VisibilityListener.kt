/*
 * Callback interface that receives the new visibility as a boolean.
 */
package app.plugin.control

interface VisibilityListener {
    fun onVisibilityChanged(isVisible: Boolean)
}
