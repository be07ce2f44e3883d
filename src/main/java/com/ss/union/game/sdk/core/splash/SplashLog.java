package com.ss.union.game.sdk.core.splash;

import app.common.util.log.Logger;

/**
 * Helpers for splash-effect logging. Only log and logWithTag actually reach Logger.
 */
public class SplashLog {
    private static final String TAG = "开屏特效";
    
    // Debug output is switched off
    public static void debug(String msg) {
    }
    
    // Builds the message but does not output it
    public static void logPair(String tag, String msg) {
        String message = tag + ":" + msg;
    }
    
    public static void log(String msg) {
        Logger.log(TAG, msg);
    }
    
    public static void logWithTag(String tag, String msg) {
        log(tag + " : " + msg);
    }
}
