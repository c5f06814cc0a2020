/*
 * Single-method callback that reports a request's outcome as one boolean, with no body or message.
 */
package net.dalteto.appo.supervideostatus.storage;

/**
 * Tells whether a request to the earn API ended well.
 */
public interface ResultCallback {
    void onResult(boolean ok);
}
