/*
 * Loads an image URL into a Fresco SimpleDraweeView with progressive rendering, tap-to-retry and
 * autoplaying animations. A shimmer layout can optionally be driven through a
 * ShimmerControllerListener. loadImage only forwards to the private builder, which creates the
 * request and controller, configures the view hierarchy and then attaches the controller.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import android.net.Uri
import com.torreren.android.R
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout

object BlogImageLoader {

fun loadImage(
    url: String?,
    view: SimpleDraweeView?,
    layout: ShimmerFrameLayout?
) {
    buildImageController(url, view, layout)
}

private fun buildImageController(
    url: String?,
    view: SimpleDraweeView?,
    layout: ShimmerFrameLayout?
) {
    val builder =
        com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
    builder.setProgressiveRenderingEnabled(true)
    val imagereq = builder.build()
    val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
        .setTapToRetryEnabled(true)
        .setImageRequest(imagereq)
        .setAutoPlayAnimations(true)
        .build()
    controller.onViewportVisibilityHint(true)
    // The shimmer listener is added only when a layout is passed, so callers without a shimmer
    // still get a working controller.
    layout?.let {
        controller.addControllerListener(
            ShimmerControllerListener(
                layout
            )
        )

    }
    // A zero fade makes the loaded image replace the placeholder at once.
    view?.hierarchy?.setFadeDuration(
        0
    )

    view?.hierarchy?.setProgressBarImage(
        BlurTransformation()
    )
    // The refresh icon shown on failure matches the tap-to-retry behaviour enabled on the
    // controller.
    view?.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
    view?.controller = controller
}
}
