package ui.view.helper

import android.view.View

/** Sets a view's padding on all four sides and its background colour. */
object ViewHelper {

    @JvmStatic
    fun setPadding(view: View, padding: Int) {
        view.setPadding(padding, padding, padding, padding)
    }

    @JvmStatic
    fun setBackgroundColor(view: View, color: Int) {
        view.setBackgroundColor(color)
    }
}
