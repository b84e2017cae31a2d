// Adapter for OkHttp 3's okhttp3.OkHttpClient under its ProGuard name k.x, as the API clients build it:
// x().y() = newBuilder(); on the builder g/h/i = connect/read/write timeout, c = authenticator,
// a = addInterceptor, d = build(). The built x sends its calls through the client the builder made.
package k

import okhttp3.Authenticator
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

open class x private constructor(private val built: OkHttpClient?) : OkHttpClient() {
    constructor() : this(null)

    fun y() = a(newBuilder())
    override fun newBuilder(): OkHttpClient.Builder = built?.newBuilder() ?: super.newBuilder()
    override fun newCall(request: Request): Call = built?.newCall(request) ?: super.newCall(request)

    class a internal constructor(private val builder: OkHttpClient.Builder) {
        fun g(timeout: Long, unit: TimeUnit) = apply { builder.connectTimeout(timeout, unit) }
        fun h(timeout: Long, unit: TimeUnit) = apply { builder.readTimeout(timeout, unit) }
        fun i(timeout: Long, unit: TimeUnit) = apply { builder.writeTimeout(timeout, unit) }
        fun c(authenticator: Authenticator) = apply { builder.authenticator(authenticator) }
        fun a(interceptor: Interceptor) = apply { builder.addInterceptor(interceptor) }
        fun d() = x(builder.build())
    }
}
