package app.util

import android.content.Context
import android.util.TypedValue
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Screen helpers of the player SDK's base screens: clear drops the decoded images held in memory
 * when a screen stops, convertDp turns dp into px for the given context.
 */
object ScreenTracker {

    @JvmStatic
    fun clear(context: Context) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }

    @JvmStatic
    fun convertDp(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
