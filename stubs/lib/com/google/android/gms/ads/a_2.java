package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (not served). */
public abstract class a_2 {

    /** Called when a shown ad is closed. */
    public void c() {
    }
}
