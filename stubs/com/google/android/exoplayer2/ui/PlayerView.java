// Stand-in for ExoPlayer (not served): a plain FrameLayout holding a player, a resize mode and a surface view.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private boolean controllerVisible;
    private final SurfaceView surfaceView;

    public PlayerView(Context context) { this(context, null); }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Player getPlayer() { return player; }
    /**
     * Only stores the player, whereas ExoPlayer's view also attaches its video surface to it.
     */
    public void setPlayer(Player player) { this.player = player; }
    public int getResizeMode() { return resizeMode; }
    public void setResizeMode(int mode) { resizeMode = mode; }
    public View getVideoSurfaceView() { return surfaceView; }
    /**
     * Sets a flag only, so no controls are shown.
     */
    public void showController() { controllerVisible = true; }
    public void hideController() { controllerVisible = false; }
    public boolean isControllerVisible() { return controllerVisible; }
}
