// Adapter for Glide (served): obfuscated names of load.resource.bitmap.RoundedCorners (y) and CenterCrop (i_2).
package com.bumptech.glide.load.r.d

typealias y = com.bumptech.glide.load.resource.bitmap.RoundedCorners
typealias i_2 = com.bumptech.glide.load.resource.bitmap.CenterCrop
