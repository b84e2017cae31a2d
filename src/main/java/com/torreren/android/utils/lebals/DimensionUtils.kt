package com.torreren.android.utils.lebals

import android.content.res.Resources

// Scales by half of the display density.
fun dpToPx(dp: Float, resources: Resources): Int {
    val scale = resources.displayMetrics.density
    // Example: 10dp at density 3.0 gives 15px; any fraction is truncated.
    return (dp * scale * 0.5f).toInt()
}
