// Adapters for RxJava 2's functional interfaces under their ProGuard names (their members keep their names):
// d_2 = Consumer, h_2 = Predicate, b = BiFunction.
package g.c.w

typealias d_2<T> = io.reactivex.functions.Consumer<T>
typealias h_2<T> = io.reactivex.functions.Predicate<T>
typealias b<T1, T2, R> = io.reactivex.functions.BiFunction<T1, T2, R>
