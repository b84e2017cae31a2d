// Stand-in for ExoPlayer (not served): the playback error handed to Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) { super(message); }

    public ExoPlaybackException(String message, Throwable cause) { super(message, cause); }
}
