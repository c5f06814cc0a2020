/*
 * Every setter discards its value, and a() is fixed at false.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial ad (not served): the ad service is not rebuilt, so
 * no ad ever loads and the listener is never called.
 */
public class h {

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener told of ad events. */
    public void a(a_2 adListener) {
    }

    /** Requests an ad; none ever loads. */
    public void a(AdRequest adRequest) {
    }

    /** Returns whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; there never is one. */
    public void b() {
    }
}
