/*
 * Search-binding error handler that drops every error without reporting or rethrowing it.
 */
package com.torreren.android.explore.presenter

import io.reactivex.functions.Consumer

object SearchErrorConsumer : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
  }

}
