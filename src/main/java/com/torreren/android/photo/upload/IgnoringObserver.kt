package com.torreren.android.photo.upload

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

// Subscribes without acting on the result or the error
internal class IgnoringObserver : DisposableSingleObserver<StatusResponse>() {
    override fun onSuccess(t: StatusResponse) {
    }

    /**
     * An empty body means failures raise nothing and reach no view.
     */
    override fun onError(e: Throwable) {
    }
}
