/*
 * Ignores both arguments and returns a new player.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.i.c_2;

/** Stand-in for ExoPlayer's player factory (not served). */
public class g_2 {

    /** Creates a new player. */
    public static w a(Context context, c_2 trackSelector) {
        return new w();
    }
}
