// Adapter for Glide (served): obfuscated RequestOptions; Y = override(size), h = diskCacheStrategy, t0 = transform(vararg),
// also as extensions on the real RequestOptions.
package com.bumptech.glide.r

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

open class f_2 : RequestOptions() {
    fun Y(size: Int) = apply { override(size) }
    fun h(strategy: DiskCacheStrategy) = apply { diskCacheStrategy(strategy) }
    fun t0(vararg transformations: Transformation<Bitmap>) = apply { transform(*transformations) }
}

/** The same letters on a real RequestOptions (o0 = transform). */
fun RequestOptions.Y(size: Int): RequestOptions = override(size)
fun RequestOptions.h(strategy: DiskCacheStrategy): RequestOptions = diskCacheStrategy(strategy)
fun RequestOptions.o0(transformation: Transformation<Bitmap>): RequestOptions = transform(transformation)
