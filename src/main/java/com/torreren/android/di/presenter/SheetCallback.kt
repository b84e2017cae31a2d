/*
 * Lets an implementer receive a BoardListFragment sheet through attachSheet.
 */
package com.torreren.android.di.presenter

import com.torreren.android.boards.adapter.BoardListFragment

interface SheetCallback {
    fun attachSheet(sheetFragment: BoardListFragment)
}
