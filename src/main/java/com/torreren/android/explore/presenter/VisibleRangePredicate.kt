/*
 * Passes only VisibleState values with a firstPosition of zero or more.
 */
package com.torreren.android.explore.presenter

import com.torreren.android.utils.image.VisibleState
import io.reactivex.functions.Predicate

object VisibleRangePredicate : Predicate<VisibleState> {
  override fun test(v: VisibleState) = v.firstPosition >= 0
}
