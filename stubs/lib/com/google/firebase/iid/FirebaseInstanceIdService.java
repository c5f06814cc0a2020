/*
 * onTokenRefresh has an empty body, and onBind returns null.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseInstanceIdService (not served): the push service is not rebuilt,
 * so nothing calls onTokenRefresh.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the instance id token changes. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
