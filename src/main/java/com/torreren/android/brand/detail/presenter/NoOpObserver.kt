package com.torreren.android.brand.detail.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

// Result and failure of the token update are ignored.
class NoOpObserver internal constructor() : DisposableSingleObserver<StatusResponse>() {
    override fun onSuccess(t: StatusResponse) {}
    /**
     * Handling the error here keeps a failed token call from reaching the global RxJava error
     * handler.
     */
    override fun onError(e: Throwable) {}
}
