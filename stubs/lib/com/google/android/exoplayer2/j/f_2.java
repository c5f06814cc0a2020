package com.google.android.exoplayer2.j;

/** Stand-in for ExoPlayer's data source type (not served); only its factory type is used. */
public interface f_2 {

    /** Factory of data sources. */
    interface a_2 {
    }
}
