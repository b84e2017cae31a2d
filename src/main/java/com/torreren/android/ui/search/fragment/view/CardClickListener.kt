/*
 * Callback through which a list card reports the string item it shows when tapped.
 */
package com.torreren.android.ui.search.fragment.view

interface CardClickListener {
    fun onCardClick(item: String)
}
