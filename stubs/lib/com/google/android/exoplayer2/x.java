package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's timeline (not served); only its window holder is used. */
public class x {

    /** A window of the timeline; holds nothing here. */
    public static class b_2 {
    }
}
