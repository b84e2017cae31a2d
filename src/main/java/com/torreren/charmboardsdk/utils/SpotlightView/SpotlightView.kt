/*
 * The Builder fills one SpotlightView's fields, then show attaches it full-screen to the window's
 * decor view. From then on, touch handling reads dismissOnTouch, performClick, target, listener
 * and usageId when the layer is removed.
 */
package com.torreren.charmboardsdk.utils.SpotlightView

import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Receives the usage id given to the builder, or null when usageId was never called.
 */
interface SpotlightListener {
    fun onUserClicked(s: String?)
}

/**
 * A tutorial overlay made with its Builder: show() lays a masked layer with the heading texts over the
 * activity; a touch removes it, clicks the target if asked, and reports the usage id to the listener.
 */
class SpotlightView(private val activity: Activity) : FrameLayout(activity) {

    private var target: View? = null
    private var listener: SpotlightListener? = null
    private var usageId: String? = null
    private var performClick = false
    private var dismissOnTouch = true
    private val heading = TextView(activity)
    private val subHeading = TextView(activity)

    /**
     * Both texts sit in a vertical LinearLayout centred in the overlay, with heading above
     * subHeading.
     */
    init {
        val texts = LinearLayout(activity)
        texts.orientation = LinearLayout.VERTICAL
        texts.addView(heading)
        texts.addView(subHeading)
        addView(texts, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Returns true for every event, so views beneath the overlay get no touches while it is
     * attached. Only a lifted finger (ACTION_UP) removes it, and only while dismissOnTouch is set,
     * which it is by default.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && dismissOnTouch) {
            removeSpotlightView(true)
        }
        return true
    }

    /**
     * Detaches from any parent. With clicked false the view is only removed. With clicked true,
     * the target is clicked first, but only if performClick was set, and then the listener gets
     * usageId.
     */
    fun removeSpotlightView(clicked: Boolean) {
        (parent as? ViewGroup)?.removeView(this)
        if (clicked) {
            if (performClick) target?.performClick()
            listener?.onUserClicked(usageId)
        }
    }

    class Builder(private val activity: Activity) {
        /**
         * Every setter writes to this single instance, which show adds and returns.
         */
        private val view = SpotlightView(activity)

        fun enableRevealAnimation(enable: Boolean) = this
        fun performClick(perform: Boolean) = apply { view.performClick = perform }
        fun headingTvColor(color: Int) = apply { view.heading.setTextColor(color) }
        /**
         * textSize takes the value in sp, so a size of 14 gives 14sp text; the same holds for
         * subHeadingTvSize.
         */
        fun headingTvSize(size: Int) = apply { view.heading.textSize = size.toFloat() }
        fun headingTvText(text: String) = apply { view.heading.text = text }
        fun subHeadingTvColor(color: Int) = apply { view.subHeading.setTextColor(color) }
        fun subHeadingTvSize(size: Int) = apply { view.subHeading.textSize = size.toFloat() }
        fun subHeadingTvText(text: String) = apply { view.subHeading.text = text }
        fun maskColor(color: Int) = apply { view.setBackgroundColor(color) }
        fun target(target: View?) = apply { view.target = target }
        fun setListener(listener: SpotlightListener) = apply { view.listener = listener }
        fun lineAndArcColor(color: Int) = this
        fun dismissOnTouch(dismiss: Boolean) = apply { view.dismissOnTouch = dismiss }
        fun dismissOnBackPress(dismiss: Boolean) = this
        fun enableDismissAfterShown(enable: Boolean) = this
        fun usageId(id: String) = apply { view.usageId = id }

        fun show(): SpotlightView {
            val root = activity.window.decorView as ViewGroup
            // Added last to the decor view, the layer draws over the activity's content and fills
            // it. The maskColor background, if set, is what covers the screen.
            root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }
    }
}
