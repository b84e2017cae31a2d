/*
 * Starts a second ScaleAnimation on a text view when the first one ends; pulseTabCount uses it to
 * chain its grow and shrink steps into one badge pulse.
 */
package app.charm.list

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.appcompat.widget.AppCompatTextView

class ScaleChainListener(private val textView: AppCompatTextView?,  private val scaleAnimation: ScaleAnimation) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        textView?.animation = scaleAnimation
        scaleAnimation.start()

    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
