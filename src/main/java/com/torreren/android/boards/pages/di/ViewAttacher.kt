/*
 * Declares a single operation that hands a BlogsView to an implementer.
 */
package com.torreren.android.boards.pages.di

interface ViewAttacher {
    fun attach(view: BlogsView)
}
