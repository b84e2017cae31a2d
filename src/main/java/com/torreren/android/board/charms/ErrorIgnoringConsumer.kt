package com.torreren.android.board.charms

import io.reactivex.functions.Consumer

/**
 * An object of [Consumer] which ignores the error of the stream it is subscribed to
 */
internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    /**
     * Errors are discarded without logging or rethrowing.
     */
    override fun accept(t: Throwable) {}
}
