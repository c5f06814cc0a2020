/*
 * A no-argument hook the caller implements to resume its own flow.
 */
package net.dalteto.appo.supervideostatus.listener;

/**
 * Called once the ad that was shown, or skipped, is done with.
 */
public interface Callback {
    void onDone();
}
