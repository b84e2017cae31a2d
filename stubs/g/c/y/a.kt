// Adapter for RxJava 2's io.reactivex.observers.DisposableObserver under its ProGuard name g.c.y.a (its members keep their names).
package g.c.y

typealias a<T> = io.reactivex.observers.DisposableObserver<T>
