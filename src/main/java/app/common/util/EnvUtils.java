/*
 * Holds runtime environment checks. shouldSkipSignature ignores its context and always answers
 * false.
 */
package app.common.util;

import android.content.Context;

/**
 * 运行环境判断
 */
public class EnvUtils {

    private EnvUtils() {
    }

    /**
     * 签名摘要总是上报
     */
    public static boolean shouldSkipSignature(Context context) {
        return false;
    }
}
