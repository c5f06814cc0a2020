package com.google.android.exoplayer2.j;

/** Stand-in for ExoPlayer's transfer listener type (not served). */
public interface r {
}
