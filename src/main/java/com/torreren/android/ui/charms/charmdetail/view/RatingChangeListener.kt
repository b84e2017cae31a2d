/*
 * Enables the given button only when the rating is at least 1, otherwise dims it to half opacity
 * and disables it.
 */
package com.torreren.android.ui.charms.charmdetail.view

import android.widget.Button
import android.widget.RatingBar

class RatingChangeListener(private val button: Button) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(p0: RatingBar?, p1: Float, p2: Boolean) {
        // NaN, 0 and 0.5 all count as no rating.
        if (p1.isNaN() || p1 < 1) {
            button.alpha = 0.5f
            button.isEnabled = false
        } else {
            button.alpha = 1.0f
            button.isEnabled = true
        }
    }

}
