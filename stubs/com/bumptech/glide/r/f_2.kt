// Adapter for Glide (served): obfuscated RequestOptions; Y = override(size), h = diskCacheStrategy, t0 = transform(vararg).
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
