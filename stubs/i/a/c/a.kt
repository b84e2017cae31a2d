// Stand-in for Kohii (not served): obfuscated kohii.v1.utils.Capsule, a lazily built singleton; a = get.
package i.a.c

class a<T : Any, A>(private val creator: (A) -> T) {
    @Volatile private var instance: T? = null

    fun a(arg: A): T = instance ?: synchronized(this) { instance ?: creator(arg).also { instance = it } }
}
