/*
 * Single-method callback, usable as a lambda, that LetterAdapter fires when a badge is tapped.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

fun interface ClickListener {
    fun onMoreClicked()
}
