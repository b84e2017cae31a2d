package com.torreren.android.answer.presenter

import com.torreren.android.campaign.model.StatusResponse
import g.c.y.b

/**
 * Both callbacks discard their input, for calls whose outcome is unused.
 */
class EmptyObserver : b<StatusResponse>() {
    override fun b(t: StatusResponse) {
    }

    override fun p(e: Throwable) {
    }
}
