package com.torreren.android.utils.lebals

import android.content.res.Resources

// Scales by the display density.
fun dpToPx(dp: Float, resources: Resources): Int {
    val scale = resources.displayMetrics.density
    // Example: 10dp at density 3.0 gives 30px; any fraction is truncated.
    return (dp * scale).toInt()
}
