/*
 * addTestDevice drops its id.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest (not served): no ad is ever loaded with it. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
