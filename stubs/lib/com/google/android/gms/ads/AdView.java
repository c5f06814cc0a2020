/*
 * setAdSize and setAdUnitId discard their values.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' AdView (not served): the ad service is not rebuilt, so this
 * banner never loads an ad and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads nothing: no ad is ever served. */
    public void loadAd(AdRequest adRequest) {
    }
}
