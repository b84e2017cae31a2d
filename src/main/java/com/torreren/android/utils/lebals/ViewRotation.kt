/*
 * Rotates a view by a whole-degree angle, shifting its pivot and position first for angles within
 * 1..90 or -90..-1.
 */
package com.torreren.android.utils.lebals

import android.view.View

fun View.applyRotation(rotation: Int) {
    when (rotation) {
        in 1..90 -> {
            pivotX = 1f
            pivotY = 0.5f
            x += measuredWidth / 2
            // Integer division applies: a measured width of 160 moves x by 80 and y up by 40 - 10
            // = 30.
            y -= (measuredWidth / 4 - measuredWidth / 16)
        }
        in -90..-1 -> {
            pivotX = 0.5f
            pivotY = 1f
            x -= (measuredWidth / 4 - measuredWidth / 16)
            y += measuredWidth / 2
        }
    }
    setRotation(rotation.toFloat())
}
