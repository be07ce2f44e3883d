package com.ss.union.game.sdk.core.applog;

/**
 * Receives every A/B config update of the device-registration SDK as a JSON string.
 */
public interface AppLogAbConfigGetListener {

    /**
     * Called for every update, whether or not changed is true.
     */
    void onRemoteAbConfigGet(boolean changed, String configJson);
}
