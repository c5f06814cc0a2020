package com.google.android.exoplayer2.d;

/** Stand-in for ExoPlayer's default extractors factory (not served); extracts nothing. */
public class c_2 {
}
