// Stand-in for ExoPlayer (not served): obfuscated Player; s0.b = EventListener with its obfuscated members
// (C = onPlayerStateChanged, p = onPlayerError, m = onLoadingChanged, o = onPositionDiscontinuity,
// x = onShuffleModeEnabledChanged, q = onSeekProcessed).
package com.google.android.exoplayer2;

public interface s0 extends Player {
    interface b extends Player.EventListener {
        default void q() {}
        default void o(int reason) {}
        default void m(boolean isLoading) {}
        default void x(boolean shuffleModeEnabled) {}
        default void C(boolean playWhenReady, int playbackState) {}
        default void p(ExoPlaybackException error) {}

        @Override default void onSeekProcessed() { q(); }
        @Override default void onPositionDiscontinuity(int reason) { o(reason); }
        @Override default void onLoadingChanged(boolean isLoading) { m(isLoading); }
        @Override default void onShuffleModeEnabledChanged(boolean enabled) { x(enabled); }
        @Override default void onPlayerStateChanged(boolean playWhenReady, int playbackState) { C(playWhenReady, playbackState); }
        @Override default void onPlayerError(ExoPlaybackException error) { p(error); }
    }
}
