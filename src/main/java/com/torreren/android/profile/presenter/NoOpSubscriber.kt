package com.torreren.android.profile.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

// Result of the token validation is ignored
class NoOpSubscriber : DisposableSingleObserver<StatusResponse>() {
    /**
     * Both callbacks are empty, so errors never reach handleError.
     */
    override fun onSuccess(response: StatusResponse) {
    }

    override fun onError(e: Throwable) {}
}
