// Adapter for RxJava 2's io.reactivex.Single under its ProGuard name g.c.o, as the code calls it: a Single
// with the letter members handing on to the real ones (c = fromCallable, h = subscribeOn, d = observeOn,
// i = subscribeWith). ApiService returns it; wrap() wraps any Single.
// fromCallable is there for files that name it Single (import g.c.o as Single).
package g.c

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import java.util.concurrent.Callable

abstract class o<T> : Single<T>() {
    fun h(scheduler: Scheduler): o<T> = wrap(subscribeOn(scheduler))
    fun d(scheduler: Scheduler): o<T> = wrap(observeOn(scheduler))
    fun <E : SingleObserver<in T>> i(observer: E): E = subscribeWith(observer)

    companion object {
        @JvmStatic fun <T> c(callable: Callable<out T>): o<T> = wrap(Single.fromCallable(callable))
        @JvmStatic fun <T> fromCallable(callable: Callable<out T>): o<T> = c(callable)

        @JvmStatic fun <T> wrap(source: Single<T>): o<T> = source as? o<T> ?: object : o<T>() {
            override fun subscribeActual(observer: SingleObserver<in T>) = source.subscribe(observer)
        }
    }
}
