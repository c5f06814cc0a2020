/*
 * Ignores its factory.
 */
package com.google.android.exoplayer2.i;

/** Stand-in for ExoPlayer's default track selector (not served); selects nothing. */
public class c_2 {
    public c_2(a_2.a_3 trackSelectionFactory) {
    }
}
