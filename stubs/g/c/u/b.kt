// Adapter for RxJava 2's io.reactivex.disposables.CompositeDisposable under its ProGuard name g.c.u.b, as the
// Kotlin code uses it (the class is final, so a type alias): b(d) = add(d). Java code names the real class.
package g.c.u

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

typealias b = CompositeDisposable

fun CompositeDisposable.b(disposable: Disposable): Boolean = add(disposable)
