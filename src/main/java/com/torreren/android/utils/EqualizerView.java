/*
 * Shows four bars that animate like an equalizer. The constructor reads the bar color and cycle
 * duration from attributes, inflates a layout holding the four bars, colors them, and waits for
 * layout to pin each bar's scaling pivot to its bottom edge. startAnimation builds a looping set
 * of scaleY keyframe animators once; later calls only resume that set if it is paused.
 * stopAnimation pauses the looping set and runs a short animation that shrinks every bar to scale
 * 0.1. Both animator sets are created lazily and then reused.
 */
package com.torreren.android.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.torreren.android.R;

public class EqualizerView extends LinearLayout {

    /**
     * Stays null until the first startAnimation(); stopAnimation checks for null before pausing
     * it.
     */
    private AnimatorSet playingAnimatorSet;
    /**
     * Created on the first stopAnimation() and started again on later calls only when idle.
     */
    private AnimatorSet stoppingAnimatorSet;

    private View musicBar1;
    private View musicBar2;
    private View musicBar3;
    private View musicBar4;
    /**
     * Set in readAttributes before initViews applies it.
     */
    private int barColor;
    private int animationDuration;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before initViews(), which paints the bars with barColor. Reversed, the bars
        // would get color 0, which is fully transparent.
        readAttributes(context, attrs);
        initViews();
    }

    private void initViews() {

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the bars become children of this view and the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.view_equalizer, this, true);

        musicBar1 = findViewById(R.id.music_bar1);
        musicBar2 = findViewById(R.id.music_bar2);
        musicBar3 = findViewById(R.id.music_bar3);
        musicBar4 = findViewById(R.id.music_bar4);
        musicBar1.setBackgroundColor(barColor);
        musicBar2.setBackgroundColor(barColor);
        musicBar3.setBackgroundColor(barColor);
        musicBar4.setBackgroundColor(barColor);

        attachLayoutListeners();
    }

    private void readAttributes(final Context ctx, final AttributeSet attrs) {
        final TypedArray a = ctx.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EqualizerView, 0, 0);

        try {
            // When the attributes are absent, the bars default to black and one full keyframe
            // cycle lasts 3000 ms.
            barColor = a.getInt(1, Color.BLACK);
            animationDuration = a.getInt(0, 3000);
        } finally {
            // The finally block recycles the TypedArray even if a read throws; it must not be used
            // afterwards.
            a.recycle();
        }
    }

    /**
     * Height is 0 until a layout pass, so the pivot has to wait for one. The default pivot is the
     * view's center, and without this each bar would shrink toward its middle instead of rising
     * from its bottom.
     */
    private void attachLayoutListeners() {

        // Once a bar has been measured, anchor its scaling at the bottom edge.
        musicBar1.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Passes that report zero height are skipped and the listener stays
                        // registered. The first pass with a positive height sets the pivot, then
                        // the listener removes itself so it runs once.
                        if (musicBar1.getHeight() > 0){
                            musicBar1.setPivotY(musicBar1.getHeight());
                            musicBar1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        musicBar2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (musicBar2.getHeight() > 0){
                            musicBar2.setPivotY(musicBar2.getHeight());
                            musicBar2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        musicBar3.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (musicBar3.getHeight() > 0){
                            musicBar3.setPivotY(musicBar3.getHeight());
                            musicBar3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        musicBar4.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (musicBar4.getHeight() > 0){
                            musicBar4.setPivotY(musicBar4.getHeight());
                            musicBar4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    public void startAnimation(){
        // The first call builds and starts the set. Later calls only resume a paused set, so
        // calling again while it plays does nothing.
        if (playingAnimatorSet == null){

            // ofFloat spreads the values evenly over the duration. With 26 values and 3000 ms
            // there are 25 intervals, so keyframes fall 3000 / 25 = 120 ms apart.
            final ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(musicBar1, "scaleY", 0.2F, 0.8F, 0.1F, 0.1F, 0.3F, 0.1F, 0.2F, 0.8F, 0.7F, 0.2F, 0.4F, 0.9F, 0.7F, 0.6F, 0.1F, 0.3F, 0.1F, 0.4F, 0.1F, 0.8F, 0.7F, 0.9F, 0.5F, 0.6F, 0.3F, 0.1F);
            // With INFINITE repeat the set never ends on its own, so stopAnimation pauses it
            // instead of waiting for it to finish.
            scaleYAnimator1.setRepeatCount(ObjectAnimator.INFINITE);

            final ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(musicBar2, "scaleY", 0.2F, 0.5F, 1F, 0.5F, 0.3F, 0.1F, 0.2F, 0.3F, 0.5F, 0.1F, 0.6F, 0.5F, 0.3F, 0.7F, 0.8F, 0.9F, 0.3F, 0.1F, 0.5F, 0.3F, 0.6F, 1F, 0.6F, 0.7F, 0.4F, 0.1F);
            scaleYAnimator2.setRepeatCount(ObjectAnimator.INFINITE);

            final ObjectAnimator scaleYAnimator3 = ObjectAnimator.ofFloat(musicBar3, "scaleY", 0.6F, 0.5F, 1F, 0.6F, 0.5F, 1F, 0.6F, 0.5F, 1F, 0.5F, 0.6F, 0.7F, 0.2F, 0.3F, 0.1F, 0.5F, 0.4F, 0.6F, 0.7F, 0.1F, 0.4F, 0.3F, 0.1F, 0.4F, 0.3F, 0.7F);
            scaleYAnimator3.setRepeatCount(ObjectAnimator.INFINITE);

            // Bars 3 and 4 use identical keyframes, so they move in step.
            final ObjectAnimator scaleYAnimator4 = ObjectAnimator.ofFloat(musicBar4, "scaleY", 0.6F, 0.5F, 1F, 0.6F, 0.5F, 1F, 0.6F, 0.5F, 1F, 0.5F, 0.6F, 0.7F, 0.2F, 0.3F, 0.1F, 0.5F, 0.4F, 0.6F, 0.7F, 0.1F, 0.4F, 0.3F, 0.1F, 0.4F, 0.3F, 0.7F);
            scaleYAnimator4.setRepeatCount(ObjectAnimator.INFINITE);

            playingAnimatorSet = new AnimatorSet();
            playingAnimatorSet.playTogether(
                    scaleYAnimator2, scaleYAnimator3,
                    scaleYAnimator1, scaleYAnimator4
            );
            // AnimatorSet.setDuration overrides each child's duration, so all four loops share
            // animationDuration and stay aligned.
            playingAnimatorSet.setDuration(animationDuration);
            // The linear interpolator moves between the evenly spaced keyframes at constant speed.
            playingAnimatorSet.setInterpolator(new LinearInterpolator());
            playingAnimatorSet.start();

        }else{
            if (playingAnimatorSet.isPaused()){
                playingAnimatorSet.resume();
            }
        }
    }

    public void stopAnimation(){
        // Pausing rather than cancelling lets startAnimation resume from the same point.
        if (this.playingAnimatorSet != null && playingAnimatorSet.isRunning() && playingAnimatorSet.isStarted()){
            playingAnimatorSet.pause();
        }

        if (stoppingAnimatorSet == null){
            // A single target value makes each animator start from the bar's current scaleY and
            // move to 0.1.
            final ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(musicBar1, "scaleY", 0.1F);
            final ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(musicBar2, "scaleY", 0.1F);
            final ObjectAnimator scaleYAnimator3 = ObjectAnimator.ofFloat(musicBar3, "scaleY", 0.1F);
            final ObjectAnimator scaleYAnimator4 = ObjectAnimator.ofFloat(musicBar4, "scaleY", 0.1F);

            stoppingAnimatorSet = new AnimatorSet();
            stoppingAnimatorSet.playTogether(
                    scaleYAnimator3,
                    scaleYAnimator2,
                    scaleYAnimator1,
                    scaleYAnimator4
            );
            // The shrink takes 200 ms, independent of animationDuration.
            stoppingAnimatorSet.setDuration(200);
            stoppingAnimatorSet.start();
        }else if (!stoppingAnimatorSet.isStarted()){
            stoppingAnimatorSet.start();
        }
    }
}
