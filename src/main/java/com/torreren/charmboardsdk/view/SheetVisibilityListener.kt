/*
 * A pair of callbacks that signal a sheet being shown or hidden.
 */
package com.torreren.charmboardsdk.view

interface SheetVisibilityListener {
    fun onShown()

    fun onHidden()
}
