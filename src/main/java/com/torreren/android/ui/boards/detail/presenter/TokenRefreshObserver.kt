/*
 * An empty single observer used by saveUserToken; both callbacks do nothing, so a failed refresh
 * is absorbed without any effect.
 */
package com.torreren.android.ui.boards.detail.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

// The token refresh result is not used
internal class TokenRefreshObserver : DisposableSingleObserver<StatusResponse>() {

    override fun onSuccess(t: StatusResponse) {
    }

    override fun onError(e: Throwable) {

    }

}
