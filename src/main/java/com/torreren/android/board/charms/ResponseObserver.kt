package com.torreren.android.board.charms

import com.torreren.android.campaign.model.StatusResponse
import g.c.y.b

/**
 * Both callbacks are empty, so the request's results and errors are dropped.
 */
class ResponseObserver : b<StatusResponse>() {
    override fun b(t: StatusResponse) {

    }


    override fun p(e: Throwable) {

    }

}
