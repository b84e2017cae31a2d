// Adapter for Kotlin's kotlin.coroutines.CoroutineContext under its ProGuard name j.a0.g_2.
package j.a0

typealias g_2 = kotlin.coroutines.CoroutineContext
