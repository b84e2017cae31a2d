/*
 * Boolean stream observer that discards every item, error and completion, for saves needing no
 * follow-up.
 */
package com.torreren.android.sync.presenter

import io.reactivex.observers.DisposableObserver

class IgnoringBoolObserver : DisposableObserver<Boolean?>() {
    override fun onNext(aBoolean: Boolean) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }

}
