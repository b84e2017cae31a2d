/*
 * Decides once, at construction, whether the device counts as capable: it must not be flagged
 * low-RAM, must have at least four processors and must report a memoryClass of at least 124.
 */
package com.torreren.android.utils.image

import android.app.ActivityManager

class DeviceCapability constructor(activityManager: ActivityManager) {
    private val isCapable: Boolean = (!activityManager.isLowRamDevice
            && Runtime.getRuntime().availableProcessors() >= 4
            && activityManager.memoryClass >= 124)

    fun isCapable(): Boolean {
        return this.isCapable
    }
}
