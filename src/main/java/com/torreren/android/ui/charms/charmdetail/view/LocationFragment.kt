/*
 * Page fragment showing one location: image, title, subtitle and description. onCreate reads the
 * parcelable location item and subtitle from the arguments. onViewCreated then requests the
 * location image from a URL built from the item's locationId and the screen width, and fills the
 * three text views. loadLocationImage attaches a Fresco controller to the iv_location view, so it
 * has to run once the fragment's view exists.
 */
package com.torreren.android.ui.charms.charmdetail.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.card.model.LocationItem
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils

class LocationFragment : BaseFragment() {
  /**
   * Stays null when the fragment has no arguments.
   */
  private var item: LocationItem? = null
  /**
   * Set from the "subtitle" argument. A missing value becomes the text "null" through toString on
   * a null String.
   */
  private var subtitle: String = ""

  private fun loadLocationImage(url: String) {
    val imageUri: Uri = Uri.parse(url)
    val imageRequest: com.facebook.imagepipeline.request.ImageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
      .setProgressiveRenderingEnabled(true)
      .build()

    val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
      .setTapToRetryEnabled(true)
      .setImageRequest(imageRequest)
      .setAutoPlayAnimations(true)
      .build()
    // view is the fragment's root view. Each safe call does nothing if it is null. Every setting
    // is applied to the hierarchy before the controller is attached at the end.
    view?.findViewById<SimpleDraweeView>(ViewIds.iv_location)?.hierarchy?.setFadeDuration(0)
    view?.findViewById<SimpleDraweeView>(ViewIds.iv_location)?.hierarchy?.setFailureImage(
      R.drawable.ic_refresh_black_24dp,
      ScalingUtils.ScaleType.CENTER_INSIDE
    )

    view?.findViewById<SimpleDraweeView>(ViewIds.iv_location)?.hierarchy?.setProgressBarImage(BlurTransformation())

    view?.findViewById<SimpleDraweeView>(ViewIds.iv_location)?.controller = controller
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      item = arguments?.getParcelable("item")
      subtitle = arguments?.getString("subtitle").toString()
    }
  }

  /**
   * Inflates the same layout that getLayoutResId reports.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.location_viewpager_item, container, false)
  }

  override fun getLayoutResId(): Int = R.layout.location_viewpager_item

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Image is sized to the screen width
    loadLocationImage(
      "https://assets2.images.example/ik-seo/v1579029207309/im/locmi/" +
        "${item?.locationId}/${item?.locationId}.jpg?tr=w-${screenWidth},cm-pad_resize,q_auto:good,e-sharpen,pr-true"
    )
    // The non-null assertions require the item and its locationName to be present. Otherwise this
    // throws before any text is set.
    requireView().findViewById<TextView>(ViewIds.tv_location_title).text = item?.locationName!!.english.toString()
    requireView().findViewById<TextView>(ViewIds.tv_location_subtitle).text = subtitle
    // Same precondition applies to locationDescription.
    requireView().findViewById<TextView>(ViewIds.tv_location_description).text = item?.locationDescription!!.english.toString()
    // super runs only after the image request and texts are set up.
    super.onViewCreated(view, savedInstanceState)
  }

  override fun setupViews() {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
