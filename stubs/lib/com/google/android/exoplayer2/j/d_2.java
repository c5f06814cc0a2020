package com.google.android.exoplayer2.j;

/** Stand-in for ExoPlayer's bandwidth meter type (not served). */
public interface d_2 {
}
