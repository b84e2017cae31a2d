package com.torreren.android.photo.upload

import com.torreren.android.campaign.model.StatusResponse
import g.c.y.b

// Subscribes without acting on the result or the error
internal class IgnoringObserver : b<StatusResponse>() {
    override fun b(t: StatusResponse) {
    }

    /**
     * An empty body means failures raise nothing and reach no view.
     */
    override fun p(e: Throwable) {
    }
}
