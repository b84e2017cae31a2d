package com.torreren.android.board.charms

import g.c.w.d_2

/**
 * An object of [d_2] which ignores the error of the stream it is subscribed to
 */
internal object ErrorIgnoringConsumer : d_2<Throwable> {
    /**
     * Errors are discarded without logging or rethrowing.
     */
    override fun accept(t: Throwable) {}
}
