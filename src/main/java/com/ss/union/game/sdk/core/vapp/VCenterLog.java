/*
 * Routes voucher logging through Logger under the single VCenter tag; the caller's tag becomes a
 * "tag: msg" prefix inside the message.
 */
package com.ss.union.game.sdk.core.vapp;

import app.common.util.log.Logger;

/**
 * 代金券日志
 */
public class VCenterLog {
    private static final String TAG = "VCenter";

    public static void logInfo(String msg) {
        Logger.log(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger.log(TAG, tag + ": " + msg);
    }

    public static void logError(String tag, String msg) {
        Logger.errorWithTag(TAG, tag + ": " + msg);
    }
}
