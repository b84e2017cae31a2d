/*
 * Declares a single attachView operation that receives a BoardDetailActivity.
 */
package com.torreren.android.boards.detail.di

import com.torreren.android.ui.boards.activity.view.BoardDetailActivity

interface BoardDetailActivityBinder {

    fun attachView(boardDetailActivity: BoardDetailActivity)
}
