package com.ss.union.game.sdk.core.base.event;

/**
 * Every logging method is a no-op, so failures reported through it leave no trace.
 */
class EventLogger {
    private static final String TAG = "LGEvent";

    private static final boolean DEBUG = false;

    // Logging is disabled; these methods intentionally do nothing.
    public static void logInfo(String msg) {
    }

    public static void logError(String msg, Throwable throwable) {
    }

    public static void logWarning(String msg, Throwable throwable) {
    }
}
