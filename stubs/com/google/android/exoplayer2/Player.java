// Stand-in for ExoPlayer (not served): the Player interface and its EventListener (all callbacks optional).
package com.google.android.exoplayer2;

/**
 * Declares only part of ExoPlayer's Player methods and listener callbacks.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onLoadingChanged(boolean isLoading) {}
        default void onPositionDiscontinuity(int reason) {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        default void onSeekProcessed() {}
        default void onPlayerError(ExoPlaybackException error) {}
    }

    void addListener(EventListener listener);
    void removeListener(EventListener listener);
    boolean getPlayWhenReady();
    void setPlayWhenReady(boolean playWhenReady);
    int getRepeatMode();
    void setRepeatMode(int repeatMode);
    int getPlaybackState();
    long getCurrentPosition();
    long getDuration();
    boolean isPlaying();
    void seekTo(long positionMs);
    void stop();
    void release();
}
