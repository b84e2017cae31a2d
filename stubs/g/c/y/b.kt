// Adapter for RxJava 2's io.reactivex.observers.DisposableSingleObserver under its ProGuard name g.c.y.b:
// onSuccess hands on to b(value), onError to p(error), for observers that override the letters.
package g.c.y

import io.reactivex.observers.DisposableSingleObserver

abstract class b<T : Any> : DisposableSingleObserver<T>() {
    open fun b(value: T) {}
    open fun p(error: Throwable) {}
    override fun onSuccess(value: T) = b(value)
    override fun onError(error: Throwable) = p(error)
}
