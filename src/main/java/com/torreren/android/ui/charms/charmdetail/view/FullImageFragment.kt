/*
 * Full-screen image viewer fragment. onCreateView inflates the layout, wires the close button and,
 * when arguments exist, passes the "image_url" string to loadImage. loadImage builds a Fresco
 * request and controller and attaches them to the SimpleDraweeView. Closing removes the fragment
 * through its own fragment manager.
 */
package com.torreren.android.ui.charms.charmdetail.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torreren.android.R
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils

class FullImageFragment : Fragment() {

    /**
     * Progressive rendering lets partially downloaded images appear before the full image arrives.
     */
    private fun loadImage(url: String, simpleDraweeView: SimpleDraweeView) {
        val imageUri: Uri = Uri.parse(url)
        val imageRequest: com.facebook.imagepipeline.request.ImageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()
        // No fade and CENTER scaling show the image unscaled, centered. On failure the refresh
        // icon is shown, and because tap-to-retry is enabled, tapping it retries the load.
        simpleDraweeView.hierarchy?.setFadeDuration(0)
        simpleDraweeView.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
        simpleDraweeView.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )
        simpleDraweeView.controller = controller
    }

    fun closeFragment() {
        // commitAllowingStateLoss lets the removal run even after state has been saved, at the
        // cost of the removal possibly not being kept if the state is restored.
        fragmentManager!!.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fullimage, container, false)
        val fullImage = view.findViewById<SimpleDraweeView>(R.id.full_image)
        view.findViewById<ImageView>(R.id.close_full_image).setOnClickListener {
            closeFragment()
        }
        // Without arguments the view is returned with no image requested.
        if (arguments != null) {
            loadImage(arguments!!.getString("image_url").toString(), fullImage)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
