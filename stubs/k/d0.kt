// Adapter for OkHttp 3's okhttp3.ResponseBody under its ProGuard name k.d0.
package k

typealias d0 = okhttp3.ResponseBody
