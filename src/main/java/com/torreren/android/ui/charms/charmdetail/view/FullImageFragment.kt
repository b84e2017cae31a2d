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
import com.facebook.m0.f.r
import com.facebook.m0.g.*

/**
 * Shows the image given by the "image_url" argument; with no arguments the view inflates but
 * nothing is loaded.
 */
class FullImageFragment : Fragment() {

    private fun loadImage(url: String, simpleDraweeView: SimpleDraweeView) {
        val imageUri: Uri = Uri.parse(url)
        val imageRequest: com.facebook.p0.m.a = com.facebook.p0.m.b.r(imageUri)
            .y(true)
            .a()

        val controller = com.facebook.m0.b.a.c_2.g()
            .G(true)
            .C(imageRequest)
            .F(true)
            .f()
        simpleDraweeView.hierarchy?.s(0)
        simpleDraweeView.hierarchy?.q(r.b.e)
        simpleDraweeView.hierarchy?.A(
            R.drawable.ic_refresh_black_24dp,
            r.b.f
        )
        simpleDraweeView.controller = controller
    }

    fun closeFragment() {
        // commitAllowingStateLoss lets the close tap remove the fragment even after state was
        // saved; fragmentManager!! throws once detached.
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
        if (arguments != null) {
            // A missing "image_url" becomes the text "null" through toString, and that string is
            // what gets parsed and loaded.
            loadImage(arguments!!.getString("image_url").toString(), fullImage)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
