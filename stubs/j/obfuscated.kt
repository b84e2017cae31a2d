// Adapters for Kotlin's kotlin.KotlinNullPointerException under its ProGuard names j.e_2 and j.e, caught around `!!`.
// Since Kotlin 1.4 a failing `!!` throws its superclass java.lang.NullPointerException, so the names stand for that.
package j

typealias e_2 = java.lang.NullPointerException
typealias e = java.lang.NullPointerException
