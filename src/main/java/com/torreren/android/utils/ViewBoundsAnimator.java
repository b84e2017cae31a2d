/*
 * Builds an AnimatorSet that resizes a view's layout width and height to those of finalBounds,
 * while moving it from startBounds to finalBounds. The global screen coordinates are turned into
 * positions relative to mainLayout by subtracting the layout's global top-left corner. All four
 * animators share the set's duration, start offset and decelerating interpolator, and the caller
 * must start the returned set. The view's layout params must be RelativeLayout.LayoutParams for
 * the update casts to succeed.
 */
package com.torreren.android.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/* View animation helper that animates the view size and location from start state to end state */

public class ViewBoundsAnimator {
    public static AnimatorSet createBoundsAnimator(final RelativeLayout mainLayout, final View view, Rect startBounds, Rect finalBounds, long duration, long startOffset) {
        final Rect globalBounds = new Rect();
        final Rect globalBoundsOffset = new Rect();
        mainLayout.getGlobalVisibleRect(globalBounds);
        view.getGlobalVisibleRect(globalBoundsOffset);

        // Resets any scale, so the view's drawn size equals the layout size being animated.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);

        // The width starts from the current layout params width, not from startBounds.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(view.getLayoutParams().width, finalBounds.width());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new width back through setLayoutParams, which triggers a
                // relayout.
                int val = (Integer)widthAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                layoutParams.width = val;
                view.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(view.getLayoutParams().height, finalBounds.height());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer)heightAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });

        // For example, with mainLayout at global left 50 and startBounds.left at 150, X animates
        // from 100 to finalBounds.left minus 50.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "X", startBounds.left - globalBounds.left, finalBounds.left - globalBounds.left);
        // This child delay adds to the set's start offset, so the move begins 100 ms after the
        // resize.
        xAnimator.setStartDelay(100);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "Y", startBounds.top - globalBounds.top, finalBounds.top - globalBounds.top);
        yAnimator.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        // Setting the interpolator on the set applies it to each child animator.
        animatorSet.setInterpolator(new DecelerateInterpolator(1.0f));
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startOffset);
        animatorSet.playTogether(widthAnimator, heightAnimator, xAnimator, yAnimator);

        return animatorSet;
    }
}
