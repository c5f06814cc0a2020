/*
 * Only the Uri is stored; every other constructor argument is ignored.
 */
package com.google.android.exoplayer2.g;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.j.f_2;

/** Stand-in for ExoPlayer's extractor media source (not served): keeps its Uri, loads nothing. */
public class c_2 {
    private final Uri uri;

    public c_2(Uri uri, f_2.a_2 dataSourceFactory, com.google.android.exoplayer2.d.c_2 extractorsFactory,
               Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }
}
