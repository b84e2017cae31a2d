package app.util

import android.util.Log

/**
 * The player SDK's debug log: app.base presenters write their error texts here.
 */
class AppLogger private constructor(private val tag: String) {

    fun log(message: String) {
        Log.d(tag, message)
    }

    companion object {
        @JvmField
        val logger = AppLogger("CharmSdk")
    }
}
