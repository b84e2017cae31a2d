// Adapter for Fresco (served): obfuscated name of imagepipeline.image.ImageInfo.
package com.facebook.p0.j

typealias g_2 = com.facebook.imagepipeline.image.ImageInfo
