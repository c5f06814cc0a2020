/*
 * Ignores all three arguments.
 */
package com.google.android.exoplayer2.j;

import android.content.Context;

/** Stand-in for ExoPlayer's default data source factory (not served); reads nothing. */
public class l implements f_2.a_2 {
    public l(Context context, String userAgent, r listener) {
    }
}
