// Stand-in for ExoPlayer (not served at 2.11): a player that keeps its position, play/pause state and volume, and
// calls its listeners when prepared (buffering, then ready on the main thread), started, paused or stopped. No decoding.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Models only a playback clock and state callbacks: no media is loaded or decoded, playback never
 * reaches STATE_ENDED, and the repeat mode has no effect on playback.
 */
public class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Analytics listeners are only stored and handed back here, and none of them is called, unlike
     * in ExoPlayer.
     */
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final RenderersFactory renderersFactory;
    public final TrackSelector trackSelector;
    private MediaSource mediaSource;
    private AudioAttributes audioAttributes;
    private float volume = 1f;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private int repeatMode = REPEAT_MODE_OFF;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private long basePosition;
    private long startedAt;

    public SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
    }

    @Override public void addListener(Player.EventListener listener) { listeners.add(listener); }
    @Override public void removeListener(Player.EventListener listener) { listeners.remove(listener); }
    public void addAnalyticsListener(AnalyticsListener listener) { analyticsListeners.add(listener); }
    public List<AnalyticsListener> getAnalyticsListeners() { return analyticsListeners; }

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public int getVideoScalingMode() { return videoScalingMode; }
    public void setVideoScalingMode(int mode) { videoScalingMode = mode; }
    public AudioAttributes getAudioAttributes() { return audioAttributes; }
    public void setAudioAttributes(AudioAttributes attributes) { audioAttributes = attributes; }
    public MediaSource getMediaSource() { return mediaSource; }
    public boolean isReleased() { return released; }

    @Override public int getPlaybackState() { return playbackState; }
    @Override public int getRepeatMode() { return repeatMode; }
    @Override public void setRepeatMode(int mode) {
        repeatMode = mode;
        for (Player.EventListener l : listeners) l.onRepeatModeChanged(mode);
    }
    /**
     * Stays unset here even once the player is ready, whereas ExoPlayer reports the media's length
     * once it is known.
     */
    @Override public long getDuration() { return C.TIME_UNSET; }
    @Override public boolean isPlaying() { return playWhenReady && playbackState == STATE_READY; }
    @Override public long getCurrentPosition() {
        return basePosition + (isPlaying() ? SystemClock.elapsedRealtime() - startedAt : 0L);
    }
    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public void setPlayWhenReady(boolean value) {
        if (playWhenReady == value) return;
        basePosition = getCurrentPosition();
        playWhenReady = value;
        startedAt = SystemClock.elapsedRealtime();
        notifyState();
    }

    /** Takes the source and buffers; it turns ready on the main thread. */
    public void prepare(MediaSource source) {
        mediaSource = source;
        playbackState = STATE_BUFFERING;
        notifyState();
        // Turns ready after one main-thread post, without loading anything.
        handler.post(() -> {
            if (released || mediaSource != source) return;
            startedAt = SystemClock.elapsedRealtime();
            playbackState = STATE_READY;
            notifyState();
        });
    }

    /**
     * The resetState argument is ignored here.
     */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) basePosition = 0;
        prepare(source);
    }

    @Override public void seekTo(long positionMs) {
        basePosition = Math.max(0, positionMs);
        startedAt = SystemClock.elapsedRealtime();
        for (Player.EventListener l : listeners) l.onSeekProcessed();
    }

    /**
     * The window index is ignored here, whereas ExoPlayer seeks within that window.
     */
    public void seekTo(int windowIndex, long positionMs) { seekTo(positionMs); }

    @Override public void stop() {
        basePosition = getCurrentPosition();
        playbackState = STATE_IDLE;
        notifyState();
    }

    @Override public void release() {
        stop();
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyState() {
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
    }

    public static class Builder {
        final Context context;
        final RenderersFactory renderersFactory;
        TrackSelector trackSelector;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public Builder setTrackSelector(TrackSelector selector) { trackSelector = selector; return this; }

        public SimpleExoPlayer build() { return new SimpleExoPlayer(context, renderersFactory, trackSelector); }
    }
}
