// Adapter for Glide (served, 4.11.0): obfuscated RequestManager (t = load) and the RequestBuilder letters
// (b = apply, L0 = listener, J0 = into, o0 = transform) as extensions (callers import com.bumptech.glide.*).
package com.bumptech.glide

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ViewTarget

typealias k_2 = RequestManager

fun RequestManager.t(url: String?) = load(url)
fun <T> RequestBuilder<T>.b(options: BaseRequestOptions<*>) = apply(options)
fun <T> RequestBuilder<T>.L0(listener: RequestListener<T>?) = listener(listener)
fun <T> RequestBuilder<T>.J0(view: ImageView): ViewTarget<ImageView, T> = into(view)
fun <T> RequestBuilder<T>.o0(transformation: Transformation<Bitmap>) = transform(transformation)
