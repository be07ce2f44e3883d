/*
 * Logs CPS messages through Logger. The d variants print only when Logger.debug is set or the
 * LGCPS tag is loggable at VERBOSE, while the e variants always print.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.util.Log;

import app.common.util.log.Logger;

public class CpsLog {
    private static String TAG = "LGCPS";
    private static String PREFIX = TAG + ":";

    /**
     * Read once at class load, so setting the log.tag.LGCPS property later has no effect until the
     * process restarts.
     */
    private static boolean showLog = Log.isLoggable(TAG, Log.VERBOSE);

    public static void d(String msg) {
        if (isShowLog()) {
            Logger.print(TAG, msg);
        }
    }

    public static void d(String title, String tip, Exception e) {
        if (isShowLog()) {
            e.printStackTrace();
            Logger.print(title, PREFIX + tip + " " + e.getMessage());
        }
    }

    public static void d(String text, String desc) {
        if (isShowLog()) {
            Logger.print(text, PREFIX + desc);
        }
    }

    public static void e(String text, String desc) {
        Logger.print(text, PREFIX + desc);
    }

    /**
     * 强制打印日志，调试模式下抛异常
     */
    public static void forceE(String title) {
        // Always logs the title. It then throws only when logging is enabled, so the problem stops
        // a run with logging on.
        e(title);

        if (isShowLog()) {
            throw new RuntimeException(title);
        }
    }

    public static void e(String title) {
        Logger.print(TAG, title);
    }

    private static boolean isShowLog() {
        return Logger.debug || showLog;
    }
}
