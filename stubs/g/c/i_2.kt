// Adapter for RxJava 2's io.reactivex.Observable under its ProGuard name g.c.i_2, as the code calls it: an
// Observable with the letter members handing on to the real ones (l = filter, g = debounce,
// i = distinctUntilChanged, q = observeOn, x = subscribeOn, u = subscribe, y = subscribeWith, D = zip).
// AppDao returns it; wrap() wraps any Observable, fromCallable is Observable.fromCallable as one.
package g.c

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

abstract class i_2<T> : Observable<T>() {
    fun l(predicate: Predicate<in T>): i_2<T> = wrap(filter(predicate))
    fun g(timeout: Long, unit: TimeUnit): i_2<T> = wrap(debounce(timeout, unit))
    fun i(): i_2<T> = wrap(distinctUntilChanged())
    fun q(scheduler: Scheduler): i_2<T> = wrap(observeOn(scheduler))
    fun x(scheduler: Scheduler): i_2<T> = wrap(subscribeOn(scheduler))
    fun u(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable = subscribe(onNext, onError)
    fun <E : Observer<in T>> y(observer: E): E = subscribeWith(observer)

    companion object {
        @JvmStatic fun <T1, T2, R> D(source1: ObservableSource<out T1>, source2: ObservableSource<out T2>,
                                    zipper: BiFunction<in T1, in T2, out R>): i_2<R> = wrap(Observable.zip(source1, source2, zipper))

        @JvmStatic fun <T> fromCallable(callable: Callable<out T>): i_2<T> = wrap(Observable.fromCallable(callable))

        @JvmStatic fun <T> wrap(source: Observable<T>): i_2<T> = source as? i_2<T> ?: object : i_2<T>() {
            override fun subscribeActual(observer: Observer<in T>) = source.subscribe(observer)
        }
    }
}
