// Adapter for Glide (served): obfuscated name of request.target.Target.
package com.bumptech.glide.r.j

typealias h_2<R> = com.bumptech.glide.request.target.Target<R>
