package com.torreren.android.ui.askquestion.askus.presenter

import com.torreren.android.campaign.model.StatusResponse
import g.c.y.b

// Ignores the result of the token upload
class NoOpObserver: b<StatusResponse>() {
    override  fun b(t: StatusResponse) {}
    /**
     * Errors are dropped as well, so a failed upload is not reported anywhere.
     */
    override  fun p(e: Throwable) {}
}
