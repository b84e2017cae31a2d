package com.torreren.android.ui.askquestion.askus.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

// Ignores the result of the token upload
class NoOpObserver: DisposableSingleObserver<StatusResponse>() {
    override  fun onSuccess(t: StatusResponse) {}
    /**
     * Errors are dropped as well, so a failed upload is not reported anywhere.
     */
    override  fun onError(e: Throwable) {}
}
