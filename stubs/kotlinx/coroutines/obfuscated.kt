// Adapters for kotlinx.coroutines names under their ProGuard names, as the presenters use them:
// z = CoroutineScope, e1.b() = Job() (b(parent, mask, marker) is its default-argument form), l0.b() = Dispatchers.Main.
package kotlinx.coroutines

typealias z = CoroutineScope

object e1 {
    @JvmStatic fun b(): CompletableJob = Job()
    @JvmStatic fun b(parent: Job?, @Suppress("UNUSED_PARAMETER") mask: Int, @Suppress("UNUSED_PARAMETER") marker: Any?): CompletableJob = Job(parent)
}

object l0 {
    @JvmStatic fun b(): MainCoroutineDispatcher = Dispatchers.Main
}
