package com.torreren.android.ui.blogs.blogdetail.view

import android.net.Uri
import com.torreren.android.R
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.shimmer.ShimmerFrameLayout
import com.facebook.m0.g.*

object BlogImageLoader {

/**
 * Every view call is null-safe, so a null view builds the controller but never attaches it.
 */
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
        com.facebook.p0.m.b.r(Uri.parse(url))
    builder.y(true)
    val imagereq = builder.a()
    val controller = com.facebook.m0.b.a.c_2.g()
        .G(true)
        .C(imagereq)
        .F(true)
        .f()
    controller.E(true)
    // The shimmer listener is attached only when a layout is passed.
    layout?.let {
        controller.i(
            ShimmerControllerListener(
                layout
            )
        )

    }
    view?.hierarchy?.s(
        0
    )

    view?.hierarchy?.y(
        BlurTransformation()
    )
    view?.hierarchy?.A(R.drawable.ic_refresh_black_24dp, com.facebook.m0.f.r.b.f)
    view?.controller = controller
}
}
