/*
 * g carries no width or height.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize (not served). */
public class AdSize {

    /** A banner as wide as the screen. */
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
