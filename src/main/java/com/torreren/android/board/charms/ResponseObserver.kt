/*
 * Takes one status response and ignores both its result and any error.
 */
package com.torreren.android.board.charms

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

class ResponseObserver : DisposableSingleObserver<StatusResponse>() {
    override fun onSuccess(t: StatusResponse) {

    }


    /**
     * Even empty, this counts as handling the error, so RxJava does not raise it.
     */
    override fun onError(e: Throwable) {

    }

}
