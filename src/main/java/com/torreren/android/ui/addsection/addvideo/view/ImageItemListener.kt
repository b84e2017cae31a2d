/*
 * Callback through which ImageItemAdapter reports a tapped cancel icon by position.
 */
package com.torreren.android.ui.addsection.addvideo.view

interface ImageItemListener {
    fun onItemRemoved(position:Int)
}
