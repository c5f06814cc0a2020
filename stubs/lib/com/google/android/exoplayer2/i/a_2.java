/*
 * The factory's constructor ignores its bandwidth meter.
 */
package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.j.d_2;

/** Stand-in for ExoPlayer's adaptive track selection (not served); only its factory is used. */
public class a_2 {

    /** Factory of adaptive track selections; selects nothing here. */
    public static class a_3 {
        public a_3(d_2 bandwidthMeter) {
        }
    }
}
