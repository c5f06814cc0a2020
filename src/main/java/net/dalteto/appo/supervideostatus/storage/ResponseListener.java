/*
 * Callback with untyped arguments: a receiver must cast both the result and the error to whatever
 * types the caller sends.
 */
package net.dalteto.appo.supervideostatus.storage;

/**
 * Receives a result, or the error that stood in its way.
 */
public interface ResponseListener {
    void onResponse(Object result, Object error);
}
