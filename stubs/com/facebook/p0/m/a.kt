// Adapter for Fresco (served): obfuscated ImageRequest, built from a real ImageRequestBuilder; a.b = RequestLevel.
package com.facebook.p0.m

import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class a(builder: ImageRequestBuilder) : ImageRequest(builder.also { it.build() }) {
    object b {
        @JvmField val FULL_FETCH = ImageRequest.RequestLevel.FULL_FETCH
        @JvmField val DISK_CACHE = ImageRequest.RequestLevel.DISK_CACHE
        @JvmField val ENCODED_MEMORY_CACHE = ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE
        @JvmField val BITMAP_MEMORY_CACHE = ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE
    }
}
