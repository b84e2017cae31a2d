// Adapter for Fresco (served): obfuscated ImageRequestBuilder (its constructor is private, so this wraps one);
// r = newBuilderWithSource, a = build.
package com.facebook.p0.m

import android.net.Uri
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class b(val builder: ImageRequestBuilder) {
    /** setProgressiveRenderingEnabled */
    fun y(enabled: Boolean) = apply { builder.setProgressiveRenderingEnabled(enabled) }
    /** setRotationOptions */
    fun C(options: RotationOptions?) = apply { builder.setRotationOptions(options) }
    /** setLowestPermittedRequestLevel */
    fun w(level: ImageRequest.RequestLevel) = apply { builder.setLowestPermittedRequestLevel(level) }
    /** build */
    fun a(): a = a(builder)

    companion object {
        @JvmStatic fun r(uri: Uri?) = b(ImageRequestBuilder.newBuilderWithSource(uri))
    }
}

/** The same letters on the real builder, for callers that start from ImageRequestBuilder.newBuilderWithSource. */
fun ImageRequestBuilder.y(enabled: Boolean): ImageRequestBuilder = setProgressiveRenderingEnabled(enabled)
fun ImageRequestBuilder.C(options: RotationOptions?): ImageRequestBuilder = setRotationOptions(options)
fun ImageRequestBuilder.w(level: ImageRequest.RequestLevel): ImageRequestBuilder = setLowestPermittedRequestLevel(level)
