/*
 * Single observer for the session-info request that ignores both the returned status and any
 * error.
 */
package com.torreren.android.sync.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

class TokenRefreshObserver : DisposableSingleObserver<StatusResponse>() {
    override fun onSuccess(t: StatusResponse) {
    }

    override fun onError(e: Throwable) {
    }

}
