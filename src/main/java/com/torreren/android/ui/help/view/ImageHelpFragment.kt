/*
 * Shows one help card: a title, a content line in which the first "@" or "$" is drawn as an icon,
 * and an image loaded from a remote URL. onCreate unpacks the card from the "HELPITEM" argument
 * into strings, and onViewCreated writes them into the inflated layout. Any exception in either
 * step is caught and dropped, leaving default or partly filled views.
 */
package com.torreren.android.ui.help.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.feed.card.FeedCard
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class ImageHelpFragment : BaseFragment() {

    private var helpItem: FeedCard? = null
    private var imageId: String = ""
    private var title: String = ""
    private var subtitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            arguments?.let {
                helpItem = it.getParcelable("HELPITEM")
                // A null card or property becomes the literal text "null" through toString, not an
                // empty string.
                imageId = helpItem?.image.toString()
                title = helpItem?.title.toString()
                subtitle = helpItem?.content.toString()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            requireView().findViewById<TextView>(ViewIds.tv_title).text = title
            // "@" and "$" in the text are replaced by an inline icon
            if (subtitle.contains("@")) {
                val icon: Drawable = resources.getDrawable(R.drawable.ic_bookmark_black_24dp,null)
                // ImageSpan draws using the drawable's bounds, so they are set to its intrinsic
                // size first.
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val span = ImageSpan(icon, ImageSpan.ALIGN_BOTTOM)
                val content = SpannableString(subtitle)
                var start = content.indexOf("@")
                content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(ViewIds.tv_subTitle).text = content
            } else if (subtitle.contains("$")) {
                val icon: Drawable =
                    resources.getDrawable(R.drawable.ic_add_circle_outline_black_24dp,null)
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val span = ImageSpan(icon, ImageSpan.ALIGN_BOTTOM)
                val content = SpannableString(subtitle)
                var start = content.indexOf("$")
                content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(ViewIds.tv_subTitle).text = content
            } else {
                requireView().findViewById<TextView>(ViewIds.tv_subTitle).text = subtitle
            }
            // The dpr parameter is "1.0" when deviceId equals the 2G speed value and the app
            // version otherwise; the width parameter is screenWidth.
            val version = app!!.version
            var imageUrl = "https://assets2.cdn.example/misc/$imageId.png?tr=w-${screenWidth}" +
                    ",dpr-${
                        if (deviceId == TorrerenUtils.getSpeed2GValue()) "1.0" else version
                    }"  +
                    ",cm-resize,q-80,e-sharpen,pr-true"
            var imageview = requireView().findViewById<SimpleDraweeView>(ViewIds.iv_image)
            TorrerenUtils.loadPostImage(imageUrl, imageview)
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
        }
        // This runs even after a caught error, including OutOfMemoryError, so the base class
        // always gets its view-created call.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Nothing to set up here, because the views are filled in onViewCreated.
     */
    public override fun setupViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int
        = R.layout.fragment_image_help

}
