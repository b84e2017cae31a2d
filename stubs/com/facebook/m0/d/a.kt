// Adapter for Fresco (served): obfuscated AbstractDraweeController, wrapping the built controller; i = addControllerListener.
package com.facebook.m0.d

import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.interfaces.DraweeController

class a(val controller: AbstractDraweeController<*, *>) : DraweeController by controller {
    @Suppress("UNCHECKED_CAST")
    fun i(listener: ControllerListener<*>?) = (controller as AbstractDraweeController<Any, Any>).addControllerListener(listener as ControllerListener<in Any>?)
}
