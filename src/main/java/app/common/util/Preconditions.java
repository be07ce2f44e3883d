/*
 * Argument guards that log the message through Logger and then throw IllegalArgumentException with
 * it. checkNotEmpty rejects null and zero-length strings but lets whitespace-only strings through.
 */
package app.common.util;

import android.text.TextUtils;

import app.common.util.log.Logger;

/**
 * check 工具类
 */
public class Preconditions {
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            Logger.logMessage(message);
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotEmpty(String str, String message) {
        if (TextUtils.isEmpty(str)) {
            Logger.logMessage(message);
            throw new IllegalArgumentException(message);
        }
    }
}
