/*
 * Unlike ExoPlayer, the user agent omits the app version and the library tag.
 */
package com.google.android.exoplayer2.k;

import android.content.Context;
import android.os.Build;

/** Stand-in for ExoPlayer's utilities (not served). */
public class v {

    /** The device's SDK level. */
    public static final int a = Build.VERSION.SDK_INT;

    /** Returns a user agent made of the given name and the Android release. */
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
