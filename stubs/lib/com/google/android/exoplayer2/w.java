/*
 * The calls only set fields: a(c_2) never reads its source, so playback never starts.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.g.c_2;

/**
 * Stand-in for ExoPlayer's player (not served): keeps its source and play state, decodes and
 * shows nothing.
 */
public class w {
    private c_2 source;
    private boolean playWhenReady;

    w() {
    }

    /** Sets whether playback runs as soon as the source is ready. */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Prepares the player with a media source. */
    public void a(c_2 source) {
        this.source = source;
    }

    /** Returns whether playback runs as soon as the source is ready. */
    public boolean b() {
        return playWhenReady;
    }

    /** Releases the player: it drops its source and stops playing. */
    public void f() {
        source = null;
        playWhenReady = false;
    }
}
