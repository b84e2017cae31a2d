package com.torreren.android.posts.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

/**
 * <h1>EmptyPostsObserver</h1>
 * Class to use when the apiCall doesn't need's any UI modification/UI callback
 */

class EmptyPostsObserver : DisposableSingleObserver<StatusResponse>() {
    /**
     * Both callbacks do nothing, so errors stop here and are never reported.
     */
    override fun onSuccess(t: StatusResponse) {}

    override fun onError(e: Throwable) {}
}
