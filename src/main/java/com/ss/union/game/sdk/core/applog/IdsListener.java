/*
 * Receives the device id and install id once both are available.
 */
package com.ss.union.game.sdk.core.applog;

public interface IdsListener {
    void onIdsLoaded(String did,String iid);
}
