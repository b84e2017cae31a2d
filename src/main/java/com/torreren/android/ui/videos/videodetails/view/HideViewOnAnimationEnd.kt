/*
 * Animation listener that sets the given view to GONE when its animation ends, so a slid-out view
 * ends up hidden rather than only moved.
 */
package com.torreren.android.ui.videos.videodetails.view

import android.view.View
import android.view.animation.Animation

class HideViewOnAnimationEnd(private val view: View)
    : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {
    }

}
