/*
 * Subscribes to a StatusResponse request and drops both its result and any error, for calls made
 * only for their effects.
 */
package com.torreren.android.answer.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

class EmptyObserver : DisposableSingleObserver<StatusResponse>() {
    override fun onSuccess(t: StatusResponse) {
    }

    override fun onError(e: Throwable) {
    }
}
