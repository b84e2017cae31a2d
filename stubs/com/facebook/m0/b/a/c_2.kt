// Adapter for Fresco (served, 2.3.0): obfuscated name of drawee.backends.pipeline.Fresco; g() gives a controller
// builder whose one-letter members hand on to PipelineDraweeControllerBuilder (also as extensions on the real builder),
// a() the image pipeline.
package com.facebook.m0.b.a

import com.facebook.datasource.DataSource
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest

class c_2(val builder: PipelineDraweeControllerBuilder) {
    /** setImageRequest */
    fun C(request: ImageRequest?) = apply { builder.setImageRequest(request) }
    /** setTapToRetryEnabled */
    fun G(enabled: Boolean) = apply { builder.setTapToRetryEnabled(enabled) }
    /** setAutoPlayAnimations */
    fun F(enabled: Boolean) = apply { builder.setAutoPlayAnimations(enabled) }
    /** setControllerListener */
    fun B(listener: ControllerListener<in ImageInfo>?) = apply { builder.setControllerListener(listener) }
    /** setOldController */
    fun E(old: DraweeController?) = apply { builder.setOldController(old) }
    /** setLowResImageRequest */
    fun D(request: ImageRequest?) = apply { builder.setLowResImageRequest(request) }
    /** build */
    fun f(): com.facebook.m0.d.a = com.facebook.m0.d.a(builder.build())

    /** ImagePipeline with its obfuscated fetchDecodedImage. */
    class Pipeline(val pipeline: ImagePipeline) {
        fun f(request: ImageRequest?, callerContext: Any?): DataSource<CloseableReference<CloseableImage>> =
            pipeline.fetchDecodedImage(request, callerContext)
    }

    companion object {
        /** newDraweeControllerBuilder */
        @JvmStatic fun g() = c_2(Fresco.newDraweeControllerBuilder())
        /** getImagePipeline */
        @JvmStatic fun a() = Pipeline(Fresco.getImagePipeline())
    }
}

/** The same letters on the real builder, for callers that start from Fresco.newDraweeControllerBuilder(). */
fun PipelineDraweeControllerBuilder.C(request: ImageRequest?): PipelineDraweeControllerBuilder = setImageRequest(request)
fun PipelineDraweeControllerBuilder.G(enabled: Boolean): PipelineDraweeControllerBuilder = setTapToRetryEnabled(enabled)
fun PipelineDraweeControllerBuilder.F(enabled: Boolean): PipelineDraweeControllerBuilder = setAutoPlayAnimations(enabled)
fun PipelineDraweeControllerBuilder.B(listener: ControllerListener<in ImageInfo>?): PipelineDraweeControllerBuilder = setControllerListener(listener)
fun PipelineDraweeControllerBuilder.E(old: DraweeController?): PipelineDraweeControllerBuilder = setOldController(old)
fun PipelineDraweeControllerBuilder.D(request: ImageRequest?): PipelineDraweeControllerBuilder = setLowResImageRequest(request)
fun PipelineDraweeControllerBuilder.f(): com.facebook.m0.d.a = com.facebook.m0.d.a(build())

/** A second obfuscated copy of Fresco (newDraweeControllerBuilder only). */
object c {
    @JvmStatic fun g() = c_2.g()
}
