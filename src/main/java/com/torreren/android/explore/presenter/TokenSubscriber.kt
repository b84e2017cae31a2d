/*
 * Observer for the session-info request that ignores both the StatusResponse on success and any
 * error.
 */
package com.torreren.android.explore.presenter

import com.torreren.android.campaign.model.StatusResponse
import io.reactivex.observers.DisposableSingleObserver

class TokenSubscriber : DisposableSingleObserver<StatusResponse>() {
  override fun onError(e: Throwable) {
  }

  override fun onSuccess(t: StatusResponse) {
  }

}
