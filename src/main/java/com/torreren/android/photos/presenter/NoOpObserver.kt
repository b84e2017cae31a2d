/*
 * Single observer for a StatusResponse request that ignores both the result and any error, so the
 * call runs purely for its side effects.
 */
package com.torreren.android.photos.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

class NoOpObserver: DisposableSingleObserver<StatusResponse>(){

    override fun onSuccess(t: StatusResponse) {

    }

    override fun onError(e: Throwable) {

    }
}
