// Adapter for Fresco (served): obfuscated AbstractDraweeController, wrapping the built controller; i = addControllerListener
// (also an extension on the real controller), E = onViewportVisibilityHint.
package com.facebook.m0.d

import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.interfaces.DraweeController

class a(val controller: AbstractDraweeController<*, *>) : DraweeController by controller {
    fun i(listener: ControllerListener<*>?) = controller.i(listener)
    fun E(visible: Boolean) = controller.onViewportVisibilityHint(visible)
}

@Suppress("UNCHECKED_CAST")
fun AbstractDraweeController<*, *>.i(listener: ControllerListener<*>?) =
    (this as AbstractDraweeController<Any, Any>).addControllerListener(listener as ControllerListener<in Any>?)
