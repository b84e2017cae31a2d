// Adapter for Fresco (served): obfuscated BaseControllerListener; b = onFinalImageSet.
package com.facebook.m0.d

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener

abstract class c_2<INFO> : BaseControllerListener<INFO>() {
    open fun b(id: String?, imageInfo: INFO?, animatable: Animatable?) {}

    override fun onFinalImageSet(id: String?, imageInfo: INFO?, animatable: Animatable?) = b(id, imageInfo, animatable)

    /** c = onFailure. */
    open fun c(id: String?, throwable: Throwable?) {}

    override fun onFailure(id: String?, throwable: Throwable?) = c(id, throwable)
}
