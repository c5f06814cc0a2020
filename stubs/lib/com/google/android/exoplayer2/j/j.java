package com.google.android.exoplayer2.j;

/** Stand-in for ExoPlayer's default bandwidth meter (not served); measures nothing. */
public class j implements d_2, r {
}
