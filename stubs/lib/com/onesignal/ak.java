/*
 * The builder discards both options, and a() starts nothing.
 */
package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push library (not served): the push service is not rebuilt, so
 * its set-up does nothing.
 */
public class ak {

    /** How a notification that arrives while the app is open is shown. */
    public enum l {
        Notification
    }

    /** Starts the set-up of the push service. */
    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {

        /** Sets how notifications show while the app is open. */
        public Builder a(l displayOption) {
            return this;
        }

        /** Sets whether to unsubscribe when notifications are disabled. */
        public Builder a(boolean unsubscribe) {
            return this;
        }

        /** Ends the set-up; does nothing here. */
        public void a() {
        }
    }
}
