// Adapters for RxJava 2's io.reactivex.exceptions.OnErrorNotImplementedException under its ProGuard names g.c.v.c and g.c.v.c_2.
package g.c.v

typealias c = io.reactivex.exceptions.OnErrorNotImplementedException
typealias c_2 = io.reactivex.exceptions.OnErrorNotImplementedException
