/*
 * Callback through which the models grid reports a tapped image URL.
 */
package com.torreren.android.ui.charms.tryon.view

interface ModelSelectListener {
    fun onModelSelected(imgUrl: String)
}
