package app.sdk.core.utils.sensor.orientation

import android.content.Context
import android.view.OrientationEventListener

/**
 * Turns the sensor's degrees into the four screen orientations (0, 90, 180 and 270) and reports
 * each change from one to another, so the player can enter or leave fullscreen on rotation.
 */
abstract class VideoOrientationListener(context: Context) : OrientationEventListener(context) {

    private var lastOrientation = 0

    abstract fun onOrientationChange(lastOrientation: Int, newOrientation: Int)

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        val newOrientation = toQuadrant(orientation)
        if (newOrientation != lastOrientation) {
            val previous = lastOrientation
            lastOrientation = newOrientation
            onOrientationChange(previous, newOrientation)
        }
    }

    companion object {
        /** 44 degrees still counts as 0, 45 to 134 as 90, and so on round the circle. */
        fun toQuadrant(degrees: Int): Int = ((degrees + 45) / 90 % 4) * 90
    }
}
