/*
 * Writes the given BoardsPresenter directly into a BoardListFragment's boardFragmentPresenter
 * field, with no checks of its own.
 */
package com.torreren.android.boards.adapter;

import com.torreren.android.boards.presenter.BoardsPresenter;

public final class PresenterInjector {
  public static void setPresenter(BoardListFragment instance, BoardsPresenter presenter) {
    instance.boardFragmentPresenter = presenter;
  }
}
