/*
 * Scroll-binding error handler that drops every error without reporting it.
 */
package com.torreren.android.explore.presenter

import io.reactivex.functions.Consumer

object ScrollErrorConsumer : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
  }

}
