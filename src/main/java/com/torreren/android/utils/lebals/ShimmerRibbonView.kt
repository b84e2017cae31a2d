package com.torreren.android.utils.lebals

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * A corner label ("ribbon") on cards: a small text badge with a shimmer running over it. The
 * adapters set the label through [ribbon] and show or hide the whole view.
 */
class ShimmerRibbonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    val ribbon: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        gravity = Gravity.CENTER
        val padH = (6 * resources.displayMetrics.density).toInt()
        val padV = (2 * resources.displayMetrics.density).toInt()
        setPadding(padH, padV, padH, padV)
        setBackgroundColor(Color.parseColor("#E91E63"))
    }

    init {
        addView(ribbon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
