/*
 * Callbacks ColorsAdapter uses to apply a tapped shade and scroll to it.
 */
package com.torreren.android.ui.charms.tryon.view

interface TryOnView {
    fun onColorSelected(color: String)
    fun scrollToColor(position: Int)


}
