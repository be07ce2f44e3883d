/*
 * Receives the OAID string once a non-empty value is known.
 */
package com.ss.union.game.sdk.core.applog;

public interface OaidListener {
    void onOaidLoaded(String oaid);
}
