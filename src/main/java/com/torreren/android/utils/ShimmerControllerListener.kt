package com.torreren.android.utils

import android.graphics.drawable.Animatable
import android.view.View
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Fresco listener that keeps a row's shimmer running while its image loads. When the image is
 * set the shimmer stops; when loading fails it stops too and the failure view (a retry or empty
 * image), if given, is shown.
 */
class ShimmerControllerListener @JvmOverloads constructor(
    private val shimmerLayout: ShimmerFrameLayout,
    private val failureView: View? = null
) : BaseControllerListener<ImageInfo>() {

    override fun onSubmit(id: String?, callerContext: Any?) {
        failureView?.visibility = View.GONE
        shimmerLayout.showShimmer(true)
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        shimmerLayout.hideShimmer()
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        shimmerLayout.hideShimmer()
        failureView?.visibility = View.VISIBLE
    }
}
