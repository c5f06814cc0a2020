/*
 * The token is a local random UUID, never one issued by the service.
 */
package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's FirebaseInstanceId (not served): a token generated once per process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Returns this instance's token. */
    public String d() {
        return token;
    }
}
