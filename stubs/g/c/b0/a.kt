// Adapter for RxJava 2's io.reactivex.subjects.PublishSubject under its ProGuard name g.c.b0.a (the class is
// final, so a wrapper): G() = create(), e(v) = onNext(v); it is a g.c.i_2, as the code returns it as one.
package g.c.b0

import g.c.i_2
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

class a<T> private constructor(private val subject: PublishSubject<T>) : i_2<T>(), Observer<T> by subject {
    fun e(value: T) = subject.onNext(value)
    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    companion object {
        @JvmStatic fun <T> G(): a<T> = a(PublishSubject.create())
        @JvmStatic fun <T> create(): a<T> = G()
    }
}
