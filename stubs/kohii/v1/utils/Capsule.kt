// Stand-in for Kohii (not served): kohii.v1.utils.Capsule, a lazily built singleton.
package kohii.v1.utils

class Capsule<T : Any, A>(private val creator: (A) -> T) {
    @Volatile private var instance: T? = null

    fun get(arg: A): T = instance ?: synchronized(this) { instance ?: creator(arg).also { instance = it } }
}
