/*
 * Search filter that passes every string except the empty one.
 */
package com.torreren.android.explore.presenter

import io.reactivex.functions.Predicate

object NonEmptyPredicate : Predicate<String> {
  override fun test(text: String) =
    !text.equals("")
}
