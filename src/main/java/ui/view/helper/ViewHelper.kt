package ui.view.helper

import android.view.View

/** View setters used where the code once called Anko's padding and backgroundColor properties. */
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
