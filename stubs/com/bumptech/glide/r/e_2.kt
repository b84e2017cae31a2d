// Adapter for Glide (served): obfuscated RequestListener; a = onLoadFailed, b = onResourceReady.
package com.bumptech.glide.r

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

interface e_2<R> : RequestListener<R> {
    fun a(exception: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean): Boolean
    fun b(resource: R?, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean) =
        a(e, model, target, isFirstResource)

    override fun onResourceReady(resource: R, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean) =
        b(resource, model, target, dataSource, isFirstResource)
}
