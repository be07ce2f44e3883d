/*
 * Receives deeplink paths that the value-added service dispatches from inside the SDK.
 */
package com.ss.union.game.sdk.core.valueAdded.callback;

public interface IDeeplinkInnerCallback {
    void deeplinkFromInner(String deeplink);
}
