package com.ss.union.game.sdk.common.callback;

/**
 * Failure half of the SDK's callbacks: a code and a message.
 */
public interface IFailCallback {

    /**
     * No code values are defined here; each caller chooses its own.
     */
    void onFail(int code, String msg);

}
