/*
 * Swallows every Throwable passed to it, so a stream given this as its error handler ends
 * silently.
 */
package com.torreren.android.photos.presenter

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {

        // sink
    }
}
