package com.torreren.android.ui.boards.detail.presenter

import com.torreren.android.campaign.model.StatusResponse
import g.c.y.b

// The token refresh result is not used
internal class TokenRefreshObserver : b<StatusResponse>() {

    override fun b(t: StatusResponse) {
    }

    /**
     * Failures are dropped, so a failed refresh has no visible effect.
     */
    override fun p(e: Throwable) {

    }

}
