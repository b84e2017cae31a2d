/*
 * Callback that grid items use to report selection changes and get acceptance back.
 */
package com.torreren.android.ui.preference.view

interface FullConfigEvent {
    fun onSelectionChanged(type : String , isSelected : Boolean, id:String) : Boolean
}
