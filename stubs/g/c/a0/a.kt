// Adapter for RxJava 2's io.reactivex.schedulers.Schedulers under its ProGuard name g.c.a0.a: c() = computation().
package g.c.a0

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object a {
    @JvmStatic fun c(): Scheduler = Schedulers.computation()
}
